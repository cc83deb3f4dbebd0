/*
 * Gathers the codes that the chat and push-message code exchanges over socket.io: image size
 * suffixes, chat row sides, message content types and send states, room types, string data-type
 * codes, and numeric operation codes for pushed events. An instance also carries paging cursors
 * for fetching one conversation's message history. A static slot holds the receive listener,
 * shared by every instance, while each instance records its own listener in innerReceiveListener.
 * clearInterface releases the shared slot only when it still points at that instance's listener.
 * Small values are reused across groups, so a code only has meaning inside its own group.
 */
package com.obvetro.client.activity.util;

import android.content.Context;

import com.obvetro.client.service.PushMsgService;

/**
 * 和socket.io相关的常量管理类
 */
public class ChatSocketIOUtil {
    private Context context;
    public ChatSocketIOUtil(Context context) {
    	this.context = context;
    }
    
    /**
     * Call this when the instance stops listening. The reference comparison keeps it from clearing
     * a listener that another instance has since put in the shared slot.
     */
    public void clearInterface() {
    	if (ChatSocketIOUtil.onReceiveMsg == this.innerReceiveListener) {
    		ChatSocketIOUtil.onReceiveMsg = null;
    	}
    }
    
	
	/**
     * 下载图像
     */
    public static final String img_big = "big_1600_0";// 大图
    public static final String img_orig = "orig_0_0";// 原图
    public static final String img_small = "middle_340_0";// 小图
    
    public static final String msgid_Prefix = "360docz";// 客户端生成的消息id前缀
    
    public static final int Left_ITEM = 1;// 左侧item
    public static final int Right_ITEM = 0;// 右侧item
    
    /**
     * These fields, and the status and room-type values below, are non-final statics, so they are
     * not compile-time constants. They cannot be used as switch case labels, and a change made
     * anywhere is seen by all code in the process.
     */
    public static int MESSAGE_CONTENT_TYPE_TEXT = 1;// 纯文字消息内容显示
    public static int MESSAGE_CONTENT_TYPE_IMAGE = 2;// 图片消息内容显示
    public static int MESSAGE_CONTENT_TYPE_SOUND = 3;// 声音消息内容显示
    public static int MESSAGE_CONTENT_TYPE_ARTICLE = 4;// 文章消息内容显示
    public static int MESSAGE_CONTENT_TYPE_BOOK = 5;// 摘录消息内容显示
    /**
     * System notices use negative values, so a sign test separates them from the user content
     * types 1 to 5.
     */
    public static int MESSAGE_CONTENT_TYPE_SYS1 = -1;// 纯文字系统提示内容显示
    public static int MESSAGE_CONTENT_TYPE_SYS2 = -2;// 系统提示内容显示
    
    /**
     * Send states overlap the content types, since 1 and 2 appear in both groups, so a value must
     * be read against the field it came from. Failure sits apart at -1, while the read state is 3.
     */
    public static int MESSAGE_STATUS_SENDING = 1;// 消息发送中
    public static int MESSAGE_STATUS_SUCCESS = 2;// 消息发送成功
    public static int MESSAGE_STATUS_FAIL = -1;// 消息发送失败
    public static int MESSAGE_STATUS_SUCCESS2 = 3;// 消息已读状态

    public static int FINALTIME = 5;
    public static int FINAL_HEIGHT = 90;
    public static int FINAL_WIDTH = 160;
    
    public static int FINAL_MAX_HEIGHT=300;
    
    public static int ROOM_TYPE_Many = 1;//多人
    public static int ROOM_TYPE_One = 2;//一对一对话
    
    /**
     * The cursors below start empty and belong to the instance, so separate instances keep
     * separate paging positions.
     */
    public String msgtimelast = "";// 最新的消息时间
    /**
     * This is the default page size for history requests. It is a public instance field, so each
     * caller may change it for its own instance.
     */
    public int msgNum = 20;// socket 获取此次聊天对象的消息记录 条数
    public String maxMsgID = "";//socket 获取消息记录使用
    public String minMsgID = "";//socket 获取消息记录使用
    public String bottomaxMsgID = "";//socket 获取消息记录使用，加载底部数据时使用
    public String topminMsgID = "";//socket 获取消息记录使用，加载顶部数据时使用
    
    /**
     * From here on the operation codes are final ints. No two final int codes in this class share
     * a value, so one switch can dispatch on all of them.
     */
    public static final int MESSAGE_TYPE_OPRATION_INROOM = 111;//进入房间
    public static final int MESSAGE_TYPE_OPRATION_OUTROOM = 112;//离开房间
    public static final int MESSAGE_TYPE_OPRATION_INFRUIT = 113;
    public static final int MESSAGE_TYPE_OPRATION_OUTFRUIT = 114;
    public static final int MESSAGE_TYPE_OPRATION_READFRUITID = 115;
    public static final int MESSAGE_TYPE_OPRATION_OFFLINE_SEALUP = 116;// 已离线
    /**
     * 充值、连续签到成为VIP消息
     */
    public static final int MESSAGE_TYPE_OPRATION_CONTINUOUS_VIP_SIGNED = 119;

    /**
     * This numeric user type is separate from the string code MESSAGE_TYPE_USER, which is "101".
     * They differ in both type and value, so neither can stand in for the other.
     */
    public static int SOCKETIO_MESSAGE_TYPE_USER = 1;
    /**
     * Room types reuse the values 1 and 2, while this at-me room type sits outside that pair at
     * 100.
     */
    public static int ROOM_TYPE_ATME = 100;
    
    /**
     * String codes are compared as text, so match them with equals. An int code written with the
     * same digits is a different value.
     */
    public static final String MESSAGE_TYPE_USERone = "901";// 一对一消息
    
    //-------------------------------------------------用于数据处理
    public static final String MESSAGE_TYPE_USER = "101";//在线用户消息
    public static final String MESSAGE_TYPE_ATME = "103";//针对我的在线消息
    public static final String MESSAGE_TYPE_HISTORY = "102";// 离线消息
    public static final String MESSAGE_TYPE_INIT = "104";
    /**
     * The system string codes run from 301 to 307 in declaration order.
     */
    public static final String MESSAGE_TYPE_SYSTEM_USER = "301";
    public static final String MESSAGE_TYPE_SYSTEM_RECOMMENDART = "302";
    public static final String MESSAGE_TYPE_SYSTEM_ADDFRUITART = "303";
    public static final String MESSAGE_TYPE_SYSTEM_EDITART = "304";
    public static final String MESSAGE_TYPE_SYSTEM_EDITFRUITART = "305";
    public static final String MESSAGE_TYPE_SYSTEM_ADDART = "306";
    public static final String MESSAGE_TYPE_SYSTEM_SHOW = "307";
    
    /**
     * The 2xx operation codes run from 201 to 237 without gaps. They resume at 238, 239, 242 to
     * 245, 248 and 249, which are declared further down and out of numeric order.
     */
    public static final int MESSAGE_TYPE_OPRATION_TASKINFOCHANGED = 201;//任务信息变化
    public static final int MESSAGE_TYPE_OPRATION_CIRCLESADDED = 202;//圈子-加入圈子
    public static final int MESSAGE_TYPE_OPRATION_CIRCLESDELETE = 203;//圈子-退出圈子
    public static final int MESSAGE_TYPE_OPRATION_ISADMIN = 204;//圈子-你被设置为管理员
    public static final int MESSAGE_TYPE_OPRATION_ISNOTADMIN = 205;//圈子-你被取消管理员
    public static final int MESSAGE_TYPE_OPRATION_TASKOPEN = 206;//任务开启
    public static final int MESSAGE_TYPE_OPRATION_TASKCLOSE = 207;//任务关闭
    public static final int MESSAGE_TYPE_OPRATION_TASKCREATED = 208;//任务创建
    public static final int MESSAGE_TYPE_OPRATION_TASKDELETED = 209;//任务删除
    public static final int MESSAGE_TYPE_OPRATION_TOBLACK = 210;//圈子-你被拉入黑名单
    public static final int MESSAGE_TYPE_OPRATION_UPDATECIRCLELIST = 211;//圈子信息更新
    public static final int MESSAGE_TYPE_OPRATION_UPDATETASKLIST = 212;//任务信息更新
    public static final int MESSAGE_TYPE_OPRATION_UPDATEMYTALKLIST = 213;//通知更新聊天列表
    public static final int MESSAGE_TYPE_OPRATION_FRUITDELETED = 214;  // 资料删除
    public static final int MESSAGE_TYPE_OPRATION_FRUITCOUNT = 215;   // 资料计数变化
    public static final int MESSAGE_TYPE_OPRATION_SYSMSGCOUNT = 216;  // 系统消息对应的计数变化通知
    public static final int MESSAGE_TYPE_OPRATION_PWCHANGED = 217;//密码修改了
    public static final int MESSAGE_TYPE_OPRATION_OFFLINE = 218;//离线
    public static final int MESSAGE_TYPE_OPRATION_ATME = 219;//针对我的消息
    public static final int MESSAGE_TYPE_OPRATION_CIRCLEICON = 220;//圈子头像变化
    public static final int MESSAGE_TYPE_OPRATION_USERNICKNAME = 221;//用户昵称
    public static final int MESSAGE_TYPE_OPRATION_USERPHOTO = 222;//修改头像
    
    public static final int MESSAGE_TYPE_OPRATION_CIRCLESUSER = 223;//圈子用户变化
    public static final int MESSAGE_TYPE_OPRATION_CIRCLETYPE = 224;//圈子类型变化
    public static final int MESSAGE_TYPE_OPRATION_CIRCLENAME = 225;//圈子名称变化
    public static final int MESSAGE_TYPE_OPRATION_MEMBERET = 226;//圈子成员变化

    public static final int MESSAGE_TYPE_OPRATION_REVOKEMSG = 227;  // 消息撤回操作
    public static final int MESSAGE_TYPE_OPRATION_DELETEMSG = 228;  // 消息删除
    /**
     * The code 249 is declared here beside the delete code 228, not in numeric order.
     */
    public static final int MESSAGE_TYPE_OPRATION_DELETEMSG_BY_EXAMINER = 249;  // 审核删除消息
    public static final int MESSAGE_TYPE_OPRATION_ADDFRUIT = 229;  // 资料-新增
    public static final int MESSAGE_TYPE_OPRATION_DELETEFRUIT = 230;  // 资料-删除
    public static final int MESSAGE_TYPE_OPRATION_COMMENTFRUIT = 231;  // 资料评论-新增
    public static final int MESSAGE_TYPE_OPRATION_DELETEFRUITCOMMENT = 232;  // 资料评论-删除
    public static final int MESSAGE_TYPE_OPRATION_LIKEFRUIT = 233;  // 资料-点赞
    public static final int MESSAGE_TYPE_OPRATION_DELETEFRUITLIKE = 234;  // 资料-取消点赞
    public static final int MESSAGE_TYPE_OPRATION_ADDTOPART = 235;  // 分享到部落
    public static final int MESSAGE_TYPE_OPRATION_DELETEFROMPART = 236;  // 从部落里删除
    public static final int MESSAGE_TYPE_OPRATION_FRUITARTCHANGE = 237;   //  变化
    /**
     * Likewise, 248 sits with the fruit codes rather than after 245.
     */
    public static final int MESSAGE_TYPE_OPRATION_CLEARFRUITMSGARTRED = 248;  // 清空对应的未读显示

    //---------------------------------PC端操作相关
    public static final int MESSAGE_TYPE_OPRATION_PCADDCIRCLE = 238;  //pc端加入圈子
    /**
     * The PC pair, 238 and 239, takes the next values after 237.
     */
    public static final int MESSAGE_TYPE_OPRATION_PCDELETECIRCLE = 239;  //pc端退出圈子
    //---------------------------------PC端操作相关


    //---------------------------------圈子相关
    public static final int MESSAGE_TYPE_OPRATION_REFRESHCIRCLE = 242;  //刷新圈子列表
    /**
     * The values 242 to 244 are refresh codes; 240 and 241 are not assigned anywhere in this
     * class.
     */
    public static final int MESSAGE_TYPE_OPRATION_REFRESHTASK = 243;  //刷新任务列表
    public static final int MESSAGE_TYPE_OPRATION_REFRESHCHATONELIST = 244;  //刷新工作组列表
    //---------------------------------圈子相关
    
    public static final int MESSAGE_TYPE_OPRATION_ACCEPTCIRCLE = 245;  //接受圈组申请
    
    public static final int MESSAGE_TYPE_GETATMEMSG = 501;  //针对我的消息,获取最新的
    public static final int MESSAGE_TYPE_GETMSG = 502;  //通知获取消息
    
    /**
     * The codes 108 to 110 sit just below the 111 room codes above. This means the 1xx range is
     * shared by these codes, the room codes and the ZS codes 105 to 107.
     */
    public static final int MESSAGE_TYPE_CLEARPCRED = 108;  //清空圈子显示的红点
    public static final int MESSAGE_TYPE_CLEARPCFRUITRED = 109;  //清空收藏总数显示的红点
    public static final int MESSAGE_TYPE_CLEARPCFRUITMSGARTREA = 110;  //清空通知消息
    
    /**
     * The codes 401 to 404 form a notification group of their own, between the 2xx operation codes
     * and the 5xx codes.
     */
    public static final int MESSAGE_TYPE_NOTIFICATION_CIRCLEINVITED = 401;  //圈子通知：你被邀请加入圈子
    public static final int MESSAGE_TYPE_NOTIFICATION_FRIENDINVITED = 402;  //好友通知：你的好友申请
    public static final int MESSAGE_TYPE_NOTIFICATION_CIRCLEAPPLY = 403;  //圈子通知：圈子新的申请
    public static final int MESSAGE_TYPE_NOTIFICATION_FRIENDRESPOND = 404;  //好友通知：你的好友申请审核成功
    
    /**
     * Because this field is static, one receiver is shared by all instances and stays set until
     * cleared. Whichever code assigns it last owns the slot.
     */
    public static PushMsgService.OnReceiveMsg onReceiveMsg;
    /**
     * This is the instance's own listener, kept so that clearInterface can tell whether the shared
     * slot still holds it. Assigning this field alone does not touch the static slot.
     */
    public PushMsgService.OnReceiveMsg innerReceiveListener;
    
    //----------------------------------------知识星球相关消息
    public final static int MESSAGE_TYPE_ZS_NEWOFFICIALPUSH = 105;
    /**
     * The codes 105 to 107 belong to the ZS group but share the 1xx range with the room and
     * red-dot clearing codes. The rest of the ZS group uses values from 902 upward.
     */
    public final static int MESSAGE_TYPE_ZS_NEWVERSION = 106;
    /**
     * 登出
     */
    public final static int MESSAGE_TYPE_ZS_LOGINOUT = 107;
    
    /**
     * 新建文章夹
     */
    public final static int MESSAGE_TYPE_ZS_NEWFOLDER = 920;
    /**
     * 文章夹重命名
     */
    public final static int MESSAGE_TYPE_ZS_RENAMEFOLDER = 921;
    /**
     * 删除文章夹
     */
    public final static int MESSAGE_TYPE_ZS_DELETEFOLDER = 922;
    /**
     * 移动文章夹
     */
    public final static int MESSAGE_TYPE_ZS_MOVEFOLDER = 923;
    /**
     * 刷新文章夹详情
     */
    public final static int MESSAGE_TYPE_ZS_REFRESHFOLDER = 924;
    /**
     * 删除文章
     */
    public final static int MESSAGE_TYPE_ZS_DELETEART = 936;
    /**
     * 移动文章
     */
    public final static int MESSAGE_TYPE_ZS_MOVEART = 934;
    /**
     * 新建文章
     */
    public final static int MESSAGE_TYPE_ZS_NEWART = 935;


    /**
     * 星球动态-分析
     */
    public final static int MESSAGE_TYPE_ZS_INTELLIGENCEHELP = 941;
    /**
      * 秒存
      */
    public final static int MESSAGE_TYPE_ZS_ADDESSAY = 942;
    /**
     * 删掉秒存
     */
    public final static int MESSAGE_TYPE_ZS_DELETEESSAY = 943;
    /**
     * 编辑秒存
     */
    public final static int MESSAGE_TYPE_ZS_EDITESSAY = 944;
    /**
     * 删掉秒存评论
     */
    public final static int MESSAGE_TYPE_ZS_DELETEESSAYCOMMENT = 945;
    /**
     * 转发秒存
      */
    public final static int MESSAGE_TYPE_ZS_ESSAYTRANSMITTED = 946;
    /**
     * 秒存评论
     */
    public final static int MESSAGE_TYPE_ZS_ESSAYCOMMENT = 947;
    /**
     * 恢复文章
     */
    public final static int MESSAGE_TYPE_ZS_RESTOREART = 948;
    /**
     * 批量编辑文章
     */
    public final static int MESSAGE_TYPE_ZS_BATCHEDITPERART= 949;
    /**
     * 单个文章编辑
     */
    public final static int MESSAGE_TYPE_ZS_EDITSLINGLEART= 950;
    /**
     * 删除标签
     */
    public final static int MESSAGE_TYPE_ZS_DELETESYSCLASS= 951;
    /**
     * 编辑标签名称
     */
    public final static int MESSAGE_TYPE_ZS_EIDTSYSCLASSNAME= 952;
    /**
     * 编辑标签样式
     */
    public final static int MESSAGE_TYPE_ZS_EIDTSYSCLASSSTYLE= 953;
    /**
     * 编辑标签顺序
     */
    public final static int MESSAGE_TYPE_ZS_EIDTSYSCLASSORDER= 954;
    /**
     * 文章操作日志
     */
    public final static int MESSAGE_TYPE_ZS_GETARTOPERATIONLOG= 955;
    /**
     * 文章评论
     */
    public final static int MESSAGE_TYPE_ZS_ARTCOMMENTMSG= 956;
    /**
     * 文章被收藏
     */
    public final static int MESSAGE_TYPE_ZS_ARTRESAVEMSG= 957;
    /**
     * 关注你了
     */
    public final static int MESSAGE_TYPE_ZS_ATTENTIONMEMSG= 958;
    /**
     * 文章被点赞
     */
    public final static int MESSAGE_TYPE_ZS_ARTFLOWERMSG= 959;
    /**
     * 文章推送
     */
    public final static int MESSAGE_TYPE_ZS_PUSHARTICLE= 960;
    /**
     * 我的所有通知
     */
    public final static int MESSAGE_TYPE_ZS_MYALLMSG= 961;

    /**
     * 收到打赏
     */
    public final static int MESSAGE_TYPE_ZS_NEW_REWARD= 962;

    /**
     * 活动消息
     */
    public final static int MESSAGE_TYPE_ZS_ACTIVITY= 966;

    /**
     * 星球内引导消息
     */
    public final static int MESSAGE_TYPE_ZS_CIRCLE_HELP= 968;

    /**
     * 获奖提醒，针对星球动态
     */
    public final static int MESSAGE_TYPE_ZS_NEW_AWARD= 967;

    //------------------以下为智能助手有关-----------------------
    /**
     * 每日推送
     */
    public final static int MESSAGE_TYPE_ZS_CLASSNEWDATA = 939;
    /**
     * 新增了系统标签
     */
    public final static int MESSAGE_TYPE_ZS_NEWSYSCLASS = 938;
    /**
     * 我的消息-系统通知
     */
    public final static int MESSAGE_TYPE_ZS_MYMSGSYSTEM = 937;
    /**
     * 离线缓存概览
     */
    public final static int MESSAGE_TYPE_ZS_OFFLINECACHESIZE = 940;
    /**
     * 更新文章排列顺序
     */
    public final static int MESSAGE_TYPE_ZS_UPDATE_ARTICLE_SORT = 970;

    //-------------------用户相关的
    /**
     * 编辑资料
     */
    public final static int MESSAGE_TYPE_ZS_EDITUSERINFO = 930;
    /**
     * 实名认证
     */
    public final static int MESSAGE_TYPE_ZS_AUTHENTICATED = 931;
    /**
     * 绑定邮箱或换绑，发邮件
     */
    public final static int MESSAGE_TYPE_ZS_EMAILWORK = 932;

    /** 新建知识库 */
    public final static int MESSAGE_TYPE_ZS_NEW_BOOK = 905;
    /** 删除知识库 */
    public final static int MESSAGE_TYPE_ZS_DELETE_BOOK = 906;
    /** 新建知识库分类 */
    public final static int MESSAGE_TYPE_ZS_NEW_BOOK_FOLDER = 902;

    
    //----------------------------------------知识星球相关消息

}

/*
 * Runs the list of shared results ("fruits") shown inside a task chat screen, along with its
 * comment bar, soft-keyboard scrolling and like, comment and delete requests. Loading starts on
 * MyApplication's thread pool: items come from the local FruitController store, or from the server
 * when the store is empty or the room has never been initialized. Background code never touches
 * the adapter itself; it fills listItemTempe or builds a Message and posts it to one of the
 * handlers, whose `what` codes (1 or 2 for success, -1, -100, -1000 and -2000 for empty or failed
 * results) decide the UI update. Handler case 5 is the single place that sorts listItem, refreshes
 * the adapter and toggles the empty-state layouts.
 */
package com.obvetro.client.activity.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.CirAddFruit;
import com.obvetro.client.activity.CirclesTaskChat;
import com.obvetro.client.activity.CirclesTaskList;
import com.obvetro.client.activity.FruitMsgActivity;
import com.obvetro.client.adapter.FruitAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.FruitController;
import com.obvetro.client.controller.FruitMsgListController;
import com.obvetro.client.controller.TaskRedController;
import com.obvetro.client.model.BookAnnotationModel;
import com.obvetro.client.model.BookCommentModel;
import com.obvetro.client.model.FruitCommentContent;
import com.obvetro.client.model.FruitContent;
import com.obvetro.client.model.FruitMsgContent;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.LikeContent;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.FruitComparator;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.util.UploadFruitUtil;
import com.obvetro.client.widget.InputMethodLayout;
import com.obvetro.client.widget.bubble.HighLight;
import com.obvetro.client.widget.emoji.FaceRelativeLayout;
import com.obvetro.client.widget.fruit.CommentListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds every view and piece of list state for the fruit tab of a CirclesTaskChat; its own
 * OnClickListener role only reacts to the add-fruit button btn_editfruit.
 */
public class CirclesTaskFruitUtil implements View.OnClickListener{
    private View contentView;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView ;
    private TextView txt_fruit_newmsg;
    private TextView txt_fruit_artchange;
    private ImageView iv_fruit_newmsg;
    private ImageView iv_fruit_artchange;
    private LinearLayout layout_fruit_head;
    private LinearLayout layout_fruit_newmsg;
    private LinearLayout layout_fruit_artchange;
    private View footerView;
    private InputMethodLayout layout_inputmethod;
    private EditText et_sendmessage;//输入框
    private RelativeLayout layout_rel_bottbar;//输入框以下的整个layout
    private Button btnSend; //发送
    private ImageView shareIv;//发表内容
    /**
     * The list the adapter shows. The handlers add, remove and sort its elements, and background
     * runnables read its size.
     */
    public List<FruitContent> listItem;
    /**
     * Staging list that background loads fill; handlerInit case 1 appends it to listItem and then
     * clears it. getData and getDataFromNet replace the reference with a new list rather than
     * refilling the old one.
     */
    public List<FruitContent> listItemTempe;
    private CirclesTaskChat circlesTaskChat;
    public FruitAdapter fruitAdapter;
    private FruitComparator fruitComparator = new FruitComparator();
    private Button btnTryRefresh;
    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;
    private RelativeLayout layout_rel_refresh;

    /**
     * Size of the last full network page. The scroll listener only pages further while this equals
     * 20, so a short page such as 13 items stops paging until a refresh resets it.
     */
    private int fruitcount = 20;
    /**
     * Scratch list reused by handlerInit to collect the synced items removed after a
     * cache-clearing refresh.
     */
    private List<FruitContent> listclear = new ArrayList<>();
    private boolean isShowAnim = false;
    private TextView tv_fruitmsg_indicate;
    private TextView tv_fruitart_indicate;
    private TextView tvCommentRule;
    private LinearLayout layout_nodata;
    private LinearLayout layout_nodata_close;
    /**
     * Set before a load is started and cleared at the top of handlerInit; pull-to-refresh and
     * scroll paging check it so that they do not start a second load.
     */
    private boolean isloadingdata = false;

    private ImageButton btn_Attachment;
    private ImageButton btn_face;
    private RelativeLayout layout_rel_attachment;
    private FrameLayout layout_rel_edittext;
    private View view_facechoose;
    private Button btnRecord ;
    private ImageView image_record  ;

    private FaceRelativeLayout faceRelativeLayout;
    private ViewPager vp_face;

    /**
     * Keyboard-fit measurements. The keyboard listener sets the keyboard, screen and input-bar
     * heights, measureCircleItemHighAndCommentItemOffset sets the item height and comment offset,
     * and getListviewOffset combines them all.
     */
    private int mCurrentKeyboardH;
    private int mEditTextBodyHeight;
    private int mSelectCircleItemH;
    private int mSelectCommentItemOffset;
    private int mScreenHeight;

    /**
     * Target fruit and comment for the next comment, reply or delete. This class reads them but
     * never assigns them, so callers must set them before calling showInput, comment,
     * deleteComment or deleteFruit.
     */
    public FruitContent cfruitContent;
    public FruitCommentContent ccommentContentFruit;

    public CirclesTaskFruitUtil(CirclesTaskChat circlesTaskChat,View view)
    {
        // initView must run before initData, because initData uses pullToRefreshListView and
        // layout_rel_refresh, which initView looks up.
        this.circlesTaskChat = circlesTaskChat;
        this.contentView = view;
        initView();
        initData();
    }

    /**
     * Builds fresh lists and a fresh adapter on every call, then starts a load. The retry button
     * calls it again, which discards whatever listItem held before.
     */
    private void initData() {
        listItem = new ArrayList<FruitContent>();
        listItemTempe = new ArrayList<FruitContent>();
        fruitAdapter = new FruitAdapter(circlesTaskChat,listItem);
        pullToRefreshListView.setAdapter(fruitAdapter);
        // The retry placeholder is hidden while loading; handlerInit shows it again if the load
        // fails and the list is still empty.
        layout_rel_refresh.setVisibility(View.GONE);

        getData(false);
    }
    /**
     * Loads one page on the pool. On the first entry to a room that has no init marker it does a
     * full network fetch with a cache clear. Otherwise it reads up to 20 cached rows for the room,
     * keyed by createtime (null on the first load), and falls back to the network only when the
     * cache returns nothing.
     */
    private void getData(final boolean isClearData)
    {
        try {
            //从本地数据库加载
            //校验本地数据是否下载过,只在启动应用初次进入该页面时进行一次初始化
            isloadingdata = true;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    listItemTempe.clear();
                    // isFirst stays true until handlerInit first sees fewer than 20 items.
                    // checkInit decides whether this room still needs its one-time network
                    // initialization.
                    if(isFirst&&checkInit()){
                        MLog.i("分享列表","需要初始化");
                        boolean success = getDataFromNet(true,20);
                        if(success){
                            MLog.i("分享列表","初始化完成");
                            // Appends the room id to the per-user comma-separated marker; for
                            // example, a stored "a" becomes "a,r5". checkInit then returns false
                            // for r5, so later entries use the cache.
                            String init = circlesTaskChat.sh.ReadItem("init" + circlesTaskChat.userID);
                            init += "," +circlesTaskChat.chatRoomid;
                            circlesTaskChat.sh.WriteItem("init"+circlesTaskChat.userID,init);
                        }
                        // getDataFromNet has already posted its result to handlerInit, so the
                        // cache read below is skipped for this pass.
                        return;
                    }
                    // Cache read for this room, bounded to 20 rows and keyed by the current
                    // createtime cursor.
                    listItemTempe = new FruitController(circlesTaskChat.userID).getData(circlesTaskChat.chatRoomid,createtime,20);
                    // Type 1 rows carry a URI-encoded BookCommentModel JSON and type 2 rows carry
                    // a BookAnnotationModel JSON; rows of any other type keep only their raw JSON.
                    for (int i = 0; i < listItemTempe.size(); i++) {
                        if (listItemTempe.get(i).getFruittype() == 1)
                        {
                            listItemTempe.get(i).setBookCommentModel(JSON.parseObject(Uri.decode(listItemTempe.get(i).getFruitjsoncontent()), BookCommentModel.class));
                        }
                        else if (listItemTempe.get(i).getFruittype() == 2)
                        {
                            listItemTempe.get(i).setBookAnnotationModel(JSON.parseObject(Uri.decode(listItemTempe.get(i).getFruitjsoncontent()), BookAnnotationModel.class));
                        }
                    }
                    // A non-empty cache page goes to handlerInit with arg1 left at 0, so no synced
                    // items are removed. An empty one falls through to the network, passing on the
                    // caller's clear flag.
                    if(listItemTempe.size()>0)
                    {
                        handlerInit.sendEmptyMessage(1);
                    }
                    else
                    {
                        getDataFromNet(isClearData,20);
                    }
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
    /**
     * 向服务端请求成果列表数据
     *
     */
    private boolean getDataFromNet(final boolean clearCache, final int num) {
        boolean b = NetworkManager.isConnection();
        if (b) {
            isloadingdata = true;
            boolean success = false;
            try {
                // lastfruitid is the paging cursor; "0" asks for the newest page, which
                // pull-to-refresh relies on.
                String jsonStr = RequestServerUtil.GetDataString("/ajax/fruit.ashx?"+CommClass.urlparam+"&op=getnewfruitlist&groupid=" + circlesTaskChat.groupid + "&taskid=" + circlesTaskChat.taskid+"&fruitid="+lastfruitid+"&num="+num,true);
                MLog.i("成果列表",jsonStr);
                // A body of "-2000" is treated the same as an empty body, as a failed request.
                if (!TextUtils.isEmpty(jsonStr)&&!jsonStr.equals("-2000")) {
                    JSONObject json = new JSONObject(jsonStr);
                    int status = json.getInt("status");
                    Message message = new Message();
                    // The server status goes straight into `what`. handlerInit acts on 1, -1,
                    // -100, -1000 and -2000; any other value only resets the loading UI.
                    message.what=status;
                    if(status==1){
                        //获取分享内容
                        listItemTempe  = JSON.parseArray(json.getString("list"), FruitContent.class);
                        for (FruitContent fruitContent : listItemTempe)
                        {
                            // Nicknames arrive URI-encoded and are decoded before they are cached
                            // or shown, for the fruit and for both names on each comment.
                            fruitContent.setNickname(Uri.decode(fruitContent.getNickname()));
                            if(fruitContent.getCommentlist()!=null){
                                for (FruitCommentContent comment : fruitContent.getCommentlist())
                                {
                                    comment.setNickname(Uri.decode(comment.getNickname()));
                                    comment.setTonickname(Uri.decode(comment.getTonickname()));
                                }
                            }
                        }
                        FruitController mdFruitController = new FruitController(circlesTaskChat.userID);
                        // A refresh drops this room's cached rows first. arg1 = 1 tells
                        // handlerInit to remove already-synced items from listItem before
                        // appending the new page.
                        if(clearCache){
                            mdFruitController.deleteSuccess(circlesTaskChat.chatRoomid);
                            message.arg1=1;
                        }
                        // A normal page sets fruitcount to the received size, so 20 returned keeps
                        // paging and 13 stops it. A top-up request (num below 20) resets it to 20
                        // so that scroll paging can continue afterwards.
                        if(num==20){
                            fruitcount = listItemTempe.size();
                        }else{
                            fruitcount = 20;
                        }
                        if(listItemTempe.size()>0){
                            // The cache insert gets a separate list object holding the same
                            // elements, and only afterwards are the book models attached for
                            // display.
                            List<FruitContent> listContent = new ArrayList<>();
                            listContent.addAll(listItemTempe);
                            mdFruitController.insert(listContent);
                            for (int i = 0; i < listItemTempe.size(); i++) {
                                if (listItemTempe.get(i).getFruittype() == 1)
                                {
                                    listItemTempe.get(i).setBookCommentModel(JSON.parseObject(Uri.decode(listItemTempe.get(i).getFruitjsoncontent()), BookCommentModel.class));
                                }
                                else if (listItemTempe.get(i).getFruittype() == 2)
                                {
                                    listItemTempe.get(i).setBookAnnotationModel(JSON.parseObject(Uri.decode(listItemTempe.get(i).getFruitjsoncontent()), BookAnnotationModel.class));
                                }
                            }
                        }
                        success = true;
                    }
                    // Posted whether or not the status was 1, so handlerInit always clears the
                    // loading flag and spinner.
                    handlerInit.sendMessage(message);

                } else {
                    handlerInit.sendEmptyMessage(Integer.parseInt("-2000"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                handlerInit.sendEmptyMessage(Integer.parseInt("-2000"));
            }finally {
                return success;
            }
        }else
        {
            // No connection: handlerInit shows the network toast and, if the list is empty, the
            // retry placeholder.
            handlerInit.sendEmptyMessage(-1000);
        }
        return false;
    }

    /**
     * True until the first handlerInit success that holds fewer than 20 items; it gates both the
     * init check in getData and the one-time top-up fetch.
     */
    private boolean isFirst = true;
    /**
     * Returns false when this chatRoomid is one of the comma-separated entries of the per-user
     * marker, and true otherwise. For "x,r1,r2" with room r2 the result is false. A value with no
     * comma, or an empty value, always gives true.
     */
    private boolean checkInit() {
        String init = circlesTaskChat.sh.ReadItem("init"+circlesTaskChat.userID);
        if(!TextUtils.isEmpty(init)&&init.contains(",")) {
            String[] split = init.split(",");
            for (int i = 0; i < split.length; i++) {
                if(split[i].equals(circlesTaskChat.chatRoomid)){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 当刷新数据完成后，数据集改变了，就用adapter发一个通知，adapter就会重新加载数据显示数据
     * */
    public Handler handlerInit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_refresh.setVisibility(View.GONE);
                pullToRefreshListView.onRefreshComplete();
                footerView.setVisibility(View.GONE);
                isloadingdata = false;
                switch (msg.what) {
                    case 1:
                        // After a cache-clearing refresh, items already in SUCCESS2 state are
                        // removed, because the new page brings them back. Items still sending or
                        // failed are local only and are kept.
                        if(msg.arg1==1){
                            listclear.clear();
                            for (int i = 0; i < listItem.size(); i++) {
                                if(listItem.get(i).getSendstatus()==ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2){
                                    listclear.add(listItem.get(i));
                                }
                            }
                            listItem.removeAll(listclear);
                        }

                        // New items are appended unsorted; handler case 5 sorts them, refreshes
                        // the adapter and hides the empty layouts. Only when nothing arrived and
                        // the list is empty does the isend flag choose between the open and the
                        // closed empty layout.
                        if (listItemTempe.size() > 0) {
                            listItem.addAll(listItemTempe);
                            listItemTempe.clear();
                            handler.sendEmptyMessage(5);
                        } else if (listItem.size() == 0) {
                            if (circlesTaskChat.isend.equals("0")) {
                                layout_nodata.setVisibility(View.VISIBLE);
                                layout_nodata_close.setVisibility(View.INVISIBLE);
                            } else {
                                layout_nodata_close.setVisibility(View.VISIBLE);
                                layout_nodata.setVisibility(View.INVISIBLE);
                            }
                        }
                        // First-load top-up: a short first page is followed once by a fetch of the
                        // remainder, for example 12 items leads to a request for 8. isFirst is
                        // cleared so that this happens only once.
                        if(isFirst&&listItem.size()<20){
                            isFirst = false;
                            footerView.setVisibility(View.VISIBLE);
                            //获取最后一条fruitid和createtime
                            for (FruitContent fruitContent : listItem)
                            {
                                if(!fruitContent.getFruitid().startsWith("360docz")){
                                    lastfruitid = fruitContent.getFruitid();
                                    createtime = fruitContent.getCreatetime();
                                }
                            }
                            // listItem.size() is read when the runnable runs on the pool, not at
                            // the moment it is queued.
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    getDataFromNet(false,20-listItem.size());
                                }
                            });
                        }
                        break;

                    // -1000, -100 and -2000 all show the same network toast; the retry placeholder
                    // appears only when there is nothing to show.
                    case -1000:
                        circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        //站位布局显示
                        if (listItem.size() == 0) {
                            layout_rel_refresh.setVisibility(View.VISIBLE);
                        }
                        break;

                    case -100:
                        circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        //站位布局显示
                        if (listItem.size() == 0) {
                            layout_rel_refresh.setVisibility(View.VISIBLE);
                        }
                        break;

                    case -2000:
                        circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        //站位布局显示
                        if (listItem.size() == 0) {
                            layout_rel_refresh.setVisibility(View.VISIBLE);
                        }
                        break;

                    // -1 means the server reported no data, so one of the two empty layouts is
                    // shown according to isend, without a toast.
                    case -1:
                        if (circlesTaskChat.isend.equals("0")) {
                            layout_nodata.setVisibility(View.VISIBLE);
                            layout_nodata_close.setVisibility(View.GONE);
                        } else {
                            layout_nodata_close.setVisibility(View.VISIBLE);
                            layout_nodata.setVisibility(View.GONE);
                        }
                        break;

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Applies delete results. Case 1 removes the first item whose id equals msg.obj (a fruit id
     * String), refreshes the adapter and returns at once. The failure codes only show the toast.
     */
    public Handler handlerDelete = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what)
                {
                    case 1:
                        for (int i = 0; i < listItem.size(); i++) {
                            if(listItem.get(i).getFruitid().equals(msg.obj)){
                                listItem.remove(i);
                                fruitAdapter.notifyDataSetChanged();
                                return;
                            }
                        }

                        break;

                    case -1000:
                        //提示网络不给力
                        circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;

                    case -100:
                        //提示网络不给力
                        circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;

                    case -2000:
                        //提示网络不给力
                        circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Applies comment results. Case 2 removes the comment whose id is msg.obj from the fruit named
     * in the bundle, then saves that fruit's updated comment list as JSON under "commentList".
     * Case -1 reports empty comment text.
     */
    public Handler handlerComment = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            try
            {
               switch (msg.what){
                   case 1:

                       break;

                   case 2:
                       if(msg.obj!=null){
                           String fruitid = msg.getData().getString("fruitid");
                           for (int i = 0; i < listItem.size(); i++) {
                               if(listItem.get(i).getFruitid().equals(fruitid)){
                                   for (int j = 0; j < listItem.get(i).getCommentlist().size(); j++) {
                                       if(listItem.get(i).getCommentlist().get(j).getCommentid().equals(msg.obj)){
                                           listItem.get(i).getCommentlist().remove(j);
                                           // The local store is updated only when a matching
                                           // comment is found; the inner break then ends the
                                           // comment scan and the outer break ends the fruit scan.
                                           FruitController mdFruitController = new FruitController(circlesTaskChat.userID);
                                           mdFruitController.update(circlesTaskChat.chatRoomid,fruitid,new KeyValueModel("commentList",JSON.toJSONString(listItem.get(i).getCommentlist())));
                                           break;
                                       }
                                   }

                                   break;
                               }
                           }
                           fruitAdapter.notifyDataSetChanged();

                       }
                       break;

                   case -1:
                       circlesTaskChat.ShowTiShi("评论不能为空", 3000);
                       break;

                   case -1000:
                       //提示网络不给力
                       circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                       break;

                   case -100:
                       //提示网络不给力
                       circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                       break;

                   case -2000:
                       //提示网络不给力
                       circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                       break;
               }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };
    /**
     * Applies like results to the FruitContent passed in msg.obj. Case 1 adds the current user's
     * like unless one with the same user id is already there, in which case it returns without
     * saving or refreshing. Case 2 removes the user's like. Both save the whole like list as JSON
     * under "likeList".
     */
    public Handler handlerLike = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            try
            {
            switch (msg.what){
                case 1:
                    FruitContent fruitContent = (FruitContent)msg.obj;
                    if (fruitContent.getLikelist() == null) {
                        fruitContent.setLikelist(new ArrayList<LikeContent>());
                    }
                    for (int i = 0; i < fruitContent.getLikelist().size(); i++) {
                        if(fruitContent.getLikelist().get(i).getUserid().equals(circlesTaskChat.userID)){
                            return;
                        }
                    }
                    LikeContent mdLikeContent = new LikeContent();
                    // getCirNameAndPhoto gives the name at index 0 and the photo at index 1, and
                    // both are copied into the new like entry.
                    String[] cirNameAndPhoto = CommClass.getCirNameAndPhoto(circlesTaskChat.groupid,circlesTaskChat.userID);
                    mdLikeContent.setNickname(cirNameAndPhoto[0]);
                    mdLikeContent.setUserid(circlesTaskChat.userID);
                    mdLikeContent.setUserphoto(cirNameAndPhoto[1]);
                    fruitContent.getLikelist().add(mdLikeContent);

                    FruitController mdFruitController = new FruitController(circlesTaskChat.userID);
                    mdFruitController.update(circlesTaskChat.chatRoomid,fruitContent.getFruitid(),new KeyValueModel("likeList", JSON.toJSONString(fruitContent.getLikelist())));

                    fruitAdapter.notifyDataSetChanged();
                    break;

                case 2:
                    FruitContent fruitContentDis = (FruitContent)msg.obj;
                    for (int i = 0; i < fruitContentDis.getLikelist().size(); i++) {
                        if(fruitContentDis.getLikelist().get(i).getUserid().equals(circlesTaskChat.userID)){
                            fruitContentDis.getLikelist().remove(i);
                            FruitController mdFruitControllerDis = new FruitController(circlesTaskChat.userID);
                            mdFruitControllerDis.update(circlesTaskChat.chatRoomid,fruitContentDis.getFruitid(),new KeyValueModel("likeList", JSON.toJSONString(fruitContentDis.getLikelist())));
                            break;
                        }
                    }
                    fruitAdapter.notifyDataSetChanged();
                    break;

                case -1000:
                    //提示网络不给力
                    circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;

                case -100:
                    //提示网络不给力
                    circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case -2000:
                    //提示网络不给力
                    circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
            }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };


    /**
     * 最后一条成果的创建时间，分页做条件
     */
    private String createtime = null;
    /**
     * 最后一条成果的id，列表刷新用作条件
     */
    private String lastfruitid = "0";

    /**
     * General UI message hub used by this class and by callers. 2 opens the input bar and the
     * keyboard; 3 and 6 append an item; 4 fills in server data for a pending item; 5 sorts and
     * refreshes; 7 and 10 remove an item; 8 and 9 apply comment or like changes for the fruit
     * named in the bundle.
     */
    public Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                switch (msg.what)
                {
                    // Sent with a 200 ms delay by showInput for a new comment, so the bar is made
                    // visible before the keyboard is forced open.
                    case 2:
                        layout_rel_bottbar.setVisibility(View.VISIBLE);
                        et_sendmessage.setFocusable(true);
                        et_sendmessage.requestFocus();
                        InputMethodManager m = (InputMethodManager) circlesTaskChat
                                .getSystemService(circlesTaskChat.INPUT_METHOD_SERVICE);
                        m.showSoftInput(et_sendmessage, InputMethodManager.SHOW_FORCED);
                        break;

                    case 3:
                        listItem.add((FruitContent) msg.obj);
                        handler.sendEmptyMessage(5);
                        break;

                    case 4:

                        // For an incoming item not already in the list, the pending entry whose
                        // taskid equals the item's fruititempe receives the server's fruit id,
                        // create time and send status in place.
                        if(!listItem.contains(msg.obj)){
                            FruitContent fruitContent = (FruitContent)msg.obj;
                            for (int i = 0; i < listItem.size(); i++) {
                                if(listItem.get(i).getTaskid().equals(fruitContent.getFruititempe())){
                                    listItem.get(i).setFruitid(fruitContent.getFruitid());
                                    listItem.get(i).setCreatetime(fruitContent.getCreatetime());
                                    listItem.get(i).setSendstatus(fruitContent.getSendstatus());
                                    break;
                                }
                            }
                        }
                        handler.sendEmptyMessage(5);
                        break;

                    case 5:

                        // The sort with FruitComparator keeps every add path ordered the same way.
                        // The add button is shown again only in an open task whose whole list fits
                        // on screen; for example, visible rows 0 to 5 with getCount() 6 (header
                        // and footer included) pass the check.
                        if (listItem.size() > 0) {
                            layout_nodata.setVisibility(View.GONE);
                            layout_nodata_close.setVisibility(View.GONE);
                            Collections.sort(listItem,fruitComparator);
                            fruitAdapter.notifyDataSetChanged();

                            if (circlesTaskChat.isend.equals("0") && listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1 == listView.getCount())
                                shareIv.setVisibility(View.VISIBLE);

                        } else {
                            if (circlesTaskChat.isend.equals("0"))
                            {
                                layout_nodata.setVisibility(View.VISIBLE);
                                layout_nodata_close.setVisibility(View.GONE);

                            } else
                            {
                                layout_nodata_close.setVisibility(View.VISIBLE);
                                layout_nodata.setVisibility(View.GONE);
                            }
                        }

                        break;

                    case 6:
                        listItem.add((FruitContent) msg.obj);
                        handler.sendEmptyMessage(5);
                        break;

                    // Removes the item whose fruit id equals msg.obj. Case 5 then runs again so
                    // that the empty layouts appear when the last item is gone.
                    case 7:
                        for (int i = 0; i < listItem.size(); i++) {
                            if(listItem.get(i).getFruitid().equals(msg.obj)){
                                listItem.remove(i);
                                fruitAdapter.notifyDataSetChanged();
                                handler.sendEmptyMessage(5);
                                break;
                            }
                        }
                        break;

                    case 8:
                        if(msg.obj!=null){
                            String fruitid = msg.getData().getString("fruitid");
                            for (int i = 0; i < listItem.size(); i++) {
                                FruitContent fruitContent = listItem.get(i);
                                if(fruitContent.getFruitid().equals(fruitid)){
                                    // arg1 other than 1 means msg.obj is a comment id String to
                                    // remove. arg1 == 1 means it is a FruitCommentContent to add,
                                    // skipped when the same comment id or an equal object is
                                    // already present.
                                    if(msg.arg1!=1){
                                        String commentid = (String)msg.obj;
                                        for (int j = 0; j < fruitContent.getCommentlist().size(); j++) {
                                            if(commentid.equals(fruitContent.getCommentlist().get(j).getCommentid())){
                                                fruitContent.getCommentlist().remove(j);
                                                break;
                                            }
                                        }
                                    }else{
                                         FruitCommentContent mdCommentContent = (FruitCommentContent)msg.obj;
                                         for (int j = 0; j < fruitContent.getCommentlist().size(); j++) {
                                             if(mdCommentContent.getCommentid().equals(fruitContent.getCommentlist().get(j).getCommentid())){
                                                 // Returning here skips the adapter refresh, which is
                                                 // not needed because nothing changed.
                                                 return;
                                             }
                                         }
                                        if(fruitContent.getCommentlist().contains(msg.obj)){
                                            return;
                                        }
                                        fruitContent.getCommentlist().add((FruitCommentContent)msg.obj);
                                    }
                                    fruitAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }

                        }
                        break;
                    case 9:
                        if(msg.obj!=null){
                            String fruitid = msg.getData().getString("fruitid");
                            for (int i = 0; i < listItem.size(); i++) {
                                FruitContent fruitContent = listItem.get(i);
                                if(fruitContent.getFruitid().equals(fruitid)){
                                    // Same arg1 convention as case 8: a removal passes the user id
                                    // String, and an add passes a LikeContent that is ignored when
                                    // that user already has a like.
                                    if(msg.arg1!=1){
                                        String likeid = (String)msg.obj;
                                        for (int j = 0; j < fruitContent.getLikelist().size(); j++) {
                                            if(likeid.equals(fruitContent.getLikelist().get(j).getUserid())){
                                                fruitContent.getLikelist().remove(j);
                                                break;
                                            }
                                        }
                                    }else{
                                        if (fruitContent.getLikelist() == null) {
                                            fruitContent.setLikelist(new ArrayList<LikeContent>());
                                        }
                                        LikeContent mdLikeContent = (LikeContent)msg.obj;
                                        for (int j = 0; j < fruitContent.getLikelist().size(); j++) {
                                            if(mdLikeContent.getUserid().equals(fruitContent.getLikelist().get(j).getUserid())){
                                                return;
                                            }
                                        }
                                        if(fruitContent.getLikelist().contains(msg.obj)){
                                            return;
                                        }
                                        fruitContent.getLikelist().add((LikeContent)msg.obj);
                                    }
                                    fruitAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }

                        }
                        break;
                    // An object not found by equals is matched by id: the item whose taskid equals
                    // its fruitid is removed. Otherwise the object itself is removed.
                    case 10:
                        if(!listItem.contains(msg.obj)){
                            FruitContent fruitContent = (FruitContent)msg.obj;
                            for (int i = 0; i < listItem.size(); i++) {
                                if(listItem.get(i).getTaskid().equals(fruitContent.getFruitid())){
                                    listItem.remove(i);
                                    break;
                                }
                            }
                        }else{
                            listItem.remove(msg.obj);
                        }
                        handler.sendEmptyMessage(5);
                        break;
                    // -1 shows the empty layout that fits the isend flag; the remaining failure
                    // codes only show the toast.
                    case -1:
                        if (circlesTaskChat.isend.equals("0"))
                        {
                            layout_nodata.setVisibility(View.VISIBLE);
                            layout_nodata_close.setVisibility(View.GONE);

                        } else
                        {
                            layout_nodata_close.setVisibility(View.VISIBLE);
                            layout_nodata.setVisibility(View.GONE);
                        }
                        break;
                    case -100:
                        circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;

                    case -1000:
                        circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;

                    case -2000:
                        circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;


                    default:
                        break;
                }

            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

    };

    /**
     * The bubble currently on screen, kept so that showBubbleOfAddFruit can remove it before
     * showing a new one.
     */
    private HighLight highLightshowBubbleOfOrder = null;
    //初始化组件
    private void initView() {
        btnTryRefresh = (Button) contentView.findViewById(R.id.btnTryRefresh);
        layout_rel_refresh = (RelativeLayout) contentView.findViewById(R.id.layout_rel_refresh);
        layout_rel_refresh.setClickable(true);
        layout_rel_refresh.setVisibility(View.GONE);
        imgTryRefresh = (ImageView) contentView.findViewById(R.id.imgTryRefresh);
        txtTryRefresh = (TextView) contentView.findViewById(R.id.txtTryRefresh);
        btnTryRefresh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Retry does nothing while offline. Otherwise it reruns initData, which replaces
                // the lists and the adapter and loads again.
                if (!NetworkManager.isConnection()) {
                    return;
                }
                initData();
            }
        });
        pullToRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_list);
        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull is ignored while a load is running; the code sent then is 20, which falls
                // to handler's default branch. Otherwise it resets the cursor to "0" and fetches
                // 20 with a cache clear.
                if (!isloadingdata) {
                    lastfruitid = "0";
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            getDataFromNet(true,20);
                        }
                    });
                } else {
                    handler.sendEmptyMessage(20);
                }

            }
        });
        //列表头
        final View mView = LayoutInflater.from(circlesTaskChat).inflate(R.layout.head_fruit, null);
        iv_fruit_newmsg = (ImageView) mView.findViewById(R.id.iv_fruit_newmsg);
        iv_fruit_artchange = (ImageView) mView.findViewById(R.id.iv_fruit_artchange);
        txt_fruit_artchange = (TextView) mView.findViewById(R.id.txt_fruit_artchange);
        txt_fruit_newmsg = (TextView) mView.findViewById(R.id.txt_fruit_newmsg);
        tv_fruitmsg_indicate = (TextView) mView.findViewById(R.id.tv_fruitmsg_indicate);
        tv_fruitart_indicate = (TextView) mView.findViewById(R.id.tv_fruitart_indicate);

        layout_fruit_newmsg = (LinearLayout)mView.findViewById(R.id.layout_fruit_newmsg);
        layout_fruit_newmsg.setVisibility(View.GONE);
        layout_fruit_newmsg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(circlesTaskChat,FruitMsgActivity.class);
                    intent.putExtra("roomid",circlesTaskChat.chatRoomid);
                    intent.putExtra("groupid", circlesTaskChat.groupid);
                    intent.putExtra("isend", circlesTaskChat.isend);
                    intent.putExtra("role", circlesTaskChat.role);
                    intent.putExtra("showcount", circlesTaskChat.fruitmsgnum);
                    intent.putExtra("taskid", circlesTaskChat.taskid);
                    intent.putExtra("groupvisible", circlesTaskChat.groupvisible);
                    intent.putExtra("isCreater", circlesTaskChat.isCreater());
                    circlesTaskChat.startActivity(intent);
                    circlesTaskChat.fruitmsgnum=0;
                    TaskRedController controller = new TaskRedController(circlesTaskChat.userID);
                    controller.update(circlesTaskChat.groupid,circlesTaskChat.taskid,new KeyValueModel("fruitMsgRed",0));
                    circlesTaskChat.handlerFruitredNum.sendEmptyMessage(1);
                    if (CirclesTaskList.getCurrInstance() != null)
                    {
                        Message message = new Message();
                        message.what = 16;
                        message.obj = circlesTaskChat.taskid;
                        CirclesTaskList.getCurrInstance().handlerRefresh.sendMessage(message);
                    }
                    circlesTaskChat.clearPcMSGArtRed(1);
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
        layout_fruit_artchange = (LinearLayout)mView.findViewById(R.id.layout_fruit_artchange);
        layout_fruit_artchange.setVisibility(View.GONE);
        layout_fruit_artchange.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(circlesTaskChat,FruitMsgActivity.class);
                    intent.putExtra("msgtype", 2);
                    intent.putExtra("isend", circlesTaskChat.isend);
                    intent.putExtra("showcount",circlesTaskChat.fruitartnum);
                    intent.putExtra("groupid", circlesTaskChat.groupid);
                    intent.putExtra("role", circlesTaskChat.role);
                    intent.putExtra("taskid", circlesTaskChat.taskid);
                    intent.putExtra("groupvisible", circlesTaskChat.groupvisible);
                    intent.putExtra("isCreater", circlesTaskChat.isCreater());
                    intent.putExtra("roomid", circlesTaskChat.chatRoomid);
                    circlesTaskChat.startActivity(intent);
                    circlesTaskChat.fruitartnum=0;
                    TaskRedController controller = new TaskRedController(circlesTaskChat.userID);
                    controller.update(circlesTaskChat.groupid,circlesTaskChat.taskid,new KeyValueModel("fruitArtRed",0));
                    circlesTaskChat.handlerFruitredNum.sendEmptyMessage(1);
                    if (CirclesTaskList.getCurrInstance() != null)
                    {
                        Message message = new Message();
                        message.what = 16;
                        message.obj = circlesTaskChat.taskid;
                        CirclesTaskList.getCurrInstance().handlerRefresh.sendMessage(message);
                    }
                    circlesTaskChat.clearPcMSGArtRed(2);
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });


        listView.addHeaderView(mView);
        layout_fruit_head = (LinearLayout) mView.findViewById(R.id.layout_fruit_head);
        // Starts hidden; updateHeadview shows it while either counter is above zero.
        layout_fruit_head.setVisibility(View.GONE);
        //列表尾
        footerView = LayoutInflater.from(circlesTaskChat).inflate(R.layout.footer_fruitlist, null);
        // Shown while a further page is loading; handlerInit hides it again.
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        // onScroll records whether the last row is visible (for example, first 10 plus 5 visible
        // equals a total of 15). On the next scroll-state change, UploadData runs when that holds,
        // the last page was full and no load is running.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isend = false;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(isend&&fruitcount==20){
                    if(!isloadingdata)
                    {
                        UploadData();
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                isend = firstVisibleItem + visibleItemCount==totalItemCount ? true : false;
            }
        });

        layout_inputmethod = (InputMethodLayout) contentView.findViewById(R.id.layout_inputmethod);
        layout_inputmethod.setOnKeyboardStateListener(new InputMethodLayout.OnKeyboardChangedListener() {
            @Override
            public void onKeyboardStateChanged(final int state) {
                // State -3 is the only state handled. The keyboard height is the root height minus
                // the visible frame, with the top forced to the status bar height: with a root of
                // 1920 and a frame from 60 to 1100, the keyboard is 880.
                switch (state) {
                    case -3:
                        try {
                            Rect rect = new Rect();
                            layout_inputmethod.getWindowVisibleDisplayFrame(rect);
                            int statusBarHeight = getStatusBarHeight();
                            int screenHeight = layout_inputmethod.getRootView().getHeight();
                            if (rect.top != statusBarHeight) {
                                rect.top = statusBarHeight;
                            }
                            int keyboardHeight = screenHeight - (rect.bottom - rect.top);
                            mCurrentKeyboardH = keyboardHeight;
                            mScreenHeight = screenHeight;//应用屏幕的高度
                            mEditTextBodyHeight = layout_rel_bottbar.getHeight();

                            if (listView != null) {
                                // The adapter position is the index of cfruitContent plus the
                                // header rows. The reply flag is read from the hint, which
                                // showInput fills only for replies.
                                int position = listItem.indexOf(cfruitContent)+listView.getHeaderViewsCount();
                                boolean isReply = !TextUtils.isEmpty(et_sendmessage.getHint().toString()) ? true : false;
                                if (Build.VERSION.SDK_INT >= 11) {
                                    listView.smoothScrollToPositionFromTop(position, getListviewOffset(isReply));
                                } else {
                                    listView.setSelectionFromTop(position, getListviewOffset(isReply));
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;

                }
            }
        });
        tvCommentRule = (TextView) contentView.findViewById(R.id.tv_comment_rule);
        tvCommentRule.setVisibility(View.VISIBLE);
        SpannableStringBuilder ruleBuilder = new SpannableStringBuilder("请遵守用户");
        // LinkMovementMethod is set below so that the clickable span opening the comment rules
        // page can receive clicks.
        ruleBuilder.append(TextColorSpan.getTextSpan("《评论公约》", 0xff576b95, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(circlesTaskChat, BrowserActivity.class);
                intent.putExtra("frompage", "commentagreement");
                circlesTaskChat.startActivity(intent);
            }
        }));
        tvCommentRule.setText(ruleBuilder);
        tvCommentRule.setMovementMethod(new LinkMovementMethod());
        shareIv = (ImageView) contentView.findViewById(R.id.btn_editfruit);
        shareIv.setOnClickListener(this);
        // New fruits can only be added while isend is "0".
        if(circlesTaskChat.isend.equals("0")){
            shareIv.setVisibility(View.VISIBLE);
        }else{
            shareIv.setVisibility(View.GONE);
        }

        layout_nodata = (LinearLayout) contentView.findViewById(R.id.layout_nodata);
        layout_nodata_close = (LinearLayout) contentView.findViewById(R.id.layout_nodata_close);

        // Any touch on the list while the comment bar is open closes the input and the emoji
        // panel. It returns false so that the list still scrolls.
        listView.setOnTouchListener(new View.OnTouchListener() {
            float p = 0;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    if(layout_rel_bottbar.getVisibility()==View.VISIBLE){
                        showInput(false,null,null);
                        FaceRelativeLayout faceRelativeLayout = (FaceRelativeLayout)contentView.findViewById(R.id.FaceRelativeLayout);
                        faceRelativeLayout.hideFaceView();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }
        });
        initInput();
        SetResourceByIsNightMode();
    }

    /**
     * Loads the next page: shows the footer, moves both cursors to the last item whose id does not
     * start with "360docz", then calls getData, which tries the cache before the network.
     */
    private void UploadData()
    {
        footerView.setVisibility(View.VISIBLE);
        //获取最后一条fruitid和createtime
        for (FruitContent fruitContent : listItem)
        {
            if(!fruitContent.getFruitid().startsWith("360docz")){
                lastfruitid = fruitContent.getFruitid();
                createtime = fruitContent.getCreatetime();
            }
        }
        getData(false);
    }

    /**
     * Shows the header rows for new messages and activity changes. Each row shows its count text
     * and the avatar of the author of the latest stored message of type "2" or "3"; for example,
     * fruitmsgnum 3 gives "3条新消息". The header is hidden when both counts are zero.
     */
    public void updateHeadview()
    {
        FruitMsgListController controller = new FruitMsgListController(circlesTaskChat.userID);
        if(circlesTaskChat.fruitmsgnum>0){
            layout_fruit_newmsg.setVisibility(View.VISIBLE);
            txt_fruit_newmsg.setText(circlesTaskChat.fruitmsgnum + "条新消息");
            FruitMsgContent obj = controller.getLastFruitMsg(circlesTaskChat.chatRoomid,"2");
            if(obj!=null){
                String userid = obj.getUserid();
                String[] obj2 = CommClass.getCirNameAndPhoto(circlesTaskChat.groupid, userid);
                if (!TextUtils.isEmpty(obj2[1]))
                {
                    ImageLoader.getInstance().displayImage(obj2[1], iv_fruit_newmsg, ImageUtil.userHeadOptions);
                }
            }
        }else{
            layout_fruit_newmsg.setVisibility(View.GONE);
        }
        if(circlesTaskChat.fruitartnum>0){
            layout_fruit_artchange.setVisibility(View.VISIBLE);
            txt_fruit_artchange.setText(circlesTaskChat.fruitartnum+"条新动态");
            FruitMsgContent obj = controller.getLastFruitMsg(circlesTaskChat.chatRoomid,"3");
            if(obj!=null){
                String userid = obj.getUserid();
                String[] obj2 = CommClass.getCirNameAndPhoto(circlesTaskChat.groupid, userid);
                if (!TextUtils.isEmpty(obj2[1]))
                {
                    ImageLoader.getInstance().displayImage(obj2[1], iv_fruit_artchange, ImageUtil.userHeadOptions);
                }
            }
        }else{
            layout_fruit_artchange.setVisibility(View.GONE);
        }
        if(circlesTaskChat.fruitmsgnum==0&&circlesTaskChat.fruitartnum==0){
            layout_fruit_head.setVisibility(View.GONE);
        }else{
            layout_fruit_head.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据是否是夜间模式布局资源
     */
    public void SetResourceByIsNightMode()
    {
        if(fruitAdapter!=null){
            fruitAdapter.notifyDataSetChanged();
        }
        if (circlesTaskChat.IsNightMode.equals("0")) // 日间模式
        {
            pullToRefreshListView.setBackgroundColor(Color.WHITE);
            txt_fruit_artchange.setTextColor(Color.WHITE);
            txt_fruit_newmsg.setTextColor(Color.WHITE);
            tv_fruitart_indicate.setBackgroundResource(R.drawable.indicate_fruitmsg);
            tv_fruitmsg_indicate.setBackgroundResource(R.drawable.indicate_fruitmsg);
            listView.setDivider(new ColorDrawable(Color.parseColor("#e1e1df")));//设置分隔线
            listView.setDividerHeight(DensityUtil.dip2px(circlesTaskChat,0.5f));
            layout_rel_bottbar.setBackgroundColor(Color.parseColor("#ffffff"));
            btnSend.setTextColor(Color.parseColor("#FFFFFF"));
            shareIv.setImageResource(R.drawable.ic_addfruit);

            txtTryRefresh.setTextColor(0xffaaa7a7);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
            tvCommentRule.setTextColor(0xff9b9b9b);

        } else
        {
            pullToRefreshListView.setBackgroundResource(R.color.bg_level_1_night);
            listView.setDivider(new ColorDrawable(circlesTaskChat.getResources().getColor(R.color.line_night)));
            listView.setDividerHeight(DensityUtil.dip2px(circlesTaskChat, 0.5f));
            layout_rel_bottbar.setBackgroundColor(Color.parseColor("#333333"));
            btnSend.setTextColor(circlesTaskChat.getResources().getColor(R.color.color_head_title_1));
            shareIv.setImageResource(R.drawable.ic_addfruit_1);
            txt_fruit_artchange.setTextColor(Color.parseColor("#727273"));
            txt_fruit_newmsg.setTextColor(Color.parseColor("#727273"));
            tv_fruitart_indicate.setBackgroundResource(R.drawable.indicate_fruitmsg_1);
            tv_fruitmsg_indicate.setBackgroundResource(R.drawable.indicate_fruitmsg_1);

            txtTryRefresh.setTextColor(0xff666666);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
            tvCommentRule.setTextColor(0xff666666);
        }
        faceRelativeLayout.SetResourceByIsNightMode();
    }

    /**
     * 初始化评论信息
     */
    private void initInput()
    {
        try
        {
            faceRelativeLayout = (FaceRelativeLayout) contentView.findViewById(R.id.FaceRelativeLayout);
            btnSend = (Button) contentView.findViewById(R.id.btn_send);
            et_sendmessage = (EditText) contentView.findViewById(R.id.et_txt_sendmessage);

            btn_Attachment = (ImageButton) contentView.findViewById(R.id.btn_Attachment);
            btn_Attachment.setVisibility(View.GONE);

            vp_face = (ViewPager) contentView.findViewById(R.id.vp_contains);
            btn_face = (ImageButton) contentView.findViewById(R.id.btn_face);//表情按钮
            layout_rel_bottbar = (RelativeLayout) contentView.findViewById(R.id.layout_rel_bottbar);//整个底部的评论布局
            layout_rel_bottbar.setVisibility(View.GONE);
            layout_rel_attachment = (RelativeLayout) contentView.findViewById(R.id.layout_rel_attachment);//附件布局
            layout_rel_edittext = (FrameLayout) contentView.findViewById(R.id.layout_rel_edittext);

            view_facechoose = contentView.findViewById(R.id.ll_facechoose);
            btnRecord = (Button) contentView.findViewById(R.id.btn_record);//录音按钮
            btnRecord.setVisibility(View.GONE);
            image_record = (ImageView) contentView.findViewById(R.id.image_record);//录音图标
            image_record.setVisibility(View.GONE);

            et_sendmessage.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus) {
                        view_facechoose.setVisibility(View.GONE);
                    }
                }
            });
            et_sendmessage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    view_facechoose.setVisibility(View.GONE);
                }
            });
            btn_face.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {

                    InputMethodManager mInputMethodManager = (InputMethodManager) et_sendmessage.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
                    if (view_facechoose.getVisibility() == View.VISIBLE && vp_face.getVisibility() == View.VISIBLE)
                    {
                        vp_face.setVisibility(View.GONE);
                        view_facechoose.setVisibility(View.GONE);
                    } else
                    {
                        vp_face.setVisibility(View.VISIBLE);
                        layout_rel_attachment.setVisibility(View.GONE);
                        view_facechoose.setVisibility(View.VISIBLE);
                    }
                }
            });
            btnSend.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // The trimmed text only decides whether there is anything to send; the text
                    // actually sent is untrimmed.
                    String comment = et_sendmessage.getText().toString().trim();
                    if(TextUtils.isEmpty(comment)) return;
                    if(!NetworkManager.isConnection())
                    {
                        handlerComment.sendEmptyMessage(-1000);
                        return;
                    }
                    // Text and reply flag must be read before showInput(false), which clears both
                    // the text and the hint the flag comes from.
                    String reflectioncontent = et_sendmessage.getText().toString();
                    boolean isReply = !TextUtils.isEmpty(et_sendmessage.getHint().toString()) ? true : false;
                    //提交评论，并关闭评论输入状态
                    showInput(false,null,null);
                    comment(reflectioncontent,isReply);

                }
            });
            btnSend.setVisibility(View.VISIBLE);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 定位当前评论项的位置，再操作InputMethodManager
     *
     * @param isShowInput 是否显示输入框
     * @param fruit     　被评论的日志
     * @param ccc     　被评论的评论
     */
    public void showInput(boolean isShowInput, FruitContent fruit, FruitCommentContent ccc)
    {
        if (isShowInput)
        {
            if(circlesTaskChat.isend.equals("1")){
                return;
            }
            view_facechoose.setVisibility(View.GONE);
            if (ccc != null)
            {
                et_sendmessage.setHint("回复" + ccc.getNickname() + "：");
                measureCircleItemHighAndCommentItemOffset(true);
                layout_rel_bottbar.setVisibility(View.VISIBLE);
                et_sendmessage.setFocusable(true);
                et_sendmessage.requestFocus();
                InputMethodManager m = (InputMethodManager) circlesTaskChat.getSystemService(circlesTaskChat.INPUT_METHOD_SERVICE);
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            } else
            {
                et_sendmessage.setHint("");
                handler.sendEmptyMessageDelayed(2, 200);
                measureCircleItemHighAndCommentItemOffset(false);

            }
        } else
        {
            et_sendmessage.setText("");
            et_sendmessage.setHint("");
            layout_rel_bottbar.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) circlesTaskChat.getSystemService(circlesTaskChat.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
        }
    }

    /**
     * 点赞
     */
    public void like(final FruitContent fruit){
        if(circlesTaskChat.isend.equals("1")){
            return;
        }
        if(fruit.getSendstatus()!=ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2) return;
        if(NetworkManager.isConnection()){
            final String roomid = circlesTaskChat.groupid;
            final String taskid = circlesTaskChat.taskid;
            final String fruitid = fruit.getFruitid();
            final String type = "0";
            MyApplication.executeInThreadPool(new Runnable()
            {
                @Override
                public void run() {
                    try
                    {
                        String jsonStr = RequestServerUtil.GetDataString("/Ajax/fruit.ashx?op=upfruitadd&groupid="+roomid+"&taskid="+taskid+"&fruitid="+fruitid+"&type="+type+"&isbackjson=1",true);
                        if (!TextUtils.isEmpty(jsonStr)&&!jsonStr.equals("-2000"))
                        {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            if (jsonObject.getInt("status") == 1)
                            {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = fruit;
                                handlerLike.sendMessage(message);
                            }else{
                                handlerLike.sendEmptyMessage(Integer.parseInt("-2000"));
                            }
                        } else
                        {
                            handlerLike.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                        handlerLike.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        }else{
            handlerLike.sendEmptyMessage(-1000);
        }
    }

    /**
     * Mirror of like with type "1"; on status 1, handlerLike case 2 removes the current user's
     * like.
     */
    public void dislike(final FruitContent fruit){
        if(circlesTaskChat.isend.equals("1")){
            return;
        }
        if(fruit.getSendstatus()!=ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2) return;
        if(NetworkManager.isConnection()){
            final String roomid = circlesTaskChat.groupid;
            final String taskid = circlesTaskChat.taskid;
            final String fruitid = fruit.getFruitid();
            final String type = "1";
            MyApplication.executeInThreadPool(new Runnable()
            {
                @Override
                public void run() {
                    try
                    {
                        String jsonStr = RequestServerUtil.GetDataString("/Ajax/fruit.ashx?op=upfruitadd&groupid="+roomid+"&taskid="+taskid+"&fruitid="+fruitid+"&type="+type+"&isbackjson=1",true);
                        if (!TextUtils.isEmpty(jsonStr)&&!jsonStr.equals("-2000"))
                        {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            if (jsonObject.getInt("status") == 1)
                            {
                                Message message = new Message();
                                message.what = 2;
                                message.obj = fruit;
                                handlerLike.sendMessage(message);
                            }else{
                                handlerLike.sendEmptyMessage(Integer.parseInt("-2000"));
                            }
                        } else
                        {
                            handlerLike.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                        handlerLike.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        }else{
            handlerLike.sendEmptyMessage(-1000);
        }
    }

    /**
     * 添加成果评论功能
     */
    public void comment(final String reflectioncontent,final boolean isReply)
    {
        if (circlesTaskChat.isend.equals("1")) {
            return;
        }
        // Fruits that are still uploading or that failed have no server copy, so a comment on them
        // is dropped.
        if(cfruitContent.getSendstatus()!=ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2) return;
        if (NetworkManager.isConnection())
        {
            MyApplication.executeInThreadPool(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        String fruitid = cfruitContent.getFruitid();
                        String jsonStr = RequestServerUtil.GetDataString(!isReply?"/Ajax/fruit.ashx?op=addreflectionnew&groupid="+circlesTaskChat.groupid+"&taskid="+circlesTaskChat.taskid+"&fruitid="+fruitid:
                                "/Ajax/fruit.ashx?op=addreflectionreplynew&groupid="+circlesTaskChat.groupid+"&taskid="+circlesTaskChat.taskid+"&fruitid="+fruitid+"&refid="+ccommentContentFruit.getCommentid()
                                ,"reflectioncontent="+ URLEncoder.encode(URLEncoder.encode(URLEncoder.encode(reflectioncontent))),true);
                        if (!TextUtils.isEmpty(jsonStr)&&!jsonStr.equals("-2000"))
                        {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            if (jsonObject.getInt("status") == 1)
                            {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = jsonStr;
                                Bundle bundle = new Bundle();
                                bundle.putString("fruitid", fruitid);
                                message.setData(bundle);
                                handlerComment.sendMessage(message);
                            }else{
                                handlerComment.sendEmptyMessage(Integer.parseInt("-2000"));
                            }
                        } else
                        {
                            handlerComment.sendEmptyMessage(Integer.parseInt("-2000"));
                        }

                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                        handlerComment.sendEmptyMessage(Integer.parseInt("-2000"));
                    }

                }
            });
        } else
        {
            handlerComment.sendEmptyMessage(-1000);
        }

    }

    /**
     * 删除评论
     */
    public void deleteComment()
    {
        if (circlesTaskChat.isend.equals("1")) {
            return;
        }
        if (NetworkManager.isConnection())
        {
            MyApplication.executeInThreadPool(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        String fruitid = cfruitContent.getFruitid();
                        String refid = ccommentContentFruit.getCommentid();
                        String jsonStr = RequestServerUtil.GetDataString("/Ajax/fruit.ashx?op=deletreflection&groupid="+circlesTaskChat.groupid+"&taskid="+circlesTaskChat.taskid+"&fruitid="+fruitid+"&refid="+refid+"&isbackjson=1",true);
                        if (!TextUtils.isEmpty(jsonStr)&&!jsonStr.equals("-2000"))
                        {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            if (jsonObject.getInt("status") == 1)
                            {
                                Message message = new Message();
                                message.what = 2;
                                message.obj = refid;
                                Bundle bundle = new Bundle();
                                bundle.putString("fruitid", fruitid);
                                message.setData(bundle);
                                handlerComment.sendMessage(message);
                            }else{
                                handlerComment.sendEmptyMessage(Integer.parseInt("-2000"));
                            }
                        } else
                        {
                            handlerComment.sendEmptyMessage(Integer.parseInt("-2000"));
                        }

                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                        handlerComment.sendEmptyMessage(Integer.parseInt("-2000"));
                    }

                }
            });
        } else
        {
            handlerComment.sendEmptyMessage(-1000);
        }

    }

    /**
     * Chooses a path by send state. A fruit that is still sending stops its upload if it is the
     * one in progress. Sending and failed fruits exist only locally, so they are deleted from the
     * store and the list with no request. Synced fruits are deleted on the server first, and
     * locally only after status 1.
     */
    public void deleteFruit()
    {

        try
        {
            if(circlesTaskChat.isend.equals("1")){
                return;
            }
            final FruitController mdFruitControllerone = new FruitController(circlesTaskChat.userID);
            if(cfruitContent.getSendstatus()==ChatSocketIOUtil.MESSAGE_STATUS_SENDING){
                UploadFruitUtil instanceUtil = UploadFruitUtil.getUploadFruitUtil(circlesTaskChat);
                if(instanceUtil.isUpLoading()&&cfruitContent.getFruitid().equals(instanceUtil.getFruitid())){
                    instanceUtil.setStopUpload(true);
                }
                mdFruitControllerone.delete(cfruitContent.getRoomid(),cfruitContent.getFruitid());
                Message message = new Message();
                message.what = 1;
                message.obj = cfruitContent.getFruitid();
                handlerDelete.sendMessage(message);
            }else if(cfruitContent.getSendstatus()==ChatSocketIOUtil.MESSAGE_STATUS_FAIL){
                mdFruitControllerone.delete(cfruitContent.getRoomid(),cfruitContent.getFruitid());
                Message message = new Message();
                message.what = 1;
                message.obj = cfruitContent.getFruitid();
                handlerDelete.sendMessage(message);
            }else{
                if (NetworkManager.isConnection())
                {
                    MyApplication.executeInThreadPool(new Runnable()
                    {
                        @Override
                        public void run() {

                            try
                            {
                                String fruitid = cfruitContent.getFruitid();
                                String jsonStr = RequestServerUtil.GetDataString("/Ajax/fruit.ashx?op=deletefruit&groupid="+circlesTaskChat.groupid+"&taskid="+circlesTaskChat.taskid+"&fruitid="+fruitid,true);
                                if (!TextUtils.isEmpty(jsonStr)&&!jsonStr.equals("-2000"))
                                {
                                    JSONObject jsonObject = new JSONObject(jsonStr);
                                    if (jsonObject.getInt("status") == 1)
                                    {
                                        mdFruitControllerone.delete(cfruitContent.getRoomid(),cfruitContent.getFruitid());
                                        Message message = new Message();
                                        message.what = 1;
                                        message.obj = fruitid;
                                        handlerDelete.sendMessage(message);
                                    }else{
                                        handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
                                    }
                                } else
                                {
                                    handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
                                }

                            } catch (Exception ex)
                            {
                                ex.printStackTrace();
                                handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
                            }
                        }
                    });
                } else
                {
                    handlerDelete.sendEmptyMessage(-1000);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            circlesTaskChat.ShowTiShi("删除失败",3000);
        }

    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.btn_editfruit){
            if(circlesTaskChat.isend.equals("1")){
                return;
            }
            // The button is disabled for 1000 ms so that a double tap does not open the add screen
            // twice.
            shareIv.setEnabled(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shareIv.setEnabled(true);
                }
            },1000);
            Intent go = new Intent();
            go.putExtra("type", "2");
            go.putExtra("groupid", circlesTaskChat.groupid);
            go.putExtra("taskid", circlesTaskChat.taskid);
            go.putExtra("role", circlesTaskChat.role);
            go.setClass(circlesTaskChat, CirAddFruit.class);
            circlesTaskChat.startActivity(go);
        }
    }

    //输入框选择回复对象，获取圈子和评论项高度，给键盘适配使用
    private void measureCircleItemHighAndCommentItemOffset(boolean isReply)
    {
        int firstPosition = listView.getHeaderViewsCount();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int selectcircleposition = listItem.indexOf(cfruitContent);
        View selectCircleItem = listView.getChildAt(selectcircleposition+firstPosition- firstVisiblePosition);
        if (selectCircleItem != null)
        {
            mSelectCircleItemH = selectCircleItem.getHeight();
            if(firstPosition>0&&firstVisiblePosition<firstPosition&&selectcircleposition==0){
                int h =0;
                while(firstVisiblePosition<firstPosition){
                    h += listView.getChildAt(firstVisiblePosition).getHeight();
                    firstVisiblePosition++;
                }
                mSelectCircleItemH =mSelectCircleItemH + h ;
            }
        }
        if (isReply)
        {
            CommentListView commentLv = (CommentListView)selectCircleItem. findViewById(R.id.commentListView);
            if (commentLv != null)
            {
                // Walks up from the chosen comment row to the fruit row, adding at each level the
                // gap from the child's bottom to its parent's height. Gaps of 100 and 100 give an
                // offset of 200.
                View v = commentLv.getChildAt(cfruitContent.getCommentlist().indexOf(ccommentContentFruit));
                if (v != null)
                {
                    mSelectCommentItemOffset = 0;
                    do
                    {
                        int subItemBottom = v.getBottom();
                        v = (View) v.getParent();
                        if (v != null)
                        {
                            mSelectCommentItemOffset += v.getHeight() - subItemBottom;
                        }
                    } while (v != null && v != selectCircleItem);
                }
            }
        }
    }

    //重发成果
    public void resendFruit(final FruitContent tempfruit){
        if (NetworkManager.isConnection())
        {
            tempfruit.setSendstatus(ChatSocketIOUtil.MESSAGE_STATUS_SENDING);
            fruitAdapter.notifyDataSetChanged();
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    UploadFruitUtil.getUploadFruitUtil(circlesTaskChat.getApplication()).startUpload(tempfruit, true);
                }
            });
        }else{
            handler.sendEmptyMessage(-1000);
        }
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight()
    {
        int result = 0;
        int resourceId = circlesTaskChat.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = circlesTaskChat.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //通过测量圈子高度和评论项偏移适配键盘：屏幕高度 - 软件盘高度 - listView中item高度 - 评论框高度
    private int getListviewOffset(boolean isReply)
    {
        int offset = mScreenHeight - mSelectCircleItemH - mCurrentKeyboardH - mEditTextBodyHeight  - DensityUtil.dip2px(circlesTaskChat, 88);
        if (isReply)
        {
            offset += mSelectCommentItemOffset;
        }

        return offset;
    }

    /**
     * Shows the add button unless isend is "1", and redraws the rows so that they follow the same
     * open or closed state.
     */
    public void SetViewShowByCloseStatus()
    {
        if (circlesTaskChat.isend.equals("1"))
        {
            shareIv.setVisibility(View.GONE);
        } else
        {
            shareIv.setVisibility(View.VISIBLE);
        }

        fruitAdapter.notifyDataSetChanged();
    }

    //显示成果页类别更换指引气泡流程
    public void showBubbleOfAddFruit(){
        //对于是否显示气泡进行判定
        String boolValublubble = circlesTaskChat.sh.ReadItem("Bubble_task_addfruit");
        final boolean needToshowBubblePutFruit = (boolValublubble != null && boolValublubble.equals("0"));
        MLog.d("cgbubble", "进入显示类别更改气泡流程");
        try {
            boolean isNightMode= !circlesTaskChat.IsNightMode.equals("0");
            if (this.highLightshowBubbleOfOrder != null) {
                this.highLightshowBubbleOfOrder.remove();
                this.highLightshowBubbleOfOrder = null;
            }
            this.highLightshowBubbleOfOrder = BubbleUtil.showBubbleRightTop(highLightshowBubbleOfOrder, circlesTaskChat, shareIv, R.layout.bubble_task_newfruit, 20, 0, needToshowBubblePutFruit, -1, -1, new BubbleUtil.IOuterMethod() {
                @Override
                public void dealAfterDisappear() {
                    MLog.d("cgbubble", "关闭类别更改气泡");
                }

                @Override
                public void dealAfterAppear() {
                    MLog.d("cgbubble", "显示完类别更改气泡后修改sh值");
                    //修改sh值，标注气泡已显示
                    circlesTaskChat.sh.WriteItem("Bubble_task_addfruit", "1");

                }

                @Override
                public void dealNotNeedAppear() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

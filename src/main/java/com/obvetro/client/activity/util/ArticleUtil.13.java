package com.obvetro.client.activity.util;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.obvetro.client.R;
import com.obvetro.client.activity.Article;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.adapter.ArticleUtilAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ArticleUtilModel;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.GoodCommentModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.avalon.AvalonWebView;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Bridges the article popup and comment actions to the hosting Article screen, and keeps the
 * per-reply comment drafts and the follow and collect state for the article in artID.
 */
public class ArticleUtil implements ArticlePopupWindow.OnPopupClickListener , ArticleOperateListener {

    static CacheArtContentController cacheArtContentController;
    public String artID;
    public CacheArtContentModel articleModel;
    public String currArtUserID;
    public ImageView ivCollect;
    public AvalonWebView myWebViewArt;
    Article article;

    /*-------------------------------评论---------------------------*/
    private Map<String,String> commentMap;
    private List<GoodCommentModel> goodCommentModels;
    private boolean isForceModifyArticleID;
    private LinearLayout layoutComment;
    private EditText etComment;

    public void setIsForceModifyArticleID(boolean isForceModifyArticleID){
        this.isForceModifyArticleID = isForceModifyArticleID;
    }
    public void loadUrl(final String url) {
        myWebViewArt.loadUrl(url);
    }
    public CacheArtContentModel getArticleModel(){
        return articleModel;
    }

    /**
     * Sends the text in etComment as a comment on artID, or as a reply when etComment's tag holds
     * a comment ID. The request runs on the thread pool and every UI update is posted back through
     * articleListView.
     */
    public void discuss() {
        try {

            final String commentText =  etComment.getText().toString();
            int length =  (int) StringUtil.getLength(commentText);

            // Rejects empty input, input that is only whitespace, and input whose
            // StringUtil.getLength is above 200, all with the same prompt.
            if (length != 0) {
                if (commentText.trim().equals(""))
                {
                    article.ShowTiShi("请输入评论内容",false);
                    return;
                }
                else if (!(length > 0 && (length <= 200)))
                {
                    article.ShowTiShi("请输入评论内容",false);
                    return;
                }

                article.UserCodeValue = article.sh.ReadItem("usercode");
                article.userID = article.sh.ReadItem("userid");
                if (article.userID != null && !article.userID.equals("") && !article.userID.equals("0")) {
                    if (article.cache != null) {
                        article.cache.SetUserID(article.userID);
                    }
                }

                CommClass.hindInput(true,article,etComment);

                // A missing user code, or one equal to "0", means the user is not logged in, so
                // LoginBack is opened with type 2 instead of sending.
                if (article.UserCodeValue != null
                        && !article.UserCodeValue.equals("")
                        && !article.UserCodeValue.equals("0")) {

                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                String tmpurl = "/Ajax/comment.ashx?" + CommClass.urlparam + "&op=gcref&aid=" + artID;
                                //当前评论key
                                Object cnt = etComment.getTag();
                                if (cnt == null) {
                                    cnt = "-1";
                                } else {
                                    cnt = etComment.getTag();

                                    if (!cnt.equals("-1")) {
                                        tmpurl += "&rid=" + cnt.toString();
                                    }
                                }

                                // Used after the request as the key into commentMap. The tag is
                                // always set from a String in reply(), so this cast holds for tags
                                // set there.
                                final String keyFinal = (String) cnt;
                                String cts = "code=" + StringUtil.encodeUserCode(article.UserCodeValue) + "&rcnt=" + URLEncoder.encode(commentText);
                                final String response = RequestServerUtil.GetDataString(tmpurl, cts, true);
                                // An empty body or "-2000" is treated as a network failure. No
                                // status is parsed for it.
                                if (TextUtils.isEmpty(response) || response.equals("-2000")) {
                                    articleListView.post(new Runnable() {
                                        public void run() {
                                            article.ShowTiShi("当前网络异常，请稍后重试",3000,true);
                                        }
                                    });
                                    return;
                                }

                                final JSONObject obj = new JSONObject(response);

                                final int status = obj.getInt("status");

                                articleListView.post(new Runnable() {
                                    public void run() {
                                        String msg = "";
                                        switch (status) {

                                            case 1:

                                                // On success the count goes up and the draft stored
                                                // under this reply key is replaced with "", so
                                                // reopening the same reply starts blank.
                                                commentCount++;
                                                commentMap.put(keyFinal, "");

                                                MyProgressDialog dialog = new MyProgressDialog(article);
                                                dialog.setContents("","","评论成功");
                                                dialog.setState(MyProgressDialog.STATE.success);
                                                dialog.show();
                                                dialog.dismissAfter(2000L);

                                                // Event 107 carries artID so other listeners can
                                                // react to the new comment.
                                                EventBus.getDefault().post(new EventModel<>(107,artID));

                                                break;

                                            case -2:
                                                msg = "对不起，你的账号已被冻结";
                                                article.ShowTiShi(msg,3000,true);

                                                break;

                                            case -3:
                                                new VerificationChoiceDialogCreator.InnerBuilder(article, "essayPage")
                                                        .setTitle("手机验证")
                                                        .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再使用当前功能！")
                                                        .build().show();

                                                break;
                                            // Status 10001 shows the server's own message after
                                            // URL-decoding it.
                                            case 10001:
                                                article.ShowTiShi(Uri.decode(obj.optString("message")));
                                                break;

                                            default:
                                                article.ShowTiShi("评论失败",3000,true);
                                                break;
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                                articleListView.post(new Runnable() {
                                    public void run() {
                                        article.ShowTiShi("当前网络异常，请稍后重试",3000,true);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("type", 2);
                    intent.putExtra("page", "article");
                    intent.setClass(article, LoginBack.class);
                    article.startActivity(intent);
                    article.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                }


            } else {

                article.ShowTiShi("请输入评论内容",false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void reply(GoodCommentModel  model) {

        try {

            // Replies are only allowed when isAllowReflection is exactly 1. Any other value,
            // including the default 0, blocks them.
            if(isAllowReflection != 1){
                article.ShowTiShi("该文章已关闭评论功能");
                return;
            }
            String commentID = model.getCommentID();
            String userName = model.getUserName();

            // Records the reply target for discuss(), then restores any draft kept for that
            // comment, or clears the field.
            etComment.setTag(commentID);
            if(commentMap.containsKey(commentID)){
                String s = commentMap.get(commentID);
                etComment.setText(s);
            }else{
                etComment.setText("");
            }
            etComment.setHint("回复 " +  userName + "：");

            layoutComment.setVisibility(View.VISIBLE);
            etComment.requestFocus();
            // The input call is posted so it runs after requestFocus has taken effect on
            // etComment.
            etComment.post(new Runnable() {
                @Override
                public void run() {
                    CommClass.hindInput(false,article,etComment);
                }
            });

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    TextView txt_savedate;
    /**
     * Shows the save date, followed by "·" and ipBelongArea when that is non-empty. Nothing is set
     * when article.saveDate is null.
     */
    private void showDate()
    {
        try
        {
            String showDate = "";
            if (article.saveDate != null)
            {
                // A value without "-" goes through CommClass.GetShowTime. A dashed value keeps
                // only the part before the first space, so "yyyy-MM-dd HH:mm" shows as
                // "yyyy-MM-dd".
                if (article.saveDate.indexOf("-") == -1)
                {
                    showDate = CommClass.GetShowTime(article.saveDate);
                }
                else
                {
                    showDate = article.saveDate;
                    int index = showDate.indexOf(" ");
                    if (index > -1)
                    {
                        showDate = showDate.substring(0, showDate.indexOf(" "));
                    }
                }
                txt_savedate.setText(showDate);
                if (!TextUtils.isEmpty(ipBelongArea))
                {
                    txt_savedate.append("·"+ipBelongArea);
                }
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Truncates originStr and appends "..." when StringUtil.getStringSize exceeds subStrLength. On
     * an exception it returns the partial result, which may be "".
     */
    public static String limitStringLength(String originStr,int subStrLength){
        String str = "";
        try{
            int strLength = StringUtil.getStringSize(originStr);
            if(strLength > subStrLength){
                int length = originStr.length();

                // When the size differs from length(), only subStrLength/2 chars are kept. With a
                // limit of 20, a 15-char string of size 30 becomes its first 10 chars plus "...".
                // When size equals length, a 25-char string becomes its first 21 chars plus "...".
                if(length != strLength){
                    str = originStr.substring(0, subStrLength/2);
                }else{
                    str = originStr.substring(0, subStrLength + 1);
                }
                originStr = str + "...";
            }
            return originStr;
        }catch (Exception ex){
            ex.printStackTrace();
            return str;
        }
    }

    private ArticleUtilAdapter articleUtilAdapter;
    public RecyclerView articleListView;
    public Handler handlerScrolled;
    private List<ArticleUtilModel> articleUtilModels;

    /**
     * 修复圈子文章离线下载状态异常
     */
    public void repairDownloadStatusForCircleArticle(int downloadStatus) {
        try {
            int isDownload = 0;
            int isDownloadFinish = 1;
            // Maps downloadStatus to (isDownload, isDownloadFinish): 0 gives (1,1), 2 gives (0,1),
            // 3 gives (1,0), and anything else gives (0,0).
            switch (downloadStatus) {
                case 0:
                    isDownload = 1;
                    break;
                case 2:
                    break;
                case 3:
                    isDownload = 1;
                    isDownloadFinish = 0;
                    break;
                default:
                    isDownloadFinish = 0;
                    break;
            }

            cacheArtContentController.updateDownloadStatusByArticleID(artID,isDownload,isDownloadFinish);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean bIsFollowed;
    private String ipBelongArea;

    /**
     * Marks every loaded comment with this ID as liked and adds one to its up count. The loop does
     * not stop at the first match.
     */
    public void addLike(String commentID) {
        try {

            if(articleUtilModels != null){
                for (int i = 0; i < articleUtilModels.size(); i++) {
                    ArticleUtilModel articleUtilModel = articleUtilModels.get(i);
                    // Only type 2 entries hold a GoodCommentModel. Type 2 entries with a null
                    // object are skipped.
                    if(articleUtilModel.getType() == 2){
                        if(articleUtilModel.getObject() == null){
                             continue;
                        }
                        GoodCommentModel model = (GoodCommentModel)articleUtilModel.getObject();
                        if(model.getCommentID().equals(commentID)){
                            model.setLike(true);
                            model.setUpNum(model.getUpNum() + 1);
                            // The refresh is posted through handlerScrolled because this may be
                            // called off the UI thread.
                            handlerScrolled.post(new Runnable() {
                                @Override
                                public void run() {
                                    articleUtilAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private int isAllowReflection;
    public TextView tvCollectCount;
    public void SetBtnSCBackground(){
        try {

            String userID = SettingHelper.getUserID();
            // A user ID of "0" means nobody is logged in, and the button always shows the
            // uncollected state.
            if(!userID.equals("0")){
                article.ResaveArtID = CommClass.userIDResaveArtID.get(userID);
                if(article.ResaveArtID != null){
                    String artType = "";
                    boolean b = false;
                    // Shows "已转藏" only when artID maps to a type and that type is itself a key in
                    // the same map.
                    if(article.ResaveArtID.containsKey(artID)){
                        artType = article.ResaveArtID.get(artID);
                        if(article.ResaveArtID.containsKey(artType)){
                            b = true;

                        }
                    }

                    if(b){
                        ivCollect.setSelected(true);
                        tvCollectCount.setText("已转藏");
                    }else{
                        ivCollect.setSelected(false);
                        tvCollectCount.setText("一键转藏");
                    }

                }else{
                    ivCollect.setSelected(false);
                    tvCollectCount.setText("一键转藏");
                }

            }else{
                ivCollect.setSelected(false);
                tvCollectCount.setText("一键转藏");
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    private int commentCount;
    public void refreshComment(){
        try {
            // Drops the cached comment list before showGoodComment runs.
            goodCommentModels = null;
            showGoodComment();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    public void reward() {
        article.showPayLayout();
    }
    public void toUserHomePage() {
        try {
            // Young mode never opens a user home page.
            if(article.youngMode){
                return;
            }
            String hisUserID = article.getIntent().getStringExtra("hisUserID");
            // If the article was opened from this author's home page (hisUserID matches), no
            // second home page is opened.
            if(!TextUtils.isEmpty(hisUserID) && hisUserID.equals(currArtUserID)){
                return;
            }
            Intent intent = new Intent(article, UserHomePageActivity.class);
            intent.putExtra("userID", currArtUserID);
            article.startActivity(intent);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public Handler handlerFollow;
    /**
     * When already following, the unfollow goes through a confirmation dialog and only its right
     * button calls follow(). Otherwise follow() runs at once.
     */
    public void dealFollow() {
        if(bIsFollowed){
            ChoiceDialog choiceDialog = new ChoiceDialog(article,article.IsNightMode);
            choiceDialog.getTxtDialogTit().setText("取消关注");
            choiceDialog.setContentText1("确定不再关注该馆友？");
            choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
            choiceDialog.setRightText("确定").setTextColor(0xFF07C160);
            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onCentreClick() {
                    return false;
                }

                @Override
                public boolean onLeftClick(String btnText) {
                    return false;
                }

                @Override
                public boolean onRightClick(String btnText) {
                    follow();
                    return false;
                }
            });
            choiceDialog.show();
        }else{
            follow();
        }
    }

    private void follow() {
        // A stored user ID of "0" sends the user to LoginBack with type 7 instead of calling the
        // server.
        if(article.sh.ReadItem("userid").equals("0"))
        {
            Intent intent = new Intent();
            intent.putExtra("page","article");
            intent.putExtra("type", 7);
            intent.setClass(article, LoginBack.class);
            article.startActivity(intent);
            article.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
        }
        else
        {
            if(!NetworkManager.isConnection()){
                article.ShowTiShi("当前网络异常，请稍后重试",3000,true);
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                public void run()
                {
                    try
                    {
                        String url = "";
                        // bIsFollowed decides the operation, so the same call follows or
                        // unfollows.
                        if(bIsFollowed){
                            url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=cancelFollowUser&uid="+ currArtUserID + "&reqType=java";
                        }else{
                            url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=followUser&uid="+ currArtUserID + "&reqType=java";
                        }
                        String data = RequestServerUtil.GetDataString(url, true);
                        // An empty or "-2000" response ends silently, and handlerFollow gets no
                        // message.
                        if (TextUtils.isEmpty(data) || data.equals("-2000"))
                        {
                            return;
                        }
                        JSONObject obj = new JSONObject(data);
                        Message msg = new Message();
                        msg.what = obj.getInt("status");
                        String  userID = article.sh.ReadItem("userid");
                        // On status 1 the locally cached followNum moves by one in the matching
                        // direction, is clamped at 0, and is passed to any open ReadRoomActivity.
                        if (msg.what == 1 && userID !=null)
                        {

                            msg.obj = obj;

                            UserInfoController  userInfoController = new UserInfoController();
                            UserInfoModel userInfoModel  =  userInfoController.getDataByUserID(userID);
                            if(userInfoModel != null){
                                int followNum = userInfoModel.getFollowNum();
                                if(bIsFollowed){
                                    followNum--;
                                }else{
                                    followNum++;
                                }
                                if (followNum < 0)
                                {
                                    followNum = 0;
                                }
                                userInfoController.updateByUserID("followNum",followNum,userID);
                                if(ReadRoomActivity.getCurrInstance() != null){
                                    ReadRoomActivity.getCurrInstance().checkFollow(followNum);
                                }
                            }

                        }
                        else if(msg.what == 10001){
                            // For 10001 the handler receives the decoded message string, not the
                            // JSON object.
                            msg.obj = URLDecoder.decode(obj.getString("message"));
                        }
                        else
                        {
                            msg.obj = obj;
                        }
                        handlerFollow.sendMessage(msg);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
}

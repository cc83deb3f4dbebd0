package com.obvetro.client.activity.fragment;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import com.obvetro.client.R;
import com.obvetro.client.activity.util.ArticleFragmentUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ArticleSpeechModel;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.SpeechContentModel;
import com.obvetro.client.model.UserDataModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.SpeechFloatManager;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.PayLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Set;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ArticleFragment extends BaseFragment {

    public ArticleFragmentUtil articleUtil;
    public String artID;
    public String itemID;
    public String categoryID;
    public boolean youngMode = false;
    public String articleType;
    private AppCompatImageView ivVerifyIcon;
    private ImageView ivOwnerHead, ivFollowOwner;
    public ImageView ivSpeech;
    private LinearLayout llOwnerDetail;
    private CircleArtIntentModel circleArtIntentModel;
    private PayLayout paylayoutview;
    private String toPayArtID = "";
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article;
    }

    @Override
    public String getStatCode() {
        return "a5-p0";
    }

    /**
     * Checks connectivity before any request; if it passes, two requests run in sequence on the
     * thread pool, and every notice or dialog is posted back through handlerTiShi.
     */
    private void lock() {
        if(!NetworkManager.isConnection()){
            activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000);
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty reply or "-2000" ends the attempt with no notice; only a JSON reply
                    // goes on to the lock check.
                    String strGetServerResults= RequestServerUtil.GetDataString("/ajax/article.ashx?"+ CommClass.urlparam+"&op=getoriginaltype&aid="+artID,true);
                    if(!TextUtils.isEmpty(strGetServerResults)&&!strGetServerResults.equals("-2000") ) {
                        JSONObject json = new JSONObject(strGetServerResults);//转换为json
                        if (json.getInt("status") == 1) {
                            int type = json.getInt("type");
                            int editlock = json.getInt("editlock");
                            UserInfoController controller = new UserInfoController();
                            userID = sh.ReadItem("userid");
                            // The returned type is saved for the current user before editlock is
                            // looked at, so it is stored even when the edit is refused.
                            controller.updateByUserID("originalUserType",""+type,userID);

                            // editlock 1 means editing is refused, and the server's URL-decoded
                            // message is shown in a dialog. Any other value goes on to request the
                            // lock.
                            if(editlock == 1){
                                String strMessage = URLDecoder.decode(json.getString("message"));
                                handlerTiShi.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode,"操作提示",strMessage,"我知道了");
                                    }
                                });
                            }else {
                                // Connectivity is checked again because the first request may have
                                // taken a while.
                                if (!NetworkManager.isConnection()) {
                                    handlerTiShi.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000);
                                        }
                                    });
                                } else {
                                    // The editor opens only when this second call, with type=1,
                                    // returns status 1. Every other outcome shows the same
                                    // three-second notice.
                                    String strGetServerResults1 = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=editartlock&aid=" + artID + "&type=1", true);
                                    if (!TextUtils.isEmpty(strGetServerResults1) && !strGetServerResults1.equals("-2000")) {
                                        JSONObject json1 = new JSONObject(strGetServerResults1);//转换为json
                                        if (json1.getInt("status") == 1) {
                                            handlerTiShi.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    toEditor(articleUtil);
                                                }
                                            });
                                        } else {
                                            handlerTiShi.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000);
                                                }
                                            });
                                        }
                                    } else {
                                        handlerTiShi.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000);
                                            }
                                        });

                                    }
                                }
                            }
                        } else {
                            handlerTiShi.post(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handlerTiShi.post(new Runnable() {
                        @Override
                        public void run() {
                            activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000);
                        }
                    });
                }

            }
        });


    }
    /**
     * Results go to handlerDeleteCircle: -1000 when offline, what 11 with the server status in
     * arg1, or -2000 for a "-2000" reply or any exception.
     */
    private void checkShare() {
        if (!NetworkManager.isConnection()) {
            handlerDeleteCircle.sendEmptyMessage(-1000);
            return;
        }

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {

                try {
                    // circleArtIntentModel must be set here. If it is null, the exception path
                    // reports -2000.
                    String urlStr = "/Ajax/fruit.ashx?" + CommClass.urlparam + "&op=isshareart&groupid=" + circleArtIntentModel.getGroupID() + "&taskid=" + categoryID+"&artid="+artID;
                    String strJson = RequestServerUtil.GetDataString(urlStr, true);
                    if (!strJson.equals("-2000")) {
                        JSONObject json = new JSONObject(strJson);
                        int status = json.getInt("status");
                        Message msg = new Message();
                        msg.arg1 = status;
                        msg.what = 11;
                        handlerDeleteCircle.sendMessage(msg);
                    } else {
                        handlerDeleteCircle.sendEmptyMessage(Integer.parseInt(strJson));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handlerDeleteCircle.sendEmptyMessage(Integer.parseInt("-2000"));
                }

            }
        });
    }

    /**
     * True only when a circle intent exists, the cached recommend flag for this article is 0, and
     * the current user is the cached article's author. A non-numeric artID is caught and gives
     * false.
     */
    public boolean judgeArticleIsReferFromMe(){
        boolean bool = false;
        try {
            if(circleArtIntentModel!= null){
                CacheArtContentController controller = new CacheArtContentController();
                int nCircleSynchronousRecom = controller.getIsRecommendByArtID(Integer.parseInt(artID));
                if(nCircleSynchronousRecom == 0){
                    if (articleUtil!=null) {
                        CacheArtContentModel artCon = articleUtil.getArticleModel();
                        userID = SettingHelper.getUserID();
                        if (artCon != null && userID.equals(articleUtil.getArticleModel().getAuthorUserID())) {
                            bool = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
   }

    public void refreshReward(){
        try{
            if(articleUtil != null){
                articleUtil.showReward();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Results go to payHandler: -100 when offline or on an empty reply. Otherwise the server
     * status is the what and cantip is arg1.
     */
    public void showPayLayout(){
        try{
            if(NetworkManager.isConnection()==false){
                payHandler.sendEmptyMessage(-100);
                return;
            }

            final String host = getResources().getString(R.string.app_account_api_host);

            // Records which article the payment check was started for, before the request runs.
            toPayArtID = artID;

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try{

                        String url=host + "/ajax/queryhandler.ashx?" + CommClass.urlparam + "&op=artcantip&aid="+artID;
                        String strResult = RequestServerUtil.GetDataStringWithHost(url, true);

                        MLog.i("get server pay result:", strResult);

                        if(!TextUtils.isEmpty(strResult)) {

                            JSONObject json = new JSONObject(strResult);
                            int cantip = 0;
                            // A missing or null cantip counts as 0.
                            if(!json.isNull("cantip")){
                                cantip = json.getInt("cantip");
                            }

                            int status=json.getInt("status");
                            Message msg=new Message();
                            msg.what=status;
                            msg.arg1 = cantip;
                            payHandler.sendMessage(msg);
                        } else {
                            payHandler.sendEmptyMessage(-100);
                        }
                    }catch (Exception ex){
                        MLog.i("PAY_GET","异常："+ex.getMessage());
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void dealFollow() {
        if(articleUtil != null){
            articleUtil.dealFollow();
        }
    }

    /**
     * 文章类型在51到56之间时为文档
     */
    public boolean isDocument() {
        // Example: "53" gives true, "50" or "57" gives false. An empty or null type becomes -1 and
        // gives false. A non-numeric type throws NumberFormatException to the caller.
        int type = -1;
        if(!TextUtils.isEmpty(articleType)){
            type = Integer.parseInt(articleType);
        }
        return 51 <= type
                && type <= 56;
    }

    /**
     * Runs on the UI thread. The panel shows only for a locked circle whose owner has a uid, name
     * and photo. Otherwise it is hidden.
     */
    public void showOwnerDetail(final boolean isLockCircle,final UserDataModel model){
        activityBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(isLockCircle && model != null && !TextUtils.isEmpty(model.getUid())
                            && !TextUtils.isEmpty(model.getUnName())
                            && !TextUtils.isEmpty(model.getUphoto())){
                        llOwnerDetail.setVisibility(View.VISIBLE);
                        // The shown model is kept as the view's tag. If the new model has the same
                        // toString(), nothing is redrawn.
                        Object object = llOwnerDetail.getTag();
                        if(object instanceof UserDataModel){
                            UserDataModel userModel = (UserDataModel) object;
                            if(userModel.toString().equals(model.toString())){
                                return;
                            }else {
                                llOwnerDetail.setTag(model);
                            }
                        }else {
                            llOwnerDetail.setTag(model);
                        }

                        userID = sh.ReadItem("userid");
                        // The follow button is hidden when the owner is the current user, in young
                        // mode, or in simple mode.
                        if(userID.equals(model.getUid()) || youngMode || CommClass.isSimpleMode()){
                            ivFollowOwner.setVisibility(View.GONE);
                        }else {
                            ivFollowOwner.setVisibility(View.VISIBLE);
                            updateFollowStatus(model.getIsFollow());
                        }
                        // An organization badge takes precedence over the interest or profession
                        // badge.
                        if(model.getIsOrganizationVerify() == 1){
                            //显示图标
                            ivVerifyIcon.setVisibility(View.VISIBLE);
                            ivVerifyIcon.setImageResource(R.drawable.ic_head_verify_organization);
                        } else if(model.getIsInterestVerify() == 1 || model.getIsProfessionVerify() == 1){
                            //显示图标
                            ivVerifyIcon.setVisibility(View.VISIBLE);
                            ivVerifyIcon.setImageResource(R.drawable.ic_head_verify);
                        }else {
                            ivVerifyIcon.setVisibility(View.GONE);
                        }
                        // The avatar is drawn with 15dp rounded corners.
                        ImageLoader.getInstance().displayImage(model.getUphoto(),ivOwnerHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(getActivity(),15)));
                    }else {
                        llOwnerDetail.setVisibility(View.GONE);
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes the new follow state into the tagged model first, so the stored model matches what
     * the button shows.
     */
    public void updateFollowStatus(int type) {
        try{
            Object object = llOwnerDetail.getTag();
            if(object instanceof UserDataModel){
                UserDataModel model = (UserDataModel) object;
                model.setIsFollow(type);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Only states 0 to 3 change the icon. Any other value leaves the current image in place.
        switch (type) {
            case 0:
                try{
                    //+关注
                    ivFollowOwner.setImageResource(R.drawable.ic_user_article_follow);
                }catch (Exception ex){ex.printStackTrace();}
                break;
            case 1:
                //已关注
                try{
                    // IsNightMode "0" uses the plain drawable. Any other value uses the "_1"
                    // variant.
                    if (activityBase.IsNightMode.equals("0")) {
                        ivFollowOwner.setImageResource(R.drawable.ic_user_article_follow_selected);
                    } else {
                        ivFollowOwner.setImageResource(R.drawable.ic_user_article_follow_selected_1);
                    }
                }catch (Exception ex){ex.printStackTrace();}
                break;
            case 2:
                try{
                    //回关
                    ivFollowOwner.setImageResource(R.drawable.ic_user_article_follow_back);
                }catch (Exception ex){ex.printStackTrace();}
                break;
            case 3:
                //互相关注
                try{
                    if (activityBase.IsNightMode.equals("0")) {
                        ivFollowOwner.setImageResource(R.drawable.ic_user_article_follow_each_selected);
                    } else {
                        ivFollowOwner.setImageResource(R.drawable.ic_user_article_follow_each_selected_1);
                    }
                }catch (Exception ex){ex.printStackTrace();}
                break;
        }

    }

    /**
     * 下载状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadDocumentStatusChange(EventModel<DownloadDocumentModel> model) {
        try{
            if(model != null){
                // Only event code 57 is passed on, and only after articleUtil exists.
                if(model.getEventCode() == 57 && articleUtil != null){
                    articleUtil.onDownloadDocumentStatusChange(model.getData());
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshReward(EventModel eventModel) {
        // Only event code 62 refreshes the reward section.
        if(eventModel.getEventCode() == 62){
            refreshReward();
        }
    }

    @Override
    public void onResume() {
        // resumeCheck runs only while the pay layout's confirm state is showing.
        if(paylayoutview != null && paylayoutview.getConfirmShow() == true){
            paylayoutview.resumeCheck();
        }
        try {
            if(articleUtil!= null){
                articleUtil.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The intent snapshot is queued before super.onResume(), and the status bar is updated
        // after it.
        saveIntentData();
        super.onResume();
        updateStatusBar();
    }
    // 保存intent中的参数
    public void saveIntentData(){
        try{
            MyApplication.executeInThreadPool(() -> {
                try{
                    Bundle bundle = activityBase.getIntent().getExtras();
                    // Skipped when there are no extras or when a circle intent model is present.
                    if(bundle!= null && !bundle.isEmpty() && circleArtIntentModel == null){
                        JSONObject json = new JSONObject();
                        Set<String> set = bundle.keySet();
                        Iterator<String> iterator = set.iterator();
                        while (iterator.hasNext()){
                            String key = iterator.next();
                            // artID and itemid are written from the fragment's fields instead of
                            // the extras, so the saved values follow those fields.
                            if(TextUtils.equals("artID", key)){
                                json.put("artID",artID);
                                continue;
                            }else if(TextUtils.equals("itemid", key)){
                                json.put("itemid",itemID);
                                continue;
                            }
                            json.put(key,bundle.get(key));
                        }
                        sh.WriteItem("lastArticle",json.toString());
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChanged(EventModel<String> eventModel) {
        try{
            // Only event code 1 triggers updateUser().
            if(eventModel.getEventCode() == 1){
              // 判断登录状态，需要重新获取用户信息
				updateUser();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // listen to speech status change
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechContentChanged(EventModel<String> eventModel) {
        try{
            // Only event code 87 is handled. arg1 2 clears the button for every article. Otherwise
            // it is selected only when the event's data equals this artID.
            if(eventModel.getEventCode() == 87){
                if(eventModel.getArg1() == 2L) {
                    ivSpeech.setSelected(false);
                }else {
                    if(TextUtils.equals(eventModel.getData(),artID)) {
                        ivSpeech.setSelected(true);
                    }else {
                        ivSpeech.setSelected(false);
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // check the current speech to update the speech button
    private void checkSpeeching(){
        try {
            SpeechContentModel model = SpeechFloatManager.INSTANCE.getCurrentModel();
            // Selected only when the current speech is an ArticleSpeechModel with this artID. A
            // null model fails the instanceof test and clears the button.
            ivSpeech.setSelected((model instanceof ArticleSpeechModel) && TextUtils.equals(model.getID(),artID));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

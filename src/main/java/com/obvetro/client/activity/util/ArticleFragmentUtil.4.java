package com.obvetro.client.activity.util;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.DownloadDocumentController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.model.MoreArticleModel;
import com.obvetro.client.model.RewardModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.api.ArticleOperateListener;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Holds per-article state for ArticleFragment. Network loads run on the shared thread pool, and
 * their results reach the UI only through handlerScrolled message 2.
 */
public class ArticleFragmentUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {
    public String artID;//文档id
    public String currArtUserID;
    private ArrayList<MoreArticleModel> moreArticleModels;
    public CacheArtContentModel articleModel;
    private boolean loadingReward = false;
    private boolean loadingGoodComment = false;
    ArticleFragment article;
    private RewardModel rewardModel;
    private TextView tvDocumentName, tvDocumentSize, tvDownload;
    private ImageView ivDocumentIcon;
    private ProgressBar pbDownloadDocument;
    private boolean loadingMoreArticle = false;
    private String username;
    String userPhoto;
    public Handler handlerScrolled;

    /**
     * Loads the related-article list at most once per instance. It is skipped in young mode, for
     * IDs containing "-", for circle articles, while a load is pending, once a non-empty list
     * exists, and when offline.
     */
    private void showMoreArticle() {
        //青少年模式
        if(article.youngMode){
            return;
        }
        // IDs containing "-" never trigger the related-article request.
        if(artID.contains("-")){
            return;
        }
        //圈子文档不弹
        if (article.getCircleArtIntentModel() != null) {
            return;
        }
        if (loadingMoreArticle) {
            return;
        }
        if (moreArticleModels != null && moreArticleModels.size() > 0) {
            return;
        }
        if (!NetworkManager.isConnection()) {
            return;
        }
        loadingMoreArticle = true;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {

                try {
                    String op = "getexpandart";
                    String aid = artID;
                    // The first article ID replaces artID only when it is non-empty and has no
                    // "-".
                    if (articleModel != null && !TextUtils.isEmpty(articleModel.getFirstArtID()) && !articleModel.getFirstArtID().contains("-") ) {
                        aid = articleModel.getFirstArtID();
                    }
                    String data = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=" + op + "&dn=20&id=&aid=" + aid, false);
                    // An empty reply or "-2000" counts as failure and leaves the list untouched.
                    if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {

                        JSONObject json = new JSONObject(data);
                        if (json.getInt("status") == 1) {
                            String str = json.getString("item");
                            List<MoreArticleModel> models = JSON.parseArray(str, MoreArticleModel.class);
                            // A fresh list is built only when status is 1, so any earlier list is
                            // replaced rather than appended to.
                            moreArticleModels = new ArrayList<MoreArticleModel>();
                            moreArticleModels.addAll(models);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    loadingGoodComment = false;
                    // Message 2 is sent only once some list exists, so a first failed load posts
                    // nothing.
                    if (moreArticleModels != null) {
                        handlerScrolled.sendEmptyMessage(2);
                    }
                }
            }
        });
    }

    /**
     * Builds a new RewardModel from two requests, the tip-user list and the author profile.
     * Message 2 is always posted afterwards, even when both requests fail.
     */
    public void showReward() {
        //青少年模式
        if(article.youngMode){
            return;
        }
        if(artID.contains("-")){
            return;
        }
        if (!NetworkManager.isConnection()) {
            return;
        }
        if (loadingReward) {
            return;
        }
        loadingReward = true;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {

                try {
                    // Each call replaces the model, so fields from a previous call never carry
                    // over.
                    rewardModel = new RewardModel();
                    String data = RequestServerUtil.GetDataStringWithHost(article.getString(R.string.app_account_api_host) + "/ajax/queryhandler.ashx?" + CommClass.urlparam + "&op=gettipuserlist&dn=8&id=0&aid=" + artID, false);
                    if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {

                        JSONObject json = new JSONObject(data);
                        if (json.getInt("status") == 1) {
                            String str = json.getString("userlist");
                            List<RewardModel.RewardUserModel> models = JSON.parseArray(str, RewardModel.RewardUserModel.class);
                            rewardModel.setCount(json.getInt("count"));
                            rewardModel.setUserModels(models);
                        }
                    }
                    // The profile request runs even if the tip request failed or returned another
                    // status.
                    String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&userType=other&op=ginf&reqType=java&uid=" + currArtUserID;
                    // Name and photo are set before the profile request, so they survive its
                    // failure.
                    rewardModel.setUserPhoto(userPhoto);
                    rewardModel.setUsername(username);
                    data = RequestServerUtil.GetDataString(url, false);
                    if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                        JSONObject json = new JSONObject(data);
                        // Only the first NAItem entry is read. An empty array throws, and the
                        // handler in the finally block still runs.
                        JSONObject json2 = json.getJSONArray("NAItem").getJSONObject(0);
                        String desc = StringUtil.htmlDecode(Uri.decode(json2.getString("UDesc"))).trim();
                        rewardModel.setDesc(desc);
                        String UDegree = json2.getString("UDegree");
                        String isFollow = json2.getString("isFollow");
                        //认证信息
                        rewardModel.setIsProfessionVerify(json2.getInt("isprofessionverify"));
                        rewardModel.setProfessionVerifyInfo(Uri.decode(json2.getString("professionverifyinfo")));
                        rewardModel.setIsInterestVerify(json2.getInt("isinterestverify"));
                        rewardModel.setInterestVerifyInfo(Uri.decode(json2.getString("interestverifyinfo")));
                        rewardModel.setOrganizationVerifyStatus(json2.getInt("organizationverifystatus"));
                        rewardModel.setOrganizationVerifyInfo(Uri.decode(json2.getString("organizationverifyinfo")));

                        // Followed is only ever set to true. A new model keeps its default
                        // otherwise.
                        if (!TextUtils.isEmpty(isFollow) && isFollow.equals("1")) {
                            rewardModel.setFollowed(true);
                        }
                        if (!TextUtils.isEmpty(UDegree)) {
                            // A non-numeric UDegree throws here, which skips the optional fields
                            // below and setUserID.
                            rewardModel.setDegree(Integer.parseInt(UDegree));
                        }
                        // These fields may be absent from the reply, so each is read only when
                        // present.
                        if(json2.has("weixinpublicnickname")){
                            rewardModel.setWeixinpublicnickname(Uri.decode(json2.getString("weixinpublicnickname")));
                        }
                        if(json2.has("weixinpubliccode")){
                            rewardModel.setWeixinpubliccode(json2.getString("weixinpubliccode"));
                        }
                        if(json2.has("originalnum")){
                            rewardModel.setOriginalnum(json2.getInt("originalnum"));
                        }
                        rewardModel.setUserID(currArtUserID);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    loadingReward = false;
                    handlerScrolled.sendEmptyMessage(2);
                }
            }
        });
    }

    public ArrayList<MoreArticleModel> getMoreArticleModels() {
        return moreArticleModels;
    }

    /**
     * Fills the document header. Art types 51–56 pick an icon, and any other type keeps the
     * current one.
     */
    private void showDocumentHead() {
        try {
            tvDocumentName.setText(articleModel.getLocalDocumentName());
            tvDocumentSize.setText(FileUtil.formatFileSize1(articleModel.getLocalDocumentSize()));
            switch (articleModel.getArtType()) {
                case 51:
                    ivDocumentIcon.setImageResource(R.drawable.ic_article_txt);
                    break;
                case 52:
                    ivDocumentIcon.setImageResource(R.drawable.ic_article_word);
                    break;
                case 53:
                    ivDocumentIcon.setImageResource(R.drawable.ic_article_rtf);
                    break;
                case 54:
                    ivDocumentIcon.setImageResource(R.drawable.ic_article_excel);
                    break;
                case 55:
                    ivDocumentIcon.setImageResource(R.drawable.ic_article_ppt);
                    break;
                case 56:
                    ivDocumentIcon.setImageResource(R.drawable.ic_article_pdf);
                    break;
            }
            // The first article ID must parse as a long. Otherwise the exception is caught and the
            // download label stays as it was.
            DownloadDocumentModel model = new DownloadDocumentController(SettingHelper.getUserID()).getData(Long.parseLong(articleModel.getFirstArtID()));
            if (null != model) {
                // The text views above already show the earlier name and size. These stored values
                // appear only on a later call.
                articleModel.setLocalDocumentName(model.getTitle());
                articleModel.setLocalDocumentSize(model.getFileSize());
                // The fraction is scaled to a percentage and truncated, e.g. 0.375 gives 37.
                updateDownloadProgress(model.getDownloadStatus(), (int) (model.getDownloadProgress() * 100.0));
            } else {
                tvDownload.setText("查看原文档");
                pbDownloadDocument.setProgress(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1 shows the live percentage. Every other status shows a full bar with the
     * view-original label.
     */
    private void updateDownloadProgress(int status, int progress) {
        try {
            switch (status) {
                case 1:
                    tvDownload.setText("离线中...");
                    pbDownloadDocument.setProgress(progress);
                    break;
                case 3:
                    pbDownloadDocument.setProgress(100);
                    tvDownload.setText("查看原文档");
                    break;
                default:
                    tvDownload.setText("查看原文档");
                    pbDownloadDocument.setProgress(100);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

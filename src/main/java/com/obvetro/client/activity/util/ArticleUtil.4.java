package com.obvetro.client.activity.util;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.Article;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.DownloadDocumentController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.model.MoreArticleModel;
import com.obvetro.client.model.RewardModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TTAdUIUtil;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleUtil implements ArticleOperateListener, ArticlePopupWindow.OnPopupClickListener {

    private static List<UnifiedBannerView> usedNativeExpressADViewListBanner;

    Article article;
    public Handler handlerScrolled;
    public CacheArtContentModel articleModel;
    private String username;
    String userPhoto;
    public String artID;
    public String currArtUserID;
    private RewardModel rewardModel;
    private boolean loadingReward;

    private int organizationVerifyStatus;
    private Object[] ttFeedAdList;
    private List<MoreArticleModel> moreArticleModels;

    private ImageView ivDocumentIcon;
    private TextView tvDocumentName;
    private TextView tvDocumentSize;
    private TextView tvDownload;//"查看原文档" 或 "离线中..."
    private ProgressBar pbDownloadDocument;

    UnifiedBannerView unifiedBannerView;

    private void loadGDTAd(final int index) {
        try {
            String codeID ;
            // Index 0 gets a banner ad. Any other index gets a native express ad and its own code
            // ID.
            if (index == 0) {
                codeID = "9081222122787800";
            } else {
                codeID = "2041328142883717" ;
            }
            MLog.i("TTAD", "loadGDTAd:codeID=" + codeID);
            if (index == 0) {
                unifiedBannerView = new UnifiedBannerView(article, codeID,
                        new UnifiedBannerADListener() {
                            @Override
                            public void onNoAD(AdError adError) {
                                MLog.i("TTAD", "GDT:onNoAD");
                            }

                            @Override
                            public void onADReceive() {
                                MLog.i("TTAD", "GDT:onADReceive");
                                // The loaded view is stored in the slot for this index, and
                                // message 2 asks the handler to show it.
                                ttFeedAdList[index] = unifiedBannerView;
                                handlerScrolled.sendEmptyMessage(2);
                                // A successful load records "0" as the last platform used for this
                                // ad slot.
                                SettingHelper.getInstance().WriteItem("adArticleBannerPlatformLast", "0");
                            }

                            @Override
                            public void onADExposure() {
                                MLog.i("TTAD", "GDT:onADExposure");
                                try {
                                    // The render-success tag lets code that attaches a listener
                                    // later see that the banner has already been shown. A listener
                                    // already attached is run now.
                                    unifiedBannerView.setTag(R.id.ad_render_success, true);
                                    if (unifiedBannerView.getTag(R.id.ad_render_success_listener) != null) {
                                        ((Runnable) unifiedBannerView.getTag(R.id.ad_render_success_listener)).run();
                                    }

                                    // The banner's content is in a child WebView, which is
                                    // restyled for night mode. If none is found, nothing is
                                    // restyled.
                                    WebView webView = CommClass.getChildView(WebView.class, unifiedBannerView);
                                    MLog.i("TTAD", "GDT:找到webView");
                                    if (webView != null) {
                                        TTAdUIUtil.refreshBannerGDT(webView, article.IsNightMode);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onADClosed() {
                                MLog.i("TTAD", "GDT:onADClosed");
                            }

                            @Override
                            public void onADClicked() {
                                MLog.i("TTAD", "GDT:onADClicked");
                            }

                            @Override
                            public void onADLeftApplication() {
                                MLog.i("TTAD", "GDT:onADLeftApplication");
                            }
                        });
                unifiedBannerView.setRefresh(0);
                unifiedBannerView.loadAD();
                usedNativeExpressADViewListBanner.add(unifiedBannerView);
            } else {
                ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
                NativeExpressAD nativeExpressAD = new NativeExpressAD(article, adSize, codeID, new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        try {
                            // Only one ad is requested below, so the first entry is used. An empty
                            // list throws and is caught, and the slot stays unset.
                            ttFeedAdList[index] = adList.get(0);
                            handlerScrolled.sendEmptyMessage(2);
                            SettingHelper.getInstance().WriteItem("adArticleLeftWordRightImagePlatformLast", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                        MLog.i("TTAD", "GDT:onRenderFail");
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                        MLog.i("TTAD", "GDT:onRenderSuccess");
                        try {
                            // The listener is run only if the code that shows this view has tagged
                            // one already. Otherwise the render is only logged.
                            if (adView.getTag(R.id.ad_render_success_listener) != null) {
                                ((Runnable) adView.getTag(R.id.ad_render_success_listener)).run();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                        MLog.i("TTAD", "GDT:onADExposure");
                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                        MLog.i("TTAD", "GDT:onADClicked");
                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        MLog.i("TTAD", "GDT:onADClosed");
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                        MLog.i("TTAD", "GDT:onADLeftApplication");
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        MLog.i("TTAD", "GDT:onNoAD,adError=" + adError.getErrorMsg());
                    }
                });
                nativeExpressAD.setVideoOption(CommClass.getVideoOption());
                nativeExpressAD.setMinVideoDuration(5);    // 视频素材的最小时长，单位s
                nativeExpressAD.setMaxVideoDuration(60);  // 视频素材的最大时长，单位s
                nativeExpressAD.loadAD(1);   //加载广告数量
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * 加载打赏列表和作者信息。
 */
    public void showReward() {
        if (this.article.youngMode) {
            return;
        }
        // An article ID containing "-" never loads rewards or author info.
        if (artID.contains("-")) {
            return;
        }

        if (!NetworkManager.isConnection()) {
            return;
        }

        // Only one load runs at a time; a call while one is in flight returns at once.
        if (loadingReward) {
            return;
        }
        loadingReward = true;

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh model is created on each load and then filled step by step. If any
                    // step throws, the fields after it keep their defaults, but the reward list
                    // already read is kept.
                    rewardModel = new RewardModel();

                    //1.加载打赏列表
                    String url = article.getString(R.string.app_account_api_host) + "/ajax/queryhandler.ashx?" + CommClass.urlparam + "&op=gettipuserlist&dn=8&id=0&aid=" + artID;
                    String returnValue = RequestServerUtil.GetDataStringWithHost(url, false);
                    // An empty reply or the string "-2000" counts as no data, and the list step is
                    // skipped.
                    if (!TextUtils.isEmpty(returnValue) && !returnValue.equals("-2000")) {
                        JSONObject object = new JSONObject(returnValue);

                        if (object.getInt("status") == 1) {
                            List<RewardModel.RewardUserModel> userModels = JSON.parseArray(object.getString("userlist"), RewardModel.RewardUserModel.class);
                            rewardModel.setCount(object.getInt("count"));
                            rewardModel.setUserModels(userModels);
                        }
                    }

                    //2.加载文档作者的信息
                    url = "/Ajax/User.ashx?" + CommClass.urlparam + "&userType=other&op=ginf&reqType=java&uid=" + currArtUserID;
                    // Photo and name come from fields already held, so they are set even when the
                    // author request below fails.
                    rewardModel.setUserPhoto(userPhoto);
                    rewardModel.setUsername(username);

                    returnValue = RequestServerUtil.GetDataString(url, false);
                    if (!TextUtils.isEmpty(returnValue) && !returnValue.equals("-2000")) {
                        JSONObject jsonObj = new JSONObject(returnValue);

                        JSONArray jsonArray = jsonObj.getJSONArray("NAItem");

                        // Only the first entry is read. An empty array throws here, which leaves
                        // the description, verification and follow fields at their defaults.
                        JSONObject obj = jsonArray.getJSONObject(0);

                        String userDesc = StringUtil.htmlDecode(Uri.decode(obj.getString("UDesc"))).trim();
                        rewardModel.setDesc(userDesc);

                        String userDegree = obj.getString("UDegree");
                        String isFollow = obj.getString("isFollow");

                        rewardModel.setIsProfessionVerify(obj.getInt("isprofessionverify"));
                        rewardModel.setProfessionVerifyInfo(Uri.decode(obj.getString("professionverifyinfo")));

                        rewardModel.setIsInterestVerify(obj.getInt("isinterestverify"));
                        rewardModel.setInterestVerifyInfo(Uri.decode(obj.getString("interestverifyinfo")));

                        // The status is also kept in a field on this object, besides the model.
                        organizationVerifyStatus = obj.getInt("organizationverifystatus");
                        rewardModel.setOrganizationVerifyStatus(organizationVerifyStatus);
                        rewardModel.setOrganizationVerifyInfo(Uri.decode(obj.getString("organizationverifyinfo")));

                        // Only the exact value "1" marks the author as followed; anything else
                        // leaves the model's default.
                        if (!TextUtils.isEmpty(isFollow) && isFollow.equals("1")) {
                            rewardModel.setFollowed(true);
                        }

                        if (!TextUtils.isEmpty(userDegree)) {
                            // A non-numeric degree throws here and skips the optional
                            // public-account fields, the original count and the user ID below.
                            rewardModel.setDegree(Integer.parseInt(userDegree));
                        }

                        if (obj.has("weixinpublicnickname")) {
                            String weixinpublicnickname = Uri.decode(obj.getString("weixinpublicnickname"));
                            rewardModel.setWeixinpublicnickname(weixinpublicnickname);
                        }

                        if (obj.has("weixinpubliccode")) {
                            String weixinpubliccode = obj.getString("weixinpubliccode");
                            rewardModel.setWeixinpubliccode(weixinpubliccode);
                        }

                        if (obj.has("originalnum")) {
                            int originalnum = obj.getInt("originalnum");
                            rewardModel.setOriginalnum(originalnum);
                        }

                        rewardModel.setUserID(currArtUserID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs on success and on every failure, so another load can start, and
                    // the handler always gets message 2 to redraw with whatever was filled in.
                    loadingReward = false;
                    handlerScrolled.sendEmptyMessage(2);
                }
            }
        });
    }

    public List<MoreArticleModel> getMoreArticleModels() {
        return moreArticleModels;
    }

    /**
     * 重新加载文档头部信息。
     */
    private void showDocumentHead() {
        try {
            tvDocumentName.setText(articleModel.getLocalDocumentName());
            tvDocumentSize.setText(FileUtil.formatFileSize1(articleModel.getLocalDocumentSize()));

            int artType = articleModel.getArtType();
            switch (artType) {
                // Types 51 to 56 each pick a file-type icon. Any other type keeps the icon already
                // shown.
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

            DownloadDocumentController downloadDocumentController = new DownloadDocumentController(SettingHelper.getUserID());
            // The download record is looked up by the first article ID parsed as a long. A
            // non-numeric ID throws, and the catch below leaves the name, size and icon set but
            // the download label and bar unchanged.
            DownloadDocumentModel downloadDocumentModel = downloadDocumentController.getData(Long.parseLong(articleModel.getFirstArtID()));
            if (downloadDocumentModel != null) {
                // The record's title and size are written into the model only after the text views
                // were filled from it, so they show on the next call to this method, not this one.
                articleModel.setLocalDocumentName(downloadDocumentModel.getTitle());
                articleModel.setLocalDocumentSize(downloadDocumentModel.getFileSize());
                // Stored progress is a fraction, scaled and truncated to a whole percent: 0.42
                // gives 42, and 0.999 gives 99.
                updateDownloadProgress(downloadDocumentModel.getDownloadStatus(), (int) (downloadDocumentModel.getDownloadProgress() * 100));
            } else {
                // With no download record, the label offers to view the document and the bar is
                // shown full.
                tvDownload.setText("查看原文档");
                pbDownloadDocument.setProgress(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * 更新下载进度。
 */
    private void updateDownloadProgress(int downloadStatus, int percent) {
        try {
            switch (downloadStatus) {
                // Status 1 shows the offline label with the given percent.
                case 1:
                    tvDownload.setText("离线中...");
                    pbDownloadDocument.setProgress(percent);
                    break;
                case 3:
                    pbDownloadDocument.setProgress(100);
                    tvDownload.setText("查看原文档");
                    break;
                // Status 3 and every other status show a full bar and the view label. The percent
                // is ignored.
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

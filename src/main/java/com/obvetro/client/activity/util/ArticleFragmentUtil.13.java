package com.obvetro.client.activity.util;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.client.R;
import com.obvetro.client.activity.AiChatActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CircleListController;
import com.obvetro.client.controller.CircleMemberController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.CircleListModel;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.SystemUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.VerticalImageSpan;
import com.obvetro.client.widget.api.ArticleOperateListener;
import org.json.JSONObject;

/**
 * Fills the article header and bottom bar for an ArticleFragment, including the author or circle
 * info, source label and title with AI icon, and loads the read and save counts.
 */
public class ArticleFragmentUtil implements ArticlePopupWindow.OnPopupClickListener , ArticleOperateListener {
    String strFromUrl = "";


    public String artID;
    public String cid;
    ArticleFragment article;
    RelativeLayout layout_rel_userinfo;
    ImageView imageuser, imgCircleICO;
    TextView txt_ReadNum, txt_SaverNum, txt_arttit, txt_username, txt_groupname, txt_source, txt_source2;
    View txt_rel_userinfo_line;
    TextView textview_line;
    private int iTxtSourceClickType;//0来源打开原文，1转自跳转个人页
    public CacheArtContentModel articleModel;
    public int iLayoutType;
    /**
     * Static, so it is shared by every instance and must be assigned before the background fetch
     * writes to it.
     */
    static CacheArtContentController cacheArtContentController;
    private ImageView imgOriginal,imgPrivate,imgCirclePrivate;
    private String ipBelongArea;
    private int isAllowReflection;
    private int artStatement;

    private LinearLayout llBottomOthers,layoutOperation,layoutCircleArtPermisson;
    private RelativeLayout rlEdit;
    private TextView tvDiscussText, tvExportDoc,txtCircleArtPermisson;
    String artFromPage;
    public String currArtUserID;
    private int isProfessionVerify,isInterestVerify,isOrganizationVerify,vipLevel,vipIsExpired;
    public int isDocumentAllowDown;
    private String professionVerifyInfo,interestVerifyInfo,organizationVerifyInfo,firstUserID;
    public String strSaverNum;
    private String strReadNum;
    private int flowerNum,commentCount,shareNum,isFollow,fansNum;
    public int documentDownValue;

    Boolean bIsShowReadSaverNum;
    /**
     * Message 1 tells the UI the count fields are final for this pass.
     */
    private Handler handlerUpdateNums;
    public Handler handlerUserInfo;

    /**
     * Must run with the article's fields already set. Any exception is caught and printed, leaving
     * the views half-updated.
     */
    public void displayArticleInfo() {

        try {

            setBottomBtnShow();

            String permission = article.permission;
            String strSource = article.strSource;

            String strSaverUserID = article.strSaverUserID;
            String strSaverUserName = article.strSaverUserName;

            // From the single-download page, the "转自" name is the from-user's name, not the
            // saver's.
            if (!artFromPage.equals("")) {
                if (artFromPage.equals("mysingledownload")) {
                    String strFromUserID = article.strFromUserID;
                    strSaverUserName = article.strFromUserName;
                }
            }

            //针对单本下载前台状态处理
            boolean isSingleDownload = false;
            // A single-download article with no saver, or saved by the same user, is laid out like
            // a library article further down.
            if (!artFromPage.equals("")) {
                if (artFromPage.equals("mysingledownload")) {
                    if (article.strSaverUserID.equals("") || article.userID.equals(article.strSaverUserID)) {
                        isSingleDownload = true;
                    }
                }
            }

            CircleArtIntentModel circleArtIntentModel = article.getCircleArtIntentModel();
            if (circleArtIntentModel != null) {
                // The edit row is shown for a circle article only when it is type 3 (撰写) and its
                // author is the signed-in user.
                if (articleModel.getIsRecommend() == 3 && currArtUserID.equals(SettingHelper.getUserID())) {
                    rlEdit.setVisibility(View.VISIBLE);
                }
                // 显示圈子信息
                // 设置用户头像不可以点击去访问用户页
                imageuser.setEnabled(false);

                //获取的是用户昵称
                String userNickName = article.userName;

                String userID = SettingHelper.getInstance().ReadItem("userid");

                CircleMemberController circleMemberController = new CircleMemberController(userID);

                // A non-empty circle-member nickname replaces the account nickname.
                if (!TextUtils.isEmpty(currArtUserID)) {
                    CirclesMemberModel circlesMemberModel = circleMemberController.getUserNicknameAndPhoto(
                            circleArtIntentModel.getGroupID(), currArtUserID);
                    if (circlesMemberModel != null) {
                        String groupUserNickName = circlesMemberModel.getNickname();
                        if (!TextUtils.isEmpty(groupUserNickName)) {
                            userNickName = groupUserNickName;
                        }
                    }
                }
                // Names are cut with limitStringLength(..., 14), the same limit used for group
                // names and sources.
                String tempUserNickName = limitStringLength(userNickName, 14);
                // 设置用户昵称
                txt_username.setText(tempUserNickName);

                // 1. 昵称显示
                txt_username.setEnabled(true);
                txt_username.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toUserHomePage();

                        StatManager.INSTANCE.statClick("a5-p0-b19");

                    }
                });
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dip2px result is applied as pixels.
                txt_username.setTextSize(0, DensityUtil.dip2px(article.activityBase, 12));
                // Layout type 2 selects llBottomOthers over layoutOperation below.
                iLayoutType = 2;

                if (article.activityBase.IsNightMode.equals("1")) {
                    txt_source.setTextColor(Color.parseColor("#666666"));
                    imgCircleICO.setImageResource(R.drawable.article_icon_maincircle_1);
                } else {
                    txt_source.setTextColor(Color.parseColor("#999999"));
                    imgCircleICO.setImageResource(R.drawable.article_icon_maincircle);
                }

                //设置1、2级文章来源显示隐藏
                txt_source.setVisibility(View.VISIBLE);
                txt_groupname.setVisibility(View.VISIBLE);
                imgCircleICO.setVisibility(View.VISIBLE);
                txt_username.setTextColor(Color.parseColor("#6caeed"));

                //文章类型
                int recommendArtType = articleModel.getIsRecommend();

                // Values outside 0 to 4 leave txt_source's text and enabled state as they were.
                // Case 4 only clears the text.
                switch (recommendArtType) {

                    case 0:
                        txt_source.setText("引用");
                        txt_source.setEnabled(false);
                        break;
                    case 1:
                        txt_source.setText("分享");
                        txt_source.setEnabled(false);
                        break;
                    case 2:
                        txt_source.setText("分享");
                        txt_source.setEnabled(false);
                        break;
                    case 3:
                        //撰写
                        txt_source.setText("撰写");
                        txt_source.setEnabled(false);
                        break;
                    case 4:
                        txt_source.setText("");
                        break;
                }

                layoutCircleArtPermisson.setVisibility(View.GONE);
                if (article.activityBase.IsNightMode.equals("1")) {
                    txtCircleArtPermisson.setTextColor(Color.parseColor("#666666"));
                } else {
                    txtCircleArtPermisson.setTextColor(Color.parseColor("#999999"));
                }
                // Permission "0" hides the lock icon with zero padding. Any other value shows
                // imgCirclePrivate, and the 10dp left padding leaves room for it.
                if (article.permission.equals("0")) {
                    txtCircleArtPermisson.setText("公众公开");
                    txtCircleArtPermisson.setPadding(0, 0, 0, 0);
                    imgCirclePrivate.setVisibility(View.GONE);
                } else {
                    txtCircleArtPermisson.setText("学习圈公开");
                    txtCircleArtPermisson.setPadding(DensityUtil.dip2px(article.activityBase, 10), 0, 0, 0);
                    imgCirclePrivate.setVisibility(View.VISIBLE);
                }

                //圈子名称
                String circleId = circleArtIntentModel.getGroupID();
                // The circle lookup is keyed by the article's userID, not the signed-in user's ID.
                CircleListController circleListController = new CircleListController(article.userID);
                CircleListModel circleListModel = circleListController.getCircleByID(circleId);

                if (circleListModel != null) {
                    //圈子名称
                    String tempGroupName = limitStringLength(circleListModel.getName(), 14);
                    txt_groupname.setText(tempGroupName);

                    // The head URL is handed to handlerUserInfo as message 1 instead of being
                    // loaded here.
                    Message msgLogin = new Message();
                    msgLogin.what = 1;
                    msgLogin.obj = circleListModel.getHeadUrl();
                    handlerUserInfo.sendMessage(msgLogin);
                }
                tvDiscussText.setVisibility(View.VISIBLE);
                tvExportDoc.setVisibility(View.GONE);
                imgOriginal.setVisibility(View.GONE);

            }
            else {

                //其他情况显示
                txt_username.setTextSize(0, DensityUtil.dip2px(article.activityBase, 14));
                //设置用户头像可以点击去访问用户页
                imageuser.setEnabled(true);

                //设置1、2级文章来源显示隐藏
                txt_groupname.setVisibility(View.GONE);
                imgCircleICO.setVisibility(View.GONE);
                //我的库、我的通知、搜索、文件夹、单本下载
                if (!artFromPage.equals("") && (artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice") || artFromPage.equals("searchart") || artFromPage.equals("folderlist") || isSingleDownload)) {
                    iLayoutType = 1;
                    if (article.userID.equals("0")) {
                        tvExportDoc.setVisibility(View.GONE);
                        tvDiscussText.setVisibility(View.VISIBLE);
                        // This branch runs only for cid "-100". Other cids leave the header views
                        // as they were.
                        if (cid != null && cid.equals("-100")) {
                            if ((article.permission != null && article.permission.equals("1")) || article.permission.equals("3")) {
                                txt_username.setTextColor(Color.parseColor("#999999"));
                                txt_username.setText("");
                                displayPrivateIco();
                                txt_username.setEnabled(false);

                                // A source is shown only if it is non-null, non-empty and not the
                                // literal text "null".
                                if (article.strSource != null && (!article.strSource.equals("")) && (!article.strSource.equals("null"))) {
                                    txt_source.setText("摘自");

                                    txt_source.setEnabled(false);
                                    txt_source.setTextColor(Color.parseColor("#999999"));
                                    txt_source2.setTextColor(Color.parseColor("#6caeed"));
                                    String sourceStrTemp = limitStringLength(article.strSource, 14);
                                    txt_source2.setText(sourceStrTemp);
                                    txt_source.setVisibility(View.VISIBLE);
                                    txt_source2.setVisibility(View.VISIBLE);
                                } else {
                                    if (!strFromUrl.equals("")) {
                                        txt_source.setEnabled(true);
                                        txt_source.setTextColor(Color.parseColor("#6caeed"));
                                        txt_source.setText("来源");
                                        txt_source.setVisibility(View.GONE);
                                    }
                                }

                            } else {
                                txt_username.setTextColor(Color.parseColor("#11D16D"));

                                if (!strFromUrl.equals("")) {
                                    txt_source.setTextColor(Color.parseColor("#6caeed"));
                                    txt_source.setText("来源");
                                    txt_source.setVisibility(View.GONE);
                                    txt_username.setVisibility(View.GONE);

                                    if (imgPrivate.getVisibility() == View.GONE) {
                                        imgOriginal.getVisibility();
                                    }
                                    iTxtSourceClickType = 0;
                                } else {
                                    txt_username.setText("");
                                }
                            }
                        }
                    } else {

                        //设置转自和来源
                        rlEdit.setVisibility(View.VISIBLE);

                        // Export stays visible, but is dimmed to 0.4 alpha unless permission is
                        // "0".
                        if (TextUtils.equals(articleModel.getPermission(), "0")) {
                            tvExportDoc.setAlpha((float) 1);
                        } else {
                            tvExportDoc.setAlpha((float) 0.4);
                        }
                        tvDiscussText.setVisibility(View.VISIBLE);
                        if (isDocument()) {
                            tvExportDoc.setText("邮件发送文档");
                        } else {
                            tvExportDoc.setText("转为Word并邮件发送");
                        }

                        boolean isShowOrginal = false;
                        // Here both "1" and "2" show the original badge. The comment-style branch
                        // below shows it only for "1".
                        if (article.isOriginal.equals("1") || article.isOriginal.equals("2")) {
                            displayOriginalIco();
                            isShowOrginal = true;
                        } else {
                            imgOriginal.setVisibility(View.GONE);
                        }
                        txt_username.setVisibility(View.GONE);
                        if (permission != null && (permission.equals("1") || permission.equals("3"))) {
                            displayPrivateIco();

                            txt_source.setText("");
                            txt_source2.setText("");
                            txt_ReadNum.setVisibility(View.GONE);
                            txt_SaverNum.setVisibility(View.GONE);

                            // A saver name takes precedence over the source link.
                            // iTxtSourceClickType 1 makes the tap open the saver's page.
                            if (strSaverUserName != null && (!strSaverUserName.equals(""))) {
                                txt_source.setText("转自 ");
                                iTxtSourceClickType = 1;
                                txt_source.setEnabled(true);
                                String tempStrSaverUserName = limitStringLength(strSaverUserName, 14);
                                txt_source.append(TextColorSpan.getTextSpan(tempStrSaverUserName, 0xff11D16D, null));
                                txt_source.setVisibility(View.VISIBLE);

                            } else if (!strFromUrl.startsWith("/userhome")) {
                                // In the private case the source label is skipped when the
                                // original badge is already shown.
                                if (strFromUrl != null && !strFromUrl.equals("") && !isShowOrginal) {
                                    txt_source.setTextColor(Color.parseColor("#6caeed"));
                                    txt_source.setText("来源");
                                    txt_source.setEnabled(true);
                                    iTxtSourceClickType = 0;
                                    txt_source.setVisibility(View.GONE);
                                }
                            }

                        } else {
                            imgPrivate.setVisibility(View.GONE);
                            if (strSaverUserName != null && (!strSaverUserName.equals(""))) {
                                txt_source.setText("转自 ");
                                String tempStrSaverUserName = limitStringLength(strSaverUserName, 14);
                                txt_source.append(TextColorSpan.getTextSpan(tempStrSaverUserName, 0xff11D16D, null));
                                iTxtSourceClickType = 1;
                                txt_source.setEnabled(true);
                                txt_source.setVisibility(View.VISIBLE);
                            }else {
                                if (!strFromUrl.startsWith("/userhome")) {
                                    if (strFromUrl != null && !strFromUrl.equals("")) {
                                        txt_source.setTextColor(Color.parseColor("#6caeed"));
                                        txt_source.setText("来源");
                                        txt_source.setVisibility(View.GONE);
                                        txt_username.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }

                } else {//显示点评二字和用户信息

                    tvExportDoc.setVisibility(View.GONE);
                    tvDiscussText.setVisibility(View.VISIBLE);
                    iLayoutType = 2;

                    if (article.isOriginal.equals("1")) {
                        displayOriginalIco();
                    } else {
                        imgOriginal.setVisibility(View.GONE);
                    }

                    //设置用户昵称可以点击去访问用户页

                    //获取的是用户昵称
                    String userNickName = article.userName;
                    //设置用户昵称
                    String strUserNickNameTmp = limitStringLength(userNickName, 14);
                    txt_username.setText(strUserNickNameTmp);

                    // 1. 昵称显示
                    txt_username.setEnabled(true);
                    txt_username.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatManager.INSTANCE.statClick("a5-p0-b19");
                            toUserHomePage();
                        }
                    });

                }
            }
            // layoutOperation and llBottomOthers are mutually exclusive, chosen by the layout type
            // set in the branches above.
            if (iLayoutType == 1) {
                layoutOperation.setVisibility(View.VISIBLE);
                llBottomOthers.setVisibility(View.GONE);
            } else {
                layoutOperation.setVisibility(View.GONE);
                llBottomOthers.setVisibility(View.VISIBLE);
            }
            // These checks run after the bottom bar is chosen, so they act on the visible layout.
            checkShowDownloadCopy();
            checkShowPrintExport();
            checkShowPrintTip();
            showDate();

            int artType = -1;
            // An empty articleType gives -1. Non-numeric text throws into the outer catch.
            if(!TextUtils.isEmpty(article.articleType)){
                artType = Integer.parseInt(article.articleType);
            }


            int rightMargin = 16;
            int topMargin = 20;
            ImageUtil.addDocumentIcoForArticleTitAfterClear(
                    txt_arttit,
                    artType,
                    StringUtil.htmlDecode(article.artTit),
                    rightMargin,
                    topMargin);

            // The space keeps the icon from touching the last title character.
            txt_arttit.append(" ");

            // The AI icon goes after the title only outside simple mode and on devices whose brand
            // is neither HUAWEI nor HONOR.
            if(!CommClass.isSimpleMode() && !"HUAWEI".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand()) && !"HONOR".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())){
                int width = DensityUtil.dip2px(article.activityBase, 46);
                int height = DensityUtil.dip2px(article.activityBase, 19);
                SpannableString tempStr = VerticalImageSpan.getImageSpan(R.drawable.ic_article_title_ai, width, height);
                // The ClickableSpan covers only the first character of the image span, which is
                // where the icon is drawn. Guests are sent to login instead of the chat.
                tempStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (CommClass.isGuest()) {
                            article.activityBase.startActivity(LoginBack.class);
                        } else {
                            AiChatActivity.launch(article.activityBase, "解释一下：" + article.artTit);
                        }
                    }
                }, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                txt_arttit.append(tempStr);
            }

            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan on
            // the icon.
            txt_arttit.setMovementMethod(new LinkMovementMethod());

            // Read and save numbers are shown only for permission "0". On library, notice, search
            // and folder pages they also require a signed-in user.
            if (!artFromPage.equals("")) {
                if (artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice") || artFromPage.equals("searchart") || artFromPage.equals("folderlist")) {
                    if (article.sh.ReadItem("userid").equals("0")) {//游客
                        bIsShowReadSaverNum = false;
                    } else {//登录用户
                        if (article.permission.equals("0")) {//公开
                            bIsShowReadSaverNum = true;
                        } else {//隐私、VIP
                            bIsShowReadSaverNum = false;
                        }
                    }
                } else {
                    if (article.permission.equals("0")) {//公开
                        bIsShowReadSaverNum = true;
                    } else {
                        if (circleArtIntentModel != null) {
                            bIsShowReadSaverNum = false;
                        } else {
                            bIsShowReadSaverNum = false;
                        }
                    }
                }

            } else {
                if (article.permission.equals("0")) {//公开
                    bIsShowReadSaverNum = true;
                } else {
                    if (circleArtIntentModel != null) {//学习圈文章
                        bIsShowReadSaverNum = false;
                    } else {
                        bIsShowReadSaverNum = false;
                    }
                }
            }


            // Non-numeric artID throws here and lands in the outer catch, which also skips showing
            // the user-info row and addRedisBloomFilter(). Only positive IDs query the server.
            // Zero or negative IDs use local values in the else branch.
            if (Integer.parseInt(artID) > 0) {
                // The counts are fetched on a pool thread and written to fields, not to views. The
                // UI reads them only after handlerUpdateNums gets message 1, which the finally
                // block always sends, whether the fetch succeeded, returned nothing or threw.
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean bIsNetworkConnection = NetworkManager.isConnection();
                            String jsonString = "";
                            if (bIsNetworkConnection) {

                                // The server is asked only when this status is 0 and the network
                                // is up. Otherwise jsonString stays "" and the local-model
                                // fallback below runs.
                                if(article.cache.getArtStatusOfClientUserOpLog(artID)==0){
                                    String url = article.getString(R.string.app_Resaveart_api_host) + "/Ajax/article.ashx?" + CommClass.urlparam + "&op=getreadsavenum&aid=" + artID;
                                    String currentUserId = SettingHelper.getInstance().ReadItem("userid");
                                    // addreadnum=0 keeps the author's own views out of the read
                                    // count. Circle articles whose isRecommend is not 0 are sent
                                    // as isgroupart=1 and always counted.
                                    if (circleArtIntentModel != null) {
                                        if(articleModel.getIsRecommend()==0){
                                            if (currentUserId.equals(articleModel.getAuthorUserID())) {
                                                jsonString = RequestServerUtil.GetDataStringSupportPostGuest(url+"&isgroupart=0&addreadnum=0", "", true);

                                            } else {

                                                jsonString = RequestServerUtil.GetDataStringSupportPostGuest(url+"&isgroupart=0&addreadnum=1", "", true);
                                            }
                                        }else{
                                            jsonString = RequestServerUtil.GetDataStringSupportPostGuest(url+"&isgroupart=1&addreadnum=1", "", true);
                                        }




                                    } else {
                                        if (currentUserId.equals(articleModel.getAuthorUserID())) {
                                            jsonString = RequestServerUtil.GetDataStringSupportPostGuest(url+"&isgroupart=0&addreadnum=0", "", true);
                                        } else {

                                            jsonString = RequestServerUtil.GetDataStringSupportPostGuest(url+"&isgroupart=0&addreadnum=1", "", true);

                                        }
                                    }
                                }
                            }
                            // An empty body, "0" or "-2000" all count as no data. The cached
                            // model's values are used instead, but commentCount is always reset to
                            // 0.
                            if (TextUtils.isEmpty(jsonString) || jsonString.equals("0") || jsonString.equals("-2000")) {
                                if (articleModel != null) {
                                    //获取本地数据
                                    strReadNum = String.valueOf(articleModel.getReadNum());
                                    strSaverNum = String.valueOf(articleModel.getSaverNum());
                                    commentCount = 0;
                                    shareNum = articleModel.getShareNum();
                                    flowerNum = articleModel.getFlowersNum();
                                    isDocumentAllowDown = articleModel.getIsDocumentAllowDown();
                                    documentDownValue = articleModel.getDocumentDownValue();
                                    ipBelongArea = articleModel.getIpBelongArea();
                                    isAllowReflection = articleModel.getIsAllowReflection();
                                    artStatement = articleModel.getArtStatement();
                                } else {
                                    strReadNum = "0";
                                    strSaverNum = "0";
                                    commentCount = 0;
                                    shareNum = 0;
                                    flowerNum = 0;
                                    isDocumentAllowDown = -1;
                                    documentDownValue = 0;
                                    // Defaults when there is no cached model: download permission
                                    // -1, reflection allowed (1).
                                    isAllowReflection = 1;
                                    artStatement = 0;
                                }
                            } else {
                                // getString/getInt throw JSONException when a key is missing. The
                                // catch then zeroes most counts, even if some fields were already
                                // assigned.
                                JSONObject json = new JSONObject(jsonString);
                                //阅读数
                                strReadNum = json.getString("readn");
                                //转藏数
                                strSaverNum = json.getString("saven");
                                //点评数
                                commentCount = json.getInt("reln");
                                isProfessionVerify = json.getInt("isprofessionverify");
                                professionVerifyInfo = Uri.decode(json.getString("professionverifyinfo"));
                                isInterestVerify = json.getInt("isinterestverify");
                                interestVerifyInfo = Uri.decode(json.getString("interestverifyinfo"));
                                isOrganizationVerify = json.getInt("isorganizationverify");
                                organizationVerifyInfo = Uri.decode(json.getString("organizationverifyinfo"));
                                firstUserID = json.optString("firstuserid");

                                // Fields guarded by has() keep their previous values when the key
                                // is absent. optInt fields fall back to 0 instead.
                                if (json.has("sharenum")) {
                                    shareNum = json.getInt("sharenum");
                                }

                                flowerNum = json.optInt("flowern");

                                if (json.has("fansnum")) {
                                    fansNum = json.getInt("fansnum");
                                }
                                if (json.has("isfollow")) {
                                    isFollow = json.optInt("isfollow");
                                }
                                if (json.has("viplevel")) {
                                    vipLevel = json.getInt("viplevel");
                                }
                                // vipIsExpired is the inverse of isvip: 1 gives 0, and any other
                                // value gives 1.
                                if (json.has("isvip")) {
                                    if (json.getInt("isvip") == 1) {//VIP已开通
                                        vipIsExpired = 0;
                                    } else {
                                        vipIsExpired = 1;
                                    }
                                }

                                if (json.has("isdocumentallowdown")) {
                                    isDocumentAllowDown = json.getInt("isdocumentallowdown");
                                }
                                // The cache write happens only when documentdownvalue is present.
                                // It stores whatever isDocumentAllowDown holds at that point,
                                // which may be a value kept from before if isdocumentallowdown was
                                // absent.
                                if (json.has("documentdownvalue")) {
                                    documentDownValue = json.getInt("documentdownvalue");
                                    cacheArtContentController.updateAllowDownloadAndValue(artID,isDocumentAllowDown,documentDownValue);
                                }

                                checkShowOwnerDetail();

                                // 关注
                                checkShowFollow();

                                // The reading task is checked only when the server flags it and
                                // the user is signed in and not in simple mode.
                                if(json.optInt("iscandoreadingarttask") == 1 && !CommClass.isSimpleMode() && !CommClass.isGuest() ){
                                    checkReadingTask();
                                }

                                String original = "";
                                // These locals hold the server's values and hide the method's
                                // permission local within this block.
                                String permission = "";
                                original = json.optString("original");
                                permission = json.optString("permission");

                                // readn and saven must parse as ints. If not, the catch resets the
                                // counts after checkShowOwnerDetail() and checkShowFollow() have
                                // already run.
                                cacheArtContentController.updateReadNumByOperation(Integer.parseInt(artID), Integer.parseInt(strReadNum));
                                cacheArtContentController.updateSaverNumByOperation(Integer.parseInt(artID), Integer.parseInt(strSaverNum));
                                cacheArtContentController.updateCommentNumByOperation(Integer.parseInt(artID), commentCount);
                                cacheArtContentController.updateShareNumByOperation(Integer.parseInt(artID),shareNum);
                                cacheArtContentController.updateFlowersNumByOperation(Integer.parseInt(artID),flowerNum);
                                // An empty original or permission leaves both the cache and the
                                // article's in-memory value unchanged.
                                if (!TextUtils.isEmpty(original)) {
                                    cacheArtContentController.updateIsOriginalByArtID(Integer.parseInt(artID), original);
                                    article.isOriginal = original;
                                }
                                if (!TextUtils.isEmpty(permission)) {
                                    cacheArtContentController.updatePermissionByOperation(Integer.parseInt(artID), permission);
                                    article.permission = permission;
                                }

                                // Reward display depends on the server's original value, and never
                                // on circle articles.
                                if(article.getCircleArtIntentModel() == null && "1".equals(original)){
                                    showReward();
                                }

                                // The area text arrives percent-encoded and is cached in its
                                // decoded form.
                                ipBelongArea = Uri.decode(json.optString("ipbelongarea"));
                                cacheArtContentController.updateIpBelongArea(artID, ipBelongArea);
                                isAllowReflection = json.optInt("isallowreflection");
                                cacheArtContentController.updateIsAllowReflection(artID, isAllowReflection);
                                if(json.has("artstatement")){
                                    artStatement = json.optInt("artstatement");
                                    cacheArtContentController.updateArtstatement(artID, artStatement);
                                }
                            }

                        } catch (Exception ex) {

                            strReadNum = "0";
                            strSaverNum = "0";
                            commentCount = 0;
                            // On failure shareNum still comes from the cached model when there is
                            // one. The other counts are zeroed.
                            shareNum = articleModel != null ? articleModel.getShareNum() : 0;
                            flowerNum = 0;
                            isDocumentAllowDown = -1;
                            documentDownValue = 0;
                            isAllowReflection = 1;
                            artStatement = 0;
                            ex.printStackTrace();
                        } finally {
                            handlerUpdateNums.sendEmptyMessage(1);
                        }
                    }
                });
            } else {//未同步到服务器的文章

                // For articles never synced, isAllowReflection and artStatement keep whatever they
                // held before, unlike the other fallback paths.
                strReadNum = "0";
                strSaverNum = "0";
                commentCount = 0;
                shareNum = articleModel.getShareNum();
                flowerNum = 0;
                isDocumentAllowDown = -1;
                documentDownValue = 0;
                handlerUpdateNums.sendEmptyMessage(1);
            }


            if (layout_rel_userinfo != null) {
                layout_rel_userinfo.setVisibility(View.VISIBLE);
                if (textview_line != null) {
                    txt_rel_userinfo_line.setVisibility(View.VISIBLE);
                }
            }

            addRedisBloomFilter();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}

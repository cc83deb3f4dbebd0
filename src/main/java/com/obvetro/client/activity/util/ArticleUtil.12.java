package com.obvetro.client.activity.util;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.client.R;
import com.obvetro.client.activity.Article;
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
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.api.ArticleOperateListener;
import org.json.JSONObject;

public class ArticleUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {

    static CacheArtContentController cacheArtContentController;
    String artFromPage;//文章来自哪个页面
    public String artID;
    public CacheArtContentModel articleModel;
    private boolean bIsFollowed;
    public String cid;
    private int commentCount;
    public String currArtUserID;
    public int documentDownValue; // 文档下载价格
    private String firstUserID;
    ImageView imageuser;
    ImageView imgCircleICO;//学习圈新文行间小图标
    private ImageView imgCirclePrivate;//圈子内公开
    private ImageView imgOriginal; //原创
    private ImageView imgPrivate; //私密
    private String interestVerifyInfo;
    private String ipBelongArea;
    private int isAllowReflection;
    private int isInterestVerify;
    private int isOrganizationVerify;
    private int isProfessionVerify;
    private LinearLayout layoutCircleArtPermisson;
    RelativeLayout layout_rel_userinfo;
    private String organizationVerifyInfo;
    private String professionVerifyInfo;
    private RelativeLayout rlEdit;//学习圈文章编辑
    private int shareNum; // 转载数
    TextView textview_line;
    private TextView tvDiscussText;
    private TextView tvExportDoc;
    private TextView txtCircleArtPermisson;
    TextView txt_ReadNum;
    TextView txt_SaverNum;
    TextView txt_arttit;
    TextView txt_groupname;
    TextView txt_rel_userinfo_line;
    TextView txt_savedate;
    TextView txt_source;
    TextView txt_source2;
    TextView txt_username;
    String strFromUrl = "";
    private int fansNum;
    private int vipLevel;
    private int vipIsExpired;
    public int isDocumentAllowDown; // 文档是否允许下载
    private String strReadNum;
    public String strSaverNum;
    String strFlowerNum;
    Boolean bIsShowReadSaverNum;
    public int iLayoutType;
    private int iTxtSourceClickType;
    private Handler handlerUpdateNums;
    public Handler handlerUserInfo;
    Article article;

    /**
     * Builds the article header in one of three layouts: a circle article (circleArtIntentModel
     * non-null), the layout-2 view used for other users' articles and unlisted pages, and the
     * layout-1 view of the user's own library. It then loads the read/save counts. Any exception
     * is only printed, and the rest of the header is left as it was.
     */
    public void displayArticleInfo() {

        try {
            setBottomBtnShow();

            String permission = article.permission;
            String sourceFrom = article.strSource;
            String strFromUserID = article.strSaverUserID;
            String strFromUserName = article.strSaverUserName;

            // artFromPage must be non-null; a null throws into the outer catch. From the
            // single-download page, the from-user fields are shown in place of the saver fields.
            if (!artFromPage.equals("") && artFromPage.equals("mysingledownload")) {
                strFromUserID = article.strFromUserID;
                strFromUserName = article.strFromUserName;
            }
            boolean mFlag = false;
            // mFlag is true on the download page when there is no saver or the saver is
            // Article.userID. It sends that case into the own-library layout (iLayoutType 1).
            if (!artFromPage.equals("") && artFromPage.equals("mysingledownload") && (article.strSaverUserID.equals("") || ((Article) article).userID.equals(article.strSaverUserID))) {
                mFlag = true;
            }
            CircleArtIntentModel circleArtIntentModel = article.getCircleArtIntentModel();

            if (circleArtIntentModel != null) {
                // Editing is offered only for articles with isRecommend 3 ("撰写") whose user is the
                // logged-in user.
                if (articleModel.getIsRecommend() == 3 && currArtUserID.equals(SettingHelper.getUserID())) {
                    rlEdit.setVisibility(View.VISIBLE);
                }

                imageuser.setEnabled(false);
                String showName = article.userName;
                String currentUserid = SettingHelper.getInstance().ReadItem("userid");
                CircleMemberController circleMemberController = new CircleMemberController(currentUserid);
                // A non-empty nickname from the circle member record replaces article.userName.
                if (!TextUtils.isEmpty(currArtUserID)) {
                    CirclesMemberModel model = circleMemberController.getUserNicknameAndPhoto(circleArtIntentModel.getGroupID(), currArtUserID);
                    if (model != null) {
                        String nick = model.getNickname();
                        if (!TextUtils.isEmpty(nick)) {
                            showName = nick;
                        }
                    }
                }
                String name = limitStringLength(showName, 14);
                txt_username.setText(name);
                txt_username.setEnabled(true);
                txt_username.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toUserHomePage();
                    }
                });
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is the pixel value dip2px
                // already computed; passing 12 with the default sp unit would scale it a second
                // time.
                txt_username.setTextSize(0, DensityUtil.dip2px(article, 12));
                iLayoutType = 2;
                //学习圈对接
                if ((article.IsNightMode).equals("1")) {
                    txt_source.setTextColor(Color.parseColor("#666666"));
                    imgCircleICO.setImageResource(R.drawable.article_icon_maincircle_1);
                } else {
                    txt_source.setTextColor(Color.parseColor("#999999"));
                    imgCircleICO.setImageResource(R.drawable.article_icon_maincircle);
                }

                RelativeLayout.LayoutParams imageuserLayoutParams = (RelativeLayout.LayoutParams) imageuser.getLayoutParams();
                imageuserLayoutParams.topMargin = DensityUtil.dip2px(article, 8);
                imageuser.setLayoutParams(imageuserLayoutParams);

                RelativeLayout.LayoutParams txt_sourceParams = (RelativeLayout.LayoutParams) txt_source.getLayoutParams();
                txt_sourceParams.addRule(RelativeLayout.RIGHT_OF, txt_username.getId());
                txt_sourceParams.leftMargin = DensityUtil.dip2px(article, 10);

                txt_source.setVisibility(View.VISIBLE);
                txt_groupname.setVisibility(View.VISIBLE);
                imgCircleICO.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams txtSavedateParams = (RelativeLayout.LayoutParams) txt_savedate.getLayoutParams();
                txtSavedateParams.addRule(RelativeLayout.BELOW, txt_groupname.getId());
                txt_savedate.setLayoutParams(txtSavedateParams);

                RelativeLayout.LayoutParams txt_usernameParams = (RelativeLayout.LayoutParams) txt_username.getLayoutParams();
                txt_usernameParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageuser.getId());
                // With ALIGN_TOP and ALIGN_BOTTOM both set, the name would be stretched to the
                // avatar's height. Dropping ALIGN_TOP pins only its bottom edge. removeRule needs
                // API 17.
                txt_usernameParams.removeRule(RelativeLayout.ALIGN_TOP);
                txt_usernameParams.leftMargin = DensityUtil.dip2px(article, 8);
                txt_username.setLayoutParams(txt_usernameParams);

                txt_username.setTextColor(Color.parseColor("#6caeed"));

                // isRecommend values outside 0–4 leave txt_source text and enabled state as they
                // were. Case 4 blanks the text but does not change the enabled state.
                switch (articleModel.getIsRecommend()) {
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
                        txt_source.setText("撰写");
                        txt_source.setEnabled(false);
                        break;
                    case 4:
                        txt_source.setText("");
                        break;
                }

                layoutCircleArtPermisson.setVisibility(View.GONE);

                RelativeLayout.LayoutParams layoutCircleArtPermissonLayoutParams = (RelativeLayout.LayoutParams) layoutCircleArtPermisson.getLayoutParams();
                layoutCircleArtPermissonLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, txt_username.getId());
                layoutCircleArtPermissonLayoutParams.addRule(RelativeLayout.ALIGN_TOP, txt_savedate.getId());

                if ((article.IsNightMode).equals("1")) {
                    txtCircleArtPermisson.setTextColor(Color.parseColor("#666666"));
                } else {
                    txtCircleArtPermisson.setTextColor(Color.parseColor("#999999"));
                }

                // Permission "0" is public. Other values show circle-only text, with the 10dp left
                // padding paired with imgCirclePrivate being visible.
                if (article.permission.equals("0")) {//公开文章
                    txtCircleArtPermisson.setText("公众公开");
                    txtCircleArtPermisson.setPadding(0, 0, 0, 0);
                    imgCirclePrivate.setVisibility(View.GONE);
                } else {
                    txtCircleArtPermisson.setText("学习圈公开");
                    txtCircleArtPermisson.setPadding(DensityUtil.dip2px(article, 10), 0, 0, 0);
                    imgCirclePrivate.setVisibility(View.VISIBLE);
                }

                String groupID = circleArtIntentModel.getGroupID();
                CircleListController circleListController = new CircleListController(((Article) article).userID);
                CircleListModel model = circleListController.getCircleByID(groupID);
                if (model != null) {
                    String circleName = limitStringLength(model.getName(), 14);
                    txt_groupname.setText(circleName);

                    // what=1 carries the circle head URL to handlerUserInfo. It is sent only when
                    // the circle is found in the local list, so an unknown group keeps its old
                    // name and icon.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = model.getHeadUrl();
                    handlerUserInfo.sendMessage(message);
                }

                tvDiscussText.setVisibility(View.VISIBLE);
                tvExportDoc.setVisibility(View.GONE);

                imgOriginal.setVisibility(View.GONE);
            } else {
                txt_username.setTextSize(0, DensityUtil.dip2px(article, 14));
                imageuser.setEnabled(true);

                txt_groupname.setVisibility(View.GONE);
                imgCircleICO.setVisibility(View.GONE);
                // An empty artFromPage, or any page other than mylibrary, mylibrarynotice,
                // searchart and folderlist that is not the mFlag download case, gets layout 2.
                if (artFromPage.equals("")
                        || (!artFromPage.equals("mylibrary") && !artFromPage.equals("mylibrarynotice")
                        && !artFromPage.equals("searchart") && !artFromPage.equals("folderlist") && mFlag == false)) {
                    tvExportDoc.setVisibility(View.GONE);
                    tvDiscussText.setVisibility(View.VISIBLE);

                    iLayoutType = 2;
                    if (article.isOriginal.equals("1")) {
                        displayOriginalIco();
                    } else {
                        imgOriginal.setVisibility(View.GONE);
                    }

                    RelativeLayout.LayoutParams txt_usernameParams = (RelativeLayout.LayoutParams) txt_username.getLayoutParams();
                    txt_usernameParams.addRule(RelativeLayout.RIGHT_OF, R.id.imageuser);

                    RelativeLayout.LayoutParams txt_ReadNumParams = (RelativeLayout.LayoutParams) txt_ReadNum.getLayoutParams();
                    // A RIGHT_OF anchor of 0 turns the rule off, so the read count aligns to the
                    // username's left edge instead of sitting right of something.
                    txt_ReadNumParams.addRule(RelativeLayout.RIGHT_OF, 0);
                    txt_ReadNumParams.leftMargin = 0;
                    txt_ReadNumParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.txt_username);
                    txt_ReadNum.setLayoutParams(txt_ReadNumParams);

                    RelativeLayout.LayoutParams imgOriginalParams = (RelativeLayout.LayoutParams) imgOriginal.getLayoutParams();
                    imgOriginalParams.addRule(RelativeLayout.RIGHT_OF, R.id.txt_username);
                    imgOriginalParams.leftMargin = DensityUtil.dip2px(article, 5);

                    String userName = limitStringLength(article.userName, 14);
                    txt_username.setText(userName);
                    txt_username.setEnabled(true);
                    txt_username.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toUserHomePage();
                        }
                    });
                } else {
                    iLayoutType = 1;
                    // userID "0" is a local (unsynced) article. Only cid "-100" changes the
                    // header; other cids leave it untouched.
                    if (((Article) article).userID.equals("0")) {//我的本机文章
                        tvExportDoc.setVisibility(View.GONE);
                        tvDiscussText.setVisibility(View.VISIBLE);
                        if (cid != null && cid.equals("-100")) {
                            // Permission "1" or "3" is treated as private in both local and synced
                            // branches.
                            if ((article.permission != null && article.permission.equals("1")) || (article.permission.equals("3"))) {
                                txt_username.setTextColor(Color.parseColor("#999999"));
                                txt_username.setText("");
                                displayPrivateIco();
                                txt_username.setEnabled(false);

                                // The literal text "null" counts as no source, as do null and "".
                                if (article.strSource != null && !article.strSource.equals("") && !article.strSource.equals("null")) {//从哪里转过来的
                                    txt_source.setText("摘自");
                                    txt_source.setEnabled(false);
                                    txt_source.setTextColor(Color.parseColor("#999999"));
                                    txt_source2.setTextColor(Color.parseColor("#6caeed"));

                                    RelativeLayout.LayoutParams txt_source2Params = (RelativeLayout.LayoutParams) txt_source2.getLayoutParams();
                                    txt_source2Params.leftMargin = DensityUtil.dip2px(article, 5);

                                    String sourceFromSub = limitStringLength(article.strSource, 14);
                                    txt_source2.setText(sourceFromSub);
                                    txt_source.setVisibility(View.VISIBLE);
                                    txt_source2.setVisibility(View.VISIBLE);
                                } else {
                                    if (!strFromUrl.equals("")){
                                        txt_source.setEnabled(true);
                                        txt_source.setTextColor(Color.parseColor("#6caeed"));
                                        txt_source.setText("来源");
                                        txt_source.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                txt_username.setTextColor(Color.parseColor("#07c160"));
                                if (!strFromUrl.equals("")){
                                    txt_source.setTextColor(Color.parseColor("#6caeed"));
                                    txt_source.setText("来源");
                                    txt_source.setVisibility(View.VISIBLE);
                                    txt_username.setVisibility(View.GONE);
                                    // With neither the private nor the original icon showing, the
                                    // source link takes the 15dp left inset the icons would have
                                    // used.
                                    if (imgPrivate.getVisibility() == View.GONE && imgOriginal.getVisibility() == View.GONE){
                                        RelativeLayout.LayoutParams txt_sourceParams = (RelativeLayout.LayoutParams) txt_source.getLayoutParams();
                                        txt_sourceParams.leftMargin = DensityUtil.dip2px(article, 15);
                                    }
                                    // iTxtSourceClickType 0 marks txt_source as the "来源" URL
                                    // variant; 1 marks the "转自" user variant.
                                    iTxtSourceClickType = 0;
                                } else {
                                    txt_username.setText("");
                                }
                            }
                        }
                    } else {//我的同步文章
                        rlEdit.setVisibility(View.VISIBLE);

                        // The export entry is only dimmed (alpha 0.4) for non-public articles, not
                        // hidden or disabled here.
                        if (TextUtils.equals(articleModel.getPermission(), "0")) {
                            tvExportDoc.setAlpha(1f);
                        } else {
                            tvExportDoc.setAlpha(0.4f);
                        }

                        tvDiscussText.setVisibility(View.VISIBLE);
                        if (isDocument()) {
                            tvExportDoc.setText("邮件发送文档");
                        } else {
                            tvExportDoc.setText("转为Word并邮件发送");
                        }

                        // seq 1 means the original icon is shown at the parent's left with a 15dp
                        // inset and the private icon follows 10dp after it. Without it, the
                        // private icon takes the 15dp inset.
                        int seq = 0;
                        if (article.isOriginal.equals("1") || article.isOriginal.equals("2")) {
                            seq = 1;
                            RelativeLayout.LayoutParams imgOriginalParams = (RelativeLayout.LayoutParams) imgOriginal.getLayoutParams();
                            imgOriginalParams.addRule(RelativeLayout.RIGHT_OF, 0);
                            imgOriginalParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            imgOriginalParams.leftMargin = DensityUtil.dip2px(article, 15);
                            displayOriginalIco();

                            RelativeLayout.LayoutParams imgPrivateParams = (RelativeLayout.LayoutParams) imgPrivate.getLayoutParams();
                            imgPrivateParams.leftMargin = DensityUtil.dip2px(article, 10);
                        } else {
                            imgOriginal.setVisibility(View.GONE);

                            RelativeLayout.LayoutParams imgPrivateParams = (RelativeLayout.LayoutParams) imgPrivate.getLayoutParams();
                            imgPrivateParams.leftMargin = DensityUtil.dip2px(article, 15);
                        }

                        txt_username.setVisibility(View.GONE);
                        // Private articles hide the read and saver counts and clear both source
                        // texts before choosing what to show.
                        if (permission != null && (permission.equals("1") || (permission.equals("3")))) {
                            displayPrivateIco();
                            txt_source.setText("");
                            txt_source2.setText("");
                            txt_ReadNum.setVisibility(View.GONE);
                            txt_SaverNum.setVisibility(View.GONE);
                            if (strFromUserName != null && !strFromUserName.equals("")) {
                                txt_source.setText("转自 ");
                                iTxtSourceClickType = 1;
                                RelativeLayout.LayoutParams txt_sourceParams = (RelativeLayout.LayoutParams) txt_source.getLayoutParams();
                                txt_sourceParams.leftMargin = DensityUtil.dip2px(article, 5);

                                txt_source.setEnabled(true);
                                String fromUserName = limitStringLength(strFromUserName, 14);
                                // 0xff07c160 is the opaque form of #07c160, the green used for
                                // usernames above.
                                txt_source.append(TextColorSpan.getTextSpan(fromUserName, 0xff07c160, null));
                                txt_source.setVisibility(View.VISIBLE);
                            } else {
                                // URLs starting with "/userhome" show no source link. In the
                                // private branch the link also needs seq 0, so it never appears
                                // beside the original icon.
                                if (strFromUrl.startsWith("/userhome")){
                                }else if (strFromUrl != null && !strFromUrl.equals("") && seq == 0){
                                    txt_source.setTextColor(Color.parseColor("#6caeed"));
                                    txt_source.setText("来源");
                                    txt_source.setEnabled(true);
                                    RelativeLayout.LayoutParams txt_sourceParams = (RelativeLayout.LayoutParams) txt_source.getLayoutParams();
                                    // The source link anchors to whichever icon is visible, the
                                    // private one when shown and otherwise the original one.
                                    if (imgPrivate.getVisibility() == View.GONE){
                                        txt_sourceParams.addRule(RelativeLayout.RIGHT_OF, R.id.imgOriginal);
                                        txt_sourceParams.addRule(RelativeLayout.ALIGN_BASELINE, R.id.imgOriginal);
                                    }else{
                                        txt_sourceParams.addRule(RelativeLayout.RIGHT_OF, R.id.imgPrivate);
                                        txt_sourceParams.addRule(RelativeLayout.ALIGN_BASELINE, R.id.imgPrivate);
                                    }
                                    txt_sourceParams.leftMargin = DensityUtil.dip2px(article, 5);
                                    iTxtSourceClickType = 0;
                                    txt_source.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            imgPrivate.setVisibility(View.GONE);
                            if (strFromUserName != null && !strFromUserName.equals("")) {
                                txt_source.setText("转自 ");
                                String fromUserName = limitStringLength(strFromUserName, 14);
                                txt_source.append(TextColorSpan.getTextSpan(fromUserName, 0xff07c160, null));

                                iTxtSourceClickType = 1;
                                RelativeLayout.LayoutParams txt_sourceParams = (RelativeLayout.LayoutParams) txt_source.getLayoutParams();
                                txt_sourceParams.leftMargin = DensityUtil.dip2px(article, 15);
                                txt_source.setEnabled(true);
                                txt_source.setVisibility(View.VISIBLE);
                            } else {
                                if (strFromUrl.startsWith("/userhome")){
                                }else if (strFromUrl != null && !strFromUrl.equals("")){
                                    txt_source.setTextColor(Color.parseColor("#6caeed"));
                                    txt_source.setText("来源");
                                    RelativeLayout.LayoutParams txt_sourceParams = (RelativeLayout.LayoutParams) txt_source.getLayoutParams();
                                    txt_sourceParams.leftMargin = DensityUtil.dip2px(article, 15);
                                    txt_source.setVisibility(View.VISIBLE);
                                    txt_username.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

            }

            checkShowPrintExport();

            // In layout 1 the save date lines up with the username's top, with no extra top
            // margin.
            if (iLayoutType == 1) {
                RelativeLayout.LayoutParams txtSavedateParams = (RelativeLayout.LayoutParams) txt_savedate.getLayoutParams();
                txtSavedateParams.topMargin = 0;
                txtSavedateParams.addRule(RelativeLayout.ALIGN_TOP, txt_username.getId());
            }
            showDate();

            // An empty articleType maps to -1. A non-numeric value throws and the outer catch
            // skips everything after it, including the count fetch.
            int articleType = !TextUtils.isEmpty(article.articleType) ? Integer.parseInt(article.articleType) : -1;
            ImageUtil.addDocumentIcoForArticleTitAfterClear(txt_arttit, articleType, StringUtil.htmlDecode(article.artTit), 16, 20);

            // On library, search and folder pages, counts show only for public (permission "0")
            // articles and never when the stored userid is "0". Elsewhere they show only for
            // public articles.
            if (!artFromPage.equals("") && (artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice")
                    || artFromPage.equals("searchart") || artFromPage.equals("folderlist"))) {
                if (article.sh.ReadItem("userid").equals("0")) {
                    bIsShowReadSaverNum = false;
                } else {
                    if (article.permission.equals("0"))
                        bIsShowReadSaverNum = true;
                    else
                        bIsShowReadSaverNum = false;
                }

            } else {
                if (article.permission.equals("0"))
                    bIsShowReadSaverNum = true;
                else {
                    if (circleArtIntentModel != null) {
                        bIsShowReadSaverNum = false;
                    } else {
                        bIsShowReadSaverNum = false;
                    }
                }

            }
            // artID must parse as an int, or the outer catch ends the method here and
            // handlerUpdateNums never gets a message. Positive IDs fetch counts on a pool thread;
            // zero or negative IDs take the local defaults below.
            if (Integer.parseInt(artID) > 0) {

                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            String strResult = "";
                            if (NetworkManager.isConnection()) {
                                // The server is asked only when online and the op-log status for
                                // this article is 0; otherwise strResult stays empty and the
                                // fallback below applies.
                                if (article.cache.getArtStatusOfClientUserOpLog(artID) == 0) {
                                    String url = article.getString(R.string.app_Resaveart_api_host) + "/Ajax/article.ashx?" + CommClass.urlparam + "&op=getreadsavenum&aid=" + artID;
                                    String temp_userid = SettingHelper.getInstance().ReadItem("userid");
                                    if (circleArtIntentModel != null) {
                                        // addreadnum=0 when the logged-in user is the author, so
                                        // opening one's own article adds no read. Circle articles
                                        // report isgroupart=1, except isRecommend 0 (quoted),
                                        // which count as non-group.
                                        if (articleModel.getIsRecommend() == 0) {
                                            if (temp_userid.equals(articleModel.getAuthorUserID())) {
                                                url += "&isgroupart=0&addreadnum=0";
                                            } else {
                                                url += "&isgroupart=0&addreadnum=1";
                                            }
                                        } else {
                                            url += "&isgroupart=1&addreadnum=1";
                                        }
                                    } else {
                                        if (temp_userid.equals(articleModel.getAuthorUserID())) {
                                            url += "&isgroupart=0&addreadnum=0";
                                        } else {
                                            url += "&isgroupart=0&addreadnum=1";
                                        }
                                    }
                                    strResult = RequestServerUtil.GetDataStringSupportPostGuest(url, "", true);
                                }
                            }

                            // An empty body, "0" or "-2000" all count as no server result, as does
                            // skipping the request when offline or when
                            // getArtStatusOfClientUserOpLog is not 0. Cached values from
                            // articleModel are used then.
                            if (TextUtils.isEmpty(strResult) || strResult.equals("0") || strResult.equals("-2000")) {
                                // 没有服务器结果时使用缓存数据
                                if (articleModel != null){
                                    strReadNum = String.valueOf(articleModel.getReadNum());
                                    strSaverNum = String.valueOf(articleModel.getSaverNum());
                                    // The cached path does not read a comment count; it stays 0
                                    // until a server result arrives.
                                    commentCount = 0;
                                    shareNum = articleModel.getShareNum();
                                    strFlowerNum = String.valueOf(articleModel.getFlowersNum());
                                    isDocumentAllowDown = articleModel.getIsDocumentAllowDown();
                                    documentDownValue = articleModel.getDocumentDownValue();
                                    ipBelongArea = articleModel.getIpBelongArea();
                                    isAllowReflection = articleModel.getIsAllowReflection();
                                }else{
                                    strReadNum = "0";
                                    strSaverNum = "0";
                                    commentCount = 0;
                                    shareNum = 0;
                                    strFlowerNum = "0";
                                    isDocumentAllowDown = -1;
                                    documentDownValue = 0;
                                    isAllowReflection = 1;
                                }
                            } else {
                                // getString/getInt throw JSONException when readn, saven, reln,
                                // flowern or the verify keys are missing, which lands in the catch
                                // below. Keys checked with has() or read with opt*() leave the
                                // earlier field values when absent.
                                JSONObject jObj = new JSONObject(strResult);
                                strReadNum = jObj.getString("readn");
                                strSaverNum = jObj.getString("saven");
                                commentCount = jObj.getInt("reln");
                                isProfessionVerify = jObj.getInt("isprofessionverify");
                                professionVerifyInfo = Uri.decode(jObj.getString("professionverifyinfo"));
                                isInterestVerify = jObj.getInt("isinterestverify");
                                interestVerifyInfo = Uri.decode(jObj.getString("interestverifyinfo"));
                                isOrganizationVerify = jObj.getInt("isorganizationverify");
                                organizationVerifyInfo = Uri.decode(jObj.getString("organizationverifyinfo"));
                                firstUserID = jObj.optString("firstuserid");

                                if (jObj.has("sharenum")) {
                                    shareNum = jObj.getInt("sharenum");
                                }
                                strFlowerNum = jObj.getString("flowern");
                                if (jObj.has("fansnum")) {
                                    fansNum = jObj.getInt("fansnum");
                                }
                                if (jObj.has("isfollow")) {
                                    bIsFollowed = (jObj.getInt("isfollow") == 1);
                                }
                                if (jObj.has("viplevel")) {
                                    vipLevel = jObj.getInt("viplevel");
                                }
                                // isvip is inverted into vipIsExpired: 1 gives 0, any other value
                                // gives 1.
                                if (jObj.has("isvip")) {
                                    if (jObj.getInt("isvip") == 1) {
                                        vipIsExpired = 0;
                                    } else {
                                        vipIsExpired = 1;
                                    }
                                }
                                if (jObj.has("isdocumentallowdown")) {
                                    isDocumentAllowDown = jObj.getInt("isdocumentallowdown");
                                }
                                if (jObj.has("documentdownvalue")) {
                                    documentDownValue = jObj.getInt("documentdownvalue");
                                    // The cache gets isDocumentAllowDown only when
                                    // documentdownvalue is present. That is whatever value the
                                    // field holds now, which is the earlier value if
                                    // isdocumentallowdown was absent.
                                    cacheArtContentController.updateAllowDownloadAndValue(artID, isDocumentAllowDown, documentDownValue);
                                }
                                checkShowOwnerDetail();

                                // An empty flowern becomes "0" before the parseInt calls below.
                                // readn and saven get no such guard, so a non-numeric value throws
                                // mid-way and some cache updates may already have been written.
                                if (strFlowerNum.equals("")) {
                                    strFlowerNum = "0";
                                }

                                String original = jObj.optString("original");
                                // This local shadows the outer permission read from
                                // article.permission; renaming either needs care.
                                String permission = jObj.optString("permission");

                                // 更新缓存
                                cacheArtContentController.updateReadNumByOperation(Integer.parseInt(artID), Integer.parseInt(strReadNum));
                                cacheArtContentController.updateSaverNumByOperation(Integer.parseInt(artID), Integer.parseInt(strSaverNum));
                                cacheArtContentController.updateCommentNumByOperation(Integer.parseInt(artID), commentCount);
                                cacheArtContentController.updateShareNumByOperation(Integer.parseInt(artID), shareNum);
                                cacheArtContentController.updateFlowersNumByOperation(Integer.parseInt(artID), Integer.parseInt(strFlowerNum));
                                if (!TextUtils.isEmpty(original)){
                                    cacheArtContentController.updateIsOriginalByArtID(Integer.parseInt(artID), original);
                                    article.isOriginal = original;
                                }
                                if (!TextUtils.isEmpty(permission)){
                                    cacheArtContentController.updatePermissionByOperation(Integer.parseInt(artID), permission);
                                    article.permission = permission;
                                }

                                // A reward is offered only for non-circle articles the server
                                // marks original "1"; isOriginal "2" counts as original for the
                                // icon but not here.
                                if (article.getCircleArtIntentModel() == null && "1".equals(original)){
                                    showReward();
                                }

                                ipBelongArea = Uri.decode(jObj.optString("ipbelongarea"));
                                cacheArtContentController.updateIpBelongArea(artID, ipBelongArea);

                                isAllowReflection = jObj.optInt("isallowreflection");
                                cacheArtContentController.updateIsAllowReflection(artID, isAllowReflection);
                            }
                        } catch (Exception e) {
                            strReadNum = "0";
                            strSaverNum = "0";
                            commentCount = 0;
                            shareNum = articleModel != null ? articleModel.getShareNum() : 0;
                            strFlowerNum = "0";
                            isDocumentAllowDown = -1;
                            documentDownValue = 0;
                            isAllowReflection = 1;
                            e.printStackTrace();
                        } finally {
                            // Runs on success, on fallback and after any exception, so
                            // handlerUpdateNums gets exactly one what=1 message for each fetch and
                            // the numbers view is always refreshed.
                            handlerUpdateNums.sendEmptyMessage(1);
                        }
                    }
                });

            } else {
                strReadNum = "0";
                strSaverNum = "0";
                commentCount = 0;
                shareNum = articleModel.getShareNum();
                strFlowerNum = "0";
                isDocumentAllowDown = -1;
                documentDownValue = 0;
                // The no-fetch path also sends what=1 so the numbers view refreshes, but it leaves
                // isAllowReflection and ipBelongArea as they were.
                handlerUpdateNums.sendEmptyMessage(1);
            }
            // The user info row is shown last, so an exception anywhere above leaves it in its
            // previous visibility.
            if (layout_rel_userinfo != null) {
                layout_rel_userinfo.setVisibility(View.VISIBLE);
                if (textview_line != null) {
                    txt_rel_userinfo_line.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

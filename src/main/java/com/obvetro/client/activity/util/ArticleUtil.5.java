package com.obvetro.client.activity.util;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.obvetro.client.R;
import com.obvetro.client.activity.Article;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.BookStoreActivity;
import com.obvetro.client.activity.BooksListActivity;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.FileClearActivity;
import com.obvetro.client.activity.FreeBookRootActivity;
import com.obvetro.client.activity.OrganizationWithdrawActivity;
import com.obvetro.client.activity.URLWarningActivity;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.VerifyCenterActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.VipPromoteActivity;
import com.obvetro.client.adapter.ArticleCommentAdapter;
import com.obvetro.client.adapter.ArticleUtilAdapter;
import com.obvetro.client.model.ArticleUtilModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CheckUserStatusUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.KeyboardWatcher;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.OffLineUtility;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TTAdManagerHolder;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.avalon.AvalonWebView;
import java.util.List;
import java.util.Map;

/**
 * Binds the article screen's views and wires their listeners. It also acts as the popup and
 * article-operation listener passed to the list and comment adapters.
 */
public class ArticleUtil  implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {

    Button btn_copy;
    public String cid;
    String artFromPage;
    private int iTxtSourceClickType;
    RelativeLayout layout_rel_userinfo_click;
    LinearLayout llWv;
    private TextView tvTextCount;
    ImageView imageuser;
    NestedScrollView svList;
    public RecyclerView articleListView;
    private View header;
    private RelativeLayout rlExport;
    private ImageView ivExport;
    private TextView tvExportDoc;
    private TextView tvExport;
    private ViewStub vsExportPreview;
    private RelativeLayout rlBlock;
    private EditText etComment;
    private ArticleUtilAdapter articleUtilAdapter;
    private List<ArticleUtilModel> articleUtilModels;
    private Runnable countTextRunnable;
    private Runnable checkSelectOnScroll;
    private TextView tvVerifyInfo;
    private AppCompatImageView ivVerifyIcon;
    private RelativeLayout rlShare;
    private TextView tvShare;
    private Map<String, String> commentMap;
    private TextView tvDiscussText;
    public ImageView ivCollect;
    private ImageView ivShare;
    private ImageView ivEdit;
    public TextView tvCollectCount;
    private RelativeLayout rlCollect;
    private RelativeLayout rlEdit;
    private TextView tvEdit;
    private LinearLayout layoutComment;
    private LinearLayout layoutOperation;
    private FrameLayout flBottomTab;
    private RecyclerView rvComment;
    private ArticleCommentAdapter articleCommentAdapter;
    private TextView tvCommentRule;
    private Intent itent;
    private Button btnAppear;
    public RelativeLayout layout_rel_loading;
    private LinearLayout llDocument;
    private RelativeLayout rlDocumentInfo;
    private ImageView ivDocumentIcon;
    private TextView tvDocumentName;
    private TextView tvDocumentSize;
    private FrameLayout flOpen;
    private View vDividerDocument;
    private TextView tvTextTip;
    private ProgressBar pbDownloadDocument;
    private TextView tvDownload;
    private RelativeLayout rlPrint;
    private View vDivider;
    private LinearLayout llTipUnSync;
    private TextView tvTipUnSync1;
    private TextView tvTipUnSync2;
    private TextView tvTipUnSync3;
    private LinearLayout layoutCircleArtPermisson;
    private TextView txtCircleArtPermisson;
    private ImageView ivPrint;
    private TextView tvPrint;
    ImageView imgCircleICO;
    public AvalonWebView myWebViewArt;
    private TTAdNative mTTAdNative;
    public OffLineUtility offlineUtil;

    public View viewItem;

    String categoryID;
    ViewPager viewPagerPPT;
    RelativeLayout layout_rel_userinfo;
    TextView txt_savedate;
    TextView txt_arttit;
    RelativeLayout layoutPPT;
    TextView txt_SaverNum;
    TextView textview_line;
    TextView txt_rel_userinfo_line;
    private ImageView imgOriginal;
    TextView txtPPTNum;
    TextView txt_source;
    TextView txt_source2;
    private ImageView imgPrivate;
    private String homePageToList;
    TextView txt_username;
    private ImageView imgCirclePrivate;
    TextView txt_ReadNum;
    TextView txt_groupname;
    String strFromUrl = "";
    Boolean bIsMyselfArt;
    private int iMaxScrollY;
    private int iScrollX;
    private int iScrollY;
    Article article;

    /**
     * Must run after article and itent are set, since both are dereferenced here. The whole body
     * shares one try block, so any exception stops the remaining lookups and listeners. The fields
     * after that point stay null and the error is only printed.
     */
    public void initControl(View viewArticle){
        try {
            // Needs article to be non-null, and it is dereferenced before any view is found.
            mTTAdNative = TTAdManagerHolder.get().createAdNative(article.getContext());
            viewItem = viewArticle;
            tvTextCount = (TextView) viewArticle.findViewById(R.id.tv_text_count);
            rlExport = (RelativeLayout) viewArticle.findViewById(R.id.rl_export);
            rlExport.setOnClickListener(v -> onRlExportClicked());
            ivExport = (ImageView) viewArticle.findViewById(R.id.iv_export);
            tvExport = viewArticle.findViewById(R.id.tv_export);
            tvExportDoc = viewArticle.findViewById(R.id.tv_export_doc);
            tvExportDoc.setOnClickListener(v -> exportArticle());
            svList = viewArticle.findViewById(R.id.sv_list);
            articleListView = viewArticle.findViewById(R.id.listView);
            header = viewArticle.findViewById(R.id.rl_article_util_head);
            tvVerifyInfo = viewArticle.findViewById(R.id.tv_verify_info);
            ivVerifyIcon = viewArticle.findViewById(R.id.iv_verify_icon);
            // The adapter receives the articleUtilModels reference as it is at this moment.
            articleUtilAdapter = new ArticleUtilAdapter(article, articleUtilModels, this);
            articleListView.setAdapter(articleUtilAdapter);
            articleListView.setLayoutManager(new LinearLayoutManager(article));

            rvComment = viewArticle.findViewById(R.id.rv_comment);
            rvComment.setLayoutManager(new LinearLayoutManager(article));
            articleCommentAdapter = new ArticleCommentAdapter(article, this);
            rvComment.setAdapter(articleCommentAdapter);

            // Lowercased once here so the comparisons below can use lowercase literals. If the
            // "art" extra is missing, the call throws and the rest of this method is skipped.
            artFromPage = itent.getStringExtra("art").toLowerCase();
            cid = itent.getStringExtra("cid");
            categoryID = itent.getStringExtra("categoryID");
            homePageToList = itent.getStringExtra("homePageToList");

            offlineUtil = new OffLineUtility(article);
            offlineUtil.setClassID(cid);

            myWebViewArt = (AvalonWebView) header.findViewById(R.id.webviewArt);
            llWv = (LinearLayout) header.findViewById(R.id.ll_wv);
            llDocument = (LinearLayout) header.findViewById(R.id.ll_document);
            rlDocumentInfo = (RelativeLayout) header.findViewById(R.id.rl_document_info);
            ivDocumentIcon = (ImageView) header.findViewById(R.id.iv_document_icon);
            tvDocumentName = (TextView) header.findViewById(R.id.tv_document_name);
            tvDocumentSize = (TextView) header.findViewById(R.id.tv_document_size);
            flOpen = (FrameLayout) header.findViewById(R.id.fl_open);
            vDividerDocument = header.findViewById(R.id.v_divider_document);
            tvTextTip = (TextView) header.findViewById(R.id.tv_text_tip);
            pbDownloadDocument = (ProgressBar) header.findViewById(R.id.pb_download_document);
            tvDownload = (TextView) header.findViewById(R.id.tv_download);
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDocument();
                    article.isMyArticle();
                }
            });
            rlPrint = (RelativeLayout) viewArticle.findViewById(R.id.rl_print);
            ivPrint = viewArticle.findViewById(R.id.iv_print);
            tvPrint = viewArticle.findViewById(R.id.tv_print);
            rlPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    article.isMyArticle();
                    print();
                }
            });
            // Runs after the print and export views above are looked up. Moving it above those
            // lookups would run it while those fields are still unset.
            checkShowPrintExport();
            llTipUnSync = (LinearLayout) header.findViewById(R.id.ll_tip_un_sync);
            tvTipUnSync1 = (TextView) header.findViewById(R.id.tv_tip_un_sync_1);
            tvTipUnSync2 = (TextView) header.findViewById(R.id.tv_tip_un_sync_2);
            tvTipUnSync3 = (TextView) header.findViewById(R.id.tv_tip_un_sync_3);

            myWebViewArt.setFocusableInTouchMode(true);
            myWebViewArt.setFocusable(true);
            myWebViewArt.setWebViewClient(new WebViewClient() {
                private boolean mLastLoadFailed = false;

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    try {
                        if (StringUtil.isHttpOK(url)) {
                            String userID = SettingHelper.getInstance().ReadItem("userid");
                            if (getArticleModel() != null) {
                                // Links on the app's own domain are routed by the marker they
                                // contain, tested in this order. The first marker found wins, and
                                // a link with no marker opens in the in-app browser.
                                if (CommClass.testIsSelfDomain(url)) {
                                    if (url.contains("#open_in_app_vip")) {
                                        // In young mode the VIP, file-clear and verify-center
                                        // links are swallowed. The other markers below are not
                                        // checked against young mode.
                                        if (article.youngMode) {
                                            return true;
                                        } else {
                                            article.startActivity(VipDetailsActivity.class);
                                        }
                                    } else if (url.contains("#open_in_app_fileclear")) {
                                        if (article.youngMode) {
                                            return true;
                                        } else {
                                            article.startActivity(FileClearActivity.class);
                                        }
                                    } else if (url.contains("#open_in_app_verifycenter")) {
                                        if (article.youngMode) {
                                            return true;
                                        } else {
                                            article.startActivity(VerifyCenterActivity.class);
                                        }
                                    } else if (url.contains("#open_in_app_orgpurse")) {
                                        article.startActivity(OrganizationWithdrawActivity.class);
                                    } else if (url.contains("#open_in_app_article_")) {
                                        // 21 is the length of "#open_in_app_article_". Everything
                                        // after the marker is taken as the ID, so
                                        // "...#open_in_app_article_123" gives "123".
                                        int intStart = url.indexOf("#open_in_app_article_") + 21;
                                        String strItemID = url.substring(intStart, url.length());
                                        Intent intent = new Intent();
                                        intent.putExtra("art", "hslibrary");
                                        intent.putExtra("artID", strItemID);
                                        intent.putExtra("itemid", strItemID);
                                        // The article is opened with the fixed cid "-60" and
                                        // "hslibrary" as its source page.
                                        intent.putExtra("cid", "-60");
                                        intent.putExtra("fatherActivityName", "");
                                        intent.putExtra("cFrom", "search");
                                        intent.setClass(article, Article.class);
                                        ArticleLaunchUtil.INSTANCE.launch(article, intent, -1);
                                    } else if (url.contains("#open_in_app_ebook_")) {
                                        // 19 is the length of "#open_in_app_ebook_". For example,
                                        // "...#open_in_app_ebook_88" gives "88".
                                        int intStart = url.indexOf("#open_in_app_ebook_") + 19;
                                        String strItemID = url.substring(intStart, url.length());
                                        Intent intent = new Intent();
                                        intent.setClass(article, BookDetailsActivity.class);
                                        intent.putExtra("producttype", 1);
                                        // A non-numeric ID makes parseLong throw. The outer catch
                                        // then returns true, so the link is consumed and nothing
                                        // opens.
                                        intent.putExtra("productid", Long.parseLong(strItemID));
                                        article.startActivity(intent);

                                    } else if (url.contains("#open_in_app_bookstore_class_")) {
                                        // 29 is the length of "#open_in_app_bookstore_class_". For
                                        // example, "...#open_in_app_bookstore_class_3000" gives
                                        // "3000".
                                        int intStart = url.indexOf("#open_in_app_bookstore_class_") + 29;
                                        String strItemID = url.substring(intStart, url.length());
                                        if (strItemID.equals("3000")) {
                                            article.startActivity(FreeBookRootActivity.class);
                                        } else if (strItemID.equals("-5000")) {
                                            // The store is started first, then every other
                                            // activity is finished. The list is started last, so
                                            // it sits over the store.
                                            article.startActivity(BookStoreActivity.class);
                                            MyActivityManager.getInstance().finishAllActivityExcept(BookStoreActivity.class);
                                            Intent intent = new Intent();
                                            intent.putExtra("classname", "限时特价");
                                            intent.putExtra("type", 2);
                                            intent.setClass(article, BooksListActivity.class);
                                            article.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(article, BookStoreActivity.class);
                                            // Any ID other than the two handled above must parse
                                            // as an int. Otherwise the outer catch consumes the
                                            // link and nothing opens.
                                            intent.putExtra("initialFragmentClassID", Integer.parseInt(strItemID));
                                            article.startActivity(intent);
                                            // Here the finish comes after the store is started, so
                                            // the store itself is kept.
                                            MyActivityManager.getInstance().finishAllActivityExcept(BookStoreActivity.class);
                                        }

                                    } else if (url.contains("#open_in_app_member_activity")) {
                                        article.startActivity(VipPromoteActivity.class);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(article, BrowserActivity.class);
                                        intent.putExtra("frompage", "ArticleUtil");
                                        intent.putExtra("url", url);
                                        article.startActivity(intent);
                                    }
                                } else {
                                    // A link to another domain opens directly only when the
                                    // current user is the article's author. Anyone else sees the
                                    // URL warning screen first.
                                    if (userID.equals(getArticleModel().getAuthorUserID())) {
                                        Intent intent = new Intent();
                                        intent.setClass(article, BrowserActivity.class);
                                        intent.putExtra("frompage", "ArticleUtil");
                                        intent.putExtra("url", url);
                                        article.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(article, URLWarningActivity.class);
                                        intent.putExtra("content", url);
                                        article.startActivity(intent);
                                    }
                                }
                            }
                            return true;
                        }
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Failures still report the URL as handled, so the WebView never navigates
                        // after an exception here.
                        return true;
                    }
                }
            });
            vDivider = viewArticle.findViewById(R.id.v_divider);

            layoutComment = viewArticle.findViewById(R.id.layout_comment);
            etComment = viewArticle.findViewById(R.id.et_comment);
            etComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The tag is the key of the comment draft being edited, and "-1" is set below
                    // for the article-level comment. Each edit stores the full text under that key
                    // so the draft can be restored when the box reopens.
                    if (etComment.getTag() != null) {
                        String key = (String) etComment.getTag();
                        commentMap.put(key, s.toString());
                    }
                    // Removing before posting debounces the count. It runs once, 100 ms after the
                    // last change, rather than on every keystroke.
                    etComment.removeCallbacks(countTextRunnable);
                    etComment.postDelayed(countTextRunnable, 100);
                }
            });

            // These callbacks use rlBlock, layoutComment and layoutOperation, which are assigned
            // further down. That only works because the callbacks fire after this method has
            // finished.
            KeyboardWatcher keyboardWatcher = new KeyboardWatcher(article.findViewById(android.R.id.content));
            keyboardWatcher.addSoftKeyboardStateListener(new KeyboardWatcher.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    // The overlay is shown while the keyboard is open so that a tap outside the
                    // input can dismiss it.
                    rlBlock.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSoftKeyboardClosed() {
                    // Closing the keyboard always collapses the comment input back to the
                    // operation bar and drops focus. This happens whether or not a draft is
                    // present.
                    layoutComment.setVisibility(View.GONE);
                    layoutOperation.setVisibility(View.VISIBLE);
                    etComment.clearFocus();
                    rlBlock.setVisibility(View.GONE);
                }
            });

            vsExportPreview = viewArticle.findViewById(R.id.vs_export_preview);

            rlBlock = viewArticle.findViewById(R.id.rl_block);
            rlBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay hides itself before calling CommClass.hindInput, so it is gone
                    // even if the keyboard-closed callback does not fire.
                    rlBlock.setVisibility(View.GONE);
                    CommClass.hindInput(true, article, rlBlock);
                }
            });
            btnAppear = viewArticle.findViewById(R.id.btn_appear);
            btnAppear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    discuss();
                }
            });
            layoutOperation = viewArticle.findViewById(R.id.layout_operation);
            tvDiscussText = viewArticle.findViewById(R.id.tv_discuss_text);
            // In young mode the prompt text is replaced and shrunk to 12dp, and its click handler
            // below does nothing.
            if (article.youngMode) {
                tvDiscussText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
                tvDiscussText.setText("青少年模式不支持评论");
            }
            tvDiscussText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (article.youngMode) {
                        return;
                    }
                    StatManager.INSTANCE.statPage("a29-p0", article.getStatCode());
                    layoutComment.setVisibility(View.VISIBLE);
                    etComment.requestFocus();
                    etComment.setHint("优质评论会获得更多点赞哦~");
                    // "-1" is the draft key for a comment on the article itself. A saved draft is
                    // restored, otherwise the box is cleared.
                    etComment.setTag("-1");
                    if (commentMap.containsKey("-1")) {
                        String content = commentMap.get("-1");
                        etComment.setText(content);
                    } else {
                        etComment.setText("");
                    }
                    // Posted so it runs after this click returns, once the comment layout is
                    // visible and the field has requested focus.
                    tvDiscussText.post(() -> CommClass.hindInput(false, article, etComment));
                }
            });
            ivCollect = viewArticle.findViewById(R.id.iv_collect);
            ivShare = viewArticle.findViewById(R.id.iv_share);
            ivEdit = viewArticle.findViewById(R.id.iv_edit);
            rlCollect = viewArticle.findViewById(R.id.rl_collect);
            tvCollectCount = viewArticle.findViewById(R.id.tv_collect_count);
            rlEdit = viewArticle.findViewById(R.id.rl_edit);
            tvEdit = viewArticle.findViewById(R.id.tv_edit);
            rlShare = viewArticle.findViewById(R.id.rl_share);
            tvShare = viewArticle.findViewById(R.id.tv_share);
            rlEdit.setOnClickListener(v -> {
                CheckUserStatusUtil.INSTANCE.check(article, 1, false, () -> {
                    article.checkCanEdit();
                });
            });
            rlShare.setOnClickListener(v -> {
                article.showMoreDialog(true);
            });
            rlCollect.setOnClickListener(v -> {
                StatManager.INSTANCE.statClick("a5-p0-b13");
                article.collect();
            });
            flBottomTab = viewArticle.findViewById(R.id.fl_bottom_tab);

            tvCommentRule = viewArticle.findViewById(R.id.tv_comment_rule);
            SpannableStringBuilder commentSpannableStringBuilder = new SpannableStringBuilder("请遵守用户");
            // The colour is an opaque ARGB value, and the span carries its own click handler that
            // opens the comment agreement page.
            commentSpannableStringBuilder.append(TextColorSpan.getTextSpan("《评论公约》", 0xFF576B95, view -> {
                Intent intent = new Intent();
                intent.setClass(article, BrowserActivity.class);
                intent.putExtra("frompage", "commentagreement");
                article.startActivity(intent);
            }));

            tvCommentRule.setText(commentSpannableStringBuilder);
            // Without a movement method, taps on the clickable span are not delivered.
            tvCommentRule.setMovementMethod(new LinkMovementMethod());

            btn_copy = (Button) viewArticle.findViewById(R.id.btn_copy);
            layout_rel_loading = (RelativeLayout) viewArticle.findViewById(R.id.layout_rel_loading);
            // The loading layer starts visible, and the list is set invisible at the end of this
            // method.
            layout_rel_loading.setVisibility(View.VISIBLE);

            txt_username = header.findViewById(R.id.txt_username);
            txt_groupname = (TextView) header.findViewById(R.id.txt_groupname);

            txt_source = (TextView) header.findViewById(R.id.txt_source);
            txt_source2 = (TextView) header.findViewById(R.id.txt_source2);
            textview_line = (TextView) header.findViewById(R.id.textview_line);
            viewPagerPPT = (ViewPager) header.findViewById(R.id.viewPagerPPT);
            layoutPPT = (RelativeLayout) header.findViewById(R.id.layoutPPT);
            txtPPTNum = (TextView) header.findViewById(R.id.txtPPTNum);


            imgPrivate = (ImageView) header.findViewById(R.id.imgPrivate);
            imgOriginal = (ImageView) header.findViewById(R.id.imgOriginal);

            layoutCircleArtPermisson = (LinearLayout) header.findViewById(R.id.layoutCircleArtPermisson);
            imgCirclePrivate = (ImageView) header.findViewById(R.id.imgCirclePrivate);
            txtCircleArtPermisson = (TextView) header.findViewById(R.id.txtCircleArtPermisson);


            textview_line.setVisibility(View.GONE);


            txt_source.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Type 0 opens the original source URL in the in-app browser. Any other value
                    // opens the saver's home page instead, which is blocked in young mode.
                    if (iTxtSourceClickType == 0) {
                        if (NetworkManager.isConnection()) {
                            Intent intent = new Intent();
                            intent.setClass(article, BrowserActivity.class);
                            intent.putExtra("frompage", "ArticleUtil");
                            intent.putExtra("url", strFromUrl);
                            MLog.d("strFromUrl", "查看原文地址: " + strFromUrl);
                            article.startActivity(intent);
                        } else {
                            article.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }
                    } else {
                        if (article.youngMode) {
                            return;
                        }
                        // The home page opens only when reached from read history or when cid is
                        // set and not "-50". Otherwise the click does nothing.
                        if ((!TextUtils.isEmpty(article.strIsFromReadHistory)) || (cid != null && !cid.equals("-50"))) {
                            if (NetworkManager.isConnection()) {
                                Intent intent = new Intent();
                                intent.putExtra("userID", article.strSaverUserID);
                                intent.putExtra("homePageToList", "true");
                                intent.setClass(article, UserHomePageActivity.class);
                                article.startActivity(intent);
                                article.overridePendingTransition(R.anim.right2center, R.anim.notmove);
                                SetPageFocusable();
                            } else {
                                article.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            }
                        }
                    }
                }
            });

            txt_source2.setOnClickListener(v -> toUserHomePage());
            txt_savedate = (TextView) header.findViewById(R.id.txt_savedate);
            txt_arttit = (TextView) header.findViewById(R.id.txt_arttit);

            txt_arttit.setOnLongClickListener(v -> {
                CommClass.setClipboardText(txt_arttit.getText().toString(), "");
                article.ShowTiShi("复制成功", 3000);
                // Returning false leaves the long click unconsumed, so the view's own long-click
                // handling still runs after the copy.
                return false;
            });
            txt_ReadNum = (TextView) header.findViewById(R.id.txt_ReadNum);
            txt_SaverNum = (TextView) header.findViewById(R.id.txt_SaverNum);
            layout_rel_userinfo = (RelativeLayout) header.findViewById(R.id.layout_rel_userinfo);
            layout_rel_userinfo_click = (RelativeLayout) header.findViewById(R.id.layout_rel_userinfo_click);
            txt_rel_userinfo_line = (TextView) header.findViewById(R.id.txt_rel_userinfo_line);


            imageuser = (ImageView) header.findViewById(R.id.imageuser);
            imgCircleICO = (ImageView) header.findViewById(R.id.imgCircleICO);
            imageuser.setOnClickListener(v -> toUserHomePage());

            // bIsMyselfArt is true only for the mylibrary, mylibrarynotice, searchart and
            // folderlist sources. An empty source and every other value give false. Among those,
            // only offlineart hides the user info row and shows the divider line.
            if (artFromPage.equals("") || (!(artFromPage.equals("mylibrary") || artFromPage.equals("mylibrarynotice") || artFromPage.equals("searchart") || artFromPage.equals("folderlist")))) {
                bIsMyselfArt = false;
                if (artFromPage.equals("hslibrary")) {
                    layout_rel_userinfo.setVisibility(View.VISIBLE);
                } else if (artFromPage.equals("offlineart")) {
                    layout_rel_userinfo.setVisibility(View.GONE);
                    textview_line.setVisibility(View.VISIBLE);
                } else {
                    layout_rel_userinfo.setVisibility(View.VISIBLE);
                }
            } else {
                bIsMyselfArt = true;
            }

            // This holds only for the mysingledownload source, when the saver is empty or is the
            // current user. In that case the avatar is hidden.
            boolean isSelfDownload = (artFromPage.equals("mysingledownload") && (article.strSaverUserID.equals("") || ((Article) article).userID.equals(article.strSaverUserID)));
            if (isSelfDownload) {
                //自己下载的普通笔记
                imageuser.setVisibility(View.GONE);
            }


            // Page scripts reach this bridge by the name "AliansBridge", so renaming it breaks
            // those calls.
            myWebViewArt.addJavascriptInterface(new ArticleJsBridge(this), "AliansBridge");
            // checkSelectOnScroll is debounced to 100 ms after the last scroll. The other checks
            // run on every scroll event with the updated positions.
            svList.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                svList.removeCallbacks(checkSelectOnScroll);
                svList.postDelayed(checkSelectOnScroll, 100);
                iScrollX = scrollX;
                iScrollY = scrollY;
                // iMaxScrollY is a high-water mark and never decreases while scrolling.
                if(iMaxScrollY < iScrollY) {
                    iMaxScrollY = iScrollY;
                }
                checkShowOwnerDetail();
                checkSaveReadPosition();
                checkLoadAd();
            });
            // INVISIBLE rather than GONE keeps the list's layout space while the loading layer is
            // shown.
            svList.setVisibility(View.INVISIBLE);
            setHeaderFontSize(article.FontSize);
            setResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.obvetro.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.DownloadEpubManager;
import com.obvetro.client.activity.util.DownloadTrialEpubUtil;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.BookCommentAdapter;
import com.obvetro.client.adapter.bookstore.BookDetailCatalogAdapter;
import com.obvetro.client.adapter.bookstore.BookInfoAdapter;
import com.obvetro.client.adapter.bookstore.IntroducRecommendAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.DownloadEpubController;
import com.obvetro.client.model.BookCatelogModel;
import com.obvetro.client.model.BookCommentModel;
import com.obvetro.client.model.BookListModel;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.DownloadEpubModel;
import com.obvetro.client.model.EssayImageContentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CustomShareDialog606;
import com.obvetro.client.widget.MyProgressBar;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.Book;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookDetailsActivity extends ActivityBase {
    private FrameLayout framelayout;
    private RelativeLayout rlContainer;
    private ImageView ivBookPhoto;
    private ImageView ivIcon;
    private TextView tvEBook;
    private TextView tvName;
    private TextView tvAuthor;
    private TextView tvReadNum;
    private LinearLayout llContent;
    private RelativeLayout layoutRelService;
    private RelativeLayout layoutRelShare;
    private AppCompatImageView ivIndicate;
    private FrameLayout flBookInfo;
    private TextView tvEditorIntroduce;
    private View vMargin;
    private TextView tvEditorIntroduceText;
    private AppCompatImageView ivUnfold;
    private View divider6;
    private LinearLayout llIntroduce;
    private TextView tvIntroduceText;
    private TextView tvIntroduce;
    private View vIntroduceMargin;
    private LinearLayout llUnfoldIntroduce;
    private View divider8;
    private TextView tvUnfoldIntroduce;
    private TextView tvUnfoldAuthorInfo;
    private LinearLayout llAuthorInfo;
    private TextView tvAuthorInfoText;
    private TextView tvAuthorInfo;
    private View vAuthorInfoMargin;
    private LinearLayout llUnfoldAuthorInfo;
    private View divider9;
    private TextView btnTryread;
    /**
     * Set in onCreate and cleared in closePage and onDestroy, so getInstance returns null once the
     * page has been closed or destroyed. With several detail pages open it points at the most
     * recently created one, and anything reaching the page through it has to handle null.
     */
    private static BookDetailsActivity detailsActivityInstance;
    private TextView txtTit;
    /**
     * cardID, productid and producttype come from the launching Intent in init and default to 0.
     * cardid is only added to the product-info URL when it is non-zero. producttype is replaced by
     * the server's value once product info loads, so the later catalog and trial-download requests
     * send the server's type, not the Intent's.
     */
    private int cardID = 0;
    private long productid = 0;
    private int producttype = 0;
    public BookStoreDataModel bookStoreDataModel;
    /**
     * allCatalogList is replaced as a whole from the catalog response on a pool thread.
     * listItemCatalog is the trimmed list fed to catalogAdapter. showData clears it before each
     * refill, so a retry that runs showData again does not stack entries.
     */
    private ArrayList<BookCatelogModel> allCatalogList;//全目录
    private ArrayList<BookCatelogModel> listItemCatalog;//显示的目录（只显示前五个目录）
    private TextView tvCatalogText;
    private RecyclerView rvCatalog;
    private BookDetailCatalogAdapter catalogAdapter;
    private TextView tvCatalogAll;
    private TextView btnAddlibrary;
    private TextView btnBuyVip;
    private TextView btnRead;
    private ImageButton btnService;
    private ImageButton btnShare;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private ShowLoadingTiShiDialog tishi;
    private RelativeLayout layoutRelRefresh;
    private RelativeLayout layoutRelLoadingdialog;
    private RelativeLayout layoutLineTryRead;
    private MyProgressBar tryreadprogressbar;
    // 目录相关控件end=================
    private LinearLayout llBottom;

    // 评论列表相关控件=================
    private TextView tvCommentText;
    private TextView tvCommentCount;
    private TextView tvCommentAll;
    private TextView tvWriteComment;
    private RecyclerView rvComment;
    /**
     * listItemCommentTemp is reassigned by getComment and refreshComment on pool threads.
     * showComment copies it into listItemComment, which is the list the adapter holds, so swapping
     * the temporary list in the background does not change the adapter's data under it.
     */
    private List<BookCommentModel> listItemComment;
    private List<BookCommentModel> listItemCommentTemp;
    private BookCommentAdapter commentAdapter;
    /**
     * Total taken from the server's commentcount field and printed by showComment; it can differ
     * from the number of items actually in the comment list.
     */
    private int commentCount = 0;
    // 评论列表相关控件end=============

    // 在售状态
    private LinearLayout layoutLineSale;
    /**
     * isSale switches tvUnSale and layoutLineSale against each other, so after product info loads
     * exactly one of them is visible; initView hides both until then.
     */
    private TextView tvUnSale;

    private boolean isLoading = false;
    /**
     * Cached from CommClass.isVip() in initData, getBookStatus and on event 4099.
     * setBtnTryReadStyle reads it to pick the gold or red read button, and toNowRead reads it to
     * pick the click stat code.
     */
    private boolean isVIP;
    // 下载进度
    BigDecimal progress;
    // 猜你喜欢-正在读书列表相关控件=================
    private TextView tvTitleRead;
    private RecyclerView recyclerViewRead;
    private View divider2;
    private IntroducRecommendAdapter readAdapter;
    // 正在读的书list
    private List<BookListModel> listItemReadTemp = new ArrayList<>();
    // 猜你喜欢-正在读书列表相关控件end=============

    // 本书信息 相关控件=================
    private LinearLayout layoutLineInfo;
    private RecyclerView recyclerViewInfo;
    private BookInfoAdapter infoAdapter;
    // 本书信息 相关控件=================

    // 猜你喜欢-推荐相关控件=================
    private RecyclerView recyclerViewRecommend;
    private LinearLayout layoutRelRecommend;
    private TextView tvTitleRecommend;
    private IntroducRecommendAdapter recommendAdapter;
    // 推荐的书list
    private List<BookListModel> listItemRecommendTemp = new ArrayList<>();
    // 猜你喜欢-推荐相关控件end=============
    // 正在读相关控件=================
    private View divider1;
    private LinearLayout layoutRelRead;
    // 正在读相关控件end=============

    // 分割线
    private View divider4;
    private View divider5;
    private TextView tvCopyrightText;
    private TextView tvDisclaimer;
    private boolean isLoadingAnnotation = false;
    /**
     * Several background requests share this field; each overwrites it when its response has a
     * non-null message. The 10001 branches of handler, handlerShare and handlerGiveBook then show
     * whatever the latest response stored.
     */
    private String messageerr = "";
    /**
     * getShareInfo fills the share fields before handlerShare calls shareBook. The share runnables
     * read them only when the user taps a target, so they hold the values from the last successful
     * fetch.
     */
    private String shareTitle = "";
    private String shareAuthor = "";
    private String shareText = "";
    private String shareUrl = "";
    private String shareImageUrl = "";
    /**
     * getGiveBookInfo fills the gift-share fields in the same way; giveBookRuleText becomes the
     * introduction line of the gift dialog, and giveBookUrl is also what the copy action puts on
     * the clipboard.
     */
    private String giveBookTitle = "";
    private String giveBookText = "";
    private String giveBookUrl = "";
    private String giveBookImageUrl = "";
    private String giveBookRuleText = "";
    private int shareReadNum;
    /**
     * Created during field initialisation on the main thread, so handleMessage runs there.
     * getChatOneUserInfo posts to it from a pool thread. Case 1 opens the chat screen with the
     * bundle that method built; the negative codes show a network message.
     */
    private Handler handlerChat = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -2000: {
                    //请求服务器超时，请稍候重试
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                }
                case -1000: {
                    //由于网络异常，服务器连接失败，请稍候重试
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                }
                case -100: {
                    // -100 is posted after getChatOneUserInfo has shown the loading overlay, so
                    // this branch also hides it. The offline -1000 path posts before any overlay
                    // is shown.
                    layoutRelLoadingdialog.setVisibility(View.GONE);
                    ShowTiShi("当前网络异常，请稍后重试");
                    break;
                }
                case 1: {
                    layoutRelLoadingdialog.setVisibility(View.GONE);
                    Bundle bundle = msg.getData();
                    Intent intent = new Intent();
                    intent.putExtra("chatuserid", bundle.getString("userid"));
                    intent.putExtra("chatnickename", bundle.getString("nickname"));
                    intent.putExtra("chatphoto", bundle.getString("userphoto"));
                    intent.putExtra("chatroomid", bundle.getString("roomid"));
                    intent.putExtra("relation", bundle.getInt("relation"));
                    intent.putExtra("sendcnt", bundle.getString("sendcnt"));
                    intent.putExtra("frompage", "system");
                    // With CLEAR_TOP, if a chat screen already exists in the task, the activities
                    // above it are closed instead of another chat screen being stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(getContext(), ChatToOneActivity.class);
                    startActivity(intent);
                    break;
                }
            }
        }
    };
    /**
     * Receives the outcome of the whole load chain. Message 1 comes only from getRecommendList
     * after all four requests succeed. -1000, -100 and 10001 bring up the refresh layout, and
     * 10001 also shows the server message. Any other server status only hides the overlay. The
     * finally block releases isLoading in every case, including when showData throws.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The overlay is hidden before the switch so that it goes away even for status
                // codes that no case handles.
                layoutRelLoadingdialog.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1: {
                        showData();
                        break;
                    }
                    case -1000: {
                        //由于网络异常，服务器连接失败，请稍候重试
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 10001: {
                        //服务器返回提示信息
                        ShowTiShi(messageerr);
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                        break;
                    }
                    case -100: {
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                isLoading = false;
            }
        }
    };
    // 试读下载前检查在售状态的结果处理
    private Handler handlerDownLoad = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layoutRelLoadingdialog.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1: {
                        if (bookStoreDataModel.getOnsale() == 0) {
                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "该产品已下架", "我知道了", Color.parseColor("#FF3B30"));
                            isSale();
                            setTryReadStyle(false);
                            return;
                        }
                        //开始下载
                        DownloadTrialEpubUtil.getInstance(productid).start(1);
                        break;
                    }
                    case -1000: {
                        //由于网络异常，服务器连接失败，请稍候重试
                        ShowTiShi("当前网络异常，请稍后重试");
                        setTryReadStyle(false);
                        break;
                    }
                    case 10001: {
                        //服务器返回提示信息
                        ShowTiShi("当前网络异常，请稍后重试");
                        setTryReadStyle(false);
                        break;
                    }
                    case -100: {
                        ShowTiShi("当前网络异常，请稍后重试");
                        setTryReadStyle(false);
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                isLoading = false;
            }
        }
    };
    /**
     * Takes results from getShareInfo: status 1 means the share fields are filled and the share
     * dialog opens; 10001 shows the decoded server message; -1000 and -100 show the network
     * message.
     */
    private Handler handlerShare = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layoutRelLoadingdialog.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1: {
                        //分享图书
                        shareBook();
                        break;
                    }
                    case -1000: {
                        //由于网络异常，服务器连接失败，请稍候重试
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    }
                    case 10001: {
                        //服务器返回提示信息
                        ShowTiShi(messageerr);
                        break;
                    }
                    case -100: {
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                isLoading = false;
            }
        }
    };
    /**
     * Same pattern for getGiveBookInfo: status 1 opens the gift-share dialog built from the
     * giveBook fields, and the other codes show a message.
     */
    private Handler handlerGiveBook = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layoutRelLoadingdialog.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1: {
                        //分享图书
                        shareGive1Get1();
                        break;
                    }
                    case -1000: {
                        //由于网络异常，服务器连接失败，请稍候重试
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    }
                    case 10001: {
                        //服务器返回提示信息
                        ShowTiShi(messageerr);
                        break;
                    }
                    case -100: {
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                isLoading = false;
            }
        }
    };
    /**
     * Used as a token. It is set to System.currentTimeMillis() each time the friend picker is
     * opened, and onRequestUserList compares it with arg1 of event 54. Only a picker result
     * carrying the latest token triggers shareBookToFriend; results meant for other pages or older
     * requests are dropped.
     */
    private long shareToLibraryRequestCode;
    /**
     * One decoration is shared by the recommend, reading and comment lists. Every item gets a 15dp
     * left gap, and only the last item also gets a 15dp right gap: with three items, positions 0,
     * 1 and 2 each get left 15dp and position 2 also gets right 15dp. Callers remove it before
     * adding it, so a repeated showData after a retry does not attach it twice.
     */
    private RecyclerView.ItemDecoration horizontalItemDecoration = new RecyclerView.ItemDecoration() {
        //HorizontalItemDecoration
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            outRect.left = DensityUtil.dip2px(getActivity(), 15);
            if (pos == parent.getAdapter().getItemCount() - 1) {
                outRect.right = DensityUtil.dip2px(getActivity(), 15);
            }
        }
    };
    private LinearLayout llVipTip;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Kept in a field so the connectivity receiver can update the mobile-data tip while the dialog
     * is open. ShowDownLoadChoiceDialog replaces it each time it runs.
     */
    ChoiceDialog epubChoiceDialog = null;

    /**
     * Returns the page registered in onCreate, or null after closePage or onDestroy.
     */
    public static BookDetailsActivity getInstance() {
        return detailsActivityInstance;
    }

    /**
     * Order matters. init reads the Intent extras and builds the model, adapters and receiver
     * before initView binds the views. initData runs last because getProductInfo reads productid
     * and shows views that initView bound. EventBus registration here is matched by unregister in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailsActivityInstance = this;
        setContentView(R.layout.book_details);
        EventBus.getDefault().register(this);
        init();
        initView();
        initData();
    }

    /**
     * Binds every view, wires the click handlers and applies the day or night palette. The whole
     * body is one try block, so if any step throws, the steps after it are skipped: later views
     * stay unbound and later listeners unset.
     */
    private void initView() {
        try {
            initBaseUI();
            ivBookPhoto = findViewById(R.id.iv_book_photo);
            ivIcon = findViewById(R.id.iv_icon);
            tvEBook = findViewById(R.id.tv_e_book);
            tvName = findViewById(R.id.tv_name);
            tvAuthor = findViewById(R.id.tv_author);
            tvReadNum = findViewById(R.id.tv_read_num);
            llVipTip = findViewById(R.id.ll_vip_tip);
            rlContainer = findViewById(R.id.rl_container);
            llContent = findViewById(R.id.ll_content);
            layoutRelService = findViewById(R.id.layout_rel_service);
            layoutRelShare = findViewById(R.id.layout_rel_share);
            ivIndicate = findViewById(R.id.iv_indicate);
            flBookInfo = findViewById(R.id.fl_book_info);
            tvEditorIntroduce = findViewById(R.id.tv_editor_introduce);
            vMargin = findViewById(R.id.v_margin);
            tvEditorIntroduceText = findViewById(R.id.tv_editor_introduce_text);
            ivUnfold = findViewById(R.id.iv_unfold);
            divider6 = findViewById(R.id.divider6);
            llIntroduce = findViewById(R.id.ll_introduce);
            tvIntroduceText = findViewById(R.id.tv_introduce_text);
            tvIntroduce = findViewById(R.id.tv_introduce);
            vIntroduceMargin = findViewById(R.id.v_introduce_margin);
            llUnfoldIntroduce = findViewById(R.id.ll_unfold_introduce);
            divider8 = findViewById(R.id.divider8);
            tvUnfoldIntroduce = findViewById(R.id.tv_unfold_introduce);
            tvUnfoldAuthorInfo = findViewById(R.id.tv_unfold_author_info);
            llAuthorInfo = findViewById(R.id.ll_author_info);
            tvAuthorInfoText = findViewById(R.id.tv_author_info_text);
            tvAuthorInfo = findViewById(R.id.tv_author_info);
            vAuthorInfoMargin = findViewById(R.id.v_author_info_margin);
            llUnfoldAuthorInfo = findViewById(R.id.ll_unfold_author_info);
            divider9 = findViewById(R.id.divider9);
            txtTit = findViewById(R.id.txt_tit);
            btnService = findViewById(R.id.btn_service);
            btnShare = findViewById(R.id.btn_share);
            layoutRelRefresh = findViewById(R.id.layout_rel_refresh);
            btnTryRefresh = findViewById(R.id.btn_try_refresh);
            txtTryRefresh = findViewById(R.id.txt_try_refresh);
            imgTryRefresh = findViewById(R.id.img_try_refresh);
            layoutRelLoadingdialog = findViewById(R.id.layout_rel_loadingdialog);
            framelayout = findViewById(R.id.framelayout);
            layoutLineTryRead = findViewById(R.id.layout_line_try_read);
            tryreadprogressbar = findViewById(R.id.tryreadprogressbar);
            btnTryread = findViewById(R.id.btn_tryread);
            btnRead = findViewById(R.id.btn_read);
            btnAddlibrary = findViewById(R.id.btn_addlibrary);
            btnBuyVip = findViewById(R.id.btn_buy);
            llBottom = findViewById(R.id.ll_bottom);
            tvCommentText = findViewById(R.id.tv_comment_text);
            tvCommentCount = findViewById(R.id.tv_comment_count);
            tvCommentAll = findViewById(R.id.tv_comment_all);
            tvWriteComment = findViewById(R.id.tv_write_comment);
            rvComment = findViewById(R.id.rv_comment);
            tvCatalogText = findViewById(R.id.tv_catalog_text);
            rvCatalog = findViewById(R.id.rv_catalog);
            tvCatalogAll = findViewById(R.id.tv_catalog_all);
            layoutLineSale = findViewById(R.id.layout_line_sale);
            tvUnSale = findViewById(R.id.tv_un_sale);
            tvTitleRead = findViewById(R.id.tv_title_read);
            recyclerViewRead = findViewById(R.id.recyclerViewRead);
            divider2 = findViewById(R.id.divider2);
            layoutLineInfo = findViewById(R.id.layout_line_info);
            recyclerViewInfo = findViewById(R.id.recyclerViewInfo);
            recyclerViewRecommend = findViewById(R.id.recyclerViewRecommend);
            layoutRelRecommend = findViewById(R.id.layout_rel_recommend);
            tvTitleRecommend = findViewById(R.id.tv_title_recommend);
            divider1 = findViewById(R.id.divider1);
            layoutRelRead = findViewById(R.id.layout_rel_read);
            divider4 = findViewById(R.id.divider4);
            divider5 = findViewById(R.id.divider5);
            tvCopyrightText = findViewById(R.id.tv_copyright_text);
            tvDisclaimer = findViewById(R.id.tv_disclaimer);
            // Builds a PhotoModel for each non-empty photo URL and opens the viewer on the first
            // one. If every URL is empty, or the photo list is not loaded yet, photos.get(0) or
            // the loop throws and the catch swallows it, so nothing opens.
            ivBookPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // 封面查看大图
                        ArrayList<PhotoModel> photos = new ArrayList<>();
                        for (String img : bookStoreDataModel.getProductPhotoList()) {
                            if (TextUtils.isEmpty(img)) {
                                continue;
                            }
                            PhotoModel photoModel = new PhotoModel();
                            photoModel.setChecked(true);
                            photoModel.setImagePath(img);
                            photoModel.setBigImageUrl(img);
                            photoModel.setOriginal("1");
                            photos.add(photoModel);
                        }
                        Intent intent = new Intent(MyApplication.getMyApplication(), PhotoViewListPage.class);
                        intent.putExtra("currImagePath", photos.get(0).getImagePath());
                        intent.putExtra("currImagePosition", "0");
                        intent.putExtra("photos", photos);
                        intent.putExtra("page", "book");
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage();
                }
            });
            // The trial tap passes catalog id 0. toTryRead uses that argument only for comic
            // products, where it becomes the catalogID extra for CartoonReaderActivity.
            layoutLineTryRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatManager.INSTANCE.statClick("a9-p0-b1");
                    toTryRead(0);
                }
            });
            btnAddlibrary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //收藏
                    if (btnAddlibrary.getText().toString().equals("已加馆藏")) {
                        ShowTiShi("可在“馆藏-书籍”中查看");
                    } else {
                        StatManager.INSTANCE.statClick("a9-p0-b2");
                        // The button label doubles as state. When it reads "已加馆藏" (set by
                        // setBtnAddLibraryStyle for isFavorite 1), a tap only shows a hint.
                        // Otherwise the user id is re-read from storage: empty or "0" counts as
                        // logged out and opens the login page; a logged-in user goes to
                        // addLibrary(false), which adds the book without queuing a download.
                        userID = sh.ReadItem("userid");
                        if (TextUtils.isEmpty(userID) || userID.equals("0")) {
                            Intent intent = new Intent();
                            intent.putExtra("page", "bookdetail_addLibrary");
                            intent.setClass(getActivity(), LoginBack.class);
                            startActivity(intent);
                        } else {
                            addLibrary(false);
                        }
                    }
                }
            });
            btnRead.setOnClickListener(v -> toNowRead());
            // Retry hides the refresh layout and reruns the whole load chain from initData, but
            // only when online; an offline tap changes nothing and the refresh layout stays.
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (NetworkManager.isConnection()) {
                        layoutRelRefresh.setVisibility(View.GONE);
                        initData();
                    }
                }
            });
            // The connectivity check happens here because getShareInfo makes none of its own
            // before showing the overlay and starting the request.
            layoutRelShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (NetworkManager.isConnection()) {
                        getShareInfo();
                    } else {
                        ShowTiShi("当前网络异常，请稍后重试");
                    }
                }
            });
            layoutRelService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (NetworkManager.isConnection()) {
                        ClickStatUtil.stat("54-15-2");
                        userID = sh.ReadItem("userid");
                        // An empty user id or "0" sends the user to login first. Otherwise
                        // getChatOneUserInfo looks up the chat room for a fixed user id and opens
                        // the chat screen on success.
                        if (TextUtils.isEmpty(userID) || userID.equals("0")) {
                            Intent intent = new Intent();
                            intent.putExtra("page", "bookdetail_service");
                            intent.setClass(getActivity(), LoginBack.class);
                            startActivity(intent);
                        } else {
                            //进入一对一聊天-跳转到客服
                            getChatOneUserInfo("5302279", "");
                        }
                    } else {
                        ShowTiShi("当前网络异常，请稍后重试");
                    }
                }
            });
            // Both VIP entry points open BuyVipDialog with their own source codes; toPurchase
            // reuses the pair used by the bottom buy button.
            llVipTip.setOnClickListener(v -> toBuyVip(276, "a3-5"));
            btnBuyVip.setOnClickListener(v -> toBuyVip(273, "a3-6"));
            // 隐藏进度条
            layoutRelLoadingdialog.setVisibility(View.GONE);
            tryreadprogressbar.setVisibility(View.INVISIBLE);
            // 写评论
            tvWriteComment.setOnClickListener(v -> {
                // Reads bookStoreDataModel when tapped, which holds empty defaults until product
                // info has loaded. showComment makes this button visible only when there are no
                // comments.
                Intent intent = new Intent();
                intent.putExtra("productid", bookStoreDataModel.getProductID());
                intent.putExtra("title", bookStoreDataModel.getProductName());
                intent.putExtra("author", bookStoreDataModel.getProductAuthor());
                intent.putExtra("photo", bookStoreDataModel.getProductPhoto());
                intent.putExtra("from", "BookDetailsActivity");
                intent.setClass(getActivity(), WriteBookCommentActivity.class);
                startActivity(intent);
            });
            // Both sale views start hidden, so a page that is still loading shows neither; isSale
            // shows one of them once product info arrives.
            tvUnSale.setVisibility(View.GONE);
            layoutLineSale.setVisibility(View.GONE);
            // Runs after every view is bound, because setResourceByIsNightMode touches most of
            // them and would throw on an unbound one.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the main thread from handler message 1, after all four requests have filled the
     * model, the catalog, the comment list and the two recommendation lists. The bottom-bar state
     * comes first, then the header, the collapsible texts, the catalog, comments, recommendation
     * lists and info rows. A section with no data is hidden rather than filled with blanks.
     */
    private void showData() {
        llContent.setVisibility(View.VISIBLE);
        // isfavorite and ispurchased from product info choose the library label and which of the
        // read, trial and buy buttons show. getBookStatus later refreshes the same two values and
        // calls the same two methods.
        setBtnAddLibraryStyle(bookStoreDataModel.getIsfavorite());
        setBtnTryReadStyle(bookStoreDataModel.getIspurchased());
        isSale();

        ImageLoader.getInstance().displayImage(bookStoreDataModel.getProductPhoto(), ivBookPhoto);
        tvName.setText(bookStoreDataModel.getProductName());
        tvAuthor.setText(bookStoreDataModel.getProductAuthor());
        // isVipBook is read with optInt, so a missing key gives 0 and the VIP icon is hidden.
        if (bookStoreDataModel.getIsVipBook() == 1) {
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        tvReadNum.setText(bookStoreDataModel.getReadnum() + "人在读");

        // Types 1 and 5 both get the e-book label; any other type hides it. Type 5 is also the
        // type that toNowRead and toTryRead send to CartoonReaderActivity instead of the epub
        // reader.
        if (bookStoreDataModel.getProductType() == 1) {
            tvEBook.setVisibility(View.VISIBLE);
            tvEBook.setText("电子书");
        } else if (bookStoreDataModel.getProductType() == 5) {
            tvEBook.setVisibility(View.VISIBLE);
            tvEBook.setText("电子书");
        } else {
            tvEBook.setVisibility(View.GONE);
        }

        // The editor block prefers the product paragraph and falls back to the editor
        // recommendation. Both come from optString through Uri.decode, so missing keys give empty
        // strings, and the quote box and its pointer are then hidden.
        String introduceEditor = bookStoreDataModel.getProductParagraph();
        if (TextUtils.isEmpty(introduceEditor)) {
            introduceEditor = bookStoreDataModel.getEditorRecommend();
        }
        if (TextUtils.isEmpty(introduceEditor)) {
            ivIndicate.setVisibility(View.GONE);
            flBookInfo.setVisibility(View.GONE);
        } else {
            ivIndicate.setVisibility(View.VISIBLE);
            flBookInfo.setVisibility(View.VISIBLE);
            // getLineCount needs a laid-out TextView, so a one-shot pre-draw listener runs the
            // line check just before the first draw. It removes itself first, so the check runs
            // once per setText. Returning false cancels that frame, so the text is drawn with the
            // line limit already applied and not full length first.
            tvEditorIntroduce.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    tvEditorIntroduce.getViewTreeObserver().removeOnPreDrawListener(this);
                    checkEditorIntroduceLength();
                    return false;
                }
            });
            // Lifting the line limit before setText lets getLineCount report the full length, even
            // when showData runs again after an earlier check collapsed the text.
            tvEditorIntroduce.setMaxLines(Integer.MAX_VALUE);
            // trim strips the server text's surrounding whitespace, and six spaces then indent the
            // first line; the line check measures this indented text.
            tvEditorIntroduce.setText("      " + introduceEditor.trim());
        }

        // The content and author sections follow the same measure-then-collapse pattern as the
        // editor block, each with its own check method and a five-line limit.
        if (TextUtils.isEmpty(bookStoreDataModel.getContentIntroduction())) {
            llIntroduce.setVisibility(View.GONE);
        } else {
            llIntroduce.setVisibility(View.VISIBLE);
            tvIntroduce.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    tvIntroduce.getViewTreeObserver().removeOnPreDrawListener(this);
                    checkIntroduceLength();
                    return false;
                }
            });
            tvIntroduce.setMaxLines(Integer.MAX_VALUE);
            tvIntroduce.setText(bookStoreDataModel.getContentIntroduction());
        }

        if (TextUtils.isEmpty(bookStoreDataModel.getAuthorIntroduction())) {
            llAuthorInfo.setVisibility(View.GONE);
        } else {
            llAuthorInfo.setVisibility(View.VISIBLE);
            tvAuthorInfo.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    tvAuthorInfo.getViewTreeObserver().removeOnPreDrawListener(this);
                    checkAuthorInfoLength();
                    return false;
                }
            });
            tvAuthorInfo.setMaxLines(Integer.MAX_VALUE);
            tvAuthorInfo.setText(bookStoreDataModel.getAuthorIntroduction());
        }

        // 本书目录
        if (!CommClass.isEmptyList(allCatalogList)) {
            // More than five entries shows the "all" link and only the first five inline; five or
            // fewer are all shown and the link is hidden. A null or empty catalog skips this
            // block, so neither the adapter nor the list is set up.
            listItemCatalog.clear();
            if (allCatalogList.size() > 5) {
                tvCatalogAll.setVisibility(View.VISIBLE);
                tvCatalogAll.setOnClickListener(v -> {
                    ArrayList<BookCatelogModel> list = new ArrayList<>();
                    // Large catalogs are cut before they go into the Intent. With 800 entries, the
                    // loop adds index i and breaks once i > 500, so indices 0 to 501 (502 entries)
                    // are passed, while catalogNum still carries 800. At 500 or fewer the whole
                    // list is passed.
                    if (allCatalogList.size() > 500) {
                        for (int i = 0; i < allCatalogList.size(); i++) {
                            list.add(allCatalogList.get(i));
                            if (i > 500) { // 超过500条 截取
                                break;
                            }
                        }
                    } else {
                        list = allCatalogList;
                    }
                    Intent intent = new Intent(getActivity(), BookCatalogActivity.class);
                    intent.putExtra("list", list);
                    intent.putExtra("model", bookStoreDataModel);
                    intent.putExtra("catalogNum", allCatalogList.size());
                    startActivity(intent);
                });
                listItemCatalog.addAll(new ArrayList<>(allCatalogList.subList(0, 5)));
            } else {
                listItemCatalog.addAll(allCatalogList);
                tvCatalogAll.setVisibility(View.GONE);
            }
            // The adapter gets the trimmed list plus the full size of the catalog; tapping a
            // catalog row only records a click stat.
            catalogAdapter.setNewData(listItemCatalog);
            catalogAdapter.setAllCount(allCatalogList.size());
            catalogAdapter.setOnItemClickListener((adapter, view, position) -> {
                // 书籍模块>书籍-专用：注释目录>下方目录列表>目录
                ClickStatUtil.stat("54-15-109");
            });
            rvCatalog.setAdapter(catalogAdapter);
            rvCatalog.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // 热评
        showComment();
        // 推荐
        if (listItemRecommendTemp.size() > 0) {
            // The adapter gets its own copy, so a later reassignment of the temp list by
            // getRecommendList does not change the data behind it. An empty list hides the whole
            // recommend section; the reading list below is handled the same way.
            recommendAdapter.setListItem(new ArrayList<>(listItemRecommendTemp));
            recyclerViewRecommend.setAdapter(recommendAdapter);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewRecommend.setLayoutManager(manager);
            // Remove-then-add keeps the shared decoration attached once, even when showData runs
            // again after a retry.
            recyclerViewRecommend.removeItemDecoration(horizontalItemDecoration);
            recyclerViewRecommend.addItemDecoration(horizontalItemDecoration);
        } else {
            layoutRelRecommend.setVisibility(View.GONE);
        }

        // 在读
        if (listItemReadTemp.size() > 0) {
            readAdapter.setListItem(new ArrayList<>(listItemReadTemp));
            recyclerViewRead.setAdapter(readAdapter);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewRead.setLayoutManager(manager);
            recyclerViewRead.removeItemDecoration(horizontalItemDecoration);
            recyclerViewRead.addItemDecoration(horizontalItemDecoration);
        } else {
            layoutRelRead.setVisibility(View.GONE);
        }

        // 本书信息
        List<BookInfoAdapter.BookInfoModel> listBookInfo = new ArrayList<>();
        // Each info row appears only when its value is present: strings must be non-empty, and
        // price, word count and size must be above 0. The order of these checks is the order of
        // the rows on screen.
        if (!TextUtils.isEmpty(bookStoreDataModel.getProductAuthor())) {
            BookInfoAdapter.BookInfoModel author = new BookInfoAdapter.BookInfoModel("作者", bookStoreDataModel.getProductAuthor());
            listBookInfo.add(author);
        }

        if (!TextUtils.isEmpty(bookStoreDataModel.getProducttranslator())) {
            BookInfoAdapter.BookInfoModel translator = new BookInfoAdapter.BookInfoModel("译者", bookStoreDataModel.getProducttranslator());
            listBookInfo.add(translator);
        }

        if (!TextUtils.isEmpty(bookStoreDataModel.getBrand())) {
            BookInfoAdapter.BookInfoModel brand = new BookInfoAdapter.BookInfoModel("品牌", bookStoreDataModel.getBrand());
            listBookInfo.add(brand);
        }

        if (!TextUtils.isEmpty(bookStoreDataModel.getProductpublication())) {
            BookInfoAdapter.BookInfoModel publishHouse = new BookInfoAdapter.BookInfoModel("出版社", bookStoreDataModel.getProductpublication());
            listBookInfo.add(publishHouse);
        }

        if (!TextUtils.isEmpty(bookStoreDataModel.getProductpublicationdate())) {
            BookInfoAdapter.BookInfoModel publishDate = new BookInfoAdapter.BookInfoModel("出版日期", bookStoreDataModel.getProductpublicationdate());
            listBookInfo.add(publishDate);
        }

        if (!TextUtils.isEmpty(bookStoreDataModel.getSuppliername())) {
            BookInfoAdapter.BookInfoModel suppliername = new BookInfoAdapter.BookInfoModel("授权方", bookStoreDataModel.getSuppliername());
            listBookInfo.add(suppliername);
        }

        if (!TextUtils.isEmpty(bookStoreDataModel.getProductISBN())) {
            BookInfoAdapter.BookInfoModel isbn = new BookInfoAdapter.BookInfoModel("ISBN", bookStoreDataModel.getProductISBN());
            listBookInfo.add(isbn);
        }

        // The paper-book price is formatted with decimalFormat3 and gets a "元" suffix; a price of
        // 0 or below leaves the row out.
        if (bookStoreDataModel.getProductbookprices() > 0) {
            BookInfoAdapter.BookInfoModel prices = new BookInfoAdapter.BookInfoModel("纸书价", CommClass.decimalFormat3.format(bookStoreDataModel.getProductbookprices()) + "元");
            listBookInfo.add(prices);
        }

        // The word count is shown in units of ten thousand. 34500 words becomes 3.45 before
        // formatting. 500 words becomes 0.05, which is raised to the floor of 0.1. A count of 0 or
        // below skips the row.
        float wordnum = bookStoreDataModel.getWordnum();
        if (wordnum > 0) {
            wordnum = (wordnum / 10000f);
            if (wordnum < 0.1) {
                wordnum = 0.1f;
            }
            BookInfoAdapter.BookInfoModel wordnumTxt = new BookInfoAdapter.BookInfoModel("字数", CommClass.decimalFormat3.format(wordnum) + "万");
            listBookInfo.add(wordnumTxt);
        }

        if (bookStoreDataModel.getProductsize() > 0) {
            BookInfoAdapter.BookInfoModel size = new BookInfoAdapter.BookInfoModel("大小", FileUtil.formatFileSize3(bookStoreDataModel.getProductsize()));
            listBookInfo.add(size);
        }

        // The category row shows the parent name alone, or "parent—child" when both names are set.
        // A child name without a parent name produces no row.
        String parentClassName = bookStoreDataModel.getParentClassName();
        String className = bookStoreDataModel.getClassName();
        if (!TextUtils.isEmpty(parentClassName)) {
            if (!TextUtils.isEmpty(className)) {
                parentClassName = parentClassName + "—" + className;
            }
            BookInfoAdapter.BookInfoModel classinfo = new BookInfoAdapter.BookInfoModel("分类", parentClassName);
            listBookInfo.add(classinfo);
        }

        // The info adapter gets a new list every time, even an empty one, so a retry replaces rows
        // from an earlier load rather than adding to them.
        infoAdapter.setListItem(new ArrayList<>(listBookInfo));
        recyclerViewInfo.setAdapter(infoAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewInfo.setLayoutManager(manager);
    }

    // 热评
    private void showComment() {
        // Called from showData and, after event 119, from refreshComment on the main thread. With
        // comments, it shows the horizontal list and the total, and both the list items and the
        // "all" link open BookCommentActivity for this book. With a null or empty list it shows
        // "暂无点评" and only the write button.
        if (listItemCommentTemp != null && listItemCommentTemp.size() > 0) {
            listItemComment.clear();
            listItemComment.addAll(listItemCommentTemp);
            commentAdapter.setNewData(listItemComment);
            commentAdapter.setOnItemClickListener((adapter, view, position) -> {
                Intent intent = new Intent(getActivity(), BookCommentActivity.class);
                intent.putExtra("model", bookStoreDataModel);
                startActivity(intent);
            });
            rvComment.setAdapter(commentAdapter);
            rvComment.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            rvComment.removeItemDecoration(horizontalItemDecoration);
            rvComment.addItemDecoration(horizontalItemDecoration);

            // The label uses the server's total from commentcount, not the size of the list shown.
            tvCommentCount.setText("共计" + commentCount + "条");
            tvCommentAll.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), BookCommentActivity.class);
                intent.putExtra("model", bookStoreDataModel);
                startActivity(intent);
            });

            rvComment.setVisibility(View.VISIBLE);
            tvCommentAll.setVisibility(View.VISIBLE);
            // Writing is offered only when there are no comments; with comments it happens from
            // the comment list screen this page opens.
            tvWriteComment.setVisibility(View.GONE);
        } else {
            tvCommentCount.setText("暂无点评");
            rvComment.setVisibility(View.GONE);
            tvCommentAll.setVisibility(View.GONE);
            tvWriteComment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs once per setText from the pre-draw listener. Text over five lines is cut to five with
     * an ellipsis, and the unfold bar appears. The spacer under the text is 25dp while collapsed,
     * 45dp while expanded and 15dp when there is no bar. The bar's selected flag records the
     * expanded state and starts false.
     */
    private void checkAuthorInfoLength() {
        //获取文字行数
        if (tvAuthorInfo.getLineCount() > 5) {
            tvAuthorInfo.setMaxLines(5);
            tvAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
            llUnfoldAuthorInfo.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams vMarginLayoutParams = (LinearLayout.LayoutParams) vAuthorInfoMargin.getLayoutParams();
            vMarginLayoutParams.height = DensityUtil.dip2px(getActivity(), 25);
            vAuthorInfoMargin.setLayoutParams(vMarginLayoutParams);
            llUnfoldAuthorInfo.setSelected(false);
            tvUnfoldAuthorInfo.setText("展开");
            // The branch reads the flag before the flip at the end: a tap while selected collapses
            // to five lines with "展开", and a tap while unselected lifts the limit and shows "收起".
            llUnfoldAuthorInfo.setOnClickListener(v -> {
                if (llUnfoldAuthorInfo.isSelected()) {
                    tvAuthorInfo.setMaxLines(5);
                    tvAuthorInfo.setEllipsize(TextUtils.TruncateAt.END);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vAuthorInfoMargin.getLayoutParams();
                    layoutParams.height = DensityUtil.dip2px(getActivity(), 25);
                    vAuthorInfoMargin.setLayoutParams(layoutParams);
                    tvUnfoldAuthorInfo.setText("展开");
                } else {
                    tvAuthorInfo.setMaxLines(Integer.MAX_VALUE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vAuthorInfoMargin.getLayoutParams();
                    layoutParams.height = DensityUtil.dip2px(getActivity(), 45);
                    vAuthorInfoMargin.setLayoutParams(layoutParams);
                    tvUnfoldAuthorInfo.setText("收起");
                }
                llUnfoldAuthorInfo.setSelected(!llUnfoldAuthorInfo.isSelected());
            });
        } else {
            // Short text keeps no line limit and has no bar, only the 15dp spacer; this also
            // clears a bar left from an earlier, longer text.
            tvAuthorInfo.setMaxLines(Integer.MAX_VALUE);
            llUnfoldAuthorInfo.setVisibility(View.GONE);
            LinearLayout.LayoutParams vMarginLayoutParams = (LinearLayout.LayoutParams) vAuthorInfoMargin.getLayoutParams();
            vMarginLayoutParams.height = DensityUtil.dip2px(getActivity(), 15);
            vAuthorInfoMargin.setLayoutParams(vMarginLayoutParams);
        }
    }

    /**
     * Same logic as checkAuthorInfoLength for the content introduction: a five-line limit and the
     * same 15, 25 and 45 dp spacer heights. Keep both methods in step when changing either.
     */
    private void checkIntroduceLength() {
        //获取文字行数
        if (tvIntroduce.getLineCount() > 5) {
            tvIntroduce.setMaxLines(5);
            tvIntroduce.setEllipsize(TextUtils.TruncateAt.END);
            llUnfoldIntroduce.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams vMarginLayoutParams = (LinearLayout.LayoutParams) vIntroduceMargin.getLayoutParams();
            vMarginLayoutParams.height = DensityUtil.dip2px(getActivity(), 25);
            vIntroduceMargin.setLayoutParams(vMarginLayoutParams);
            llUnfoldIntroduce.setSelected(false);
            tvUnfoldIntroduce.setText("展开");
            llUnfoldIntroduce.setOnClickListener(v -> {
                if (llUnfoldIntroduce.isSelected()) {
                    tvIntroduce.setMaxLines(5);
                    tvIntroduce.setEllipsize(TextUtils.TruncateAt.END);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vIntroduceMargin.getLayoutParams();
                    layoutParams.height = DensityUtil.dip2px(getActivity(), 25);
                    vIntroduceMargin.setLayoutParams(layoutParams);
                    tvUnfoldIntroduce.setText("展开");
                } else {
                    tvIntroduce.setMaxLines(Integer.MAX_VALUE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vIntroduceMargin.getLayoutParams();
                    layoutParams.height = DensityUtil.dip2px(getActivity(), 45);
                    vIntroduceMargin.setLayoutParams(layoutParams);
                    tvUnfoldIntroduce.setText("收起");
                }
                llUnfoldIntroduce.setSelected(!llUnfoldIntroduce.isSelected());
            });
        } else {
            tvIntroduce.setMaxLines(Integer.MAX_VALUE);
            llUnfoldIntroduce.setVisibility(View.GONE);
            LinearLayout.LayoutParams vMarginLayoutParams = (LinearLayout.LayoutParams) vIntroduceMargin.getLayoutParams();
            vMarginLayoutParams.height = DensityUtil.dip2px(getActivity(), 15);
            vIntroduceMargin.setLayoutParams(vMarginLayoutParams);
        }
    }

    /**
     * The editor block uses a four-line limit. Collapsed, it also hides the caption under the
     * quote and its margin. The text and the arrow share one listener, so tapping either one
     * toggles. The expanded state lives in ivUnfold's selected flag.
     */
    private void checkEditorIntroduceLength() {
        //获取文字行数
        if (tvEditorIntroduce.getLineCount() > 4) {
            tvEditorIntroduce.setMaxLines(4);
            tvEditorIntroduce.setEllipsize(TextUtils.TruncateAt.END);
            ivUnfold.setVisibility(View.VISIBLE);
            tvEditorIntroduceText.setVisibility(View.GONE);
            vMargin.setVisibility(View.GONE);
            tvEditorIntroduce.setSelected(false);
            View.OnClickListener unfoldClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ivUnfold.isSelected()) {
                        tvEditorIntroduce.setMaxLines(4);
                        tvEditorIntroduce.setEllipsize(TextUtils.TruncateAt.END);
                        tvEditorIntroduceText.setVisibility(View.GONE);
                        vMargin.setVisibility(View.GONE);
                    } else {
                        tvEditorIntroduce.setMaxLines(Integer.MAX_VALUE);
                        tvEditorIntroduceText.setVisibility(View.VISIBLE);
                        vMargin.setVisibility(View.VISIBLE);
                    }
                    ivUnfold.setSelected(!ivUnfold.isSelected());
                }
            };
            tvEditorIntroduce.setOnClickListener(unfoldClickListener);
            ivUnfold.setOnClickListener(unfoldClickListener);
        } else {
            // Short text makes both views non-clickable, so a listener left from an earlier,
            // longer text no longer fires; the caption and margin stay visible and the arrow is
            // hidden.
            tvEditorIntroduce.setClickable(false);
            ivUnfold.setClickable(false);
            tvEditorIntroduce.setMaxLines(Integer.MAX_VALUE);
            tvEditorIntroduceText.setVisibility(View.VISIBLE);
            vMargin.setVisibility(View.VISIBLE);
            ivUnfold.setVisibility(View.GONE);
        }
    }

    /**
     * The last link of the load chain. getComment calls it from its pool thread, and it submits
     * another pool task. On status 1 it replaces both temp lists and posts 1 so handler runs
     * showData. A non-1 status is forwarded as the message code. An empty result, "-2000" or an
     * exception posts -100, and offline posts -1000. A failure here keeps the content hidden even
     * though the earlier steps succeeded.
     */
    private void getRecommendList() {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(() -> {
                try {
                    // Uses the product id the server returned, stored in bookStoreDataModel by
                    // getProductInfo, not the one from the Intent.
                    String strUrl = getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getebookrecommendnew&productid=" + bookStoreDataModel.getProductID();
                    String strResult = RequestServerUtil.GetDataStringWithHost(strUrl, false);
                    if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                        JSONObject jsonObj = new JSONObject(strResult);
                        int status = jsonObj.getInt("status");
                        if (status == 1) {
                            //获取推荐列表数据
                            listItemRecommendTemp = JSON.parseArray(jsonObj.getString("recommenditem"), BookListModel.class);
                            //获取正在读列表数据
                            listItemReadTemp = JSON.parseArray(jsonObj.getString("readingitem"), BookListModel.class);
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(status);
                        }
                    } else {
                        handler.sendEmptyMessage(-100);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handler.sendEmptyMessage(-100);
                }
            });
        } else {
            handler.sendEmptyMessage(-1000);
        }
    }

    /**
     * The third link of the chain. On status 1 it stores the total count and the decoded comment
     * items, then continues to getRecommendList without posting anything yet. Other outcomes post
     * to handler with the same codes as the other links.
     */
    private void getComment() {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                public void run() {
                    try {
                        String strUrl = getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getproductcomment&ot=" + 0 + "&dn=" + 10 + "&id=" + -1 + "&productid=" + bookStoreDataModel.getProductID();
                        String strResult = RequestServerUtil.GetDataStringWithHost(strUrl, true);
                        if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                            JSONObject jsonObj = new JSONObject(strResult);
                            int status = jsonObj.getInt("status");
                            if (status == 1) {
                                commentCount = jsonObj.getInt("commentcount");
                                listItemCommentTemp = JSON.parseArray(jsonObj.getString("commentitem"), BookCommentModel.class);
                                // Each text field of every comment goes through Uri.decode before
                                // display, unlike the URLDecoder used on the product fields;
                                // Uri.decode leaves '+' as it is, while URLDecoder turns it into a
                                // space.
                                for (BookCommentModel item : listItemCommentTemp) {
                                    item.setUsername(Uri.decode(item.getUsername()));
                                    item.setInterestVerifyInfo(Uri.decode(item.getInterestVerifyInfo()));
                                    item.setProfessionVerifyInfo(Uri.decode(item.getProfessionVerifyInfo()));
                                    item.setOrganizationVerifyInfo(Uri.decode(item.getOrganizationVerifyInfo()));
                                    item.setComment(Uri.decode(item.getComment()));
                                }
                                getRecommendList();
                            } else {
                                handler.sendEmptyMessage(status);
                            }
                        } else {
                            handler.sendEmptyMessage(-100);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handler.sendEmptyMessage(-100);
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(-1000);
        }
    }

    /**
     * Sends the same request as getComment and decodes the result the same way, but applies it to
     * the comment section only, through runOnUiThread, and leaves the rest of the page alone.
     * Offline, empty responses, non-1 statuses and exceptions are dropped without any message.
     */
    private void refreshComment() {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(() -> {
                try {
                    String strUrl = getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getproductcomment&ot=" + 0 + "&dn=" + 10 + "&id=" + -1 + "&productid=" + bookStoreDataModel.getProductID();
                    String strResult = RequestServerUtil.GetDataStringWithHost(strUrl, true);
                    if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                        JSONObject jsonObj = new JSONObject(strResult);
                        int status = jsonObj.getInt("status");
                        if (status == 1) {
                            commentCount = jsonObj.getInt("commentcount");
                            listItemCommentTemp = JSON.parseArray(jsonObj.getString("commentitem"), BookCommentModel.class);
                            for (BookCommentModel item : listItemCommentTemp) {
                                item.setUsername(Uri.decode(item.getUsername()));
                                item.setInterestVerifyInfo(Uri.decode(item.getInterestVerifyInfo()));
                                item.setProfessionVerifyInfo(Uri.decode(item.getProfessionVerifyInfo()));
                                item.setOrganizationVerifyInfo(Uri.decode(item.getOrganizationVerifyInfo()));
                                item.setComment(Uri.decode(item.getComment()));
                            }
                            runOnUiThread(() -> showComment());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        }
    }

    /**
     * Reads the Intent extras and creates the empty model, lists and adapters before any view
     * exists. Code that reads bookStoreDataModel before product info arrives gets its defaults.
     * The connectivity receiver registered here is unregistered in onDestroy.
     */
    private void init() {
        cardID = getIntent().getIntExtra("cardID", 0);
        productid = getIntent().getLongExtra("productid", 0);
        producttype = getIntent().getIntExtra("producttype", 0);
        bookStoreDataModel = new BookStoreDataModel();
        listItemCatalog = new ArrayList<>();
        catalogAdapter = new BookDetailCatalogAdapter(getActivity());
        listItemComment = new ArrayList<>();
        listItemCommentTemp = new ArrayList<>();
        commentAdapter = new BookCommentAdapter(getActivity(), 0);
        recommendAdapter = new IntroducRecommendAdapter(getActivity(), 1);
        readAdapter = new IntroducRecommendAdapter(getActivity(), 2);
        infoAdapter = new BookInfoAdapter(getActivity());
        tishi = new ShowLoadingTiShiDialog(getActivity());
        registerNetworkChangeReceiver();
    }

    /**
     * Refreshes the VIP flag, hides the content until showData makes it visible, and starts the
     * load chain. onCreate and the retry button both call it.
     */
    private void initData() {
        try {
            isVIP = CommClass.isVip();
            llContent.setVisibility(View.GONE);
            getProductInfo();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Public entry to the bottom buy flow; it uses the same source codes as btnBuyVip.
     */
    public void toPurchase() {
        toBuyVip(273, "a3-6");
    }

    /**
     * ChannelInfoModel carries the local source code, an empty second value and this product's id
     * as a string.
     */
    private void toBuyVip(int fromPage, String localCode) {
        new BuyVipDialog(getActivity(), fromPage, new ChannelInfoModel(localCode, "", String.valueOf(productid))).show();
    }

    //取产品详细信息（移动端简化）
    private void getProductInfo() {
        // The first link of the chain. The isLoading check makes repeat calls a no-op while a load
        // or trial check is pending. Offline it posts -1000 at once, without showing the overlay.
        try {
            if (isLoading) return;
            isLoading = true;
            if (NetworkManager.isConnection()) {
                layoutRelLoadingdialog.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    public void run() {
                        try {
                            String param = "";
                            String strUrl = getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getproductinfo&productid=" + productid + "&type=" + producttype;
                            // cardID is sent only when it is non-zero, which is its default when
                            // the Intent has no cardID extra.
                            if (cardID != 0) {
                                strUrl += "&cardid=" + cardID;
                            }
                            String strResult = RequestServerUtil.GetDataStringSupportPostGuest(strUrl, param, true);
                            if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                                JSONObject jsonObj = new JSONObject(strResult);
                                int status = jsonObj.getInt("status");
                                // The message is stored before the status check, so handler's
                                // 10001 branch can show it.
                                if (!jsonObj.isNull("message")) {
                                    messageerr = jsonObj.getString("message");
                                }
                                //执行结果返回状态
                                if (status == 1) {
                                    // On success it replaces producttype and fills the model.
                                    // getString, getInt and getDouble throw when a key is missing,
                                    // so any absent required field ends in the catch and posts
                                    // -1000. Only the text blocks, promotion info and isvipbook
                                    // use opt* and may be missing.
                                    producttype = jsonObj.getInt("producttype");
                                    bookStoreDataModel.setProductID(jsonObj.getLong("productid"));
                                    // These fields go through URLDecoder, while the text blocks
                                    // below use Uri.decode; the two differ on '+', which
                                    // URLDecoder turns into a space.
                                    bookStoreDataModel.setProductName(URLDecoder.decode(jsonObj.getString("productname")));
                                    bookStoreDataModel.setProductType(jsonObj.getInt("producttype"));
                                    bookStoreDataModel.setProductAuthor(URLDecoder.decode(jsonObj.getString("productauthor")));
                                    bookStoreDataModel.setAppIntroduction(URLDecoder.decode(jsonObj.getString("appintroduction")));
                                    bookStoreDataModel.setAppgraphicintroductions(com.alibaba.fastjson.JSONObject.parseArray(jsonObj.getString("appgraphicintroduction"), BookStoreDataModel.AppgraphicIntroductionModel.class));
                                    bookStoreDataModel.setAppgraphicintroductionimgs(com.alibaba.fastjson.JSONObject.parseArray(jsonObj.getString("appgraphicintroductionimg"), EssayImageContentModel.class));
                                    bookStoreDataModel.setProducttranslator(URLDecoder.decode(jsonObj.getString("producttranslator")));
                                    bookStoreDataModel.setSuppliername(URLDecoder.decode(jsonObj.getString("suppliername")));
                                    bookStoreDataModel.setProductpublication(URLDecoder.decode(jsonObj.getString("productpublication")));
                                    bookStoreDataModel.setProductpublicationdate(jsonObj.getString("productpublicationdate"));
                                    bookStoreDataModel.setProductISBN(jsonObj.getString("productisbn"));
                                    bookStoreDataModel.setProductbookprices(jsonObj.getDouble("productbookprices"));
                                    bookStoreDataModel.setProductsize(jsonObj.getDouble("productsize"));
                                    bookStoreDataModel.setClassName(URLDecoder.decode(jsonObj.getString("classname")));
                                    bookStoreDataModel.setParentClassName(URLDecoder.decode(jsonObj.getString("parentclassname")));
                                    bookStoreDataModel.setBrand(URLDecoder.decode(jsonObj.getString("brand")));
                                    bookStoreDataModel.setWordnum(jsonObj.getInt("wordnum"));
                                    bookStoreDataModel.setReadnum(jsonObj.getInt("readnum"));
                                    bookStoreDataModel.setIsfavorite(jsonObj.getInt("isfavorite"));
                                    bookStoreDataModel.setIspurchased(jsonObj.getInt("ispurchased"));
                                    bookStoreDataModel.setIsvipproduct(jsonObj.getInt("isvipproduct"));
                                    bookStoreDataModel.setLimittype(jsonObj.getInt("limittype"));
                                    bookStoreDataModel.setLimitdiscount(jsonObj.getDouble("limitdiscount"));
                                    bookStoreDataModel.setShareurl(jsonObj.getString("shareurl"));
                                    bookStoreDataModel.setOnsale(jsonObj.getInt("onsale"));
                                    bookStoreDataModel.setLimittime(jsonObj.getLong("limittime"));
                                    bookStoreDataModel.setLimitPrice(jsonObj.getDouble("limitpcprice"));
                                    bookStoreDataModel.setIsLimitPrice(jsonObj.getInt("islimitprice"));
                                    bookStoreDataModel.setPrice(jsonObj.getDouble("pcprice"));
                                    bookStoreDataModel.setIsgivebook(jsonObj.getInt("isgivebook"));
                                    bookStoreDataModel.setIsfree(jsonObj.getInt("isfree"));
                                    // The cover is the first element of productphotolist. An empty
                                    // array makes getString(0) throw, which lands in the catch and
                                    // posts -1000.
                                    bookStoreDataModel.setProductPhoto(jsonObj.getJSONArray("productphotolist").getString(0));
                                    bookStoreDataModel.setProductPhotoList(JSON.parseArray(jsonObj.getString("productphotolist"), String.class));
                                    bookStoreDataModel.setPromotioninfo(Uri.decode(jsonObj.optString("promotioninfo")));
                                    bookStoreDataModel.setProductParagraph(Uri.decode(jsonObj.optString("productparagraph")));
                                    bookStoreDataModel.setEditorRecommend(Uri.decode(jsonObj.optString("editorrecommend")));
                                    bookStoreDataModel.setAuthorIntroduction(Uri.decode(jsonObj.optString("authorintroduction")));
                                    bookStoreDataModel.setContentIntroduction(Uri.decode(jsonObj.optString("contentintroduction")));
                                    bookStoreDataModel.setIsVipBook(jsonObj.optInt("isvipbook"));
                                    MLog.d("ebookdetail", "ispurchased:" + jsonObj.getInt("ispurchased") + ",isfavorate:" + jsonObj.getInt("isfavorite"));
                                    // Success continues the chain instead of posting to handler,
                                    // so isLoading stays set until the final message from one of
                                    // the later links.
                                    getCatalogList();
                                } else {
                                    handler.sendEmptyMessage(status);
                                }
                            } else {
                                handler.sendEmptyMessage(-100);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Exceptions here post -1000, while getComment and getRecommendList
                            // post -100; handler shows the refresh layout for both.
                            handler.sendEmptyMessage(-1000);
                        }
                    }
                });
            } else {
                handler.sendEmptyMessage(-1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            handler.sendEmptyMessage(-1000);
        }
    }

    //获取目录列表
    private void getCatalogList() {
        // The second link. It asks for the catalog with the server's producttype and product id.
        // On status 1 it stores the catalog and calls getComment; other outcomes post to handler.
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                public void run() {
                    try {
                        String strUrl = getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getcatelog&type=" + producttype + "&productid=" + bookStoreDataModel.getProductID();
                        String strResult = RequestServerUtil.GetDataStringWithHost(strUrl, false);
                        if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                            JSONObject jsonObj = new JSONObject(strResult);
                            int status = jsonObj.getInt("status");
                            if (!jsonObj.isNull("message")) {
                                messageerr = jsonObj.getString("message");
                            }
                            //执行结果返回状态
                            if (status == 1) {
                                //目录
                                allCatalogList = (ArrayList<BookCatelogModel>) JSON.parseArray(jsonObj.getString("catelogitem"), BookCatelogModel.class);
                                getComment(); //再获取评论列表
                            } else {
                                handler.sendEmptyMessage(status);
                            }
                        } else {
                            handler.sendEmptyMessage(-100);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handler.sendEmptyMessage(-1000);
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(-1000);
        }
    }

    //取分享信息
    public void getShareInfo() {
        // Shows the overlay, then fetches the share title, author, text, link, cover and read
        // count, each decoded with Uri.decode except the read count. Every outcome reaches
        // handlerShare, which hides the overlay again.
        layoutRelLoadingdialog.setVisibility(View.VISIBLE);
        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                try {
                    String strUrl = getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getshareinfo&productid=" + bookStoreDataModel.getProductID();
                    String strResult = RequestServerUtil.GetDataStringWithHost(strUrl, true);
                    if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                        JSONObject jsonObj = new JSONObject(strResult);
                        int status = jsonObj.getInt("status");
                        if (!jsonObj.isNull("message")) {
                            messageerr = Uri.decode(jsonObj.getString("message"));
                        }
                        //执行结果返回状态
                        if (status == 1) {
                            shareTitle = Uri.decode(jsonObj.getString("productname"));
                            shareAuthor = Uri.decode(jsonObj.getString("productauthor"));
                            shareText = Uri.decode(jsonObj.getString("appintroduction"));
                            shareUrl = Uri.decode(jsonObj.getString("productshareurl"));
                            shareImageUrl = Uri.decode(jsonObj.getString("productphoto"));
                            shareReadNum = jsonObj.getInt("readnum");
                            // The success and non-success paths post the same value, the status
                            // itself, so handlerShare decides what to show; only status 1 has
                            // filled the share fields by then.
                            handlerShare.sendEmptyMessage(status);
                        } else {
                            handlerShare.sendEmptyMessage(status);
                        }
                    } else {
                        handlerShare.sendEmptyMessage(-100);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handlerShare.sendEmptyMessage(-100);
                }
            }
        });
    }

    //取分赠书信息
    public void getGiveBookInfo() {
        // Same shape as getShareInfo for gift sharing. It fills the giveBook fields, including the
        // rule text, and reports every outcome to handlerGiveBook.
        layoutRelLoadingdialog.setVisibility(View.VISIBLE);
        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                try {
                    String strUrl = getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getgive1get1shareinfo&productid=" + bookStoreDataModel.getProductID();
                    String strResult = RequestServerUtil.GetDataStringWithHost(strUrl, true);
                    if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                        JSONObject jsonObj = new JSONObject(strResult);
                        int status = jsonObj.getInt("status");
                        if (!jsonObj.isNull("message")) {
                            messageerr = Uri.decode(jsonObj.getString("message"));
                        }
                        //执行结果返回状态
                        if (status == 1) {
                            giveBookTitle = Uri.decode(jsonObj.getString("sharetitle"));
                            giveBookText = Uri.decode(jsonObj.getString("shareintroduction"));
                            giveBookUrl = Uri.decode(jsonObj.getString("shareurl"));
                            giveBookImageUrl = Uri.decode(jsonObj.getString("productphoto"));
                            giveBookRuleText = Uri.decode(jsonObj.getString("shareruletext"));
                            handlerGiveBook.sendEmptyMessage(status);
                        } else {
                            handlerGiveBook.sendEmptyMessage(status);
                        }
                    } else {
                        handlerGiveBook.sendEmptyMessage(-100);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handlerGiveBook.sendEmptyMessage(-100);
                }
            }
        });
    }

    //取一对一聊天的房间和用户信息；toUserID=被聊天的用户id，sendCnt可以为空
    public void getChatOneUserInfo(final String toUserID, final String sendCnt) {
        // Two requests run in order on one pool thread: first the room id and relation for
        // toUserID, then the chat user's details for that room. Only full success posts 1 with a
        // bundle. Most failures post -100. Statuses 10001 and -4 handle the UI themselves and
        // return without posting. Offline posts -1000 without showing the overlay.
        if (NetworkManager.isConnection()) {
            layoutRelLoadingdialog.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                public void run() {
                    try {
                        String roomID1 = "";
                        int relationIsFollow = 2;
                        // A null result makes equals throw; the exception lands in the catch and
                        // posts -100.
                        String strResult1 = RequestServerUtil.GetDataString("/Ajax/chat.ashx?" + CommClass.urlparam + "&op=grid&uid=" + toUserID, true);
                        if (!strResult1.equals("-2000") && !strResult1.equals("")) {
                            JSONObject jsonObj1 = new JSONObject(strResult1);
                            int status = jsonObj1.getInt("status");
                            if (!jsonObj1.isNull("roomid")) {
                                // The room id has its hyphens removed before it is used in the
                                // second request and passed on to the chat screen.
                                roomID1 = jsonObj1.getString("roomid").replace("-", "");
                            }
                            // Maps the first request's status to the relation value passed to the
                            // chat screen: 1 gives 0, -2 gives 1, -1 and -3 give 2, and any status
                            // not listed gives 0.
                            switch (status) {
                                case 1:
                                    relationIsFollow = 0;
                                    break;
                                case -1:
                                    relationIsFollow = 2;
                                    break;
                                case -2:
                                    relationIsFollow = 1;
                                    break;
                                case -3:
                                    relationIsFollow = 2;
                                    break;
                                // These two branches post nothing to handlerChat, so they hide the
                                // overlay themselves on the main thread before returning.
                                case 10001:
                                    runOnUiThread(() -> {
                                        ShowTiShi(Uri.decode(jsonObj1.optString("message")));
                                        layoutRelLoadingdialog.setVisibility(View.GONE);
                                    });
                                    return;
                                case -4:
                                    runOnUiThread(() -> {
                                        layoutRelLoadingdialog.setVisibility(View.GONE);
                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", Uri.decode(jsonObj1.optString("alerttext", "")), "我知道了");
                                    });
                                    return;
                                default:
                                    relationIsFollow = 0;
                                    break;
                            }
                        } else {
                            handlerChat.sendEmptyMessage(-100);
                            return;
                        }
                        //根据roomID取用户信息
                        if (!TextUtils.isEmpty(roomID1)) {
                            // An empty room id skips this second request and posts -100.
                            String strResult2 = RequestServerUtil.GetDataString("/ajax/chat.ashx?" + CommClass.urlparam + "&op=getuserinfotoroomid&roomid=" + roomID1, true);

                            MLog.i("一对一信息", "-->" + strResult2);

                            if (!TextUtils.isEmpty(strResult2) && !strResult2.equals("-2000")) {
                                JSONObject jsonObj2 = new JSONObject(strResult2);
                                int status = jsonObj2.getInt("status");
                                //执行结果返回状态
                                if (status == 1) {
                                    // The bundle keys match the ones handlerChat reads in case 1;
                                    // sendCnt is passed through unchanged, and the support button
                                    // sends an empty string.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("roomid", roomID1);
                                    bundle.putInt("relation", relationIsFollow);
                                    bundle.putString("userid", jsonObj2.getString("touserid"));
                                    bundle.putString("nickname", Uri.decode(jsonObj2.getString("nickname")));
                                    bundle.putString("userphoto", jsonObj2.getString("userphoto"));
                                    bundle.putString("sendcnt", sendCnt);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.setData(bundle);
                                    handlerChat.sendMessage(msg);
                                } else {
                                    handlerChat.sendEmptyMessage(-100);
                                }
                            } else {
                                handlerChat.sendEmptyMessage(-100);
                            }
                        } else {
                            handlerChat.sendEmptyMessage(-100);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handlerChat.sendEmptyMessage(-100);
                    }
                }
            });
        } else {
            handlerChat.sendEmptyMessage(-1000);
        }
    }


    //分享图书
    private void shareBook() {
        //分享页面打开统计
        StatManager.INSTANCE.statPage("a12-p0", getNextStatCode());
        // Records the share page stat, builds one runnable per target and opens
        // CustomShareDialog606; each runnable runs only when the user picks that target. The
        // friend target opens the contact picker with a fresh token, and its result returns
        // through onRequestUserList.
        Runnable shareFriendRunnable = new Runnable() {
            @Override
            public void run() {
                // 分享给好友
                Intent intent = new Intent(getActivity(), AddressListActivity.class);
                intent.putExtra("requestUserList", true);
                shareToLibraryRequestCode = System.currentTimeMillis();
                intent.putExtra("requestCode", shareToLibraryRequestCode);
                startActivity(intent);
                StatManager.INSTANCE.statClick("a12-p0-b6");
            }
        };
        // These two targets do not share directly: they open ShareImageActivity with the share
        // fields and the product type, and each checks connectivity when tapped.
        Runnable shareWeixinRunnable = new Runnable() {
            @Override
            public void run() {
                if (!NetworkManager.isConnection()) {
                    ShowTiShi("当前网络异常，请稍后重试");
                    return;
                }

                StatManager.INSTANCE.statClick("a12-p0-b1");
                Intent intent = new Intent(BookDetailsActivity.this, ShareImageActivity.class);
                intent.putExtra("media", SHARE_MEDIA.WEIXIN);
                intent.putExtra("type", "book");
                intent.putExtra("coverPath", shareImageUrl);
                intent.putExtra("bookName", shareTitle);
                intent.putExtra("authorName", shareAuthor);
                intent.putExtra("content", shareText);
                intent.putExtra("url", shareUrl);
                intent.putExtra("readNum", shareReadNum);
                intent.putExtra("bookType", bookStoreDataModel.getProductType());
                startActivity(intent);
            }
        };
        Runnable shareWeixinCircleRunnable = new Runnable() {
            @Override
            public void run() {
                if (!NetworkManager.isConnection()) {
                    ShowTiShi("当前网络异常，请稍后重试");
                    return;
                }
                StatManager.INSTANCE.statClick("a12-p0-b2");
                Intent intent = new Intent(BookDetailsActivity.this, ShareImageActivity.class);
                intent.putExtra("media", SHARE_MEDIA.WEIXIN_CIRCLE);
                intent.putExtra("type", "book");
                intent.putExtra("coverPath", shareImageUrl);
                intent.putExtra("bookName", shareTitle);
                intent.putExtra("authorName", shareAuthor);
                intent.putExtra("content", shareText);
                intent.putExtra("url", shareUrl);
                intent.putExtra("readNum", shareReadNum);
                intent.putExtra("bookType", bookStoreDataModel.getProductType());
                startActivity(intent);
            }
        };
        // The remaining three targets use ShareBookRunnable, which shares the same fields through
        // UmShareUtil.
        new CustomShareDialog606.Builder(this).registerShareToWeixin(shareWeixinRunnable).registerShareToWeixinCirlce(shareWeixinCircleRunnable)
                .registerShareToQQ(new ShareBookRunnable(SHARE_MEDIA.QQ)).registerShareToQzone(new ShareBookRunnable(SHARE_MEDIA.QZONE))
                .registerShareToSina(new ShareBookRunnable(SHARE_MEDIA.SINA))
                .registerShareToFriend(shareFriendRunnable)
                .build().show();
    }

    //分赠书
    private void shareGive1Get1() {
        // Builds the gift-share dialog: five targets through ShareGiveBookRunnable, a copy action
        // that puts giveBookUrl on the clipboard, and the rule text as the introduction line.
        Runnable copyRunnable = new Runnable() {
            @Override
            public void run() {
                ClickStatUtil.stat("54-15-87");
                CommClass.setClipboardText(giveBookUrl, "复制成功");
            }
        };
        new CustomShareDialog606.Builder(this)
                .registerShareToWeixin(new ShareGiveBookRunnable(SHARE_MEDIA.WEIXIN))
                .registerShareToWeixinCirlce(new ShareGiveBookRunnable(SHARE_MEDIA.WEIXIN_CIRCLE))
                .registerShareToQQ(new ShareGiveBookRunnable(SHARE_MEDIA.QQ))
                .registerShareToQzone(new ShareGiveBookRunnable(SHARE_MEDIA.QZONE))
                .registerShareToSina(new ShareGiveBookRunnable(SHARE_MEDIA.SINA))
                .registerCopy(copyRunnable)
                .registerIntroduction(giveBookRuleText)
                .build().show();
    }


    //取此产品加馆藏和购买的状态
    public void getBookStatus() {
        // Refreshes the VIP flag and, if online, fetches the favourite and purchase state for this
        // product. It reads only the first element of items and applies it on the main thread.
        // Failures and an empty array are ignored. Events 4099 and 1 trigger it.
        isVIP = CommClass.isVip();
        if (!NetworkManager.isConnection()) {
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                try {
                    String strUrl = getResources().getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=queryebookstatus&productid=" + productid;
                    String strResult = RequestServerUtil.GetDataStringWithHost(strUrl, true);
                    if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                        JSONObject jsonObj = new JSONObject(strResult);
                        int status = jsonObj.getInt("status");
                        if (status == 1) {
                            JSONArray jsonArray = jsonObj.getJSONArray("items");
                            // Only this branch changes the model, so a failed check leaves the
                            // buttons as they were.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                bookStoreDataModel.setIsfavorite(jsonArray.getJSONObject(0).getInt("isfavorite"));
                                bookStoreDataModel.setIspurchased(jsonArray.getJSONObject(0).getInt("ispurchased"));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setBtnAddLibraryStyle(bookStoreDataModel.getIsfavorite());
                                        setBtnTryReadStyle(bookStoreDataModel.getIspurchased());
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 收藏图书
    private void addLibrary(final boolean isDownLoad) {
        // The button is disabled on entry and re-enabled in every branch below, so a second tap
        // cannot send a second request while the first is pending. Callers in this file pass
        // false; true also moves the full download to the front of the queue after a successful
        // add.
        btnAddlibrary.setEnabled(false);
        //当前网络异常，请稍后重试
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试");
            btnAddlibrary.setEnabled(true);
            return;
        }
        //显示加载等待提示
        layoutRelLoadingdialog.setVisibility(View.VISIBLE);
        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                try {
                    String strUrl = getResources().getString(R.string.app_product_api_host) + "/ajax/mybook.ashx?" + CommClass.urlparam + "&op=favoriteproduct&productid=" + productid;
                    String strResult = RequestServerUtil.GetDataStringWithHost(strUrl, true);
                    if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                        JSONObject jsonObj = new JSONObject(strResult);
                        // status is final so the main-thread runnable can read it. All UI changes
                        // and model updates for the reply happen on the main thread.
                        final int status = jsonObj.getInt("status");
                        //取得服务器返回信息
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //加入馆藏成功
                                    if (status == 1) {
                                        ShowTiShi("加入馆藏成功");
                                        bookStoreDataModel.setIsfavorite(1);
                                        setBtnAddLibraryStyle(bookStoreDataModel.getIsfavorite());
                                        ClickStatUtil.stat("54-15-73");    // 前端统计用，勿删
                                        // Only this path starts a download, and only after the
                                        // favourite was saved on the server.
                                        if (isDownLoad) {
                                            DownloadEpubManager.getInstance().jumpTheQueueAndStart(productid, 1);
                                        }
                                    }
                                    //服务器返回提示信息
                                    else if (status == 10001) {
                                        messageerr = Uri.decode(jsonObj.getString("message"));
                                        ShowTiShi(messageerr);
                                    } else if (status == -2) {
                                        // 该产品已下架
                                        bookStoreDataModel.setOnsale(0);
                                        // -2 marks the product as off sale locally, shows the
                                        // dialog and switches the sale views, with no new
                                        // product-info request.
                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "该产品已下架", "我知道了", Color.parseColor("#FF3B30"));
                                        isSale();
                                    } else {
                                        ShowTiShi("当前网络异常，请稍后重试");
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    //隐藏等待
                                    layoutRelLoadingdialog.setVisibility(View.GONE);
                                    btnAddlibrary.setEnabled(true);
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //隐藏进度条
                                ShowTiShi("当前网络异常，请稍后重试");
                                layoutRelLoadingdialog.setVisibility(View.GONE);
                                btnAddlibrary.setEnabled(true);
                            }
                        });
                    }
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //隐藏进度条
                            ShowTiShi("当前网络异常，请稍后重试");
                            layoutRelLoadingdialog.setVisibility(View.GONE);
                            btnAddlibrary.setEnabled(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * The full-read flow. The click stat follows the tag that setBtnTryReadStyle stored: 1 depends
     * on isVIP, 2 and 4 share one code, 3 uses the other, and no tag records nothing. Comics then
     * open CartoonReaderActivity directly. E-books go through the local download record of type 2.
     */
    private void toNowRead() {
        try {
            Object tag = btnRead.getTag();
            if (tag != null) {
                int type = (Integer) tag;
                if (type == 1) {
                    if (isVIP) {
                        StatManager.INSTANCE.statClick("a9-p0-b4");
                    } else {
                        StatManager.INSTANCE.statClick("a9-p0-b3");
                    }
                } else if (type == 2) {
                    StatManager.INSTANCE.statClick("a9-p0-b3");
                } else if (type == 3) {
                    StatManager.INSTANCE.statClick("a9-p0-b4");
                } else if (type == 4) {
                    StatManager.INSTANCE.statClick("a9-p0-b3");
                }
            }

            if (bookStoreDataModel.getProductType() == 5) {
                Intent intent = new Intent(getActivity(), CartoonReaderActivity.class);
                intent.putExtra("trialType", 2);
                intent.putExtra("productID", bookStoreDataModel.getProductID());
                intent.putExtra("bookName", bookStoreDataModel.getProductName());
                intent.putExtra("isFavorite", bookStoreDataModel.getIsfavorite() == 1);
                intent.putExtra("catalogID", 0);
                startActivity(intent);
                return;
            }
            // The button is disabled at half alpha while the download flow runs. The early-exit
            // branches, the dialog's cancel, and updateBtnNowReadUI on status 4 or any status
            // other than 1 and 5 enable it again. The WIFI branch leaves it disabled until such an
            // event arrives.
            btnRead.setEnabled(false);
            btnRead.setAlpha(0.5f);
            DownloadEpubController controller = new DownloadEpubController(userID);
            // A null record means the full book has no local download entry yet, so one is created
            // below.
            final DownloadEpubModel downloadEpubModel = controller.getDataByType(productid, 2);
            if (downloadEpubModel == null) {
                if (!NetworkManager.isConnection()) {
                    ShowTiShi("当前网络异常，请稍后重试");
                    btnRead.setEnabled(true);
                    btnRead.setAlpha(1.0f);
                } else {
                    if (!CacheUtility.hasEnoughMemory()) {
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "手机存储空间不足，请清理后重试", "我知道了");
                        btnRead.setEnabled(true);
                        btnRead.setAlpha(1.0f);
                        return;
                    }
                    // Off WIFI, a new record is built but not inserted; only the confirm button of
                    // the dialog inserts it, so cancelling leaves no record. This record allows
                    // mobile-data download (flag 1), while the WIFI path below stores 0.
                    if (!NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                        DownloadEpubModel downloadEpubModel2 = new DownloadEpubModel();
                        downloadEpubModel2.setType(2);
                        downloadEpubModel2.setProductID(productid);
                        downloadEpubModel2.setProductSize(bookStoreDataModel.getProductsize());
                        downloadEpubModel2.setDownloadDate(CommClass.getUTCTimeInMillis());
                        downloadEpubModel2.setDownloadStatus(0);
                        downloadEpubModel2.setDownloadProgress(0);
                        downloadEpubModel2.setIsAllowUnWifiDownload(1);
                        btnRead.setEnabled(false);
                        btnRead.setAlpha(0.5f);
                        ShowDownLoadChoiceDialog(downloadEpubModel2, "下载提示", "电子书需要下载后阅读", "确认下载");
                    } else { //wifi环境直接下载阅读
                        DownloadEpubModel epubModel = new DownloadEpubModel();
                        epubModel.setProductID(productid);
                        epubModel.setProductSize(bookStoreDataModel.getProductsize());
                        epubModel.setType(2);
                        epubModel.setDownloadDate(CommClass.getUTCTimeInMillis());
                        epubModel.setDownloadStatus(0);
                        epubModel.setDownloadProgress(0);
                        epubModel.setIsAllowUnWifiDownload(0);
                        // On WIFI the record is inserted at once and the download skips the wait,
                        // without asking the user.
                        controller.insert(epubModel);
                        // 立即下载，即可放在下载队列头部，优先下载(重点)
                        DownloadEpubManager.getInstance().jumpTheQueueAndStart(productid, 1);
                    }
                }
            } else if (downloadEpubModel.getDownloadStatus() == 4) {
                // Status 4 with the file present opens the reader at once and restores the
                // buttons. If the file is missing, a fresh record with an empty path is offered
                // through the re-download dialog.
                String localUrl = downloadEpubModel.getLocalEpubUrl();
                File file = new File(localUrl);
                if (file.exists()) {
                    toFBReader(2);
                    btnRead.setAlpha(1.0f);
                    btnRead.setEnabled(true);
                    setBtnTryReadStyle(bookStoreDataModel.getIspurchased());
                } else {
                    DownloadEpubModel epubModel = new DownloadEpubModel();
                    epubModel.setProductID(productid);
                    epubModel.setProductSize(bookStoreDataModel.getProductsize());
                    epubModel.setType(2);
                    epubModel.setLocalEpubUrl("");
                    epubModel.setDownloadDate(CommClass.getUTCTimeInMillis());
                    epubModel.setDownloadStatus(0);
                    epubModel.setDownloadProgress(0);
                    epubModel.setIsAllowUnWifiDownload(1);
                    btnRead.setEnabled(false);
                    btnRead.setAlpha(0.5f);
                    ShowDownLoadChoiceDialog(epubModel, "操作提示", "文件丢失或损坏重新下载后阅读", "重新下载");
                }
            } else {
                if (!NetworkManager.isConnection()) {
                    ShowTiShi("当前网络异常，请稍后重试");
                    btnRead.setEnabled(true);
                    btnRead.setAlpha(1.0f);
                } else {
                    if (!CacheUtility.hasEnoughMemory()) {
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "手机存储空间不足，请清理后重试", "我知道了");
                        btnRead.setEnabled(true);
                        btnRead.setAlpha(1.0f);
                    } else {
                        // For any other status, the record is reset to status 0 with the
                        // mobile-data flag off and saved with update before choosing between the
                        // dialog and a direct start.
                        downloadEpubModel.setDownloadStatus(0);
                        downloadEpubModel.setIsAllowUnWifiDownload(0);
                        controller.update(productid, 2, new KeyValueModel("downloadStatus", downloadEpubModel.getDownloadStatus()), new KeyValueModel("isAllowUnWifiDownload", downloadEpubModel.getIsAllowUnWifiDownload()));
                        if (!NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                            btnRead.setEnabled(false);
                            btnRead.setAlpha(0.5f);
                            ShowDownLoadChoiceDialog(downloadEpubModel, "下载提示", "电子书需要下载后阅读", "确认下载");
                        } else {
                            DownloadEpubManager.getInstance().jumpTheQueueAndStart(productid, 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            btnRead.setEnabled(true);
            btnRead.setAlpha(1.0f);
        }
    }

    /**
     * Confirmation before a full download. The tip states the mobile data the download would use,
     * from formatFileSize2 of the product size. It is visible only when online and not on WIFI,
     * and the connectivity receiver keeps it current while the dialog is open. Cancel re-enables
     * btnRead. Confirm checks storage, then inserts the model and moves its download to the front.
     */
    private void ShowDownLoadChoiceDialog(final DownloadEpubModel epubModel, String titleText, String content, String rightText) {
        epubChoiceDialog = new ChoiceDialog(getActivity());
        epubChoiceDialog.setTitle(titleText);
        epubChoiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
        epubChoiceDialog.setContentText1(content);
        epubChoiceDialog.setTip("当前为移动网络，大约消耗" + FileUtil.formatFileSize2(bookStoreDataModel.getProductsize()) + "流量");
        epubChoiceDialog.setRightText(rightText).setTextColor(0xff11d16d);
        if (NetworkManager.isConnection() && !NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
            epubChoiceDialog.setTipVisible(View.VISIBLE);
        } else {
            epubChoiceDialog.setTipVisible(View.GONE);
        }
        epubChoiceDialog.show();
        epubChoiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onLeftClick(String result) {
                btnRead.setEnabled(true);
                btnRead.setAlpha(1.0f);
                return false;
            }

            @Override
            public boolean onRightClick(String result) {
                // The storage check is repeated at confirm time, since space can change while the
                // dialog is open; on failure btnRead is enabled again.
                if (!CacheUtility.hasEnoughMemory()) {
                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "手机存储空间不足，请清理后重试", "我知道了");
                    btnRead.setEnabled(true);
                    btnRead.setAlpha(1.0f);
                } else {
                    if (NetworkManager.isConnection()) {
                        DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
                        downloadEpubController.insert(epubModel);
                        DownloadEpubManager.getInstance().jumpTheQueueAndStart(productid, 1);
                    } else {
                        epubChoiceDialog.dismiss();
                        ShowTiShi("当前网络异常，请稍后重试");
                    }
                }
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }
        });
    }


    // 试读
    public void toTryRead(int catalogID) {
        try {
            if (bookStoreDataModel.getProductType() == 5) {
                Intent intent = new Intent(getActivity(), CartoonReaderActivity.class);
                intent.putExtra("trialType", 1);
                intent.putExtra("productID", bookStoreDataModel.getProductID());
                intent.putExtra("bookName", bookStoreDataModel.getProductName());
                intent.putExtra("isFavorite", bookStoreDataModel.getIsfavorite() == 1 ? true : false);
                intent.putExtra("catalogID", catalogID);
                startActivity(intent);
                return;
            }
            // The trial area is disabled at once. The failure branches enable it again, and
            // setTryReadStyle(false) does the same after a download or a refused sale check.
            layoutLineTryRead.setEnabled(false);
            DownloadEpubController controller = new DownloadEpubController(userID);
            final DownloadEpubModel downloadEpubModel = controller.getDataByType(productid, 1);
            if (downloadEpubModel == null) {
                if (!NetworkManager.isConnection()) {
                    ShowTiShi("当前网络异常，请稍后重试");
                    layoutLineTryRead.setEnabled(true);
                } else {
                    if (!CacheUtility.hasEnoughMemory()) {
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "手机存储空间不足，请清理后重试", "我知道了");
                        layoutLineTryRead.setEnabled(true);
                        return;
                    }
                    DownloadEpubModel downloadEpubModel2 = new DownloadEpubModel();
                    downloadEpubModel2.setProductID(productid);
                    downloadEpubModel2.setProductSize(bookStoreDataModel.getProductsize());
                    downloadEpubModel2.setType(1);
                    downloadEpubModel2.setDownloadDate(CommClass.getUTCTimeInMillis());
                    downloadEpubModel2.setDownloadStatus(0);
                    downloadEpubModel2.setDownloadProgress(0);
                    downloadEpubModel2.setIsAllowUnWifiDownload(1);
                    controller.insert(downloadEpubModel2);
                    setTryReadStyle(true);
                    toDownload();
                }
            } else if (downloadEpubModel.getDownloadStatus() == 4) {
                String tryreadUrl = downloadEpubModel.getLocalEpubUrl();
                File file = new File(tryreadUrl);
                if (file.exists()) {
                    toFBReader(1);
                    setTryReadStyle(false);
                } else {
                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试");
                        layoutLineTryRead.setEnabled(true);
                    } else {
                        if (!CacheUtility.hasEnoughMemory()) {
                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "手机存储空间不足，请清理后重试", "我知道了");
                            layoutLineTryRead.setEnabled(true);
                        } else {
                            // The update lists each changed column as a KeyValueModel, so the
                            // stored row matches the in-memory reset: empty path, new date, status
                            // 0, progress 0 and the mobile-data flag on.
                            downloadEpubModel.setLocalEpubUrl("");
                            downloadEpubModel.setDownloadDate(CommClass.getUTCTimeInMillis());
                            downloadEpubModel.setDownloadStatus(0);
                            downloadEpubModel.setDownloadProgress(0);
                            downloadEpubModel.setIsAllowUnWifiDownload(1);
                            controller.update(productid, 1, new KeyValueModel("localEpubUrl", downloadEpubModel.getLocalEpubUrl()), new KeyValueModel("downloadDate", downloadEpubModel.getDownloadDate()), new KeyValueModel("downloadStatus", downloadEpubModel.getDownloadStatus()), new KeyValueModel("downloadProgress", downloadEpubModel.getDownloadProgress()), new KeyValueModel("isAllowUnWifiDownload", downloadEpubModel.getIsAllowUnWifiDownload()));
                            setTryReadStyle(true);
                            toDownload();
                        }
                    }
                }
            } else {
                if (!NetworkManager.isConnection()) {
                    ShowTiShi("当前网络异常，请稍后重试");
                    layoutLineTryRead.setEnabled(true);
                } else {
                    if (!CacheUtility.hasEnoughMemory()) {
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "手机存储空间不足，请清理后重试", "我知道了");
                        layoutLineTryRead.setEnabled(true);
                    } else {
                        downloadEpubModel.setDownloadStatus(0);
                        downloadEpubModel.setIsAllowUnWifiDownload(1);
                        controller.update(productid, 1, new KeyValueModel("downloadStatus", downloadEpubModel.getDownloadStatus()), new KeyValueModel("isAllowUnWifiDownload", downloadEpubModel.getIsAllowUnWifiDownload()));
                        setTryReadStyle(true);
                        toDownload();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            setTryReadStyle(false);
        }
    }

    /**
     * true means downloading: dimmer text for the current day or night mode, the progress bar
     * shown and the trial area disabled; false restores all three. INVISIBLE keeps the bar's
     * space, so the trial button does not shift when it appears.
     */
    private void setTryReadStyle(boolean isDown) {
        if (isDown) {
            if (IsNightMode.equals("0")) {
                btnTryread.setTextColor(0xff8b919b);
            } else {
                btnTryread.setTextColor(0xff494b51);
            }
            tryreadprogressbar.setVisibility(View.VISIBLE);
            layoutLineTryRead.setEnabled(false);
        } else {
            if (IsNightMode.equals("0")) {
                btnTryread.setTextColor(0xff494f5a);
            } else {
                btnTryread.setTextColor(0xffa6abb3);
            }
            tryreadprogressbar.setVisibility(View.INVISIBLE);
            layoutLineTryRead.setEnabled(true);
        }

    }

    // 试读下载
    private void toDownload() {
        // Sends the same product-info request as getProductInfo, without cardid, only to refresh
        // onsale; handlerDownLoad then starts the trial download or refuses it. It shares
        // isLoading with getProductInfo, and handlerDownLoad's finally block releases it.
        try {
            if (isLoading) return;
            isLoading = true;
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    public void run() {
                        try {
                            String strUrl = getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getproductinfo&productid=" + productid + "&type=" + producttype;
                            String strResult = RequestServerUtil.GetDataStringSupportPostGuest(strUrl, "", true);
                            if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                                JSONObject jsonObj = new JSONObject(strResult);
                                int status = jsonObj.getInt("status");
                                //执行结果返回状态
                                if (status == 1) {
                                    bookStoreDataModel.setOnsale(jsonObj.getInt("onsale"));
                                    handlerDownLoad.sendEmptyMessage(1);
                                } else {
                                    handlerDownLoad.sendEmptyMessage(status);
                                }
                            } else {
                                handlerDownLoad.sendEmptyMessage(-100);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handlerDownLoad.sendEmptyMessage(-1000);
                        }
                    }
                });
            } else {
                handlerDownLoad.sendEmptyMessage(-1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            handlerDownLoad.sendEmptyMessage(-1000);
        }
    }

    // 设置 收藏按钮状态
    private void setBtnAddLibraryStyle(int isFavorite) {
        // The add-to-library click listener reads this label back as the favourite state: 1 gives
        // "已加馆藏", and any other value gives "加馆藏".
        if (isFavorite == 1) {
            btnAddlibrary.setText("已加馆藏");
        } else {
            btnAddlibrary.setText("加馆藏");
        }
    }

    /**
     * 设置 立即阅读按钮或试读按钮
     *
     * @param ispurchased 0未购买 1购买(电子书VIP)(立即阅读)  2单购(立即阅读)  3购买(纸书VIP)(立即阅读)  4赠书(立即阅读)
     */
    private void setBtnTryReadStyle(int ispurchased) {
        // 设置立即阅读文字
        btnRead.setText("立即阅读");
        // The tag keeps the purchase state for toNowRead's click stat. Values 1 to 4 show only the
        // read button. Any other value, including 0, shows the trial area, the buy button and the
        // VIP tip.
        btnRead.setTag(ispurchased);
        if (ispurchased == 1) {
            // 1购买(电子书VIP)
            layoutLineTryRead.setVisibility(View.GONE);
            btnRead.setVisibility(View.VISIBLE);
            btnBuyVip.setVisibility(View.GONE);
            // For value 1 the colour depends on isVIP at call time, which is why getBookStatus
            // refreshes isVIP before it calls this method.
            if (isVIP) {
                btnRead.setBackgroundResource(R.drawable.shape_btn_gold_8);
                btnRead.setTextColor(0xff5f3714);
            } else {
                btnRead.setBackgroundResource(R.drawable.shape_btn_red_8);
                btnRead.setTextColor(Color.WHITE);
            }
            llVipTip.setVisibility(View.GONE);
        } else if (ispurchased == 2) {
            //  2.单购
            layoutLineTryRead.setVisibility(View.GONE);
            btnRead.setVisibility(View.VISIBLE);
            btnBuyVip.setVisibility(View.GONE);
            btnRead.setBackgroundResource(R.drawable.shape_btn_red_8);
            btnRead.setTextColor(Color.WHITE);
            llVipTip.setVisibility(View.GONE);
        } else if (ispurchased == 3) {
            // 3.购买(纸书VIP)
            layoutLineTryRead.setVisibility(View.GONE);
            btnRead.setVisibility(View.VISIBLE);
            btnBuyVip.setVisibility(View.GONE);
            btnRead.setBackgroundResource(R.drawable.shape_btn_gold_8);
            btnRead.setTextColor(0xff5f3714);
            llVipTip.setVisibility(View.GONE);

        } else if (ispurchased == 4) {
            // 4.赠书
            layoutLineTryRead.setVisibility(View.GONE);
            btnRead.setVisibility(View.VISIBLE);
            btnBuyVip.setVisibility(View.GONE);
            btnRead.setBackgroundResource(R.drawable.shape_btn_red_8);
            btnRead.setTextColor(Color.WHITE);
            llVipTip.setVisibility(View.GONE);
        } else {
            // 未购买
            layoutLineTryRead.setVisibility(View.VISIBLE);
            btnRead.setVisibility(View.GONE);
            btnBuyVip.setVisibility(View.VISIBLE);
            llVipTip.setVisibility(View.VISIBLE);
        }
    }

    // 是否已下架
    private void isSale() {
        // onsale 0 shows the off-sale label in place of the sale buttons; any other value shows
        // the buttons. addLibrary and handlerDownLoad call this again after marking the product
        // off sale.
        if (bookStoreDataModel.getOnsale() == 0) {
            tvUnSale.setVisibility(View.VISIBLE);
            layoutLineSale.setVisibility(View.GONE);
        } else {
            tvUnSale.setVisibility(View.GONE);
            layoutLineSale.setVisibility(View.VISIBLE);
        }
    }

    // 订阅下载 百分比
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBtnNowReadUI(EventModel<DownloadEpubModel> eventModel) {
        // EventBus delivers by the erased type EventModel, so every EventModel post reaches all
        // four subscribers in this class, and each one filters by event code. This one passes only
        // code 46 with arg1 1 for this product. Status 5 shows a preparing label, 1 shows the
        // percentage, 4 restores the buttons and opens the reader for the record's type, and
        // anything else just restores them.
        try {
            if (!(eventModel.getArg1() == 1L && eventModel.getEventCode() == 46)) {
                return;
            }
            DownloadEpubModel downloadEpubModel = eventModel.getData();
            if (downloadEpubModel == null) {
                return;
            }
            if (downloadEpubModel.getProductID() != productid) {
                return;
            }
            // Trial and full downloads both reach here; statuses 5 and 1 change btnRead's text and
            // put the trial area into its downloading style for either type.
            if (downloadEpubModel.getDownloadStatus() == 5) {
                btnRead.setText("准备下载");
                setTryReadStyle(true);
            } else if (downloadEpubModel.getDownloadStatus() == 1) {
                // Progress arrives as a fraction: 0.375 becomes BigDecimal "0.375", times 100
                // gives 37.500, which decimalFormat3 formats. Building it from the String form
                // rather than the number keeps the short decimal digits instead of a long binary
                // expansion of a floating value.
                progress = new BigDecimal(String.valueOf(downloadEpubModel.getDownloadProgress()));
                MLog.d("currentTask.getDownloadProgress()", "currentTask.getDownloadProgress():" + downloadEpubModel.getDownloadProgress() + "==progress.multiply(new BigDecimal(\"100\"))):" + progress.multiply(new BigDecimal("100")));
                btnRead.setText("正在下载 " + CommClass.decimalFormat3.format(progress.multiply(new BigDecimal("100"))) + "%");
                setTryReadStyle(true);
            } else if (downloadEpubModel.getDownloadStatus() == 4) {
                // The buttons are restored before the reader opens, so the page shows its normal
                // state when the user comes back.
                setBtnTryReadStyle(bookStoreDataModel.getIspurchased());
                setTryReadStyle(false);
                toFBReader(downloadEpubModel.getType());
                btnRead.setAlpha(1.0f);
                btnRead.setEnabled(true);
                layoutLineTryRead.setEnabled(true);
            } else {
                setBtnTryReadStyle(bookStoreDataModel.getIspurchased());
                setTryReadStyle(false);
                btnRead.setAlpha(1.0f);
                btnRead.setEnabled(true);
                layoutLineTryRead.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setBtnTryReadStyle(bookStoreDataModel.getIspurchased());
        }
    }

    /**
     * Looks up the local record for this product and the given type (1 trial, 2 full). It opens
     * FBReader with the file path, product details, download code, type, language and favourite
     * flag, but only if the file exists. A missing record throws on getLocalEpubUrl and ends in
     * the catch, so nothing opens.
     */
    private void toFBReader(int type) {
        try {
            DownloadEpubController controller = new DownloadEpubController(userID);
            final DownloadEpubModel downloadEpubModel = controller.getDataByType(bookStoreDataModel.getProductID(), type);
            String localUrl = downloadEpubModel.getLocalEpubUrl();
            MLog.d("toFBReader", "type:" + type + "==localUrl:" + localUrl);
            File file = new File(localUrl);
            if (file.exists()) {
                Intent intent = new Intent(getActivity(), FBReader.class);
                intent.putExtra("path", localUrl);
                intent.putExtra("productID", bookStoreDataModel.getProductID());
                intent.putExtra("productName", bookStoreDataModel.getProductName());
                intent.putExtra("author", bookStoreDataModel.getProductAuthor());
                intent.putExtra("bookPhoto", bookStoreDataModel.getProductPhoto());
                intent.putExtra("downloadCode", downloadEpubModel.getDownloadCode());
                intent.putExtra("type", type);
                intent.putExtra("languageType", downloadEpubModel.getLanguageType());
                intent.putExtra("isFavorite", bookStoreDataModel.getIsfavorite());
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 预览图片
     *
     * @param position
     */
    public void previewImg(int position) {
        // Builds the list from the graphic-introduction images and skips empty URLs. position
        // indexes the filtered list: with URLs "a", "" and "b", position 1 opens "b". An
        // out-of-range position or an unloaded image list ends in the catch.
        try {
            ArrayList<PhotoModel> listItem = new ArrayList<>();
            PhotoModel photoModelitem = null;
            for (EssayImageContentModel item : bookStoreDataModel.getAppgraphicintroductionimgs()) {
                if (TextUtils.isEmpty(item.getUrl())){
                    continue;
                }
                photoModelitem = new PhotoModel();
                photoModelitem.setChecked(true);
                photoModelitem.setImagePath(item.getUrl());
                photoModelitem.setBigImageUrl(item.getUrl());
                photoModelitem.setOriginal("1");
                listItem.add(photoModelitem);
            }

            // The Intent is built on the application context and started from this activity, the
            // same way the cover viewer in initView does it.
            Intent _intent = new Intent(MyApplication.getMyApplication(), PhotoViewListPage.class);
            _intent.putExtra("currImagePath", listItem.get(position).getImagePath());
            _intent.putExtra("currImagePosition", "" + position);
            _intent.putExtra("photos", listItem);
            _intent.putExtra("page", "book");
            startActivity(_intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * "0" selects the day palette and any other value the night one. It sets colours and
     * backgrounds for the header, texts, dividers, buttons and the expand bars; the bars' gradient
     * backgrounds are dimmed to 0.6 alpha at night.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if (IsNightMode.equals("0")) {
            layoutRelHead.setBackgroundResource(R.color.color_head_bg);
            rlContainer.setBackgroundColor(0xffffffff);
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
            tvName.setTextColor(0xff212732);
            tvAuthor.setTextColor(0xff939393);
            tvReadNum.setTextColor(0xffb7b7b7);
            btnTryread.setTextColor(0xff494f5a);
            btnAddlibrary.setTextColor(0xff494f5a);
            btnAddlibrary.setBackgroundResource(R.drawable.shape_f5_8);
            layoutLineTryRead.setBackgroundResource(R.drawable.shape_f5_8);
            tvUnSale.setBackgroundResource(R.drawable.shape_f5_8);
            tvUnSale.setTextColor(getResources().getColor(R.color.text_tip));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
            btnReturn.setBackgroundResource(R.drawable.btn_return_bookstore);
            btnShare.setBackgroundResource(R.drawable.book_share);
            btnService.setBackgroundResource(R.drawable.to_service);
            llBottom.setBackgroundResource(R.drawable.shape_bottom_bg);
            divider1.setBackgroundResource(R.color.color_container_bg_f5);
            divider2.setBackgroundResource(R.color.color_container_bg_f5);
            divider8.setBackgroundResource(R.color.color_container_bg_f5);
            divider6.setBackgroundResource(R.color.color_container_bg_f5);
            divider9.setBackgroundResource(R.color.color_container_bg_f5);
            divider4.setBackgroundResource(R.color.color_container_bg_f5);
            divider5.setBackgroundResource(R.color.color_container_bg_f5);
            ivIndicate.setImageResource(R.drawable.ic_book_quote_triangle);
            flBookInfo.setBackgroundResource(R.drawable.shape_f5_8);
            tvEditorIntroduce.setTextColor(Color.parseColor("#5C5C5C"));
            tvEditorIntroduce.setBackgroundResource(R.drawable.ic_book_quote_bg);
            tvEditorIntroduceText.setTextColor(Color.parseColor("#AFAFAF"));
            ivUnfold.setImageResource(R.drawable.selector_book_store_header_unfold);
            llUnfoldIntroduce.setBackgroundResource(R.drawable.shape_gradient_fff);
            llUnfoldAuthorInfo.setBackgroundResource(R.drawable.shape_gradient_fff);
            tvIntroduce.setTextColor(Color.parseColor("#5C5C5C"));
            tvAuthorInfo.setTextColor(Color.parseColor("#5C5C5C"));
            tvIntroduceText.setTextColor(0xff391c0e);
            tvAuthorInfoText.setTextColor(0xff391c0e);
            tvCatalogText.setTextColor(0xff391c0e);
            tvCommentText.setTextColor(0xff391c0e);
            tvTitleRecommend.setTextColor(0xff391c0e);
            tvTitleRead.setTextColor(0xff391c0e);
            tvCopyrightText.setTextColor(0xff391c0e);
            tvDisclaimer.setTextColor(0xffabafb6);
            tvDisclaimer.setBackgroundResource(R.drawable.shape_f5_8);
            tvCommentCount.setTextColor(getResources().getColor(R.color.text_tip));
            tvCommentAll.setTextColor(getResources().getColor(R.color.text_tip));
            tvCommentAll.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_book_more), null);
            tvWriteComment.setBackgroundResource(R.drawable.shape_f5_14);
            llUnfoldIntroduce.setAlpha(1);
            llUnfoldAuthorInfo.setAlpha(1);
        } else {
            layoutRelHead.setBackgroundResource(R.color.color_head_bg_1);
            rlContainer.setBackgroundColor(0xff17191d);
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            tvName.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvAuthor.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvReadNum.setTextColor(getResources().getColor(R.color.text_tip_night));
            btnTryread.setTextColor(getResources().getColor(R.color.text_tit_night));
            btnAddlibrary.setTextColor(getResources().getColor(R.color.text_tit_night));
            btnAddlibrary.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
            layoutLineTryRead.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
            tvUnSale.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
            tvUnSale.setTextColor(getResources().getColor(R.color.text_tip_night));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            txtTryRefresh.setTextColor(Color.parseColor("#666666"));
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
            btnReturn.setBackgroundResource(R.drawable.btn_return_home_1);
            btnShare.setBackgroundResource(R.drawable.book_share_1);
            btnService.setBackgroundResource(R.drawable.to_service_1);
            llBottom.setBackgroundResource(R.drawable.shape_bottom_bg_1);
            divider1.setBackgroundResource(R.color.color_container_bg_gray_1);
            divider2.setBackgroundResource(R.color.color_container_bg_gray_1);
            divider8.setBackgroundResource(R.color.color_container_bg_gray_1);
            divider6.setBackgroundResource(R.color.color_container_bg_gray_1);
            divider9.setBackgroundResource(R.color.color_container_bg_gray_1);
            divider4.setBackgroundResource(R.color.color_container_bg_gray_1);
            divider5.setBackgroundResource(R.color.color_container_bg_gray_1);
            ivIndicate.setImageResource(R.drawable.ic_book_quote_triangle_1);
            flBookInfo.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
            tvEditorIntroduce.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvEditorIntroduce.setBackgroundResource(R.drawable.ic_book_quote_bg_1);
            tvEditorIntroduceText.setTextColor(getResources().getColor(R.color.text_tip_night));
            ivUnfold.setImageResource(R.drawable.selector_book_store_header_unfold_1);
            llUnfoldIntroduce.setBackgroundResource(R.drawable.shape_gradient_17191d);
            llUnfoldAuthorInfo.setBackgroundResource(R.drawable.shape_gradient_17191d);
            tvIntroduce.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvAuthorInfo.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvIntroduceText.setTextColor(0xffb26800);
            tvAuthorInfoText.setTextColor(0xffb26800);
            tvCatalogText.setTextColor(0xffb26800);
            tvCommentText.setTextColor(0xffb26800);
            tvTitleRecommend.setTextColor(0xffb26800);
            tvTitleRead.setTextColor(0xffb26800);
            tvCopyrightText.setTextColor(0xffb26800);
            tvDisclaimer.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvDisclaimer.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
            tvCommentCount.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvCommentAll.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvCommentAll.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_book_more_1), null);
            tvWriteComment.setBackgroundResource(R.drawable.shape_bg_292a2f_14);
            llUnfoldIntroduce.setAlpha(0.6f);
            llUnfoldAuthorInfo.setAlpha(0.6f);
        }
        // The adapters are notified so their item views rebind with the new mode. The null checks
        // guard against the method running before init has created them.
        if (catalogAdapter != null) {
            catalogAdapter.notifyDataSetChanged();
        }
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
        if (readAdapter != null) {
            readAdapter.notifyDataSetChanged();
        }
        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
        if (infoAdapter != null) {
            infoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 关闭当前页
     */
    private void closePage() {
        // The back arrow and the hardware back key both end here: a stat is recorded, the static
        // reference is cleared and the page finishes.
        try {
            //图书模块>点击每页左上角返回键
            ClickStatUtil.stat("54-15-1");
            detailsActivityInstance = null;
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 注册广播监听网络变化
     */
    private void  registerNetworkChangeReceiver(){
        // Only acts while the download confirmation dialog is showing: on each connectivity change
        // it shows the mobile-data tip when online off WIFI and hides it otherwise. Exceptions are
        // caught so a late broadcast cannot crash the page.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (epubChoiceDialog!=null&&epubChoiceDialog.isShowing()){
                        if (NetworkManager.isConnection() && !NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                            epubChoiceDialog.setTipVisible(View.VISIBLE);
                        } else {
                            epubChoiceDialog.setTipVisible(View.GONE);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        // Registered from init and unregistered in onDestroy, so it is active for this activity's
        // whole lifetime.
        registerReceiver(broadcastReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
    /**
     * Undoes the registrations made in onCreate and init, and clears the static reference for
     * finish paths that do not go through closePage.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(broadcastReceiver !=null){
            unregisterReceiver(broadcastReceiver);
        }
        if (detailsActivityInstance != null) {
            detailsActivityInstance = null;
        }
    }
    //手机按键说明
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closePage, which has already finished the page. The method returns
        // false for every key and does not call super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
        }
        return false;
    }

    // 广播收藏（书籍）、VIP状态、登录及分享结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel<Book> eventModel) {
        // 33 marks the book as favourited locally, without a request. 4099 and 1 both refresh the
        // VIP flag and re-query the purchase state, and 1 also refreshes the user through
        // updateUser. 4104 and 4105 show the share success and failure toasts.
        if (eventModel.getEventCode() == 33) {
            bookStoreDataModel.setIsfavorite(1);
            setBtnAddLibraryStyle(1);
        } else if (eventModel.getEventCode() == 4099) {
            //刷新VIP状态
            isVIP = CommClass.isVip();// 查询VIP状态
            getBookStatus();
        } else if (eventModel.getEventCode() == 1) {
            updateUser();// 刷新用户信息
            getBookStatus();
        } else if (eventModel.getEventCode() == 4104) {
            tishi.showTiShiDialogDelayed("分享成功", R.drawable.icon_toastsuccess, 2000);
        } else if (eventModel.getEventCode() == 4105) {
            tishi.showTiShiDialogDelayed("分享失败", R.drawable.ic_senderror, 2000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestUserList(EventModel<List<String>> eventModel) {
        try {
            // Event 54 carries the chosen user ids from the picker, with the request token in
            // arg1; exceptions are swallowed so a malformed event cannot crash the page.
            if (eventModel.getEventCode() == 54){
                // 该请求分享给用户的code由AddressListActivity传递过来
                if (shareToLibraryRequestCode == eventModel.getArg1()){
                    shareBookToFriend(eventModel.getData());
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 【分享给用户】
     * @param userList
     */
    private void shareBookToFriend(List<String> userList) {
        // Offline shows a message and stops. An empty selection reopens the picker with a new
        // token. Otherwise it joins the ids and posts them to the share endpoint with the user
        // code from the base class. The outcome is broadcast as event 55 with the status as data,
        // and a transport error posts 55 with -2000.
        if (!NetworkManager.isConnection()){
            ShowTiShi("当前网络异常，请稍后重试",3000,true);
            return;
        }
        if (CommClass.isEmptyList(userList)){
            Intent intent = new Intent(getActivity(), AddressListActivity.class);
            intent.putExtra("requestUserList", true);
            shareToLibraryRequestCode = System.currentTimeMillis();
            intent.putExtra("requestCode", shareToLibraryRequestCode);
            startActivity(intent);
            return;
        }
        if (!NetworkManager.isConnection()){
            EventBus.getDefault().post(new EventModel<>(55, -1000));
            return;
        }
        // Joins the ids with commas and no trailing separator: ["12", "34", "56"] gives
        // "12,34,56".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < userList.size(); i++) {
            sb.append(userList.get(i));
            if (i != userList.size() - 1){
                sb.append(",");
            }
        }
        HttpUtil.Builder.create()
                .post(getString(R.string.app_Resaveart_api_host)+"/ajax/share.ashx")
                .addGetParam("op","sharebooktofriend")
                .addGetParam("productid",String.valueOf(productid))
                .addGetParam("touserid",sb.toString())
                .postUserCode(UserCodeValue)
                .build()
                .execute(new HttpUtil.CallBack() {
                    @Override
                    public void onSuccess(int token, String result, int index) {
                        try {
                            JSONObject response = new JSONObject(result);
                            int status = response.getInt("status");
                            // The same event 55 is posted for every status: 1 also shows the
                            // success toast, 10001 attaches the decoded server message as str1,
                            // and other statuses carry only the code.
                            EventModel.Builder builder = new EventModel.Builder<>()
                                    .bindEventCode(55)
                                    .bindData(status);
                            switch (status) {
                                case 1:
                                    // 分享成功
                                    tishi.showTiShiDialogDelayed("分享成功", R.drawable.icon_toastsuccess, 2000);
                                    break;
                                case 10001:
                                    // 服务器返回信息
                                    builder.bindStr1(Uri.decode(response.getString("message")));
                                    break;
                            }
                            EventBus.getDefault().post(builder.build());
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errorType, int index, String errorMsg) {
                        EventBus.getDefault().post(new EventModel<>(55, -2000));
                    }
                });
    }

    // 友盟分享回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to UMShareAPI lets the Umeng SDK receive results from the share screens it
        // launched; without this its callbacks do not arrive.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    // 新点评刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewComment(EventModel eventModel) {
        // Event 119 reloads only the comment section through refreshComment, leaving the rest of
        // the page as it is.
        if (eventModel.getEventCode() == 119){
            // 新评论 刷新热评
            refreshComment();
        }
    }

    /**
     * Built only for SHARE_MEDIA.QQ, QZONE and SINA in shareBook. It records one click stat per
     * target, then shares the book's share fields through UmShareUtil's distribute method; offline
     * it shows the network message instead.
     */
    private class ShareBookRunnable implements Runnable {
        private SHARE_MEDIA shareMedia;

        public ShareBookRunnable(SHARE_MEDIA shareMedia) {
            this.shareMedia = shareMedia;
        }

        @Override
        public void run() {
            // 根据分享方式对应不同的event id
            if (shareMedia.equals(SHARE_MEDIA.QZONE)) {
                StatManager.INSTANCE.statClick("a12-p0-b4");
            } else if (shareMedia.equals(SHARE_MEDIA.QQ)) {
                StatManager.INSTANCE.statClick("a12-p0-b3");
            } else if (shareMedia.equals(SHARE_MEDIA.SINA)) {
                StatManager.INSTANCE.statClick("a12-p0-b5");
            }
            // Connectivity is checked when the user taps the target, not when the dialog was
            // built, since the network can change in between.
            if (NetworkManager.isConnection()) {
                new UmShareUtil(getActivity()).shareGiveBookDistribute(null, shareMedia, shareTitle, shareText, shareUrl, shareImageUrl);
            } else {
                ShowTiShi("当前网络异常，请稍后重试");
            }
        }
    }

    /**
     * The gift-share version: it sends the giveBook fields through the same UmShareUtil call,
     * records no click stat, and shows the network message when offline.
     */
    private class ShareGiveBookRunnable implements Runnable {
        private SHARE_MEDIA shareMedia;

        public ShareGiveBookRunnable(SHARE_MEDIA shareMedia) {
            this.shareMedia = shareMedia;
        }

        @Override
        public void run() {
            if (NetworkManager.isConnection()) {
                new UmShareUtil(getActivity()).shareGiveBookDistribute(null, shareMedia, giveBookTitle, giveBookText, giveBookUrl, giveBookImageUrl);
            } else {
                ShowTiShi("当前网络异常，请稍后重试");
            }
        }
    }

    /**
     * Fixed page code for this screen; it is the same prefix as the a9-p0-b click codes recorded
     * in this class.
     */
    @Override
    public String getStatCode() {
        return "a9-p0";
    }

}

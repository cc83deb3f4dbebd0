/*
 * Lets the user compose a post from text, up to three attached articles and up to nine images,
 * then stores and sends it. Launch extras pick a mode. Modes "1" and "3" share one given article
 * and need a network connection. Mode "2" first writes the post to the local store through
 * FruitController and passes it to the open CirclesTaskChat screen. The image grid, the article
 * list and the send button's color all follow the shared lists imgs and listItem, which the
 * pickers fill through onActivityResult and handlerImg. Sending runs UploadFruitUtil on a pool
 * thread and reports to handlerSuccess, whose message 2 closes the page.
 */
package com.obvetro.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ChatSocketIOUtil;
import com.obvetro.client.adapter.RecSelectImgAdapter;
import com.obvetro.client.adapter.SelectedArticleAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.FruitController;
import com.obvetro.client.model.ArtContent;
import com.obvetro.client.model.FruitContent;
import com.obvetro.client.model.ImgContent;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.photoselector.ui.PhotoSelectorActivity;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.UploadFruitUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.FullyGridLayoutManager;
import com.obvetro.client.widget.InputMethodLayout;
import com.obvetro.client.widget.MyGridView;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.SpaceItemDecoration;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.api.OnItemDeleteListener;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.obvetro.client.widget.emoji.EmojiLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class CirAddFruit extends ActivityBase {
    private InputMethodLayout relativeLayout01;
    String filePath;
    int h;
    /**
     * Image width taken from the stored "WidthArtImage" setting in initView, with the fallbacks
     * applied there.
     */
    int w;

    String fruitcnt;
    String groupid;
    /**
     * Origin ids of a shared article, taken from the launch extras. initData turns null into an
     * empty string, so SaveArticleToLocal can test oldgroupid with TextUtils.isEmpty.
     */
    private String oldgroupid = "";

    private String oldtaskid = "";
    private String olduserid = "";

    private TextView tv_status;
    private TextView tv_status_txt;
    String taskid;

    private String page;
    private RecSelectImgAdapter recSelectImgAdapter;

    private RelativeLayout layout_rel_return;

    int selectPosition;

    private TextView txt_tit;

    /**
     * Four separator views that setResourceByIsNightMode recolors together. Index 1 gets a
     * different shade from the other three in both palettes.
     */
    private View[] dividers;

    private EmojiLayout emojiLayout;

    LinearLayout layout_rel_cnt;

    private LinearLayout layout_rel_img;

    private TextView tvAddPhotoText;

    View view_margin15;
    RelativeLayout layout_rel_emoji;

    private RelativeLayout layout_rel_bg_line_shadow;
    private TextView tv_add;
    private ImageView addicon;

    public EditText txt_cnt;
    RelativeLayout layout_rel_bottbar;
    ImageView btn_Photo;
    ImageView btn_Album;
    ImageView btn_Emoji;
    private ImageView btn_Hind;
    Button btn_Save;
    private MyGridView listView;
    private LinearLayout head_linearlayout;

    String fruitid = "";
    String changImg = "0";
    String type = "1";
    /**
     * Articles attached to the post. Picked articles go to the front, and the header click stops
     * adding once three are attached.
     */
    private List<MyArticleModel> listItem;
    private SelectedArticleAdapter selectedArticleAdapter;

    private MyArticleModel shareArt;//被分享的文章

    private LinearLayout layout_success;

    private LinearLayout layout_add_tishi;

    /**
     * Request and result codes for the article picker. onActivityResult accepts an article only
     * when both codes match.
     */
    public static final int CHOSSEARTICLE_REQUEST = 101;
    public static final int CHOSSEARTICLE_RESULT = 102;

    /**
     * The most recently created editor, set before super.onCreate and cleared in closePage, so
     * other screens can reach it through getcurrCirAddFruit.
     */
    static CirAddFruit currCirAddFruit;

    ArrayList<String> arrHttpImgHMTL = new ArrayList<String>();

    ArrayList<String> arrCont = new ArrayList<String>();

    ArrayList<String> arrLinkTag = new ArrayList<String>();

    ArrayList<String> arrImagePath = new ArrayList<String>();

    ArrayList<String> uploadImagePath = new ArrayList<String>();

    ArrayList<String> arrEditImgPath = new ArrayList<String>();

    /**
     * Thumbnail bitmaps that are recycled and cleared when the user confirms leaving in
     * CheckclosePage.
     */
    ArrayList<Bitmap> arrBitmap_small = new ArrayList<Bitmap>();
    JSONObject jsonObj;

    int bigImageWidth = 0;
    int bigImageHeight = 0;

    /**
     * Set to true on each close path before finish() is called.
     */
    boolean StopLoading = false;

    String tag = "";
    String tagtxt = "";
    String taghref = "";

    int PressImageWidth = 720;
    int PressImageSmallWidth = 320;

    int UpLoadImageCount = 20;

    int imgDisplayWidth = 0;
    int imgDisplayHeight = 0;
    double imgDisplayBe = 0;
    /**
     * True while the emoji panel is open. The keyboard listener checks it so that the bottom bar
     * stays visible while the emoji panel takes the keyboard's place.
     */
    private boolean isShowEmoji = false;
    private RecyclerView rec_selectimg;
    /**
     * The selected images, plus one trailing ImgContent with an empty path whenever there are
     * fewer than nine; the grid shows that entry as the add tile. So imgs.size() <= 1 means there
     * is no real image, and an empty last path means there is room for more. handlerImg and the
     * delete listener both restore this shape.
     */
    private List<ImgContent> imgs;

    /**
     * Request and result codes for PhotoSelectorActivity. The chosen images come back as a JSON
     * array string in the "imgs" extra.
     */
    public static final int requestImg = 201;

    public static final int resultImg = 202;

    /**
     * Returns null before the first onCreate and after closePage.
     */
    public static CirAddFruit getcurrCirAddFruit() {
        return currCirAddFruit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Published before super.onCreate, so the static reference exists even if the setup below
        // throws.
        currCirAddFruit = this;
        super.onCreate(savedInstanceState);

        // initView has to run first, because initData writes into views, into listItem and into
        // the adapter field that initView creates. Exceptions from either are caught and printed.
        try {
            initView();
            initData();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads the launch extras and shapes the screen by mode. The "type" extra is required because
     * it is compared with equals. Modes "1" and "3" also need "artid" as an integer string, along
     * with "arttitle" and an optional "arttype" that defaults to -1.
     */
    private void initData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        taskid = intent.getStringExtra("taskid");
        groupid = intent.getStringExtra("groupid");
        fruitid = intent.getStringExtra("fruitid");
        page = intent.getStringExtra("page");

        oldtaskid = intent.getStringExtra("oldtaskid");
        oldgroupid = intent.getStringExtra("oldgroupid");
        olduserid = intent.getStringExtra("olduserid");

        // Null extras become empty strings, because later code calls isEmpty on them and builds
        // ids from them without null checks.
        if (oldtaskid == null) {
            oldtaskid = "";
        }

        if (oldgroupid == null) {
            oldgroupid = "";
        }

        if (olduserid == null) {
            olduserid = "";
        }

        if (fruitid == null) {
            fruitid = "";
        }

        // Mode 1 hides the image area and attaches the shared article as the only list entry,
        // shown with adapter style 3.
        if (type.equals("1")) {
            layout_rel_img.setVisibility(View.GONE);
            txt_cnt.setHint("评论一番吧~");
            txt_tit.setText("发送到分享区");

            shareArt = new MyArticleModel();
            shareArt.SetAID(Integer.parseInt(getIntent().getStringExtra("artid")));
            shareArt.SetTit(getIntent().getStringExtra("arttitle"));
            shareArt.setArtType(getIntent().getIntExtra("arttype", -1));
            shareArt.SetIsNightMode(IsNightMode);

            listItem.add(shareArt);
            view_margin15.setVisibility(View.VISIBLE);
            selectedArticleAdapter = new SelectedArticleAdapter(listItem, this, 3);
            listView.setAdapter(selectedArticleAdapter);

            // The article is already attached at this point, so initBtnSend gives the send button
            // its active color.
            initBtnSend();
        } else if (type.equals("2")) {

            selectedArticleAdapter = new SelectedArticleAdapter(listItem, this, 2);
            listView.setAdapter(selectedArticleAdapter);
            initBtnSend();
        } else if (type.equals("3")) {

            layout_rel_img.setVisibility(View.GONE);

            txt_cnt.setHint("评论一番吧~");
            txt_tit.setText("发送到分享区");

            shareArt = new MyArticleModel();
            shareArt.SetAID(Integer.parseInt(getIntent().getStringExtra("artid")));
            shareArt.SetTit(getIntent().getStringExtra("arttitle"));
            shareArt.setArtType(getIntent().getIntExtra("arttype", -1));
            shareArt.SetIsNightMode(IsNightMode);

            listItem.add(shareArt);
            view_margin15.setVisibility(View.VISIBLE);
            selectedArticleAdapter = new SelectedArticleAdapter(listItem, this, 3);
            listView.setAdapter(selectedArticleAdapter);
            initBtnSend();
        }

    }

    /**
     * Finds the views, wires the listeners and builds the image grid. setResourceByIsNightMode
     * runs last because it recolors views found here.
     */
    private void initView() {
        setContentView(R.layout.ciraddfruit);
        initBaseUI();

        layout_rel_img = (LinearLayout) findViewById(R.id.layout_rel_img);
        tvAddPhotoText = (TextView) findViewById(R.id.tv_add_photo_text);

        layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
        txt_tit = (TextView) findViewById(R.id.txt_tit);
        layout_rel_cnt = (LinearLayout) findViewById(R.id.layout_rel_cnt);
        layout_rel_bottbar = (RelativeLayout) findViewById(R.id.layout_rel_bottbar);
        layout_rel_emoji = (RelativeLayout) findViewById(R.id.layout_rel_emoji);
        btn_Photo = (ImageView) findViewById(R.id.btn_Photo);
        btn_Album = (ImageView) findViewById(R.id.btn_Album);
        btn_Emoji = (ImageView) findViewById(R.id.btn_Emoji);

        dividers = new View[4];
        dividers[0] = findViewById(R.id.divider1);
        dividers[1] = findViewById(R.id.divider2);
        dividers[2] = findViewById(R.id.divider3);
        dividers[3] = findViewById(R.id.divider4);

        emojiLayout = (EmojiLayout) findViewById(R.id.EmojiLayout);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_status_txt = (TextView) findViewById(R.id.tv_status_txt);
        layout_rel_bg_line_shadow = (RelativeLayout) findViewById(R.id.layout_rel_bg_line_shadow);
        layout_add_tishi=(LinearLayout)findViewById(R.id.layout_add_tishi);
        // 监听软键盘的变化
        relativeLayout01 = (InputMethodLayout) findViewById(R.id.relativeLayout01);
        // Keyboard state changes are applied 300 ms later through handlerImg. State -2 hides the
        // bottom bar unless the emoji panel is open. State -3 closes any open emoji panel and
        // shows the bottom bar.
        relativeLayout01.setOnKeyboardStateListener(new InputMethodLayout.OnKeyboardChangedListener() {
            @Override
            public void onKeyboardStateChanged(final int state) {
                handlerImg.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        switch (state) {
                            case -2:
                                if (isShowEmoji) {
                                    return;
                                }
                                layout_rel_bottbar.setVisibility(View.GONE);
                                break;
                            case -3:
                                if (layout_rel_emoji.getVisibility() == View.VISIBLE) {
                                    layout_rel_emoji.setVisibility(View.GONE);
                                    isShowEmoji = false;
                                }
                                layout_rel_bottbar.setVisibility(View.VISIBLE);// 底部功能布局
                                break;
                            default:
                                break;
                        }
                    }

                }, 300);

            }
        });

        view_margin15 = findViewById(R.id.view_margin15);

        btn_Hind = (ImageView) findViewById(R.id.btn_Hind);
        // Collapses the emoji panel and the bottom bar, then hides the keyboard.
        btn_Hind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (layout_rel_emoji.getVisibility() == View.VISIBLE) {
                    layout_rel_emoji.setVisibility(View.GONE);
                    isShowEmoji = false;
                }
                layout_rel_bottbar.setVisibility(View.GONE);// 底部功能布局
                hindInput(true);

            }
        });

        listView = (MyGridView) findViewById(R.id.selectedArtList);


        // Created here, before initData adds to it, and shared by reference with
        // SelectedArticleAdapter.
        listItem = new ArrayList<MyArticleModel>();
        layout_success = (LinearLayout) findViewById(R.id.layout_success);


        head_linearlayout = (LinearLayout) findViewById(R.id.head_linearlayout);
        addicon = (ImageView) findViewById(R.id.iv_addicon);
        tv_add = (TextView) findViewById(R.id.tv_add);

        btn_Hind.setVisibility(View.VISIBLE);

        btn_Save = (Button) findViewById(R.id.btn_save);

        // Opens the article picker only while fewer than three articles are attached. Otherwise it
        // shows a two-second notice.
        head_linearlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    if (listItem.size() < 3) {
                        Intent intent = new Intent(CirAddFruit.this, ChooseArticleActivity.class);
                        intent.putExtra("frompage", "addfruit");
                        startActivityForResult(intent, CHOSSEARTICLE_REQUEST);
                    } else {
                        ShowTiShi("最多能添加三篇文章", 2000);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        txt_cnt = (EditText) findViewById(R.id.txt_cnt);

        // The emoji panel inserts its characters into this same EditText.
        emojiLayout.setEditText(txt_cnt);

        // Every edit re-evaluates the send button's color.
        txt_cnt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                initBtnSend();
            }
        });

        // The bottom bar starts hidden and is shown later by the keyboard listener.
        layout_rel_bottbar.setVisibility(View.GONE);// 底部功能布局

        // Stored width mapping. A stored "1000" becomes 1001. An absent or empty value leaves w at
        // 0, which then becomes 280. A non-numeric stored value throws, which skips the rest of
        // initView through onCreate's catch.
        String width = sh.ReadItem("WidthArtImage");

        if (width != null && !width.equals("")) {
            w = Integer.parseInt(width);
        }

        if (w == 1000) {
            w = 1001;
        }

        if (w == 0) {
            w = 280;
        }

        // Creates imgs, which both the save listener and initBtnSend read.
        initGridView();

        // The on-screen return button takes the same confirmation path as the back key.
        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CheckclosePage();
            }
        });

        // Toggles the emoji panel. Opening it sets isShowEmoji before hiding the keyboard, so the
        // listener's -2 handling leaves the bottom bar in place. Closing it brings the keyboard
        // back.
        btn_Emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout_rel_emoji.getVisibility() == View.GONE) {
                    isShowEmoji = true;
                    hindInput(true);
                    layout_rel_emoji.setVisibility(View.VISIBLE);
                } else {
                    layout_rel_emoji.setVisibility(View.GONE);
                    isShowEmoji = false;
                    hindInput(false);
                }
            }
        });

        // The camera and album buttons stay invisible; images are added through the grid's add
        // tile, which calls selectImg.
        btn_Photo.setVisibility(View.INVISIBLE);
        btn_Album.setVisibility(View.INVISIBLE);


        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // There is nothing to send when the text is blank, no article is attached and
                    // imgs holds only the add tile. In that case the tap is ignored without
                    // feedback.
                    if (TextUtils.isEmpty(txt_cnt.getText().toString().trim()) && listItem.size() == 0 && imgs.size() <= 1) {
                        return;
                    }
                    hindInput(true);
                    // If StringUtil.length of the text exceeds 2000, a notice dialog blocks
                    // sending. Its centre button reopens the keyboard so the user can edit.
                    if (StringUtil.length(txt_cnt.getText().toString()) > 2000) {
                        ChoiceDialog dialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                            @Override
                            public boolean onLeftClick(String content) {
                                return false;
                            }

                            @Override
                            public boolean onRightClick(String content) {
                                return false;
                            }

                            @Override
                            public boolean onCentreClick() {
                                hindInput(false);
                                return false;
                            }
                        });
                        dialog.setContentText1("最多输入1000个汉字")
                                .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        dialog.setCentreText("我知道了");
                        dialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                        dialog.show();
                        return;
                    }
                    // Disabled to block repeat taps while sending. Every message handlerSuccess
                    // receives turns it back on.
                    btn_Save.setEnabled(false);
                    hindInput(true);
                    SaveArticleToLocal();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setResourceByIsNightMode(IsNightMode);
    }

    /**
     * Builds a FruitContent from the form, stores it locally in mode 2, then uploads it on a pool
     * thread. When offline, modes 1 and 3 stop at once with message -1000, before anything is
     * built; that message re-enables the send button and shows a network notice.
     */
    private void SaveArticleToLocal() {
        fruitcnt = txt_cnt.getText().toString();
        FruitController fruitController;
        FruitContent fruitContent = new FruitContent();
        boolean isInsert = true;
        // Only mode 2 sets isInsert to true in these branches. So only mode 2 posts are written to
        // the local store and shown in the chat before the upload runs.
        if (type.equals("3")) {
            if (!NetworkManager.isConnection()) {
                handlerSuccess.sendEmptyMessage(-1000);
                return;
            }
            fruitContent.setInterfacetype(3);
            isInsert = false;
        } else if (type.equals("2")) {
            fruitContent.setInterfacetype(2);
            isInsert = true;
        } else if (type.equals("1")) {
            if (!NetworkManager.isConnection()) {
                handlerSuccess.sendEmptyMessage(-1000);
                return;
            }
            fruitContent.setInterfacetype(1);
            isInsert = false;
        }
        // One millisecond timestamp supplies both the suffix of the local id and the create time,
        // so the two always agree for a new post.
        String t = System.currentTimeMillis() + "";
        fruitContent.setFruitid("360docz" + t);
        fruitContent.setUserid(userID);
        // getCirNameAndPhoto returns the display name at index 0 and the photo at index 1.
        String[] userInfo = CommClass.getCirNameAndPhoto(groupid, userID);
        fruitContent.setNickname(userInfo[0]);
        fruitContent.setUserphoto(userInfo[1]);
        // The room id is groupid and taskid joined by an underscore, for example "12_34". The
        // offline update below finds the post by this room id together with the fruit id.
        fruitContent.setRoomid(groupid + "_" + taskid);
        fruitContent.setGroupid(groupid);
        fruitContent.setTaskid(taskid);
        fruitContent.setCreatetime(t);
        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into '+'.
        fruitContent.setFruitcontent(URLEncoder.encode(fruitcnt));
        fruitContent.setSendstatus(ChatSocketIOUtil.MESSAGE_STATUS_SENDING);
        List<ArtContent> artlist = new ArrayList<>();
        for (MyArticleModel artInfo : listItem) {
            ArtContent artContent = new ArtContent();
            artContent.setArtid(artInfo.getAid() + "");
            artContent.setArttitle(artInfo.getTit());
            artContent.setArttype(artInfo.getArtType());
            // Articles forwarded from elsewhere carry all three origin ids. Without an origin
            // group, only interface type 1 keeps the origin user id.
            if (!TextUtils.isEmpty(oldgroupid)) {
                artContent.setOldgroupid(oldgroupid);
                artContent.setOldtaskid(oldtaskid);
                artContent.setOlduserid(olduserid);
            } else {
                if (fruitContent.getInterfacetype() == 1) {
                    artContent.setOlduserid(olduserid);
                }
            }
            artlist.add(artContent);
        }
        fruitContent.setArtlist(artlist);
        // Drops entries with no path, in practice the trailing add tile, from imgs itself. That
        // same list object then becomes the post's image list.
        for (int j = 0; j < imgs.size(); j++) {
            if (TextUtils.isEmpty(imgs.get(j).getImgpath())) {
                imgs.remove(j);
            }
        }
        fruitContent.setImglist(imgs);
        // Likes and comments start as empty lists.
        fruitContent.setLikelist(new ArrayList<>());
        fruitContent.setCommentlist(new ArrayList<>());
        fruitController = new FruitController(userID);
        //插入数据库
        if (isInsert) {
            fruitController.insert(fruitContent);
        }
        // When the chat screen and its fruit helper exist, message 3 hands them the new post in
        // the sending state, so it appears before the upload finishes.
        if (isInsert && CirclesTaskChat.getCurrInstance() != null && CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil != null) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = fruitContent;
            CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil.handler.sendMessage(msg);
        }
        // When online, the upload runs on a pool thread. isInsert is copied into temp because it
        // is assigned more than once, and an anonymous Runnable can only capture an effectively
        // final local.
        if (NetworkManager.isConnection()) {
            boolean temp = isInsert;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    UploadFruitUtil uploadFruit = UploadFruitUtil.getUploadFruitUtil(getApplication());
                    // The boolean from startUpload decides the outcome shown on handlerSuccess. In
                    // modes 1 and 3, success shows the status panel and closes after 1000 ms
                    // through message 2. Failure first switches the status text and icon, then
                    // closes after 500 ms. Mode 2 shows nothing here.
                    boolean isSuccess = uploadFruit.startUpload(fruitContent, temp);
                    if (isSuccess) {
                        handlerSuccess.post(new Runnable() {
                            @Override
                            public void run() {
                                if (type.equals("1")) {
                                    layout_success.setVisibility(View.VISIBLE);
                                    handlerSuccess.sendEmptyMessageDelayed(2, 1000);
                                } else if (type.equals("3")) {
                                    layout_success.setVisibility(View.VISIBLE);
                                    handlerSuccess.sendEmptyMessageDelayed(2, 1000);
                                }
                            }
                        });


                    } else {
                        handlerSuccess.post(new Runnable() {
                            @Override
                            public void run() {
                                if (type.equals("1")) {
                                    tv_status_txt.setText("分享失败");
                                    tv_status.setBackgroundResource(R.drawable.ic_senderror);
                                    layout_success.setVisibility(View.VISIBLE);
                                    handlerSuccess.sendEmptyMessageDelayed(2, 500);
                                } else if (type.equals("3")) {
                                    tv_status_txt.setText("分享失败");
                                    tv_status.setBackgroundResource(R.drawable.ic_senderror);
                                    layout_success.setVisibility(View.VISIBLE);
                                    handlerSuccess.sendEmptyMessageDelayed(2, 500);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Offline at this point. If the post was stored, it is marked failed both in the store
            // and in memory, and message 4 passes the failed post to the chat screen.
            if (isInsert) {
                fruitController.update(fruitContent.getRoomid(), fruitContent.getFruitid(),
                        new KeyValueModel("sendStatus", ChatSocketIOUtil.MESSAGE_STATUS_FAIL));
                fruitContent.setSendstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                if (CirclesTaskChat.getCurrInstance() != null && CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = fruitContent;
                    CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil.handler.sendMessage(msg);
                }
            }
        }
        // Mode 2 closes at once through message 2, without waiting for the background upload.
        if (type.equals("2")) {
            handlerSuccess.sendEmptyMessage(2);
        }

    }

    /**
     * "0" is day mode; any other value uses the night palette. The adapters are refreshed so their
     * rows redraw in the new palette. They are null-checked because this first runs from initView,
     * before initData creates the article adapter.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try {
            super.setResourceByIsNightMode(IsNightMode);
            if (IsNightMode.equals("0")) {   //日间模式

                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
                layout_rel_cnt.setBackgroundResource(R.drawable.shape_input_search);
                txt_cnt.setTextColor(0xff383838);
                txt_cnt.setHintTextColor(0xff999999);
                dividers[0].setBackgroundColor(0xffdedee0);
                dividers[1].setBackgroundColor(0xffececec);
                dividers[2].setBackgroundColor(0xffdedee0);
                dividers[3].setBackgroundColor(0xffdedee0);
                tv_add.setTextColor(0xff333333);
                emojiLayout.setBackgroundColor(0xfff6f5f5);
                layout_rel_bg_line_shadow.setBackgroundColor(0xffdddddd);
                tvAddPhotoText.setTextColor(0xff666666);
            } else {
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                layout_rel_cnt.setBackgroundResource(R.drawable.shape_input_search_1);
                txt_cnt.setTextColor(getResources().getColor(R.color.text_tip_night));
                txt_cnt.setHintTextColor(getResources().getColor(R.color.text_tip_night));
                dividers[0].setBackgroundColor(getResources().getColor(R.color.line_night));
                dividers[1].setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                dividers[2].setBackgroundColor(getResources().getColor(R.color.line_night));
                dividers[3].setBackgroundColor(getResources().getColor(R.color.line_night));
                tv_add.setTextColor(getResources().getColor(R.color.text_tit_night));
                emojiLayout.setBackgroundResource(R.color.bg_level_2_night);
                layout_rel_bg_line_shadow.setBackgroundColor(0xff464648);
                tvAddPhotoText.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            if (recSelectImgAdapter != null) {
                recSelectImgAdapter.notifyDataSetChanged();
            }
            if (selectedArticleAdapter != null) {
                selectedArticleAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts imgs with the lone add tile and shows it in a four-column grid, using half of 15 dp
     * as the item spacing. A tap on the empty tile opens the picker dialog; a tap on an image
     * opens the preview.
     */
    private void initGridView() {
        try {
            imgs = new ArrayList<>();
            ImgContent imgContent = new ImgContent();
            imgs.add(imgContent);

            rec_selectimg = (RecyclerView) findViewById(R.id.rec_selectimg);
            FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4);
            rec_selectimg.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 15) / 2));
            rec_selectimg.setLayoutManager(manager);
            int width = getResources().getDisplayMetrics().widthPixels;
            recSelectImgAdapter = new RecSelectImgAdapter(this, imgs, width);
            recSelectImgAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (TextUtils.isEmpty(imgs.get(position).getImgpath())) {
                        selectImg();
                    } else {
                        previewImg(position);
                    }
                }
            });
            recSelectImgAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {
                // Removes the tapped image and restores the single trailing add tile. With nine
                // images and no tile, deleting one leaves eight and a tile is appended. With three
                // images plus the tile, deleting one leaves two, then the tile is removed and
                // added back.
                @Override
                public void onItemDelete(int position) {
                    imgs.remove(position);
                    if (imgs.size() > 0 && TextUtils.isEmpty(imgs.get(imgs.size() - 1).getImgpath())) {
                        imgs.remove(imgs.size() - 1);
                    }
                    if (imgs.size() < 9) {
                        ImgContent imgContent = new ImgContent();
                        imgs.add(imgContent);
                    }
                    recSelectImgAdapter.notifyDataSetChanged();
                }
            });
            rec_selectimg.setAdapter(recSelectImgAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the bottom bar, the emoji panel and the keyboard, then offers the camera or the album
     * in a dialog. Both choices first check that the last entry of imgs is the empty add tile,
     * meaning fewer than nine images, and show a limit notice otherwise.
     */
    public void selectImg() {
        layout_rel_bottbar.setVisibility(View.GONE);
        if (layout_rel_emoji.getVisibility() == View.VISIBLE) {
            layout_rel_emoji.setVisibility(View.GONE);
            isShowEmoji = false;
        }
        hindInput(true);
        PromptDialog dialog = new PromptDialog(this.getActivity(), new OnPromptDialogClickListener() {

            @Override
            public void onPop1Click() {
                try {
                    layout_rel_emoji.setVisibility(View.GONE);
                    isShowEmoji = false;
                    hindInput(true);
                    // Records an analytics event for the camera choice.
                    MobclickAgent.onEvent(CirAddFruit.this, "editor_takepic_camera");
                    String sdStatus = Environment.getExternalStorageState();// 判断SD卡是否存在
                    if (sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
                        ImgContent imgContent = imgs.get(imgs.size() - 1);
                        if (TextUtils.isEmpty(imgContent.getImgpath())) {
                            // The capture intent is built inside the nested callbacks, so it
                            // starts only after the storage and then the camera PermissionUtil
                            // request have run their Runnables.
                            PermissionUtil.requestStoragePermission(new Runnable() {
                                @Override
                                public void run() {
                                    PermissionUtil.requestCameraPermission(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            String name = DateFormat.format("yyyyMMdd_hhmmss",
                                                    Calendar.getInstance(Locale.CHINA))
                                                    .toString();
                                            // filePath is a field because the camera branch of
                                            // onActivityResult later reads the photo from this
                                            // same path.
                                            filePath = LocalStorageUtil.getPath(name, CacheUtility.CACHETYPE_LOCAL, 1, "");
                                            MLog.i("filePath", filePath);
                                            File file = new File(filePath);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(getActivity(),
                                                    "com.obvetro.client.Doc360FileProvider", file) : Uri.fromFile(file));
                                            startActivityForResult(intent, CommClass.CAMERA);
                                        }
                                    }, getActivity());
                                }
                            }, getActivity());
                        } else {
                            ShowTiShi("最多只能上传9张图片", 3000);
                        }
                    } else {
                        ShowTiShi("请插入SD卡", 3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConfirmClick() {
                try {
                    if (TextUtils.isEmpty(imgs.get(imgs.size() - 1).getImgpath())) {
                        PermissionUtil.requestStoragePermission(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("page", "fruit");
                                // maxnum counts the add tile, so 10 - imgs.size() equals nine
                                // minus the images already chosen. For example, three images plus
                                // the tile give 10 - 4 = 6.
                                intent.putExtra("maxnum", 10 - imgs.size());
                                intent.setClass(getApplicationContext(), PhotoSelectorActivity.class);
                                startActivityForResult(intent, requestImg);
                            }
                        }, getActivity());
                    } else {
                        ShowTiShi("最多只能上传9张图片", 3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelClick() {
            }
        });

        dialog.setPop1Text("拍照").setTextColor(0xff4091ff);
        dialog.setConfirmText("从手机相册中选择").setTextColor(0xff4091ff);
        dialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2);
        dialog.setCancelText("取消").setTextColor(0xff2cc1d0);
        dialog.show();
    }

    /**
     * Opens the viewer on the tapped image, passing every real image and skipping the add tile.
     * Because the tile is always last, a position in imgs matches the index in the photo list.
     * Each image's size must be a numeric string because Long.parseLong reads it; camera images
     * get theirs from file.length().
     */
    public void previewImg(int position) {
        layout_rel_bottbar.setVisibility(View.GONE);
        if (layout_rel_emoji.getVisibility() == View.VISIBLE) {
            layout_rel_emoji.setVisibility(View.GONE);
            isShowEmoji = false;
        }
        hindInput(true);
        Bundle bundle = new Bundle();
        ArrayList<PhotoModel> list = new ArrayList<>();
        for (ImgContent imgContent : imgs) {
            if (TextUtils.isEmpty(imgContent.getImgpath())) {
                continue;
            }

            PhotoModel photoModel = new PhotoModel();
            photoModel.setChecked(true);
            photoModel.setImagePath(imgContent.getImgpath());
            photoModel.setBigImageUrl(imgContent.getBigImageUrl());
            photoModel.setImageSize(Long.parseLong(imgContent.getSize()));
            photoModel.setOriginal(imgContent.getOriginal());
            list.add(photoModel);

        }
        Intent intent = new Intent(getApplicationContext(), PhotoViewListPage.class);
        intent.putExtra("currImagePath", imgs.get(position).getImgpath());
        intent.putExtra("currImagePosition", "" + position);
        intent.putExtra("photos", list);
        intent.putExtra("page", "chat");
        startActivity(intent);
    }

    /**
     * Uses the active title color when there is text, a real image beyond the add tile, or an
     * attached article, and grey otherwise. It changes only the color, not whether the button is
     * enabled.
     */
    public void initBtnSend() {
        if (txt_cnt.getText().toString().trim().length() > 0 || imgs.size() > 1 || listItem.size() > 0) {
            if (IsNightMode.equals("0")) {
                btn_Save.setTextColor(getResources().getColor(R.color.color_head_title));
            } else {
                btn_Save.setTextColor(getResources().getColor(R.color.color_head_title_1));
            }
        } else {
            if (IsNightMode.equals("0")) {
                btn_Save.setTextColor(Color.parseColor("#a6a9ad"));
            } else {
                btn_Save.setTextColor(getResources().getColor(R.color.text_other_night));
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Album picks arrive as a JSON array string and are applied through handlerImg.
            if (requestCode == requestImg && resultCode == resultImg) {
                String temp = data.getStringExtra("imgs");
                if (!TextUtils.isEmpty(temp)) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = temp;
                    handlerImg.sendMessage(message);
                }
            } else if (requestCode == CHOSSEARTICLE_REQUEST && resultCode == CHOSSEARTICLE_RESULT) {
                // A picked article is skipped if one with the same id is already attached;
                // otherwise it goes to the front. notifyDataSetChanged relies on the article
                // adapter that modes 1, 2 and 3 create.
                MyArticleModel temp = (MyArticleModel) data.getSerializableExtra("obj");
                boolean isExist = false;
                for (int i = 0; i < listItem.size(); i++) {
                    if (listItem.get(i).getAid() == temp.getAid()) {
                        isExist = true;
                    }
                }
                if (!isExist) {
                    temp.SetIsNightMode(IsNightMode);
                    listItem.add(0, temp);
                }
                selectedArticleAdapter.notifyDataSetChanged();
                initBtnSend();
            } else if (requestCode == CommClass.CAMERA && resultCode == Activity.RESULT_OK) {
                File file = new File(filePath);
                if (file.exists()) {
                    ImgContent  imgContent = new ImgContent();
                    imgContent.setOriginal("1");
                    imgContent.setImgpath(filePath);
                    imgContent.setSize(file.length() + "");
                    String jonStr = JSON.toJSONString(imgContent);
                    if (!TextUtils.isEmpty(jonStr)) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = "[" + jonStr + "]";
                        handlerImg.sendMessage(message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Submits the post directly to the server. It uploads any local images, posts the text and the
     * image list to the fruit endpoint, and forwards the server's status as a handlerSuccess
     * message. It runs on a pool thread, and when offline it stops with message -1000.
     */
    private void SaveArticle() {
        if (!NetworkManager.isConnection()) { //当前没有网络
            handlerSuccess.sendEmptyMessage(-1000);
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first pass lets UpLoadImage replace each local path with the server path
                    // in place. The second pass then keeps only entries that start with http.
                    if (imgs.size() > 0) {
                        for (int i = 0; i < imgs.size(); i++) {
                            String imgPatn = imgs.get(i).getImgpath();
                            if (TextUtils.isEmpty(imgPatn)) {
                                continue;
                            }
                            if (!imgPatn.startsWith("http")) {
                                UpLoadImage(imgs.get(i));
                            }
                        }
                    }
                    String url;
                    String imgstr = "";

                    String addartlist = "";
                    // Article ids are joined with a trailing comma, for example "5,9,".
                    for (int i = 0; i < listItem.size(); i++) {
                        addartlist += listItem.get(i).getAid() + ",";
                    }
                    url = "/Ajax/fruit.ashx?" + CommClass.urlparam + "&sf=1&op=newfruit&groupid=" + groupid + "&taskid=" + taskid + "&artlist=" + addartlist + "&arttype=1";
                    MLog.i("提交成果url->", url);
                    if (imgs.size() > 0) {
                        for (int i = 0; i < imgs.size(); i++) {
                            String imgPatn = imgs.get(i).getImgpath();
                            if (TextUtils.isEmpty(imgPatn)) {
                                continue;
                            }
                            if (imgPatn.startsWith("http")) {
                                // Each uploaded image becomes original$path$size followed by a
                                // comma, for example "1$<path>$2048,". Images whose upload failed
                                // still hold a local path and are left out.
                                imgstr += imgs.get(i).getOriginal() + "$" + imgs.get(i).getImgpath() + "$" + imgs.get(i).getSize() + ",";
                            }
                        }
                    }
                    // hasEntity is shared with UpLoadImage, so it is cleared before each request.
                    // Both use it in sequence on this one pool thread.
                    hasEntity.clear();
                    hasEntity.put("fruitphoto", new StringBody(URLEncoder.encode(imgstr)));
                    hasEntity.put("userCode", new StringBody(UserCodeValue));
                    hasEntity.put("fruitcontent", new StringBody(URLEncoder.encode(fruitcnt)));
                    String reValue = RequestServerUtil.HttpPostData(hasEntity, url);
                    MLog.i("提交或修改成果返回值->", reValue);
                    // An empty reply or "-2000" becomes message -2000. Otherwise the JSON "status"
                    // value itself becomes the message code, and 1 selects the success case in
                    // handlerSuccess.
                    if (TextUtils.isEmpty(reValue) || reValue.equals("-2000")) {
                        handlerSuccess.sendEmptyMessage(Integer.parseInt("-2000"));
                        return;
                    }
                    JSONObject json = new JSONObject(reValue);
                    int status = json.getInt("status");
                    if (!json.isNull("fruitid")) {
                        fruitid = json.getString("fruitid");
                    }
                    handlerSuccess.sendEmptyMessage(status);
                } catch (Exception e) {
                    e.printStackTrace();
                    handlerSuccess.sendEmptyMessage(Integer.parseInt("-2000"));
                }
            }
        });

    }

    /**
     * Uploads one local image, skipping missing or empty files. If the reply contains '|' and is
     * not the failure text, the image path becomes the field after the first '|'; for example
     * "ok|/img/a.jpg" gives "/img/a.jpg". It returns "-2000" on every path, so the caller sees the
     * outcome only through the changed path.
     */
    private String UpLoadImage(ImgContent imgContent) {
        try {
            File bitmapFile = new File(imgContent.getImgpath());
            if (bitmapFile.exists() && bitmapFile.length() > 0) {
                String upLoadUrl = "/Ajax/UploadAvatarUiHandler.ashx?" + CommClass.urlparam + "&op=upload4&type=2&orig=" + imgContent.getOriginal();
                hasEntity.clear();
                hasEntity.put("userCode", new StringBody(UserCodeValue));
                hasEntity.put("android_image1", new FileBody(bitmapFile));
                String reValue = RequestServerUtil.HttpPostData(hasEntity, upLoadUrl); //上传
                if (reValue != null) {
                    int index = reValue.indexOf("|");
                    MLog.i("reValue", "reValue:" + reValue);
                    if (!reValue.equals("上传失败") && index != -1) {
                        String value = reValue.split("\\|")[1];
                        if (!value.equals("")) {
                            imgContent.setImgpath(value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "-2000";
    }

    /**
     * what 1 appends a span followed by a newline to the text. what 2 appends a span alone. what 3
     * re-enables the editor controls, moves the cursor to the start and hides the loading view.
     */
    Handler handlerInsertEditText = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        SpannableString ss = (SpannableString) msg.obj;
                        MLog.i("imageSpan", ss.toString());
                        txt_cnt.getText().append(ss).append("\n");
                        break;
                    case 2:
                        SpannableString ss1 = (SpannableString) msg.obj;
                        txt_cnt.getText().append(ss1);
                        break;
                    case 3:
                        txt_cnt.setEnabled(true);
                        btn_Emoji.setEnabled(true);
                        btn_Album.setEnabled(true);
                        btn_Photo.setEnabled(true);
                        btn_Save.setEnabled(true);
                        txt_cnt.setSelection(0);
                        layout_rel_loading.setVisibility(View.GONE);
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    };

    /**
     * Every message first re-enables the send button. Message 1 shows a success notice in mode 1
     * and then sends 0, which matches no case. Message 2 closes the page. Messages -100, -1000 and
     * -2000 hide the loading view if it is shown and show the same network notice. Any other code
     * only re-enables the button.
     */
    Handler handlerSuccess = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                btn_Save.setEnabled(true);
                switch (msg.what) {
                    case 1:
                        if (type.equals("1")) {
                            ShowTiShi("分享成功", 3000);
                        }
                        handlerSuccess.sendEmptyMessageDelayed(0, 100);
                        break;
                    case 2:
                        closePage();
                        break;
                    case -100:
                        if (layout_rel_loading.getVisibility() == View.VISIBLE) {
                            layout_rel_loading.setVisibility(View.GONE);
                        }
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000://当前网络异常
                        if (layout_rel_loading.getVisibility() == View.VISIBLE) {
                            layout_rel_loading.setVisibility(View.GONE);
                        }
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -2000://发送失败
                        if (layout_rel_loading.getVisibility() == View.VISIBLE) {
                            layout_rel_loading.setVisibility(View.GONE);
                        }
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored "choose_id" value when the editor is destroyed.
        sh.WriteItem("choose_id", "");
    }

    /**
     * true hides the keyboard from txt_cnt's window. false asks to show the keyboard with flag 2,
     * the value of InputMethodManager.SHOW_FORCED.
     */
    private void hindInput(boolean IsHide) {
        try {
            if (IsHide) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txt_cnt.getWindowToken(), 0);
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(txt_cnt, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key and the return button both land here. An empty form (blank text, no articles,
     * only the add tile) closes at once; otherwise a dialog asks for confirmation. If anything
     * throws, the page is finished anyway.
     */
    private void CheckclosePage() {
        try {
            btn_Save.setVisibility(Button.VISIBLE);
            String content = txt_cnt.getText().toString().trim();
            fruitcnt = content;

            if (content.equals("") && listItem.size() <= 0&&imgs.size()<=1) {
                closePage();
            } else {
                PromptDialog dialog = new PromptDialog(this.getActivity(), new OnPromptDialogClickListener() {
                    @Override
                    public void onPop1Click() {

                    }

                    @Override
                    public void onConfirmClick() {

                        try {
                            StopLoading = true;
                            // On confirm, the thumbnails are recycled and the list cleared before
                            // finish().
                            for (int i = 0; i < arrBitmap_small.size(); i++) {
                                Bitmap temp = arrBitmap_small.get(i);
                                if (temp != null) {
                                    temp.recycle();
                                }
                            }
                            arrBitmap_small.clear();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                dialog.setConfirmText("确定退出吗");
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            StopLoading = true;
            finish();
        }
    }

    /**
     * Clears the static instance after finish(), so getcurrCirAddFruit stops returning this
     * closing screen.
     */
    public void closePage() {
        try {
            StopLoading = true;
            finish();
            currCirAddFruit = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back goes through CheckclosePage instead of the default finish. Returning true for every key
     * code marks each key as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            CheckclosePage();
        }

        return true;
    }

    /**
     * Merges parsed images into imgs. The add tile is removed, the new entries are appended, and a
     * tile is added back when fewer than nine entries result. For example, eight images plus the
     * tile with one new image ends at nine images and no tile. Two images plus the tile with three
     * new images ends at five plus the tile. It also runs the keyboard listener's delayed
     * Runnables, which never reach handleMessage.
     */
    private Handler handlerImg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                layout_add_tishi.setVisibility(View.GONE);
                List<ImgContent> imgModelList = JSON.parseArray(msg.obj.toString(), ImgContent.class);
                if (TextUtils.isEmpty(imgs.get(imgs.size() - 1).getImgpath())) {
                    imgs.remove(imgs.size() - 1);
                }
                imgs.addAll(imgModelList);
                if (imgs.size() < 9) {
                    ImgContent imgContent = new ImgContent();
                    imgs.add(imgContent);
                }
                recSelectImgAdapter.notifyDataSetChanged();
                initBtnSend();
            }
        }
    };
    int imageLoadCount = 3;
    int imagCount = 0;
    /**
     * Multipart form fields for the next POST, shared by SaveArticle and UpLoadImage and cleared
     * before each use.
     */
    HashMap<String, ContentBody> hasEntity = new HashMap<>();

}

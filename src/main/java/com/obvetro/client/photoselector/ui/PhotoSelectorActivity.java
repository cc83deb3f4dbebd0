/*
 * Shows a grid of local images and lets the user pick up to maxnum of them, then hands the picks
 * to the caller named by the "page" extra. initData reads the launch extras, sets the tip and
 * original-size controls for that page, builds the adapter over the shared photos and selected
 * lists, and asks PhotoSelectorDomain for the recent photos, which arrive through reccentListener.
 * PhotoItem reports camera-cell taps to onItemClick and check toggles to onCheckedChanged. The
 * public handlerRefresh takes messages that switch albums, resync check marks, refresh the grid or
 * set the original flag, and getCurrInstance exposes the live screen. SendImage builds the result
 * on a pool thread and returns it either as an activity result or as a message to an open chat
 * screen, then ClosePage finishes the screen.
 */
package com.obvetro.client.photoselector.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.obvetro.client.R;
import com.obvetro.client.activity.ATmeActivity;
import com.obvetro.client.activity.ChatToManyActivity;
import com.obvetro.client.activity.ChatToOneActivity;
import com.obvetro.client.activity.CirAddFruit;
import com.obvetro.client.activity.CirclesTaskChat;
import com.obvetro.client.activity.EditorActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.base.ChatManyActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ImgContent;
import com.obvetro.client.photoselector.domain.PhotoSelectorDomain;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.photoselector.util.CommonUtils;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.UriUtils;
import com.obvetro.client.widget.ChoiceDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片墙、选择图片主类
 */

public class PhotoSelectorActivity extends ActivityBase implements PhotoItem.onPhotoItemCheckedListener, PhotoItem.onItemClickListener {

    /**
     * Public request code; this class starts its own camera intent with CommClass.CAMERA instead.
     */
    public static final int IMAGE_REQUEST_CODE = 1000;
    /**
     * Title used when no albumname extra is given; handlerRefresh compares album names against the
     * same literal to choose getRecent over getAlbum.
     */
    public final static String RECCENT_PHOTO = "所有照片";//从本地扫描获取到的最近照片

    /**
     * Set in onCreate and cleared only in ClosePage, so it holds this screen from creation until
     * the page is closed through that method.
     */
    static PhotoSelectorActivity currPhotoSelectorActivity;
    public static PhotoSelectorActivity getCurrInstance()
    {
        return currPhotoSelectorActivity;
    }

    private RelativeLayout layout_toolbar_ar,layout_rel_original,layout_rel_send,layout_rel_album,layoutContainer;
    private TextView img_Original,txt_Original,txt_tit,txtPreview,btn_Send,tvTip;
    private GridView gvPhotos;
    private ImageView ivAlbum;

    /**
     * Source of the image lists; every load reports back through reccentListener.
     */
    private PhotoSelectorDomain photoSelectorDomain;//本地图片
    private PhotoSelectorAdapter photoAdapter;//图片墙数据适配器

    /**
     * The list the adapter shows; reccentListener replaces it with each newly loaded list, so a
     * reference kept to an older list won't see later inserts.
     */
    public ArrayList<PhotoModel> photos;//所有图片
    /**
     * Picks in the order they were made; a pick's position here is the index shown on its grid
     * cell.
     */
    public ArrayList<PhotoModel> selected;//选择的图片


    private String albumname;
    /**
     * Album index from the last message 1 of handlerRefresh, and sent to the album screen; 0 is
     * the all-photos list, the only list that gets the camera cell.
     */
    private int position = 0;

    /**
     * True means images go out at full size; reset sets it per page, the original row and message
     * 4 change it, and preview and SendImage read it.
     */
    private boolean Original = false;//是否为原图
    /**
     * Caller key from the "page" extra; it picks the tip texts, reset's default for Original, the
     * limit dialog and the result path in SendImage. equals is called on it, so a missing extra
     * throws inside onCreate's try and leaves initData unfinished.
     */
    public String page = "";
    /**
     * Limit for this selection; the camera result is auto-selected only while fewer than this many
     * are picked.
     */
    public int maxnum = 9;//最多选择几张
    /**
     * Used only for the "atme" page: 0 sends to ChatToManyActivity, 1 to CirclesTaskChat.
     */
    private int atmeType;
    /**
     * Overall limit shown in the "verify" tip and limit dialog, separate from the per-session
     * maxnum.
     */
    private int totalMax = 9;//总共选择几张
    /**
     * Camera output path; it is also written with sh.WriteItem, and onActivityResult reads it back
     * with sh.ReadItem instead of using this field.
     */
    private String filePath;

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * From the "camera" extra; when true the all-photos list gets a camera cell at index 0.
     */
    private boolean showCamera;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, which writes to the views it finds; any exception is
        // only printed, leaving a partly built screen open.
        try {
            super.onCreate(savedInstanceState);
            // Set before setup so getCurrInstance already returns this screen while the views and
            // data are being built.
            currPhotoSelectorActivity = this;
            initView();
            initData();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void initData() {
        // Both limits default to 9 when the caller omits them.
        totalMax = getIntent().getIntExtra("totalMax", 9);
        albumname = getIntent().getStringExtra("albumname");//文件夹名称
        page = getIntent().getStringExtra("page");
        maxnum = getIntent().getIntExtra("maxnum", 9);
        // Each known page sets its own tip and original controls: "default", "editor" and
        // "feedback" hide the whole original row, "essay", "verify" and "infringement" hide only
        // its label and icon, and any other page (such as the chat pages) hides the tip and shows
        // the row. For "default" with maxnum 1 the tip is hidden, since a single pick needs no
        // limit text.
        if (page.equals("default"))
        {
            tvTip.setText("最多选择"+maxnum+"张图片");
            layout_rel_original.setVisibility(View.GONE);
            if (maxnum==1) {
                tvTip.setVisibility(View.GONE);
            }else {
                tvTip.setVisibility(View.VISIBLE);
            }
        }
        else if (page.equals("editor")) {
            layout_rel_original.setVisibility(View.GONE);
            if (maxnum==1) {
                tvTip.setVisibility(View.GONE);
            }else {
                tvTip.setVisibility(View.VISIBLE);
            }
        }else if (page.equals("essay")) {
            tvTip.setText("随笔最多上传九张图片");
            txt_Original.setVisibility(View.GONE);
            img_Original.setVisibility(View.GONE);
        }else if (page.equals("verify")) {
            tvTip.setText("最多上传"+totalMax+"张图片");
            txt_Original.setVisibility(View.GONE);
            img_Original.setVisibility(View.GONE);
        }else if (page.equals("infringement")) {
            tvTip.setText("本次最多选择"+maxnum+"张图片");
            txt_Original.setVisibility(View.GONE);
            img_Original.setVisibility(View.GONE);
        }else if (page.equals("feedback")) {
            layout_rel_original.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
        }
        else {
            tvTip.setVisibility(View.GONE);
            layout_rel_original.setVisibility(View.VISIBLE);
        }
        // Read before the first load because reccentListener checks it when the list arrives.
        showCamera = getIntent().getBooleanExtra("camera", false);
        atmeType = getIntent().getIntExtra("atmeType", 0);
        // A missing or empty album name falls back to the all-photos title.
        if (albumname == null || albumname.equals(""))
            albumname = RECCENT_PHOTO;
        txt_tit.setText(albumname);

        //设置GridView的滚动事件
        gvPhotos.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                try {
                    switch (state) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            ImageLoader.getInstance().pause();
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            ImageLoader.getInstance().resume();
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            ImageLoader.getInstance().pause();
                            break;
                        default:
                            break;
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        //启动中从本地搜索图片文件
        photos = new ArrayList<>();
        photoSelectorDomain = new PhotoSelectorDomain(this);
        selected = new ArrayList<>();
        //设置底部“预览”的点击事件
        txtPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preview();
            }
        });

        // The adapter gets the screen width in pixels, and this screen as both the check and click
        // listener, which routes toggles to onCheckedChanged and taps to onItemClick.
        photoAdapter = new PhotoSelectorAdapter(this, photos, selected, CommonUtils.getWidthPixels(getApplicationContext()), this, this);
        gvPhotos.setAdapter(photoAdapter);
        // Results come back through reccentListener, which swaps the displayed list and calls
        // photoAdapter.update.
        photoSelectorDomain.getRecent(reccentListener);
        // reset runs last, clearing selected and setting Original's starting value for the page.
        reset();
    }

    private void initView() {
        // The layout must be set before initBaseUI and the findViewById calls; layoutRelReturn and
        // IsNightMode come from ActivityBase.
        setContentView(R.layout.activity_photoselector);
        initBaseUI();
        layoutContainer = (RelativeLayout) findViewById(R.id.layout_container);
        ivAlbum = (ImageView) findViewById(R.id.iv_album);
        txt_Original = (TextView) findViewById(R.id.txt_Original);
        txt_tit = (TextView) findViewById(R.id.txt_tit);
        gvPhotos = (GridView) findViewById(R.id.gv_photos_ar);
        layout_rel_album = (RelativeLayout) findViewById(R.id.layout_rel_album);
        layout_rel_original = (RelativeLayout) findViewById(R.id.layout_rel_original);
        layout_rel_send = (RelativeLayout) findViewById(R.id.layout_rel_send);
        txtPreview = (TextView) findViewById(R.id.txt_preview);
        img_Original = (TextView) findViewById(R.id.img_Original);
        layout_toolbar_ar = (RelativeLayout) findViewById(R.id.layout_toolbar_ar);
        btn_Send = (TextView) findViewById(R.id.btn_Send);
        //设置顶部后退button点击事件

        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClosePage();
            }
        });

        // Press dims the preview text to 0.2 alpha and release restores it through
        // setPreviewColor; returning false lets the click listener still fire.
        txtPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        txtPreview.setAlpha(0.2f);
                        break;
                    case MotionEvent.ACTION_UP:
                        setPreviewColor();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Found here because initData writes to it straight after initView.
        tvTip = (TextView) findViewById(R.id.tv_tip);
        // Flips the full-size flag and recomputes the size label and tip; reset disables this row
        // until onCheckedChanged records a first pick.
        layout_rel_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Original)
                    Original = false;
                else
                    Original = true;
                setImageSize();
            }
        });
        // An empty selection is ignored, so SendImage always gets at least one item from this
        // button.
        layout_rel_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selected.isEmpty())
                    return;
                SendImage(selected,Original);
            }
        });

        // The button is disabled for 2000 ms after opening the album screen, so a quick second tap
        // can't open a second copy; the current album index and title are passed as extras.
        layout_rel_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                layout_rel_album.setEnabled(false);
                Intent intent = new Intent();
                intent.putExtra("position",position);
                intent.putExtra("title",albumname);
                intent.setClass(PhotoSelectorActivity.this,PhotoAlbumsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                layout_rel_album.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout_rel_album.setEnabled(true);
                    }
                }, 2000);
            }
        });

        // Theme colors are applied only after every view above has been found.
        setResourceByIsNightMode(IsNightMode);
    }


    /**
     * 设置图片上传大小
     */
    public void setImageSize() {
        // With Original on, the label shows the sum of getImageSize over all picks; for example
        // picks of 1,500,000 and 500,000 bytes give 2,000,000, formatted by
        // CacheUtility.FormetFileSize.
        if (Original) {
            img_Original.setSelected(true);
            int total = 0;
            for (int i = 0; i < selected.size(); i++) {
                long l = selected.get(i).getImageSize();
                total += l;
            }

            txt_Original.setText("原图（" + CacheUtility.FormetFileSize(total) + "）");
             // With no picks the tip returns to the limit text; otherwise it shows the approximate
             // upload size.
             if (selected.isEmpty())
             {
                 if (page.equals("infringement"))
                 {
                     tvTip.setText("本次最多选择"+maxnum+"张图片");
                 }
                 else
                 {
                     tvTip.setText("最多上传" + totalMax + "张图片");
                 }
             }
             else
             {
                 tvTip.setText("本次上传约为"+CacheUtility.FormetFileSize(total));
             }
        } else {
            img_Original.setSelected(false);
            txt_Original.setText("原图");
        }
        // Preview and send follow only whether anything is picked, not the Original flag.
        if (selected.isEmpty()) {
            txtPreview.setEnabled(false);
            btn_Send.setSelected(false);
        } else {
            txtPreview.setEnabled(true);
            btn_Send.setSelected(true);
        }

        setPreviewColor();
    }

    /**
     * Enabled preview text is drawn at full alpha and disabled at 0.4; this also undoes the 0.2
     * press dimming from the touch listener.
     */
    private void setPreviewColor()
    {
        try {
            if (txtPreview.isEnabled())
            {
                txtPreview.setAlpha(1f);
            }
            else
            {
                txtPreview.setAlpha(0.4f);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 预览图片
     */
    private void preview() {
        // No image list goes into the intent; selected is public and this screen is reachable
        // through getCurrInstance. position 0 and type 1 are fixed values.
        Bundle bundle = new Bundle();
        bundle.putBoolean("original", Original);
        bundle.putInt("position", 0);
        bundle.putInt("type", 1);

        Intent intent = new Intent(getApplicationContext(), PhotoPreviewActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("page",page);
        intent.putExtra("maxnum",maxnum);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(intent);
    }

    /**
     * 重设选择
     */
    private void reset() {
        // The "default", "editor", "essay", "verify" and "infringement" pages start with full-size
        // images; chat and other pages start compressed.
        if (page.equals("default")) {
            Original = true;
        }
        else if (page.equals("editor")) {
            Original = true;
        }else if (page.equals("essay")) {
            Original = true;
        }else if (page.equals("verify")) {
            Original = true;
        }else if (page.equals("infringement")) {
            Original = true;
        } else {
            Original = false;
        }
        // The label and icon are set to the unselected look whatever Original is; setImageSize
        // redraws them after the next pick or original message.
        selected.clear();
        txt_Original.setText("原图");
        img_Original.setSelected(false);
        txtPreview.setEnabled(false);
        // Re-enabled by the first pick in onCheckedChanged.
        layout_rel_original.setEnabled(false);
    }

    /**
     * 拍照按钮的点击事件
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // Only the camera cell (type 1) reacts here; taps on ordinary photos do nothing in this
        // method. The capture starts only from the permission callback.
        if (photos.get(position).getType() == 1) {
             PermissionUtil.requestCameraPermission(() -> {
                 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                 // The name is the current time in milliseconds, giving "<millis>.jpg".
                 String filename = System.currentTimeMillis() + ".jpg";
                 // With useNewDir the shot goes to the app's own pictures folder, or its internal
                 // files folder when external storage is not mounted; otherwise it goes to the
                 // public DCIM folder.
                 if (LocalStorageUtil.useNewDir) {
                     if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//有SD卡
                         // /Android/data/com.obvetro.client/files/Pictures
                         filePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                     }
                     else
                     {
                         // /data/user/0/com.obvetro.client/files
                         filePath = getFilesDir().getAbsolutePath();
                     }
                     filePath = filePath + "/" + filename;
                 }
                 else
                 {
                     filePath = FileUtil.combinPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), filename);
                 }
                 MLog.i("filePath",filePath);
                 // Saved before the camera app starts; onActivityResult reads the path back from
                 // sh.
                 sh.WriteItem("filePath",filePath);
                 File file = new File(filePath);
                 Uri imageUri = null;
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                     imageUri = FileProvider.getUriForFile(getActivity(), "com.obvetro.client.Doc360FileProvider", file);
                 } else {
                     imageUri = Uri.fromFile(file);
                 }
                 intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                 // The result arrives in onActivityResult under CommClass.CAMERA.
                 startActivityForResult(intent, CommClass.CAMERA);
             }, getActivity());
        }
    }

    /**
     * 图片选择的时候，添加到预览队列中
     *
     * @param photoModel
     * @param isChecked
     * @return
     */
    @Override
    public int onCheckedChanged(PhotoModel photoModel, boolean isChecked) {
        // Returns the new pick's position in selected, or -1 when unchecking or when an exception
        // is caught; with two picks already made, checking a third returns 2.
        int index = -1;
        try {
            //添加
            if (isChecked) {
                selected.add(photoModel);
                layout_rel_original.setEnabled(true);
                index = selected.indexOf(photoModel);
            } else {//移除
                // Removal matches by image path, not object identity, so another PhotoModel
                // instance for the same file, such as one from a different album load, is removed
                // too.
                for (int i = 0; i < selected.size(); i++) {//图片路径一致，则移除
                    if (selected.get(i).getImagePath().equals(photoModel.getImagePath()))
                        selected.remove(i);
                }
            }
            //更新已选图片的预览索引
            for (int i = 0; i < selected.size(); i++) {
                for (int j = 0; j < photos.size(); j++)
                    if (selected.get(i).getImagePath().equals(photos.get(j).getImagePath()))
                        photos.get(j).updateIndex(i);
            }
            // Refreshes the size label, tip and the preview and send states after every change.
            setImageSize();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return index;
    }

    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        // The base class themes its shared views first, then this method overrides the screen's
        // own.
        super.setResourceByIsNightMode(isNightMode);
        try {
            // The value "0" takes the first color set; any other value takes the resources named
            // for night.
            if (isNightMode.equals("0")) {
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
                layout_toolbar_ar.setBackgroundColor(0xFF2B2C30);
                txtPreview.setTextColor(getResources().getColor(R.color.color_head_title));
                txt_Original.setTextColor(Color.parseColor("#999999"));
                img_Original.setBackgroundResource(R.drawable.selector_yuan);
                btn_Send.setTextColor(Color.parseColor("#90D47F"));
                tvTip.setTextColor(0xFFFFFFFF);
                layoutContainer.setBackgroundColor(0xFFFEFEF4);
            } else {
                txt_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
                layout_toolbar_ar.setBackgroundColor(getResources().getColor(R.color.color_head_bg_1));
                txtPreview.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt_Original.setTextColor(getResources().getColor(R.color.text_tip_night));
                img_Original.setBackgroundResource(R.drawable.selector_yuan_night);
                btn_Send.setTextColor(Color.parseColor("#066604"));
                tvTip.setTextColor(getResources().getColor(R.color.text_tip_night));
                layoutContainer.setBackgroundResource(R.color.bg_level_1_night);
            }
            // Reapplies the enabled or disabled alpha to the preview text after its color is
            // changed.
            setPreviewColor();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 超出可选数量时的提示
     */
    public void ShowDialog() {
        // For "essay", a maxnum below 9 gets the overall 9-image message and otherwise the
        // per-time maxnum message; for "verify", with totalMax 9 and maxnum 4 the overall totalMax
        // message is shown.
        if (page.equals("essay")) {
            if (maxnum < 9) {
                ChoiceDialog.showTishiDialog2(getActivity(), IsNightMode, "最多只能上传9张图片", "我知道了");
            } else {
                ChoiceDialog.showTishiDialog2(getActivity(), IsNightMode, "每次最多只能选择" + maxnum + "张图片", "我知道了");
            }
        } else if (page.equals("verify")) {
            if (maxnum < totalMax) {
                ChoiceDialog.showTishiDialog2(getActivity(), IsNightMode, "最多只能上传" + totalMax + "张图片", "我知道了");
            } else {
                ChoiceDialog.showTishiDialog2(getActivity(), IsNightMode, "每次最多只能选择" + maxnum + "张图片", "我知道了");
            }
        } else if (page.equals("infringement")) {
            ChoiceDialog.showTishiDialog2(getActivity(), IsNightMode, "本次最多只能选择" + maxnum + "张图片", "我知道了");
        } else {
            ChoiceDialog.showTishiDialog2(getActivity(), IsNightMode, "每次最多只能选择" + maxnum + "张图片", "我知道了");
        }
    }

    /*********************从本地获取文件夹执行的事件*********************/

    /**
     * 文件夹切换监听
     */
    public interface OnLocalReccentListener {
        void onPhotoLoaded(ArrayList<PhotoModel> photos);
    }

    /**
     * Only the displayed list is replaced; selected is kept, and check marks on the new list are
     * resynced only by message 2.
     */
    private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {
        @Override
        public void onPhotoLoaded(ArrayList<PhotoModel> photos) {
            // The camera cell is prepended only when the camera extra is set and the all-photos
            // list is shown (position 0). It is added to the freshly loaded list before the
            // adapter gets it, and the screen keeps it (the camera cell's tap reads it).
            if (showCamera && position == 0) {
                PhotoModel takeCamera = new PhotoModel(); //拍照
                takeCamera.setType(1);
                photos.add(0, takeCamera);
            }
            // From here on onCheckedChanged, the camera result and handler messages all work on
            // this new list.
            PhotoSelectorActivity.this.photos = photos;
            photoAdapter.update(photos);
            // Each load scrolls the grid back to the top.
            gvPhotos.smoothScrollToPosition(0);
        }
    };

    /**
     * Created with the default constructor during construction, so it is bound to the main
     * thread's looper. Message 1 carries the album name in obj and its index in arg1, 2 resyncs
     * check marks from selected, 3 only refreshes the grid, and 4 sets Original from arg1.
     */
    public Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1://点击完成，切换文件夹,刷新图片列表
                        String name = msg.obj.toString();
                        // The index is stored even when the name is unchanged, so the camera-cell
                        // rule uses the latest choice.
                        position = msg.arg1;
                        // Choosing the album that is already shown does not reload it.
                        if (!albumname.equals(name)) {
                            albumname = name;
                            txt_tit.setText(albumname);
                            // Same literal as RECCENT_PHOTO: the all-photos entry loads through
                            // getRecent, any other name through getAlbum.
                            if (name.equals("所有照片"))
                                photoSelectorDomain.getRecent(reccentListener);
                            else
                                photoSelectorDomain.getAlbum(name, reccentListener);
                        }
                        break;
                    case 2://按已选图片重新同步选中状态
                        // Every cell is unchecked first, then cells whose path matches a pick are
                        // checked with that pick's position; with picks at paths X and Y, a cell
                        // for Y gets index 1.
                        for (int i = 0; i < photos.size(); i++) {
                            photos.get(i).setChecked(false);
                            for (int j = 0; j < selected.size(); j++)
                                if (selected.get(j).getImagePath().equals(photos.get(i).getImagePath())) {
                                    photos.get(i).updateIndex(j);
                                    photos.get(i).setChecked(true);
                                }
                        }
                        photoAdapter.notifyDataSetChanged();
                        setImageSize();
                        break;
                    case 3://刷新列表（预览界面修改完成后）
                        photoAdapter.notifyDataSetChanged();
                        break;
                    case 4://原图
                        // arg1 of 1 means full size; any other value means compressed.
                        Original = (msg.arg1 == 1);
                        setImageSize();
                        break;
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * 选择结果回调方法，添加图片到当前选择
     */
    public void SendImage(ArrayList<PhotoModel> photolist,boolean Orig) {
        try
        {
            MyApplication.executeInThreadPool(() -> {
                try
                {
                    // Sends a JSON array of ImgContent with the full-size flag as "1" or "0", the
                    // real path and the size as text, under result code 202. setResult hands the
                    // intent to whichever activity started this one, so its CirAddFruit component
                    // does not route anything.
                    if (page.equals("fruit")) {
                        List<ImgContent> imgs = new ArrayList<>();
                        String original = "1";
                        if (!Original)
                            original = "0";
                        for (PhotoModel model : photolist) {
                            ImgContent imgContent = new ImgContent();
                            imgContent.setOriginal(original);
                            imgContent.setImgpath(model.loadRealPath());
                            imgContent.setSize(model.getImageSize() + "");
                            imgs.add(imgContent);
                        }

                        runOnUiThread(() -> {
                            Intent intent = new Intent(getApplicationContext(), CirAddFruit.class);
                            intent.putExtra("imgs", JSON.toJSONString(imgs));
                            setResult(202, intent);
                            ClosePage();
                        });
                    }
                    else if (page.equals("essay")||page.equals("verify"))
                    {
                        List<ImgContent> imgs = new ArrayList<>();
                        String original = "1";
                        if (!Original)
                            original = "0";
                        for (PhotoModel model : photolist) {
                            ImgContent imgContent = new ImgContent();
                            imgContent.setOriginal(original);
                            imgContent.setImgpath(model.loadRealPath());
                            imgContent.setBigImageUrl(model.getBigImageUrl());
                            imgContent.setSize(model.getImageSize() + "");
                            imgs.add(imgContent);
                        }
                        runOnUiThread(() -> {
                            Intent intent = new Intent();
                            intent.putExtra("imgs", JSON.toJSONString(imgs));
                            setResult(202, intent);
                            ClosePage();
                        });
                    }
                    else if (page.equals("editor"))
                    {
                        // These four pages return an ArrayList of real path strings under "imgs"
                        // with result code -1, the value of RESULT_OK.
                        Intent intent = new Intent(getApplicationContext(), EditorActivity.class);
                        ArrayList<String> paths = new ArrayList<>();//路径集合
                        for (PhotoModel model : selected) {
                            paths.add(model.loadRealPath());
                        }
                        runOnUiThread(() -> {
                            intent.putExtra("imgs", paths);
                            setResult(-1, intent);
                            ClosePage();
                        });
                    } else if (page.equals("default")) {
                        Intent intent = new Intent();
                        ArrayList<String> paths = new ArrayList<>();//路径集合
                        for (PhotoModel model : selected) {
                            paths.add(model.loadRealPath());
                        }
                        runOnUiThread(() -> {
                            intent.putExtra("imgs", paths);
                            setResult(-1, intent);
                            ClosePage();
                        });
                    }
                    else if (page.equals("infringement"))
                    {
                        Intent intent = new Intent();
                        ArrayList<String> paths = new ArrayList<>();//路径集合
                        for (PhotoModel model : selected) {
                            paths.add(model.loadRealPath());
                        }
                        runOnUiThread(() -> {
                            intent.putExtra("imgs", paths);
                            setResult(-1, intent);
                            ClosePage();
                        });
                    } else if (page.equals("feedback")) {
                        Intent intent = new Intent();
                        ArrayList<String> paths = new ArrayList<>();//路径集合
                        for (PhotoModel model : selected) {
                            paths.add(model.loadRealPath());
                        }
                        runOnUiThread(() -> {
                            intent.putExtra("imgs", paths);
                            setResult(-1, intent);
                            ClosePage();
                        });
                    }else {
                        // Chat pages send to the open chat screen found through its static
                        // getCurrInstance; an "atme" page with an atmeType other than 0 or 1 finds
                        // no target, but ATmeActivity is still closed.
                        ChatManyActivityBase chatManyActivityBase = null;
                        selected = photolist;
                        Original = Orig;
                        if (page.equals("chattoone")) {
                            chatManyActivityBase = ChatToOneActivity.getCurrInstance();
                        }
                        else if (page.equals("chattomany")) {
                            chatManyActivityBase = ChatToManyActivity.getCurrInstance();
                        }
                        else if (page.equals("circlestaskchat")) {
                            chatManyActivityBase = CirclesTaskChat.getCurrInstance();
                        }
                        else if (page.equals("atme")) {
                            if (atmeType == 0) {
                                chatManyActivityBase = ChatToManyActivity.getCurrInstance();
                            }
                            else if (atmeType == 1) {
                                chatManyActivityBase = CirclesTaskChat.getCurrInstance();
                            }
                            ATmeActivity.getATmeActivity().closePage(true);
                        }
                        // arg1 carries the full-size flag as 1 or 0 and obj is the selected list
                        // itself, so the receiver sees the path changes made by the loop below.
                        Message message = new Message();
                        message.what = 1;
                        if (Original) {
                            message.arg1 = 1;
                        }
                        else {
                            message.arg1 = 0;
                        }
                        message.obj = selected;
                        // Each pick's image path is replaced by its real path before the message
                        // is sent.
                        for (PhotoModel model : selected) {
                            model.setImagePath(model.loadRealPath());
                        }
                        // With no open chat screen nothing is sent, but the page still closes.
                        if (chatManyActivityBase!=null)
                            chatManyActivityBase.sendImageHandler.sendMessage(message);

                        ClosePage();
                    }

                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears the static instance before finishing, so getCurrInstance returns null once the page
     * is closed this way.
     */
    public void ClosePage()  {
        try {
            currPhotoSelectorActivity = null;
            finish();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After ClosePage the key still goes to the base class, which also handles back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ClosePage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Frees Glide's memory cache when the screen is destroyed.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
        protected void onActivityResult ( int requestCode, int resultCode, Intent data){
            super.onActivityResult(requestCode, resultCode, data);
            // Only successful results are handled; for the camera the shot is used only if the
            // file exists at the saved path.
            if (resultCode == RESULT_OK) {
                try {
                    if (requestCode == CommClass.CAMERA) {
                        filePath = sh.ReadItem("filePath");
                        File file = new File(filePath);
                        if (file.exists()) {
                            // A shot in the app's own folder is copied into the media store; a
                            // shot in DCIM is instead announced with a media scan broadcast. Only
                            // the first case sets the Q path and Uri on the model.
                            if (LocalStorageUtil.useNewDir) {
                                ImageUtil.saveImageToMediaApi29(this,file,UriUtils.getFileName(filePath));
                                PhotoModel photoModel = new PhotoModel();
                                photoModel.setImagePath(filePath);
                                photoModel.setImagePathQ(filePath);
                                photoModel.setUri(Uri.fromFile(file));
                                photoModel.setImageSize(file.length());
                                // Posted to handlerRefresh so the lists and adapter are changed on
                                // its main-thread looper.
                                handlerRefresh.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The shot goes right after the camera cell when there is
                                        // one, else first; [camera, A, B] becomes [camera, new, A,
                                        // B].
                                        if (photos.size()>0)
                                        {
                                            if (photos.get(0).getType()==1)
                                            {
                                                photos.add(1,photoModel);
                                            }
                                            else
                                            {
                                                photos.add(0,photoModel);
                                            }
                                        }
                                        else
                                        {
                                            photos.add(0,photoModel);
                                        }
                                        // The new shot is auto-selected only while fewer than maxnum
                                        // images are selected. Its index is then its position in
                                        // selected.
                                        if (selected.size()<maxnum) {
                                            selected.add(photoModel);
                                            photoModel.setChecked(true);
                                            photoModel.setSelectedIndex(selected.indexOf(photoModel));
                                        }
                                        photoAdapter.notifyDataSetChanged();
                                        setImageSize();
                                    }
                                });
                            }
                            else
                            {
                                // The scan broadcast asks the system to index the new DCIM file so
                                // it shows up in later album loads.
                                PhotoSelectorActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                PhotoModel photoModel = new PhotoModel();
                                photoModel.setImagePath(filePath);
                                photoModel.setImageSize(file.length());
                                handlerRefresh.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same insert rule as above: after the camera cell if
                                        // present, else at the top.
                                        if (photos.size()>0)
                                        {
                                            if (photos.get(0).getType()==1)
                                            {
                                                photos.add(1,photoModel);
                                            }
                                            else
                                            {
                                                photos.add(0,photoModel);
                                            }
                                        }
                                        else
                                        {
                                            photos.add(0,photoModel);
                                        }
                                        // Auto-selected only while fewer than maxnum are picked;
                                        // its index is its position in selected, and setImageSize
                                        // then updates the label and buttons.
                                        if (selected.size()<maxnum) {
                                            selected.add(photoModel);
                                            photoModel.setChecked(true);
                                            photoModel.setSelectedIndex(selected.indexOf(photoModel));
                                        }
                                        photoAdapter.notifyDataSetChanged();
                                        setImageSize();
                                    }
                                });
                            }



                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
}

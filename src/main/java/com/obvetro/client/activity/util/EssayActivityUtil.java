/*
 * Runs the essay editor screen for a host ActivityBase: it binds the views under a given root
 * view, counts the text, switches permission and folder, and manages a grid of up to nine images.
 * Picked or captured images are copied and recompressed on a pool thread, handed back through
 * handlerImg, and uploaded in parallel with xUtils; progress shows in the grid cells and a banner.
 * Saving builds an EssayCacheModel on a pool thread, then inserts or updates it through
 * EssayCacheController. The result comes back through handlerSuccess, which starts the background
 * upload, posts an EventBus event and closes the page. Shared state is the imgs list, which ends
 * in an empty placeholder cell while it holds fewer than nine entries, together with
 * uploadingImageList and its two counters. The constructor must run initView before initData,
 * because initData reads the bound views.
 */
package com.obvetro.client.activity.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.EssayDetailActivity;
import com.obvetro.client.activity.EssayEditorActivity;
import com.obvetro.client.activity.EssayFolderTreeActivity;
import com.obvetro.client.activity.PhotoViewListPage;
import com.obvetro.client.activity.ShareEssayActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.EssaySelectImgAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.EssayCrawLingFinishController;
import com.obvetro.client.controller.EssayFolderController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EssayCrawLingFinishModel;
import com.obvetro.client.model.EssayFolderModel;
import com.obvetro.client.model.EssayImageContentModel;
import com.obvetro.client.model.EssayImageModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.ImgContent;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.photoselector.ui.PhotoSelectorActivity;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageBitmapUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.UploadEssayUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.SpaceItemDecoration;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.api.OnItemDeleteListener;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.obvetro.client.widget.emoji.EmojiLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Owns no Activity of its own; every UI, intent and lifecycle call goes through activityBase and
 * the root view passed to the constructor, and ESSAY_SAVE_TYPE picks the layout, default folder
 * and save path for the whole screen.
 */
public class EssayActivityUtil {

    private LinearLayout llContent;
    private KPSwitchRootLinearLayout switchRootLinearLayout;
    private LinearLayout llContentText;
    private LinearLayout lineCnt;
    private AutoAlphaImageButton btnReturn;

    private EssayCacheModel savemodel;
    private NestedScrollView scroviewcnt;
    private TextView txtTit2;
    private FrameLayout framImg;
    private RelativeLayout layoutRelHead1;
    private RelativeLayout layoutRelHead2;
    private RelativeLayout layoutEssay;
    private TextView tip2;
    private RelativeLayout layoutRelReturn2;
    private Button btnReturn2;
    private Button btnSave2;
    private LinearLayout lineSetcategory;
    private LinearLayout lineSetting1;
    private ImageView ivIcon;
    private RelativeLayout layoutRel1;
    private LinearLayout line_setpermission;
    private View divider1;
    private View divider2;
    private View divider3;
    private View divider4;
    private View divider5;
    private View divider6;
    private View divider7;
    private LinearLayout layoutBottom;
    private RelativeLayout layoutRelBgLineShadow;
    private LinearLayout layoutPermission;
    private ImageView ivPermission;
    private TextView tvPermission;
    private LinearLayout layoutFolder;
    private ImageView ivFolder;
    private TextView tvFolder;
    private TextView tvCount;
    private TextView tvTip;
    private TextView categorydescrip;
    private TextView txtcategory;
    private ImageView ivDirect;
    private NestedScrollView scroview;
    private LinearLayout layout_add_tishi;
    private TextView txtpermissiontip;
    private TextView tvConvention;
    RelativeLayout layout_rel_bg_line_shadow;
    private RecyclerView rec_selectimg;
    private TextView tvTip1;
    private TextView tvTip2;
    private LinearLayout layout_rel_img;
    ImageView settingDirect;
    /**
     * For the four new-essay save types, initData sets this to one less than getMinEssayID(); edit
     * mode takes it from the "essayid" extra, defaulting to 0. It also names the local edit
     * directory that copied and captured images go into.
     */
    int essayID = 0;
    Button btn_Save;
    private ImageBitmapUtil bitmapUtil;
    private String strUrlSaveToDb;
    private EmojiLayout emojiLayout;
    /**
     * Holds the editor text: prefilled text, bound text, or the text read at save and close time;
     * saveEssay may shorten it before it is encoded.
     */
    String cnt;
    RelativeLayout layout_rel_emoji;
    LinearLayout layout_rel_cnt;
    KPSwitchPanelLinearLayout layout_rel_bottbar;
    public EditText txt_cnt;// 随笔内容
    RelativeLayout layout_rel_return;// 返回按钮
    private TextView txt_tit;// 标题
    /**
     * Derived in initData from the stored "WidthArtImage" value: a stored 1000 becomes 1001, and a
     * missing or zero value becomes 280.
     */
    int w;
    public static final int CHOSSEARTICLE_REQUEST = 101;// 请求选择文章原文码
    public static final int CHOSSEARTICLE_RESULT = 102;// 返回选择文章原文码

    /**
     * handlerImg also compares msg.arg1 against this code, and copies images into the edit
     * directory only when it matches.
     */
    public static final int requestImg = 201;// 请求选择图片码
    public static final int resultImg = 202;// 返回选择图片码

    TextView txtpermission;// 随笔权限描述
    private ActivityBase activityBase;
    private View view;
    private EssayCacheController essayCacheController;
    /**
     * Also reassigned for each image that copyAndCompress copies, so after a copy it holds the
     * last copied destination, not a camera path.
     */
    public String filePath;// 拍照路径
    private String oldimgsjson;// 传回的图片JSON
    private TextView permissiondescrip;
    /**
     * Upper bounds passed to ImageUtil.GetPressImageByRatio when each selected image is
     * recompressed in place.
     */
    int PressImageMaxWidth = 11000;
    int PressImageMaxHeight = 2560;
    /**
     * OUTSAVE, INSAVE and INMYLIBARAYSAVE share one layout (second header, grey background,
     * default folder 4). NORMAL_WRITE uses folder 3 and starts private. NORMAL_EDIT loads an
     * existing cached essay and saves by update instead of insert.
     */
    public static final int ESSAY_SAVE_TYPE_OUTSAVE = 0; // 分享随笔
    public static final int ESSAY_SAVE_TYPE_INSAVE = 2; // 拾采随笔
    public static final int ESSAY_SAVE_TYPE_NORMAL_WRITE = 1; // 新建日记
    public static final int ESSAY_SAVE_TYPE_INMYLIBARAYSAVE = 4; // 我的书仓随笔
    public static final int ESSAY_SAVE_TYPE_NORMAL_EDIT = 3; // 编辑日记
    /**
     * Set once in the constructor, before initView and initData, because both branch on it.
     */
    private int ESSAY_SAVE_TYPE;
    /**
     * Cap on grid entries; the empty add cell is appended only while imgs has fewer entries than
     * this.
     */
    private final int IMG_COUNT = 9;
    private final int IMG_COLUMN_COUNT = 3;
    /**
     * Permission code as a string. setPermissionText shows only "0" as public; "3" and "4" block
     * both the toggle and forced changes, and saveEssay parses it with Integer.parseInt.
     */
    String permission = "0";
    /**
     * Folder id sent with the save; initCategoryID, SetCategoryName and bindData overwrite it.
     */
    int categoryID = 3;
    String categoryName = "日记";

    /**
     * True only when the local user record has isValid other than 0; initData forces private
     * permission while it is false.
     */
    private boolean isValid = false;
    /**
     * Grid data shared with recSelectImgAdapter. Real images come first, and one trailing
     * ImgContent with an empty path acts as the add cell whenever there are fewer than nine
     * entries; several methods strip and re-append that cell to keep it last.
     */
    private List<ImgContent> imgs;
    private EssaySelectImgAdapter recSelectImgAdapter;

    private boolean mSwitchToPanel;

    /**
     * Loaded only by bindData in edit mode; saveEssay and CheckClosePage compare the current state
     * against it and read its essay time and category.
     */
    private EssayCacheModel oldModel = null;
    /**
     * Only ever set to true in this class, so a change found by one edit-mode save stays marked
     * for later saves on the same instance.
     */
    private boolean iseditor = false;
    /**
     * Images that had uploadStatus above 0 at the last checkUpload; an entry leaves it on upload
     * success or delete, so its size is the count still pending or failed.
     */
    private final List<ImgContent> uploadingImageList = new ArrayList<>();
    /**
     * Size of the batch formed by the last checkUpload; refreshImageTip compares it with
     * uploadedImageCount to tell in-progress from finished.
     */
    private int uploadingImageCount;
    private int uploadedImageCount;
    private TextView tvImageTip;
    /**
     * Created lazily by doUpload with three threads so at most three uploads run at once; shut
     * down by the ON_DESTROY observer.
     */
    private ExecutorService executorService;

    /**
     * 保存结果处理
     */
    Handler handlerSuccess = new Handler() {
        // Message codes: 1 means saved with changes, 2 means close, and -1000, -2000 or -100 means
        // show the network error prompt. Every code first hides the host loading overlay and
        // re-enables both save buttons that the click handlers disabled.
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                if (activityBase.layout_rel_loading != null)
                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                btn_Save.setEnabled(true);
                btnSave2.setEnabled(true);
                switch (msg.what) {
                    case 1:
                        // Starts the shared UploadEssayUtil so the row just written locally is
                        // sent to the server in the background.
                        UploadEssayUtil.getUploadEssayUtil(MyApplication.getMyApplication()).startUpload();
                        if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_NORMAL_WRITE)
                            activityBase.ShowTiShi("发表成功");
                        else if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_NORMAL_EDIT)
                            activityBase.ShowTiShi("修改成功");
                        else
                            activityBase.ShowTiShi("保存成功");
                        // Event code 20 carries the saved folder id and name to EventBus
                        // subscribers.
                        EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(20)
                                .bindArg1(categoryID)
                                .bindStr1(categoryName)
                                .build());
                        EssayDetailActivity currInstance = EssayDetailActivity.getCurrInstance();
                        if (currInstance != null) {
                            // Content was URL-encoded for storage in saveEssay; it is decoded in
                            // place on savemodel before an open detail page receives it.
                            savemodel.setContent(URLDecoder.decode(savemodel.getContent()));
                            currInstance.onEssayEdit(savemodel);
                        }
                        // The page closes through message 2 after 100 ms instead of a direct
                        // ClosePage call.
                        handlerSuccess.sendEmptyMessageDelayed(2, 100);
                        break;
                    case 2:
                        ClosePage();
                        break;
                    case -1000:
                        // Re-checks visibility before hiding the overlay; the three error codes
                        // are handled the same way.
                        if (activityBase.layout_rel_loading.getVisibility() == View.VISIBLE)
                            activityBase.layout_rel_loading.setVisibility(View.GONE);
                        activityBase.ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -2000:
                        if (activityBase.layout_rel_loading.getVisibility() == View.VISIBLE)
                            activityBase.layout_rel_loading.setVisibility(View.GONE);
                        activityBase.ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    case -100:
                        if (activityBase.layout_rel_loading.getVisibility() == View.VISIBLE)
                            activityBase.layout_rel_loading.setVisibility(View.GONE);
                        activityBase.ShowTiShi("当前网络异常，请稍后重试");
                        break;

                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // The save buttons are re-enabled again here so an exception after the switch
                // starts cannot leave them disabled.
                btn_Save.setEnabled(true);
                btnSave2.setEnabled(true);
            }

        }
    };

    /**
     * savetype is stored first, then views are bound, then data is loaded; initData dereferences
     * fields that initView fills, so the order of these calls must not change.
     */
    public EssayActivityUtil(View view, ActivityBase activityBase, int savetype) {
        this.view = view;
        this.activityBase = activityBase;
        ESSAY_SAVE_TYPE = savetype;
        initView();
        initData();
    }

    //region hanler


    @SuppressLint("HandlerLeak")
    public Handler handlerImg = new Handler() {
        // what 1 carries a JSON array of ImgContent in obj, which is processed off the main
        // thread; what 2 carries a ready List<ImgContent> that is merged into imgs here, so the
        // grid list is only changed from this handler.
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    // 对选择的图片进行高宽压缩，并保存到编辑目录
                    copyAndCompress(msg.obj.toString(), msg.arg1 == requestImg);
                    break;
                case 2:
                    // 选择完图片进行结果页处理
                    layout_add_tishi.setVisibility(View.GONE);
                    // The trailing add cell is removed before appending so new images go ahead of
                    // it. Example: [A, add] plus [B, C] becomes [A, B, C] and then [A, B, C, add].
                    if (TextUtils.isEmpty(imgs.get(imgs.size() - 1).getImgpath())) {
                        imgs.remove(imgs.size() - 1);
                    }
                    imgs.addAll((Collection<? extends ImgContent>) msg.obj);
                    // The literal 9 matches IMG_COUNT; once the grid is full no add cell is put
                    // back.
                    if (imgs.size() < 9) {
                        ImgContent imgContent = new ImgContent();
                        imgs.add(imgContent);
                    }
                    recSelectImgAdapter.notifyDataSetChanged();
                    // Newly added images carry uploadStatus 2 for logged-in users, so this queues
                    // them for upload right away.
                    checkUpload();
                    break;
            }
        }
    };

    /**
     * On an app pool thread: parses the JSON list, optionally copies each file into the essay's
     * edit directory and repoints its path, recompresses every file in place, fills a local
     * EssayImageModel with the new size, and posts the list back as handlerImg message 2.
     */
    private void copyAndCompress(String obj, boolean isCopy) {

        MyApplication.executeInThreadPool(() -> {
            try {
                List<ImgContent> list = JSON.parseArray(obj, ImgContent.class);
                if (isCopy) {
                    for (ImgContent model : list) {
                        // The destination comes from LocalStorageUtil.getPath keyed by essayID, so
                        // all images of this draft share one directory that CheckClosePage can
                        // delete.
                        filePath = LocalStorageUtil.getPath(model.getImgpath(), 8, 1, Integer.toString(essayID));
                        LocalStorageUtil.copyfile(new File(model.getImgpath()), new File(filePath), true);
                        model.setImgpath(filePath);
                    }
                }
//          并且需要对所有的list的图片进行压缩的动作
                try {
                    for (int i = 0; i < list.size(); i++) {
                        String imgpath = list.get(i).getImgpath();
                        if (TextUtils.isEmpty(imgpath))
                            continue;

                        Bitmap bitmap =
                                ImageUtil.GetPressImageByRatio(imgpath, PressImageMaxWidth, PressImageMaxHeight);
                        FileOutputStream fos = null;
                        try {
                            // A null bitmap skips this image; the finally block still runs, and
                            // the entry keeps whatever image model it had.
                            if (bitmap == null) {
                                continue;
                            }
                            // Writes over the source path, so after this step the file on disk is
                            // the recompressed JPEG at quality 100.
                            fos = new FileOutputStream(imgpath);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            // All three size slots get the same local path and dimensions; a
                            // successful upload replaces this model with the server's.
                            list.get(i).setEssayImageModel(new EssayImageModel(
                                    new EssayImageContentModel(imgpath, bitmap.getWidth(), bitmap.getHeight()),
                                    new EssayImageContentModel(imgpath, bitmap.getWidth(), bitmap.getHeight()),
                                    new EssayImageContentModel(imgpath, bitmap.getWidth(), bitmap.getHeight())
                            ));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            // Recycled in finally so that neither a failed write nor a skipped
                            // entry holds the decoded pixels.
                            if (bitmap != null)
                                bitmap.recycle();
                            if (fos != null)
                                fos.close();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Guests (userID "0") keep their statuses as they are; logged-in users get 2 on
                // every entry so checkUpload treats them as waiting.
                if (!activityBase.userID.equals("0")) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setUploadStatus(2);
                    }
                }
                // The list goes back to the main thread because imgs and the adapter are changed
                // only in handlerImg.
                Message message = Message.obtain();
                message.what = 2;
                message.obj = list;
                handlerImg.sendMessage(message);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Rebuilds the upload queue from scratch on each call from every imgs entry with status above
     * 0 (2 waiting or uploading, 1 failed) and resets the batch counters. Example: three new
     * images with status 2 give uploadingImageCount 3 and uploadedImageCount 0, so the banner
     * reads 0/3.
     */
    private void checkUpload() {

        uploadingImageList.clear();
        for (ImgContent img : imgs) {
            if (img.getUploadStatus() > 0) {
                uploadingImageList.add(img);
            }
        }
        if (uploadingImageList.size() > 0) {
            uploadingImageCount = uploadingImageList.size();
            uploadedImageCount = 0;
            refreshImageTip();
            doUpload();
        } else {
            // Nothing is pending, so the banner is removed from the layout entirely.
            tvImageTip.setVisibility(View.GONE);
        }
    }

    /**
     * Sends one multipart POST per queued image on the shared three-thread pool. An entry whose
     * cancelable is still set is already in flight and is skipped, so repeated checkUpload calls
     * from the network receiver or a retry do not send it twice.
     */
    private void doUpload() {

        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(3);//fixedThreadPool
        }

        for (ImgContent imgContent : uploadingImageList) {
            if (imgContent.getCancelable() != null) {
                continue;
            }
            try {
                // The host comes from a string resource and the query from CommClass.urlparam; the
                // full URL then passes through RequestServerUtil.EncryptParameter before the
                // request is built.
                String url = activityBase.getResources().getString(R.string.app_Resaveart_api_host) + "/Ajax/uploadessayimage.ashx?" + CommClass.urlparam + "&op=uploadimage&ext=jpg&type=1";
                RequestParams request = new RequestParams(RequestServerUtil.EncryptParameter(url, "", true));
                request.setMultipart(true);
                request.setExecutor(executorService);
                request.setCancelFast(true);
                request.addHeader("Referer", "http://mobi.essaynotes.example");
                request.addBodyParameter("userCode", activityBase.UserCodeValue);
                // The local file at the image path is sent as the "image" part; the user code goes
                // as a plain body field.
                request.addBodyParameter("image", new File(imgContent.getImgpath()), "multipart/form-data");
                Callback.Cancelable cancelable = x.http().post(request, new Callback.ProgressCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            MLog.i("x.http()", "onSuccess：" + result);
                            // Status 1 means stored; the "image" field is a JSON array, and its
                            // first entry becomes this image's model so the save sends server URLs
                            // and not local paths.
                            if (result != null && result.getInt("status") == 1) {
//上传成功后要把对应的　uploadStatus＝0
                                List<EssayImageModel> list = JSON.parseArray(result.getString("image"), EssayImageModel.class);
                                EssayImageModel essayImageModel = list.get(0);
                                imgContent.setEssayImageModel(essayImageModel);
                                imgContent.setUploadStatus(0);
                                // Removing the entry shrinks the pending list, which raises the
                                // banner's numerator. Example: a batch of 3 with 2 left reads 1/3.
                                uploadingImageList.remove(imgContent);
                                int index = imgs.indexOf(imgContent);
                                if (index >= 0) {
                                    recSelectImgAdapter.notifyItemChanged(index);
                                }
                                // The banner is refreshed on success here; on failure it is
                                // refreshed in onFinished.
                                refreshImageTip();
                            } else {
//上传失败onSuccess  status !=1 的时候：uploadStatus = 1;progress=0
                                imgContent.setUploadStatus(1);
                                imgContent.setProgress(0);
                                int index = imgs.indexOf(imgContent);
                                if (index >= 0) {
                                    recSelectImgAdapter.notifyItemChanged(index);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        MLog.i("x.http()", "onError：" + ex);
                        // Sets the same failed state as a rejected response, and resets progress
                        // so the cell does not show a stale percentage.
                        imgContent.setUploadStatus(1);
                        imgContent.setProgress(0);
                        int index = imgs.indexOf(imgContent);
                        if (index >= 0) {
                            recSelectImgAdapter.notifyItemChanged(index);
                        }
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        MLog.i("x.http()", "onCancelled：" + cex);
                    }

                    // Runs after success, error or cancel. Clearing the cancelable lets a later
                    // checkUpload resend the image, and incrementing uploadedImageCount lets
                    // refreshImageTip switch to the finished summary once it equals the batch
                    // size.
                    @Override
                    public void onFinished() {
                        MLog.i("x.http()", "onFinished");
                        imgContent.setCancelable(null);
                        uploadedImageCount++;
                        refreshImageTip();
                    }

                    @Override
                    public void onWaiting() {
                    }


                    @Override
                    public void onStarted() {
                        MLog.i("x.http()", "onStarted:" + imgContent.getImgpath());
                        // Sets status 2 again in case the image is being retried from failed
                        // status 1.
                        imgContent.setUploadStatus(2);
                        int index = imgs.indexOf(imgContent);
                        if (index >= 0) {
                            recSelectImgAdapter.notifyItemChanged(index);
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        // Percentage of bytes sent. Example: 512000 of 1024000 gives
                        // 512000*100/1024000 = 50, and the cell is redrawn with it.
                        imgContent.setProgress((int) (current * 100 / total));
                        MLog.i("x.http()", "onLoading:" + imgContent.getProgress() + "]" + imgContent.getImgpath());
                        int index = imgs.indexOf(imgContent);
                        if (index >= 0) {
                            recSelectImgAdapter.notifyItemChanged(index);
                        }
                    }
                });
                // Kept on the image so doUpload skips it while in flight, and so delete and the
                // ON_DESTROY observer can cancel it.
                imgContent.setCancelable(cancelable);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * While some requests are still running, the banner is green and shows finished/total, where
     * finished is the batch size minus the entries still queued. Once every request has finished,
     * any entries left in the queue are failures, and they get a red banner with their count.
     * Example: batch 4 with one failure ends with uploadedImageCount 4 and one entry left, so the
     * banner reads one failed image.
     */
    private void refreshImageTip() {
        if (uploadingImageCount == uploadedImageCount) {
            if (uploadingImageList.size() > 0) {
                tvImageTip.setVisibility(View.VISIBLE);
                tvImageTip.setText(uploadingImageList.size() + "张图片上传失败，点击图片重试或删除");
                tvImageTip.setTextColor(0xFFFF3B30);
                tvImageTip.setBackgroundColor(0xFFFEF0EF);
            } else {
                // INVISIBLE keeps the banner's space here, while checkUpload uses GONE when
                // nothing was queued.
                tvImageTip.setVisibility(View.INVISIBLE);
            }
        } else {
            if (uploadingImageList.size() > 0) {
                tvImageTip.setVisibility(View.VISIBLE);
                tvImageTip.setText(String.format("图片上传中  %d/%d", uploadingImageCount - uploadingImageList.size(), uploadingImageCount));
                tvImageTip.setTextColor(0xFFFFFFFF);
                tvImageTip.setBackgroundColor(0xFF25B562);
            } else {
                tvImageTip.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Binds every view, then wires the click, text and keyboard handlers, the connectivity
     * receiver and the destroy observer, and applies the theme last. Everything sits in one try,
     * so a failed lookup skips all setup after it.
     */
    public void initView() {

        try {
            btnReturn = view.findViewById(R.id.btn_return);
            layout_rel_return = view.findViewById(R.id.layout_rel_return);
            txt_tit = view.findViewById(R.id.txt_tit);
            txtpermission = view.findViewById(R.id.txtpermission);
            permissiondescrip = view.findViewById(R.id.permissiondescrip);
            layout_rel_cnt = view.findViewById(R.id.layout_rel_cnt);
            layout_rel_bottbar = view.findViewById(R.id.layout_rel_bottbar);
            layout_rel_emoji = view.findViewById(R.id.layout_rel_emoji);
            layout_rel_bg_line_shadow = view.findViewById(R.id.layout_rel_bg_line_shadow);
            tvImageTip = view.findViewById(R.id.tv_image_tip);
            llContent = view.findViewById(R.id.ll_content);
            tvConvention = view.findViewById(R.id.tv_convention);
            tvConvention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the in-app browser with frompage "articleAgreement".
                    Intent intent = new Intent();
                    intent.setClass(activityBase, BrowserActivity.class);
                    intent.putExtra("frompage", "articleAgreement");
                    activityBase.startActivity(intent);
                }
            });
            divider1 = view.findViewById(R.id.divider_1);
            divider2 = view.findViewById(R.id.divider_2);
            divider3 = view.findViewById(R.id.divider_3);
            layout_add_tishi = view.findViewById(R.id.layout_add_tishi);
            line_setpermission = view.findViewById(R.id.line_setpermission);
            divider5 = view.findViewById(R.id.divider_5);

            divider6 = view.findViewById(R.id.divider_6);
            divider7 = view.findViewById(R.id.divider_7);
            layout_rel_img = view.findViewById(R.id.layout_rel_img);
            scroview = view.findViewById(R.id.scroviewparent);

            scroviewcnt = view.findViewById(R.id.scroviewcnt);
            settingDirect = view.findViewById(R.id.settingDirect);
            llContentText = view.findViewById(R.id.ll_content_text);
            tvTip1 = view.findViewById(R.id.tv_tip1);
            tvTip2 = view.findViewById(R.id.tv_tip2);
            lineSetcategory = view.findViewById(R.id.line_setcategory);
            categorydescrip = view.findViewById(R.id.categorydescrip);
            txtcategory = view.findViewById(R.id.txtcategory);
            ivDirect = view.findViewById(R.id.iv_direct);
            divider4 = view.findViewById(R.id.divider_4);
            txtpermissiontip = view.findViewById(R.id.txtpermissiontip);


            layoutRelHead1 = view.findViewById(R.id.layout_rel_head1);
            layoutRelHead2 = view.findViewById(R.id.layout_rel_head2);
            layoutRel1 = view.findViewById(R.id.layout_rel_1);
            layoutRelReturn2 = view.findViewById(R.id.layout_rel_return2);
            btnReturn2 = view.findViewById(R.id.btn_return2);
            ivIcon = view.findViewById(R.id.iv_icon);
            txtTit2 = view.findViewById(R.id.txt_tit2);
            btnSave2 = view.findViewById(R.id.btn_save2);
            framImg = view.findViewById(R.id.fram_img);
            layoutEssay = view.findViewById(R.id.layout_essay);
            tip2 = view.findViewById(R.id.tip2);
            lineSetting1 = view.findViewById(R.id.line_setting_1);
            layoutBottom = view.findViewById(R.id.layout_bottom);
            layoutRelBgLineShadow = view.findViewById(R.id.layout_rel_bg_line_shadow);
            layoutPermission = view.findViewById(R.id.layout_permission);
            ivPermission = view.findViewById(R.id.iv_permission);
            tvPermission = view.findViewById(R.id.tv_permission);
            layoutFolder = view.findViewById(R.id.layout_folder);
            ivFolder = view.findViewById(R.id.iv_folder);
            tvFolder = view.findViewById(R.id.tv_folder);
            tvCount = view.findViewById(R.id.tv_count);
            tvTip = view.findViewById(R.id.tv_tip);
            // The host's loading overlay may be visible at start; it is hidden until saveEssay
            // shows it.
            if (activityBase.layout_rel_loading != null)
                activityBase.layout_rel_loading.setVisibility(View.GONE);

            layoutFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guests cannot change folders. OUTSAVE adds the halfScreen, showIcon and
                    // forceDayMode extras, and the picker result returns to activityBase under
                    // request code 1000.
                    if (!activityBase.userID.equals("0")) {
                        Intent intent = new Intent();
                        if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_OUTSAVE) {

                            intent.putExtra("halfScreen", true);
                            intent.putExtra("showIcon", true);
                            intent.putExtra("forceDayMode", true);

                        }
                        intent.putExtra("type", ESSAY_SAVE_TYPE);
                        intent.putExtra("fromOut", activityBase.getIntent().getBooleanExtra("fromOut", false));
                        intent.setClass(activityBase, EssayFolderTreeActivity.class);
                        activityBase.startActivityForResult(intent, 1000);
                        activityBase.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
                    }
                }
            });
            // Launches the same folder picker, with the same extras, as layoutFolder.
            lineSetcategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!activityBase.userID.equals("0")) {
                        Intent intent = new Intent();
                        intent.putExtra("type", ESSAY_SAVE_TYPE);
                        if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_OUTSAVE) {
                            intent.putExtra("halfScreen", true);
                            intent.putExtra("showIcon", true);
                            intent.putExtra("forceDayMode", true);

                        }
                        intent.putExtra("fromOut", activityBase.getIntent().getBooleanExtra("fromOut", false));
                        intent.setClass(activityBase, EssayFolderTreeActivity.class);
                        activityBase.startActivityForResult(intent, 1000);
                        activityBase.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
                    }
                }
            });
            switchRootLinearLayout = view.findViewById(R.id.switchRootLinearLayout);

            settingDirect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the user from the local store; with no record the tap does nothing.
                    UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(activityBase.userID);
                    if (userInfoModel == null) {
                        return;
                    }
                    StatManager.INSTANCE.statClick("a8-p0-b3");
                    // Only verified users may toggle. Order of checks: permission "3" or "4" is
                    // locked; a hidden folder (isVisible 0) refuses to switch a private essay to
                    // public; otherwise "0" and "1" swap. Example: permission "1" in a visible
                    // folder becomes "0".
                    if (userInfoModel.getIsValid() == 1) {

                        //文件夹不可见时，非公开随笔不可设置为公开
                        EssayFolderModel folderModel = new EssayFolderController(activityBase.userID).getData(categoryID);

                        if (((permission.equals("3")) || (permission.equals("4")))) {
                            activityBase.ShowTiShi("该随笔被审核人员私有，无法修改权限", 3000);
                            return;
                        }
                        if (folderModel != null && folderModel.getIsVisible() == 0 && !permission.equals("0")) {
                            if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_NORMAL_WRITE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_NORMAL_EDIT) {
                                activityBase.ShowTiShi("日记文件夹不支持公开发表", 3000);
                            } else {
                                activityBase.ShowTiShi("日记文件夹不支持公开保存", 3000);
                            }
                            return;
                        }
                        if (permission.equals("0"))
                            setPermissionText("1");
                        else
                            setPermissionText("0");
                    } else {

                        // Unverified users get the phone verification dialog, and the permission
                        // is left unchanged.
                        new VerificationChoiceDialogCreator.InnerBuilder(activityBase, "system")
                                .setTitle("手机验证")
                                .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                                .build()
                                .show();

                    }
                }
            });

            btn_Save = view.findViewById(R.id.btn_save);
            txt_cnt = view.findViewById(R.id.txt_cnt);
            lineCnt = view.findViewById(R.id.line_cnt);
            txt_cnt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit only schedules the count; countText debounces the calls.
                    countText();
                }
            });

            emojiLayout = view.findViewById(R.id.EmojiLayout);
            // The emoji panel inserts into the same field that is counted and saved.
            emojiLayout.setEditText(txt_cnt);

            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both return controls go through CheckClosePage so unsaved changes get the
                    // confirmation dialog.
                    CheckClosePage();
                }
            });
            layoutRelReturn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckClosePage();
                }
            });
            btn_Save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        StatManager.INSTANCE.statClick("a8-p0-b1");
                        // The button is disabled before saving to block repeat taps; saveEssay's
                        // early returns and handlerSuccess turn it back on.
                        btn_Save.setEnabled(false);
                        saveEssay();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });
            btnSave2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatManager.INSTANCE.statClick("a8-p0-b1");
                    // Same save path as btn_Save, for the second header used by the collect-type
                    // layouts.
                    btnSave2.setEnabled(false);
                    saveEssay();
                }
            });
            // Posted so focus and the forced soft keyboard come after initView and initData have
            // returned.
            handlerImg.post(new Runnable() {
                @Override
                public void run() {
                    txt_cnt.requestFocus();
                    hindInput(false);
                }
            });
            // 网络恢复时重新上传未完成的图片
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        if (NetworkManager.isConnection()) {
                            checkUpload();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            // Registered on the host; the ON_DESTROY observer below unregisters it.
            activityBase.registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            activityBase.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                void onDestroy() {
                    try {
                        MLog.i("取消网络监听");
                        activityBase.unregisterReceiver(broadcastReceiver);

                        for (ImgContent imgContent : uploadingImageList) {
                            if (imgContent.getCancelable() != null) {
                                imgContent.getCancelable().cancel();
                            }
                        }
                        if (executorService != null) {
                            executorService.shutdown();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Runs last because it recolors views bound above; the mode comes from
            // activityBase.IsNightMode and the save type.
            setResourceByIsNightMode();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    //endregion

    private BroadcastReceiver broadcastReceiver;


    /**
     * Debounces counting: any pending run is removed and a new one posted 100 ms later, so a burst
     * of keystrokes gives a single count. tvTip serves only as the view whose message queue holds
     * the runnable.
     */
    private void countText() {
        try {
            tvTip.removeCallbacks(countTextRunnable);
            tvTip.postDelayed(countTextRunnable, 100);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Runnable countTextRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // StringUtil.getLength returns a double that is truncated for display. Example:
                // 201.5 shows "201/200" in red and reveals the over-length tip, because 201.5 >
                // 200.
                double length = StringUtil.getLength(txt_cnt.getText().toString());
                tvCount.setText((int) length + "/" + 200);
                if (length > 200) {
                    tvCount.setTextColor(0xFFFF4E44);
                    tvTip.setVisibility(View.VISIBLE);
                } else {
                    // Under the limit the counter takes the theme's tip color, chosen by
                    // IsNightMode "0" for day.
                    if (activityBase.IsNightMode.equals("0")) {
                        tvCount.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                    } else {
                        tvCount.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    }

                    tvTip.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Creates a new imgs holding just the add cell and gives it to the adapter. bindData's images
     * arrive by a posted handlerImg message, so they are merged into this list after it replaces
     * the one made in initData.
     */
    private void initGridView() {
        try {
            imgs = new ArrayList<>();
            ImgContent imgContent = new ImgContent();
            imgs.add(imgContent);

            rec_selectimg = view.findViewById(R.id.rec_selectimg);
            GridLayoutManager layoutmanager = new GridLayoutManager(activityBase, 3);
            // Three columns with 4 dp gaps; the adapter is given the screen width and column count
            // to size its cells.
            rec_selectimg.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(activityBase, 4)));

            rec_selectimg.setLayoutManager(layoutmanager);
            //设置适配器
            recSelectImgAdapter = new EssaySelectImgAdapter(activityBase, imgs, activityBase.getResources().getDisplayMetrics().widthPixels, IMG_COLUMN_COUNT);
            recSelectImgAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        // Tapping the add cell opens the image source dialog, a failed image
                        // (status 1) offers delete or retry, and any other image opens the
                        // preview.
                        if (TextUtils.isEmpty(imgs.get(position).getImgpath())) {
                            selectImg();
                        } else if (imgs.get(position).getUploadStatus() == 1) {
                            showDeleteDialog(position);
                        } else {
                            previewImg(position);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            recSelectImgAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {
                @Override
                public void onItemDelete(int position) {
                    delete(position);
                }
            });
            rec_selectimg.setAdapter(recSelectImgAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * pop1 deletes the image; confirm retries the whole queue through checkUpload only while
     * connected; cancel does nothing. Title colors follow the night-mode setting.
     */
    private void showDeleteDialog(int position) {
        try {
            PromptDialog promptDialog = new PromptDialog(activityBase, new OnPromptDialogClickListener() {
                @Override
                public void onPop1Click() {
                    delete(position);
                }

                @Override
                public void onConfirmClick() {
                    if (NetworkManager.isConnection()) {
                        checkUpload();
                    } else {
                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                }

                @Override
                public void onCancelClick() {

                }
            });
            promptDialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2);
            promptDialog.setPop1Text("删除图片").setTextColor(0xFFFF3B30);
            if (activityBase.IsNightMode.equals("0")) {
                promptDialog.setConfirmText("重新上传").setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                promptDialog.setCancelText("取消").setTextColor(activityBase.getResources().getColor(R.color.text_tit));
            } else {
                promptDialog.setConfirmText("重新上传").setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                promptDialog.setCancelText("取消").setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            }

            promptDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the entry by object identity from both imgs and the queue, cancels any in-flight
     * request, and lowers both batch counters together so refreshImageTip keeps the finished/total
     * ratio of the rest.
     */
    private void delete(int position) {
        try {
            ImgContent imgContent = imgs.get(position);
            imgs.remove(imgContent);
            uploadingImageList.remove(imgContent);
            uploadedImageCount--;
            uploadingImageCount--;
            if (imgContent.getCancelable() != null) {
                imgContent.getCancelable().cancel();
                imgContent.setCancelable(null);
            }

            refreshImageTip();
            // Strips a trailing add cell so exactly one is re-added below. Example: nine real
            // images and no add cell; deleting one leaves eight with a real last entry, so nothing
            // is stripped and an add cell makes nine entries.
            if (imgs.size() > 0) {
                if (TextUtils.isEmpty(imgs.get(imgs.size() - 1).getImgpath())) {
                    imgs.remove(imgs.size() - 1);
                }
            }
            if (imgs.size() < IMG_COUNT)
                imgs.add(new ImgContent());
            recSelectImgAdapter.notifyDataSetChanged();
            initBtnSend();
            // A size of 1 means only the add cell is left, so the add hint returns and the upload
            // banner is removed.
            if (imgs.size() == 1) {
                showAddTip();
                tvImageTip.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void initBtnSend() {
    }


    /**
     * 选择图片中的部分逻辑
     */
    //region 选择图片中的部分逻辑
    public void showImageDialog() {
        // Offers two sources: pop1 takes a photo and confirm picks from the album. Both first get
        // the matching runtime permission through PermissionUtil and then check that the last
        // entry is still the add cell, meaning a free slot.
        try {
            PromptDialog promptDialog = new PromptDialog(activityBase, new OnPromptDialogClickListener() {
                @Override
                public void onPop1Click() {
                    layout_rel_emoji.setVisibility(View.GONE);
                    hindInput(true);
                    PermissionUtil.requestCameraPermission(new Runnable() {
                        @Override
                        public void run() {
                            String sdStatus = Environment.getExternalStorageState();
                            // The capture file lives on external storage, so without a mounted
                            // volume only the insert-card prompt is shown.
                            if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                                if (TextUtils.isEmpty(imgs.get(imgs.size() - 1).getImgpath())) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    String date = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
                                    // The capture target is a time-stamped file in this essay's
                                    // edit directory; it is kept in filePath so the camera result
                                    // can be read back from it.
                                    filePath = LocalStorageUtil.getPath(date, 8, 1, Integer.toString(essayID));
                                    MLog.i("filePath", filePath);
                                    File tempFile = new File(filePath);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(activityBase, "com.obvetro.client.Doc360FileProvider", tempFile) : Uri.fromFile(tempFile));
                                    activityBase.startActivityForResult(intent, CommClass.CAMERA);
                                } else {
                                    activityBase.ShowTiShi("最多只能上传9张图片");
                                }
                            } else {
                                activityBase.ShowTiShi("请插入SD卡");
                            }
                        }
                    }, activityBase);
                }

                @Override
                public void onConfirmClick() {
                    PermissionUtil.requestStoragePermission(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(imgs.get(imgs.size() - 1).getImgpath())) {
                                Intent intent = new Intent();
                                intent.putExtra("page", "essay");
                                // The +1 discounts the add cell. Example: three images plus the
                                // add cell give imgs.size() 4, so 9 - 4 + 1 = 6 more may be
                                // picked.
                                intent.putExtra("maxnum", IMG_COUNT - imgs.size() + 1);
                                intent.setClass(MyApplication.getMyApplication(), PhotoSelectorActivity.class);
                                activityBase.startActivityForResult(intent, requestImg);
                            } else {
                                activityBase.ShowTiShi("最多只能上传9张图片");
                            }
                        }
                    }, activityBase);

                }

                @Override
                public void onCancelClick() {
                    MLog.d("zero", "anniu3");
                }
            });
            promptDialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2);
            promptDialog.setPop1Text("拍照");
            promptDialog.setConfirmText("从相册上传");
            // Both option labels get the same color resource in either theme.
            promptDialog.getBtnPop1().setTextColor(activityBase.getResources().getColor(R.color.color_7a));
            promptDialog.getBtnConfirmPop().setTextColor(activityBase.getResources().getColor(R.color.color_7a));
            promptDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void selectImg() {
        StatManager.INSTANCE.statClick("a8-p0-b2");
        // The bottom bar and keyboard are hidden before the source dialog opens.
        layout_rel_bottbar.setVisibility(View.GONE);
        if (layout_rel_emoji.getVisibility() == View.VISIBLE) {
            layout_rel_emoji.getLayoutParams();
        }
        KeyboardUtil.hideKeyboard(txt_cnt);
        showImageDialog();
    }

    /**
     * Pending or failed images (status above 0) do not open. The viewer gets only real images with
     * status 0, so the tapped position must be mapped into that filtered list.
     */
    public void previewImg(int position) {
        try {
            if (imgs.get(position).getUploadStatus() > 0) {
                return;
            }
            hindInput(true);
            List<PhotoModel> models = new ArrayList<>();
            ImgContent firstImg = imgs.get(position);
            List<ImgContent> temp = new ArrayList<>();
            for (ImgContent imgContent : imgs) {
                if (!TextUtils.isEmpty(imgContent.getImgpath()) && imgContent.getUploadStatus() == 0) {
                    temp.add(imgContent);
                }
            }
            for (ImgContent imgContent : temp) {

                PhotoModel model = new PhotoModel();
                model.setChecked(true);
                // Images loaded from a saved essay are keyed by their small URL in oldImageList,
                // and the preview uses their middle-size URL; local images use their file path.
                EssayImageModel image = oldImageList.get(imgContent.getImgpath());
                if (image != null)
                    model.setImagePath(image.getMiddleImage().getUrl());
                else
                    model.setImagePath(imgContent.getImgpath());
                model.setBigImageUrl(imgContent.getBigImageUrl());
                model.setImageSize(Long.parseLong(imgContent.getSize()));
                model.setOriginal(imgContent.getOriginal());
                models.add(model);
            }
            // Index within the filtered list. Example: imgs [A ok, B failed, C ok, add] with C
            // tapped at 2 gives temp [A, C], so realPosition is 1.
            int realPosition = temp.indexOf(firstImg);
            Intent intent1 = new Intent(MyApplication.getMyApplication(), PhotoViewListPage.class);
            intent1.putExtra("currImagePath", models.get(realPosition).getImagePath());
            // The position goes to the viewer as a string extra, while the photo list goes as a
            // Serializable.
            intent1.putExtra("currImagePosition", realPosition + "");
            intent1.putExtra("photos", (Serializable) models);
            intent1.putExtra("page", "essay");
            activityBase.startActivity(intent1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    //endregion

    /**
     * 初始化内容相关
     */
    //region 初始化内容相关

    private void bindData() {
        // Edit mode only, called from initData. Loads the cached essay, fills text, permission and
        // folder, turns each stored image into an ImgContent (small URL as path, big URL, original
        // "1"), and records oldimgsjson as the baseline for CheckClosePage.
        try {
            essayCacheController = new EssayCacheController(activityBase.userID);
            oldModel = essayCacheController.getEssayCacheModel(essayID);
            if (oldModel != null) {
                oldImageList.clear();
                List<ImgContent> temp = new ArrayList<>();
                cnt = oldModel.getContent();
                txt_cnt.setText(cnt);
                setPermissionText(Integer.toString(oldModel.getEssayPermission()));
                SetCategoryName(oldModel.getCategoryID());
                // Serializing the still-empty list first means the baseline exists even when the
                // essay has no images.
                oldimgsjson = JSON.toJSONString(temp);
                if (oldModel.getImage() != null && oldModel.getImage().size() > 0) {
                    for (EssayImageModel image : oldModel.getImage()) {
                        ImgContent imgContent = new ImgContent();
                        imgContent.setOriginal("1");
                        imgContent.setImgpath(image.getSmallImage().getUrl());
                        imgContent.setBigImageUrl(image.getBigImage().getUrl());
                        imgContent.setEssayImageModel(image);
                        // Maps small URL to stored model so previewImg can find the middle-size
                        // URL for this image later.
                        oldImageList.put(imgContent.getImgpath(), image);
                        temp.add(imgContent);
                    }
                    oldimgsjson = JSON.toJSONString(temp);
                    if (!(TextUtils.isEmpty(oldimgsjson))) {
                        // The images reach the grid through handlerImg message 2, the same merge
                        // path used for picked images, which runs after initGridView has created
                        // the final list.
                        Message message = new Message();
                        message.what = 2;
                        message.obj = temp;
                        handlerImg.sendMessage(message);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sets the default folder by save type: 4 for the three collect types, and 3 with private
     * permission "1" for NORMAL_WRITE. NORMAL_EDIT is left alone, so bindData's folder stays;
     * SetCategoryName also calls this when a name lookup comes back empty.
     */
    private void initCategoryID() {
        if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_OUTSAVE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_INSAVE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_INMYLIBARAYSAVE) {
            categoryID = 4;
            categoryName = "随笔";
            txtcategory.setText(categoryName);
            tvFolder.setText(categoryName);
        } else if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_NORMAL_WRITE) {
            categoryID = 3;
            categoryName = "日记";
            txtcategory.setText(categoryName);
            tvFolder.setText(categoryName);
            setPermissionText("1");
        }
    }

    /**
     * 初始化基础数据
     */
    private void initData() {
        try {
            // Seeds imgs with the add cell so the lookups below have a last entry; initGridView
            // later replaces the list.
            imgs = new ArrayList<>();
            ImgContent imgContent = new ImgContent();
            imgs.add(imgContent);
            Intent i = activityBase.getIntent();
            bitmapUtil = new ImageBitmapUtil();
            // Text from the "strUrlSaveToDb" extra becomes the initial content for the
            // collect-type save modes.
            strUrlSaveToDb = i.getStringExtra("strUrlSaveToDb");
            String wi = activityBase.sh.ReadItem("WidthArtImage");
            if (wi != null && (!wi.equals(""))) {
                w = Integer.parseInt(wi);
            }
            if (w == 1000) {
                w = 1001;
            }
            if (w == 0) {
                w = 280;
            }

            essayCacheController = new EssayCacheController(activityBase.userID);
            // The four new-essay types get a fresh id one below getMinEssayID(); NORMAL_EDIT reads
            // the existing id from the intent.
            if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_OUTSAVE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_NORMAL_WRITE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_INSAVE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_INMYLIBARAYSAVE) {
                essayID = essayCacheController.getMinEssayID();
                essayID--;
            } else {
                essayID = i.getIntExtra("essayid", 0);
            }
            txtpermissiontip.setVisibility(View.GONE);
            permissiondescrip.setVisibility(View.VISIBLE);
            // Guests (userID empty or "0") start public; the isValid rule further down may still
            // change this.
            if (activityBase.userID != null && (activityBase.userID.equals("") || activityBase.userID.equals("0"))) {
                setPermissionText("0");
            }
            tvCount.setText("0/200");
            tvCount.setVisibility(View.VISIBLE);
            layoutBottom.setVisibility(View.GONE);
            lineSetting1.setVisibility(View.VISIBLE);
            // The collect-type layout uses the second header and a scrolling content box; the icon
            // and tip2 show only for OUTSAVE.
            if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_OUTSAVE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_INSAVE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_INMYLIBARAYSAVE) {


                if (!TextUtils.isEmpty(strUrlSaveToDb)) {
                    cnt = strUrlSaveToDb;
                    txt_cnt.setText(cnt);
                    txt_cnt.setSelection(0);

                }
                // Guests in these modes cannot add images, so the image area is hidden.
                if (activityBase.userID.equals("0")) {
                    layout_rel_img.setVisibility(View.GONE);
                }

                divider7.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
                divider5.setVisibility(View.VISIBLE);
                layoutRelHead1.setVisibility(View.GONE);
                layoutRelHead2.setVisibility(View.VISIBLE);
                framImg.setVisibility(View.GONE);
                tip2.setVisibility(View.VISIBLE);
                if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_OUTSAVE) {
                    ivIcon.setVisibility(View.VISIBLE);
                    tip2.setVisibility(View.VISIBLE);
                } else {
                    ivIcon.setVisibility(View.GONE);
                    tip2.setVisibility(View.GONE);
                }
                // After 300 ms the content box scrolls back to the top so prefilled text shows
                // from its start.
                txt_cnt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scroviewcnt.scrollTo(0, 0);
                    }
                }, 300);
            } else {
                divider2.setVisibility(View.GONE);
                divider5.setVisibility(View.GONE);
                divider7.setVisibility(View.VISIBLE);
                layoutRelHead1.setVisibility(View.VISIBLE);
                layoutRelHead2.setVisibility(View.GONE);
                framImg.setVisibility(View.VISIBLE);
                tip2.setVisibility(View.GONE);
                // The write and edit screens move the scroll view's only child into lineCnt and
                // hide the scroll view. removeAllViews must come first because a View with a
                // parent cannot be added elsewhere (addView throws IllegalStateException).
                View childview = scroviewcnt.getChildAt(0);
                scroviewcnt.removeAllViews();
                lineCnt.addView(childview, 0);
                scroviewcnt.setVisibility(View.GONE);
                txt_cnt.setMinLines(5);
            }
            // Guests see no folder or permission rows, and no dividers between them.
            if (activityBase.userID.equals("0")) {
                lineSetcategory.setVisibility(View.GONE);
                line_setpermission.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                divider5.setVisibility(View.GONE);
                divider3.setVisibility(View.GONE);
                divider4.setVisibility(View.GONE);
            }
            // Sets the counter for any prefilled or bound text.
            countText();
            // Edit mode changes the title and button text and then loads the cached essay.
            if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_NORMAL_EDIT) {
                txt_tit.setText("修改随笔");
                btn_Save.setText("发布");
                bindData();
            }
            UserInfoController userInfoController = new UserInfoController();
            // isValid stays false when the user is a guest or has no local record.
            if (activityBase.userID != null && (!activityBase.userID.equals("")) && (!activityBase.userID.equals("0"))) {
                UserInfoModel userInfoModel = userInfoController.getDataByUserID(activityBase.userID);
                if (userInfoModel != null) {
                    if (userInfoModel.getIsValid() == 0) {
                        isValid = false;
                    } else {
                        isValid = true;
                    }
                }

            }
            // Unverified users are forced private unless the permission is locked at "3" or "4".
            if (!isValid && (!permission.equals("3")) && !permission.equals("4")) {
                setPermissionText("1");
            }
            // initCategoryID may set private again for NORMAL_WRITE, and the final
            // setPermissionText re-applies whichever permission won to the views.
            initCategoryID();
            setPermissionText(permission);
            // Built last, replacing imgs; see initGridView for how bound images still arrive.
            initGridView();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keyed by small-image URL of images loaded from a saved essay; filled by bindData and read by
     * previewImg.
     */
    private HashMap<String, EssayImageModel> oldImageList = new HashMap<>();


    private void saveEssay() {
        try {
            cnt = txt_cnt.getText().toString();
            // imgs.get(0) is the add cell when there are no images, so blank text and no images
            // means nothing to save.
            if (TextUtils.isEmpty(cnt.trim()) && TextUtils.isEmpty(imgs.get(0).getImgpath())) {
                btn_Save.setEnabled(true);
                btnSave2.setEnabled(true);
                activityBase.ShowTiShi("你还没有编辑内容哦");
                return;
            }

            hindInput(true);
            // Text whose StringUtil.getStringSize exceeds 400 is shortened with
            // StringUtil.cutStr(cnt, 200) before it is stored.
            if (StringUtil.getStringSize(cnt) > 400) {
                cnt = StringUtil.cutStr(cnt, 200);
            }

            // Saving is refused while any image is pending or failed (status above 0); a warning
            // dialog shows for 2 s and both buttons are re-enabled.
            boolean appendButton = true;
            for (int i = 0; i < imgs.size(); i++) {
                if (imgs.get(i).getUploadStatus() > 0) {
                    appendButton = false;
                    break;
                }
            }
            if (!appendButton) {
                MyProgressDialog promptDialog = new MyProgressDialog(activityBase);
                promptDialog.setWarningText("图片上传中");
                promptDialog.setState(MyProgressDialog.STATE.warning);
                promptDialog.show();
                txt_cnt.postDelayed(() -> {
                    promptDialog.dismiss();
                }, 2000);
                btnSave2.setEnabled(true);
                btn_Save.setEnabled(true);
                return;
            }
            hindInput(true);
            // New essays need a verified user; edit mode skips this check. A missing local user
            // record lets the save continue.
            if (!(ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_NORMAL_EDIT)) {
                UserInfoController userInfoController = new UserInfoController();
                UserInfoModel userInfoModel = userInfoController.getDataByUserID(activityBase.userID);
                if (userInfoModel != null) {
                    if (userInfoModel.getIsValid() == 0) {
                        new VerificationChoiceDialogCreator.InnerBuilder(activityBase, "system")
                                .setTitle("手机验证")
                                .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                                .build()
                                .show();
                        btn_Save.setEnabled(true);
                        btnSave2.setEnabled(true);
                        return;
                    }
                }
            }
            // The overlay stays up until handlerSuccess hides it; the model is built and written
            // on an app pool thread.
            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Collects image models for real entries only; uploaded images carry the
                        // server's model, and the add cell is skipped by its empty path.
                        List<EssayImageModel> list = new ArrayList<>();
                        if (imgs.size() > 0) {
                            for (int i = 0; i < imgs.size(); i++) {
                                if (!TextUtils.isEmpty(imgs.get(i).getImgpath()))
                                    list.add(imgs.get(i).getEssayImageModel());
                            }
                        }
                        savemodel = new EssayCacheModel();
                        // New essays get the item id, zero forwards, not-deleted source and the
                        // current UTC time; an edit keeps the original essay time.
                        if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_NORMAL_WRITE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_OUTSAVE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_INSAVE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_INMYLIBARAYSAVE) {
                            savemodel.setItemID(essayID);
                            savemodel.setForwardNum(0);
                            savemodel.setIsSourceDeleted(0);
                            savemodel.setEssayTime(CommClass.getUTCTimeInMillis());
                        } else {
                            savemodel.setEssayTime(oldModel.getEssayTime());
                        }
                        savemodel.setEssayID(essayID);
                        savemodel.setCategoryID(categoryID);
                        // Content is URL-encoded for storage; handlerSuccess decodes it again for
                        // the detail page.
                        savemodel.setContent(URLEncoder.encode(cnt));
                        savemodel.setEssayPermission(Integer.parseInt(permission));
                        savemodel.setImage(list);
                        if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_NORMAL_WRITE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_OUTSAVE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_INSAVE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_INMYLIBARAYSAVE) {
                            // INMYLIBARAYSAVE is stored with essay type 0; the other new types
                            // store their save-type constant as the essay type.
                            if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_INMYLIBARAYSAVE)
                                savemodel.setEssayType(0);
                            else
                                savemodel.setEssayType(ESSAY_SAVE_TYPE);
                            essayCacheController.insert(savemodel, true);
                            // Shared and library saves also record a crawl-finish entry with the
                            // same encoded content and time.
                            if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_OUTSAVE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_INMYLIBARAYSAVE) {
                                EssayCrawLingFinishController crawLingFinishController = new EssayCrawLingFinishController();
                                EssayCrawLingFinishModel crawLingFinishModel = new EssayCrawLingFinishModel();
                                crawLingFinishModel.setContent(savemodel.getContent());
                                crawLingFinishModel.setGrabTime(savemodel.getEssayTime());
                                crawLingFinishController.insert(crawLingFinishModel);
                            }

                            handlerSuccess.sendEmptyMessage(1);
                        } else {
                            // The image-change flag is computed only when the old row has isSync
                            // 2, by comparing the JSON of the old and new image lists; otherwise
                            // it is 0.
                            if (oldModel.getIsSync() == 2) {
                                if (!JSON.toJSONString(savemodel.getImage()).equals(JSON.toJSONString(oldModel.getImage()))) {
                                    savemodel.setIsChangeImage(1);
                                    iseditor = true;
                                } else {
                                    savemodel.setIsChangeImage(0);
                                }
                            } else {
                                savemodel.setIsChangeImage(0);
                            }
                            if (!savemodel.getContent().equals(oldModel.getContent())) {
                                iseditor = true;
                            }
                            if (savemodel.getCategoryID() != oldModel.getCategoryID()) {
                                iseditor = true;
                            }
                            if (savemodel.getEssayPermission() != oldModel.getEssayPermission()) {
                                iseditor = true;
                            }
                            // Any change marks the row with isSync 0 and updates it, passing the
                            // old folder id; with no change the page closes through message 2 with
                            // no write and no prompt.
                            if (iseditor) {
                                savemodel.setIsSync(0);
                                essayCacheController.update(savemodel, oldModel.getCategoryID());
                                handlerSuccess.sendEmptyMessage(1);
                            } else {
                                handlerSuccess.sendEmptyMessage(2);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any failure while building or writing reports as code -2000, the network
                        // error prompt.
                        handlerSuccess.sendEmptyMessage(Integer.parseInt("-2000"));

                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // Only exceptions thrown before the worker is queued reach here; the buttons are
            // re-enabled.
            btnSave2.setEnabled(true);
            btn_Save.setEnabled(true);
        }

    }


    private void hindInput(boolean blnhind) {
        try {
            // true hides the keyboard using the text field's window token; false forces it open
            // for the text field.
            if (blnhind) {
                ((InputMethodManager) activityBase
                        .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        txt_cnt.getWindowToken(), 0);
            } else {
                ((InputMethodManager) activityBase.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(txt_cnt, InputMethodManager.SHOW_FORCED);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 处理关闭当前页面
     */
    public void CheckClosePage() {
        // Decides whether leaving needs a confirmation. NORMAL_WRITE asks when there is any text
        // or image, the three collect types never ask, and NORMAL_EDIT asks only when images,
        // text, folder or permission differ from the loaded essay.
        try {
            boolean b = false;
            cnt = txt_cnt.getText().toString().trim();
            if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_NORMAL_WRITE) {
                if ((!cnt.equals("")) || (!TextUtils.isEmpty(imgs.get(0).getImgpath()))) {
                    b = true;
                }
            } else if (ESSAY_SAVE_TYPE != ESSAY_SAVE_TYPE_OUTSAVE && ESSAY_SAVE_TYPE != ESSAY_SAVE_TYPE_INSAVE && ESSAY_SAVE_TYPE != ESSAY_SAVE_TYPE_INMYLIBARAYSAVE) {
                // The add cell is stripped so the JSON matches bindData's baseline, which never
                // held it; b records the strip so the cell is put back before b is reused.
                if (TextUtils.isEmpty(imgs.get(imgs.size() - 1).getImgpath())) {
                    imgs.remove(imgs.size() - 1);
                    b = true;
                }
                boolean c = false;
                String imgjson = JSON.toJSONString(imgs);
                if (!imgjson.equals(oldimgsjson))
                    c = true;
                if (b) {
                    ImgContent imgContent = new ImgContent();
                    imgs.add(imgContent);
                }
                // Raw editor text is compared with the stored content; any difference marks the
                // essay as changed.
                if (txt_cnt.getText().toString().equals(oldModel.getContent()))
                    c = c;
                else
                    c = true;
                if (categoryID != oldModel.getCategoryID())
                    c = true;
                if (Integer.parseInt(permission) != oldModel.getEssayPermission())
                    c = true;
                // From here b means the essay changed, not that a cell was stripped.
                b = c;
            }
            if (b) {
                // Confirming deletes this essay's local edit directory on a pool thread and then
                // closes; cancelling leaves the editor open.
                StatManager.INSTANCE.statPage("a8-p1", activityBase.getNextStatCode());
                ChoiceDialog choiceDialog = new ChoiceDialog(activityBase);
                choiceDialog.setTitle("操作提示");
                choiceDialog.setRightText("确定").setTextColor(Color.parseColor("#11D16D"));
                choiceDialog.setLeftText("取消").setTextColor(Color.parseColor("#000000"));
                choiceDialog.setContentText1("随笔未保存，确定退出吗？");
                choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {

                    @Override
                    public boolean onRightClick(String content) {
                        StatManager.INSTANCE.statClick("a8-p1-b1");
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                LocalStorageUtil.DeleteEditDir(8,
                                        essayID + "");
                            }
                        });
                        ClosePage();
                        return false;
                    }

                    @Override
                    public boolean onLeftClick(String content) {
                        return false;
                    }

					@Override
					public boolean onCentreClick() {
						return false;
					}
				});
                choiceDialog.show();
            } else {
                ClosePage();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //endregion

    /**
     * 修改权限
     */
    //region 修改权限

    public void setPermissionText(String permissionTemp) {
        // Stores the code and updates the views: only "0" shows public and selects the switch, and
        // every other code, including "3" and "4", shows private.
        permission = permissionTemp;
        if (permission.equals("0")) {
            permissiondescrip.setText("公开 · 所有人可见");
            tvPermission.setSelected(true);
            ivPermission.setSelected(false);
            settingDirect.setSelected(true);
        } else {
            permissiondescrip.setText("私有 · 仅自己可见");
            tvPermission.setSelected(false);
            ivPermission.setSelected(true);
            settingDirect.setSelected(false);
        }
    }

    /**
     * Sets the folder and looks up its name. An empty name falls back to initCategoryID's
     * defaults, a hidden folder (isVisible 0) forces private unless the permission is "3" or "4",
     * and a name whose getStringSize exceeds 12 is cut with cutStr(name, 6) plus "...".
     */
    public void SetCategoryName(int cid) {
        try {
            categoryID = cid;
            EssayFolderController essayFolderController = new EssayFolderController(activityBase.userID);
            categoryName = essayFolderController.getCategoryNameByID(categoryID);
            if (categoryName.equals("")) {
                initCategoryID();
            }
            EssayFolderModel essayFolderModel = essayFolderController.getData(categoryID);
            if (essayFolderModel != null && essayFolderModel.getIsVisible() == 0) {
                if (!(permission.equals("3") || permission.equals("4"))) {
                    setPermissionText("1");
                }
            }
            if (StringUtil.getStringSize(categoryName) > 12) {
                categoryName = StringUtil.cutStr(categoryName, 6) + "...";
            }
            txtcategory.setText(categoryName);
            tvFolder.setText(categoryName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion

    /**
     * 退出页面
     */
    //region 退出页面
    public void ClosePage() {
        try {
            // Bitmaps held by bitmapUtil are recycled one second later, after the host has started
            // closing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bitmapUtil.RecycleBitmap();
                }
            }, 1000);
            // OUTSAVE hosts are ShareEssayActivity and every other type is EssayEditorActivity; a
            // wrong host type throws, and the catch falls back to finish().
            if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_OUTSAVE) {
                ((ShareEssayActivity) activityBase).ClosePage();
            } else {
                ((EssayEditorActivity) activityBase).ClosePage();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            activityBase.finish();
        }
    }

    //endregion

    /**
     * 变更主题
     */
    //region 变更主题
    private void setResourceByIsNightMode() {
        try {
            // The day palette is used in day mode and also for OUTSAVE, so the share screen keeps
            // light colors even at night.
            if (activityBase.IsNightMode.equals("0") || (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_OUTSAVE)) {
                if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_OUTSAVE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_INSAVE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_INMYLIBARAYSAVE) {
                    llContent.setBackgroundColor(Color.parseColor("#ececec"));
                } else {
                    llContent.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                llContentText.setBackgroundColor(Color.parseColor("#ffffff"));
                txt_cnt.setBackgroundColor(Color.parseColor("#ffffff"));
                // The collect types get a rounded folder shape; OUTSAVE dims behind it with alpha
                // 0x99 while the other two use opaque black.
                if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_OUTSAVE || ESSAY_SAVE_TYPE_INSAVE == ESSAY_SAVE_TYPE || ESSAY_SAVE_TYPE_INMYLIBARAYSAVE == ESSAY_SAVE_TYPE) {
                    switchRootLinearLayout.setBackgroundResource(R.drawable.shape_folder);
                    layoutRelHead2.setBackgroundResource(R.drawable.shape_folder);
                    if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_OUTSAVE) {
                        layoutEssay.setBackgroundColor(0x99000000);
                    } else {
                        layoutEssay.setBackgroundColor(0xFF000000);
                    }

                } else {
                    switchRootLinearLayout.setBackgroundColor(Color.parseColor("#ececec"));
                    layoutEssay.setBackgroundColor(0);
                }
                layout_rel_img.setBackgroundColor(Color.parseColor("#FFFFFF"));
                divider5.setBackgroundColor(Color.parseColor("#ececec"));
                divider1.setBackgroundColor(Color.parseColor("#dedee0"));
                divider2.setBackgroundColor(Color.parseColor("#dedee0"));
                divider3.setBackgroundColor(Color.parseColor("#dedee0"));
                divider4.setBackgroundColor(Color.parseColor("#dedee0"));
                divider6.setBackgroundColor(Color.parseColor("#d8d8d8"));
                layoutRelHead1.setBackgroundResource(R.drawable.shape_head_bg);
                btnReturn.setImageResource(R.drawable.ic_return);
                txt_cnt.setHintTextColor(Color.parseColor("#999999"));
                settingDirect.setImageResource(R.drawable.selector_switch);
                layoutBottom.setBackgroundColor(Color.parseColor("#fffafafa"));
                layout_rel_bg_line_shadow.setBackgroundColor(Color.parseColor("#dddddd"));
                txt_cnt.setTextColor(Color.parseColor("#383838"));
                txt_tit.setTextColor(activityBase.getResources().getColor(R.color.color_head_title));
                txtTit2.setTextColor(activityBase.getResources().getColor(R.color.color_head_title));
                txtpermission.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                permissiondescrip.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                ivPermission.setImageResource(R.drawable.selector_ic_editor_permission);
                ivFolder.setImageResource(R.drawable.ic_editor_folder);
                tvTip1.setTextColor(0xFF666666);
                tvTip2.setTextColor(0xFF8E8E93);
                txtcategory.setTextColor(0xFF999999);
                categorydescrip.setTextColor(0xFF333333);
                ivDirect.setImageResource(R.drawable.direct_no_frame);
                btnReturn2.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                tvPermission.setTextColor(activityBase.getResources().getColorStateList(R.color.selector_text_color_title));
                ivPermission.setImageResource(R.drawable.selector_ic_editor_permission);
                txtpermissiontip.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
            } else {
                // The night palette uses color resources; the collect types put a darker level-1
                // background behind the level-2 text area.
                if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_OUTSAVE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_INSAVE || ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_INMYLIBARAYSAVE) {
                    llContent.setBackgroundResource(R.color.bg_level_1_night);
                    llContentText.setBackgroundResource(R.color.bg_level_2_night);
                    txt_cnt.setBackgroundResource(R.color.bg_level_2_night);
                } else {
                    llContent.setBackgroundResource(R.color.bg_level_2_night);
                    llContentText.setBackgroundResource(R.color.bg_level_2_night);
                    txt_cnt.setBackgroundResource(R.color.bg_level_2_night);
                }
                if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_OUTSAVE || ESSAY_SAVE_TYPE_INSAVE == ESSAY_SAVE_TYPE || ESSAY_SAVE_TYPE_INMYLIBARAYSAVE == ESSAY_SAVE_TYPE) {
                    switchRootLinearLayout.setBackgroundResource(R.drawable.shape_folder_1);
                    layoutRelHead2.setBackgroundResource(R.drawable.shape_folder_1);

                    if (ESSAY_SAVE_TYPE == ESSAY_SAVE_TYPE_OUTSAVE) {
                        layoutEssay.setBackgroundColor(0x99000000);
                    } else {
                        layoutEssay.setBackgroundColor(0xFF000000);
                    }

                } else {
                    switchRootLinearLayout.setBackgroundResource(R.color.bg_level_1_night);
                    layoutEssay.setBackgroundColor(0);
                }
                layout_rel_img.setBackgroundResource(R.color.bg_level_2_night);
                divider5.setBackgroundResource(R.color.bg_level_1_night);
                lineSetcategory.setBackgroundResource(R.drawable.shape_input_search_1);
                divider1.setBackgroundResource(R.color.line_night);
                divider2.setBackgroundResource(R.color.line_night);
                divider3.setBackgroundResource(R.color.line_night);
                divider4.setBackgroundResource(R.color.line_night);
                divider6.setBackgroundResource(R.color.line_night);
                txtpermission.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                permissiondescrip.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                layoutRelHead1.setBackgroundResource(R.drawable.shape_head_bg_1);
                btnReturn.setImageResource(R.drawable.ic_return_1);
                txt_tit.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                txtTit2.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                txt_cnt.setHintTextColor(activityBase.getResources().getColor(R.color.color_txt_hint_1));
                txt_cnt.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                settingDirect.setImageResource(R.drawable.selector_switch_night);
                layoutBottom.setBackgroundResource(R.color.bg_level_2_night);
                layout_rel_bg_line_shadow.setBackgroundResource(R.color.line_night);
                ivPermission.setImageResource(R.drawable.selector_ic_editor_permission_1);
                ivFolder.setImageResource(R.drawable.ic_editor_folder_1);
                tvTip1.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvTip2.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                txtcategory.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                categorydescrip.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                ivDirect.setImageResource(R.drawable.direct_no_frame_1);
                lineSetcategory.setBackgroundResource(R.drawable.shape_input_search_1);

                btnReturn2.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvPermission.setTextColor(activityBase.getResources().getColorStateList(R.color.selector_text_color_title_1));
                ivPermission.setImageResource(R.drawable.selector_ic_editor_permission_1);
                txtpermissiontip.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
            }
            // Grid cells are redrawn after a theme change; the adapter is still null during
            // initView, because initGridView runs later.
            if (null != recSelectImgAdapter) {
                recSelectImgAdapter.notifyDataSetChanged();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //endregion

    /**
     * 提示添加图片
     */
    public void showAddTip() {
        // Shows the add-image hint again; delete calls it once only the add cell is left.
        try {
            if (layout_add_tishi != null)
                layout_add_tishi.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

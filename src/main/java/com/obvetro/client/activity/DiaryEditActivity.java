/*
 * Lets the user write a diary entry of up to 200 counted characters with up to nine images, or
 * edit an existing entry passed in through intent extras, and posts it to the server. Picked or
 * photographed images travel as a JSON string through handlerImg message 1 to copyAndCompress on a
 * pool thread, which hands them back as message 2 so they are appended to imgs on the main thread
 * and passed to checkUpload. checkUpload gathers items whose upload status is above zero into
 * uploadingImageList, and doUpload sends each one; its callbacks update status, progress and the
 * two counters that refreshImageTip turns into the banner text. save refuses to post while any
 * image is still uploading or failed, then sends the text plus each image's EssayImageModel and
 * announces the result over EventBus.
 */
package com.obvetro.client.activity;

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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.EssaySelectImgAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EssayImageContentModel;
import com.obvetro.client.model.EssayImageModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.ImgContent;
import com.obvetro.client.model.MyDiaryModel;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.photoselector.ui.PhotoSelectorActivity;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.network.OkhttpParam;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.SpaceItemDecoration;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.api.OnItemDeleteListener;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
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
 * imgs is kept ending in one empty placeholder item while fewer than nine images are held; that
 * placeholder, recognised by its empty image path, is the grid's add slot and is what selection,
 * closing and deletion test to decide whether more images fit or whether any exist.
 */
public class DiaryEditActivity extends ActivityBase {

    private RelativeLayout layoutRelHead;/*头部布局*/
    private RelativeLayout layoutRelReturn;/*返回按钮的点击区域布局*/
    private AutoAlphaImageButton btnReturn;/*返回按钮*/
    private TextView txtTit;/*标题*/
    private Button btnSave;/*保存按钮*/
    private EditText txtCnt;/*内容编辑*/
    private TextView tvCount;/*字数统计*/

    /**
     * Upper bound on real images: the handler and delete append the empty placeholder only while
     * imgs.size() is below this, so with nine images no add slot remains.
     */
    final private int IMG_COUNT = 9;/*最大9图*/
    /**
     * Passed to the photo selector and compared with resultImg in onActivityResult; handlerImg
     * also reads the value 201 from arg1 to mark album results that must be copied before
     * compression.
     */
    public static final int requestImg = 201;/*图片请求码*/
    public static final int resultImg = 202;/*图片返回码*/
    /**
     * Maximum width and height handed to ImageUtil.GetPressImageByRatio when copyAndCompress
     * re-encodes each image.
     */
    int PressImageMaxWidth = 11000, PressImageMaxHeight = 2560;
    /**
     * Shared by the camera and copy paths: showImageDialog stores the capture target here and
     * onActivityResult reads it back, while copyAndCompress overwrites it with each copy
     * destination on a pool thread.
     */
    private String filePath;/*图片文件路径*/
    private TextView tvImageTip;/*图片上传中的提示*/

    private EssaySelectImgAdapter recSelectImgAdapter;/*选择图片适配器*/
    /**
     * Grid data source handed to recSelectImgAdapter; it is changed by the handler, delete and the
     * upload callbacks, each followed by a notify call so the grid redraws.
     */
    private List<ImgContent> imgs;/*已选图片列表*/
    private RecyclerView recSelectimg;/* 选择图片视图列表*/

    private FrameLayout flContainer;/*最顶层容器，用于设置背景*/
    private AppCompatImageView ivSyncSwitch;/*同步开关*/
    private TextView tvTip2;/*提示文本2*/
    private TextView tvTip;/*超出字数提示*/
    private ConstraintLayout clSync;/*同步布局*/
    private TextView tvSync;/*同步Text*/
    private LinearLayout layoutAddTishi;/*点击上传图片布局*/
    private TextView tvTip1;/*提示文本1*/
    private FrameLayout framImg;/*图片区域容器*/
    private RelativeLayout relTip1;/*提示框布局*/
    private TextView tvTip3;/*提示文本3*/
    private TextView tvTip4;/*提示文本4*/
    private View vDivider1;/*分割线*/
    private View vDivider2;/*分割线*/

    /**
     * Non-empty only in edit mode; save and initEdit branch on it to choose the editdiary request,
     * the edit title and the success event that carries the updated model.
     */
    private String editDiaryID;/*当前传入的DiaryID*/
    private String editContent;/*当前传入的内容*/
    /**
     * JSON of the wrapped original images; only its emptiness is checked before they are posted to
     * the handler.
     */
    private String oldimgsjson;/*传入图片的JSON*/
    /**
     * Created lazily in doUpload with three threads and set as the executor of every upload
     * request, so at most three image uploads run at once.
     */
    private ExecutorService executorService;/*向服务器上传用*/

    /**
     * Filled by checkUpload with items whose status is above zero; a successful upload removes its
     * item, so the size is the number still pending or failed, which refreshImageTip reports.
     */
    private final List<ImgContent> uploadingImageList = new ArrayList<>();/*上传中的图片*/
    /**
     * Keyed by each original image's small URL, which initEdit also uses as imgpath, so previewImg
     * can swap in the middle-size URL for those images.
     */
    private HashMap<String, EssayImageModel> oldImageList = new HashMap<>();/*传入的图片，用于在图片展示视图跳转时拿到图片Path*/

    /**
     * Banner denominator: checkUpload sets it to the number of items queued; delete lowers it
     * together with uploadedImageCount.
     */
    private int uploadingImageCount;/*正在上传的图片数量*/
    /**
     * Incremented in each request's onFinished; once it equals uploadingImageCount the batch is
     * over and refreshImageTip switches from progress text to failure text.
     */
    private int uploadedImageCount;/*已经上传完成的数量*/

    /**
     * Created by a field initializer while the activity is constructed on the main thread, so it
     * binds to the main looper and both message kinds are handled there; message 1 carries a JSON
     * array of images, message 2 a list of ImgContent ready to display.
     */
    public Handler handlerImg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://获取图片
                    // Only album results set arg1 to 201 (requestImg); the camera message leaves
                    // arg1 at 0, so the file already written to the path chosen in showImageDialog
                    // is not copied again.
                    boolean isCopy = msg.arg1 == 201;//是否进行拷贝
                    copyAndCompress(msg.obj.toString(), isCopy);
                    break;
                case 2://将获取到的图片添加到列表中
                    layoutAddTishi.setVisibility(View.GONE);//图片添加后，将提示布局隐藏
                    List<ImgContent> imgList = (List<ImgContent>) msg.obj;
                    // Worked case: imgs holds only the placeholder and three images arrive; the
                    // placeholder is removed, three are added, and since 3 < 9 a new placeholder
                    // is appended, giving size 4.
                    if (TextUtils.isEmpty(imgs.get(imgs.size() - 1).getImgpath())) {
                        imgs.remove(imgs.size() - 1);//移除添加图片的占位项
                    }
                    // Images from copyAndCompress arrive with status 2, so the checkUpload call
                    // below queues them for upload.
                    imgs.addAll(imgList);//加入新的图片
                    if (imgs.size() < IMG_COUNT) {
                        ImgContent imgContent1 = new ImgContent();
                        imgs.add(imgContent1);//如果图片不到九张，则添加占位项
                    }
                    recSelectImgAdapter.notifyDataSetChanged();//通知更新UI
                    //开启上传
                    checkUpload();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initData and initEdit write into the views it looks up.
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        // Stops the upload pool from accepting new work; ExecutorService.shutdown does not
        // interrupt requests that are already running.
        if (executorService != null) {
            executorService.shutdown();
        }
        super.onDestroy();
    }

    /**
     * initEdit posts to handlerImg, whose message 2 notifies the adapter, so initGridView has to
     * create that adapter before initEdit runs.
     */
    private void initData() {
        try {
            imgs = new ArrayList<>();
            ImgContent imgContent = new ImgContent();
            imgs.add(imgContent);

            tvCount.setText("0/200");//初始化字数提示
            tvCount.setVisibility(View.VISIBLE);

            // Schedules the first count so the counter colour and the over-limit tip match any
            // text already present.
            countText();//计数
            initGridView();//初始化图片视图
            initEdit();//编辑已有日记时载入内容
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 编辑已有日记时载入原内容和原图片
     */
    private void initEdit() {
        try {
            // An empty or absent id leaves the screen in new-diary mode with the sync controls
            // shown.
            editDiaryID = getIntent().getStringExtra("id");//DiaryID
            if (!TextUtils.isEmpty(editDiaryID)) {
                //拿到原内容和原图片
                btnSave.setText("完成");
                txtTit.setText("修改日记");
                // The sync switch is hidden when editing; save sends the sync flag only in the
                // new-diary request.
                clSync.setVisibility(View.GONE);
                tvTip3.setVisibility(View.GONE);
                tvTip4.setVisibility(View.GONE);

                editContent = getIntent().getStringExtra("content");
                if (!TextUtils.isEmpty(editContent)) {
                    txtCnt.setText(editContent);//原内容刷到EditText上
                }

                List<EssayImageModel> imgList = (List<EssayImageModel>) getIntent().getSerializableExtra("imageList");
                List<ImgContent> imgContents = new ArrayList<>();
                if (!CommClass.isEmptyList(imgList)) {
                    for (EssayImageModel img : imgList) {
                        ImgContent ic = new ImgContent();//将原图片信息封装成ImgContent模型
                        // Each original image uses its small URL as imgpath, so later code treats
                        // it as holding an image; the big URL feeds previews, and the stored
                        // EssayImageModel is what save sends back unchanged.
                        ic.setOriginal("1");
                        ic.setImgpath(img.getSmallImage().getUrl());
                        ic.setBigImageUrl(img.getBigImage().getUrl());
                        ic.setEssayImageModel(img);
                        oldImageList.put(ic.getImgpath(), img);
                        imgContents.add(ic);
                    }
                    //添加图片
                    oldimgsjson = JSON.toJSONString(imgContents);
                    if (!TextUtils.isEmpty(oldimgsjson)) {
                        Message msgImg = new Message();
                        msgImg.what = 2;
                        msgImg.obj = imgContents;
                        // Reuses message 2 so originals pass through the same placeholder handling
                        // as new images, without the copy and compression that message 1 would
                        // trigger.
                        handlerImg.sendMessage(msgImg);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initView() {
        setContentView(R.layout.activity_diary_edit);
        initBaseUI();
        flContainer = (FrameLayout) findViewById(R.id.fl_container);
        layoutRelHead = (RelativeLayout) findViewById(R.id.layout_rel_head);
        layoutRelReturn = (RelativeLayout) findViewById(R.id.layout_rel_return);
        btnReturn = (AutoAlphaImageButton) findViewById(R.id.btn_return);
        txtTit = (TextView) findViewById(R.id.txt_tit);
        btnSave = (Button) findViewById(R.id.btn_save);
        txtCnt = (EditText) findViewById(R.id.txt_cnt);
        tvCount = (TextView) findViewById(R.id.tv_count);
        framImg = (FrameLayout) findViewById(R.id.fram_img);
        layoutAddTishi = (LinearLayout) findViewById(R.id.layout_add_tishi);//无图片时显示的上传提示布局
        relTip1 = (RelativeLayout) findViewById(R.id.rel_tip1);
        tvTip1 = (TextView) findViewById(R.id.tv_tip1);
        tvTip2 = (TextView) findViewById(R.id.tv_tip2);
        recSelectimg = (RecyclerView) findViewById(R.id.rec_selectimg);
        vDivider1 = findViewById(R.id.v_divider_1);
        tvSync = (TextView) findViewById(R.id.tv_sync);
        ivSyncSwitch = (AppCompatImageView) findViewById(R.id.iv_sync_switch);
        vDivider2 = findViewById(R.id.v_divider_2);
        tvTip3 = (TextView) findViewById(R.id.tv_tip3);
        tvTip4 = (TextView) findViewById(R.id.tv_tip4);
        tvTip = findViewById(R.id.tv_tip);
        tvImageTip = findViewById(R.id.tv_image_tip);
        clSync = (ConstraintLayout) findViewById(R.id.cl_sync);

        // Applied right after the views are looked up; the adapter does not exist yet at this
        // point, which is why setResourceByIsNightMode checks it for null.
        setResourceByIsNightMode(IsNightMode);
        txtCnt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit restarts the debounced count rather than counting at once.
                countText();
            }
        });
        //设置关闭事件
        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkClosePage();
            }
        });

        //开关点击事件，设置Selected属性
        ivSyncSwitch.setOnClickListener(v -> v.setSelected(!v.isSelected()));

        //保存
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // save re-enables the button on each of its early returns and again in the
                    // response handler.
                    btnSave.setEnabled(false);//防止重复点击
                    save();
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try{
            // The mode string is compared with "0" for day mode; any other value takes the night
            // branch.
            if (IsNightMode.equals("0")) {//日间模式
                flContainer.setBackgroundColor(Color.parseColor("#ffffff"));
                vDivider1.setBackgroundResource(R.color.line);
                vDivider2.setBackgroundResource(R.color.line);
                layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg);
                btnReturn.setImageResource(R.drawable.ic_return);
                txtCnt.setHintTextColor(Color.parseColor("#999999"));
                ivSyncSwitch.setImageResource(R.drawable.selector_switch);
                txtCnt.setTextColor(Color.parseColor("#383838"));
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
                tvTip1.setTextColor(0xFF666666);
                tvTip2.setTextColor(0xFF8E8E93);
                tvTip3.setTextColor(getResources().getColor(R.color.text_tip));
                tvTip4.setTextColor(getResources().getColor(R.color.text_tip));
                tvSync.setTextColor(getResources().getColor(R.color.text_tit));

            } else {//夜间模式
                flContainer.setBackgroundResource(R.color.bg_level_2_night);
                layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg_1);
                btnReturn.setImageResource(R.drawable.ic_return_1);
                txtCnt.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
                vDivider1.setBackgroundResource(R.color.line_night);
                vDivider2.setBackgroundResource(R.color.line_night);
                ivSyncSwitch.setImageResource(R.drawable.selector_switch_night);
                txtCnt.setTextColor(getResources().getColor(R.color.text_tit_night));
                txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvTip1.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvTip2.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvTip3.setTextColor(getResources().getColor(R.color.text_tip_night));

                tvTip4.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvSync.setTextColor(getResources().getColor(R.color.text_tit_night));

            }
            // Redraws grid items so they pick up the new mode; the null check covers the first
            // call from initView, made before initGridView creates the adapter.
            if (recSelectImgAdapter != null){
                recSelectImgAdapter.notifyDataSetChanged();
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


    }

    /**
     * 保存方法
     */
    private void save() {
        try {
            // Checked first, so an offline save returns before the keyboard closes or any image
            // state is read.
            if (!NetworkManager.isConnection()) {//判断网络
                ShowTiShi("当前网络异常，请稍后重试");
                btnSave.setEnabled(true);
                return;
            }
            String con = txtCnt.getText().toString();//文本
            //判断是否为空
            if (TextUtils.isEmpty(con.trim())) {
                btnSave.setEnabled(true);
                ShowTiShi("请输入文字内容");
                return;
            }
            KeyboardUtil.hideKeyboard(txtCnt);//键盘收起

            //判断长度，超出则缩短长度
            if (StringUtil.getStringSize(con) > 200 * 2) {
                // Text whose StringUtil.getStringSize exceeds 400 is cut by StringUtil.cutStr with
                // a limit of 200, so over-long input is shortened rather than rejected.
                con = StringUtil.cutStr(con, 200);
            }
            //封装选中图片数据
            List<EssayImageModel> imgs2 = new ArrayList<EssayImageModel>();
            boolean isUploadFinish = true;//判断图片是否上传完成
            // One pass both detects any item still uploading (2) or failed (1), which blocks the
            // save, and collects the EssayImageModel of every item that has a path; the empty
            // placeholder is skipped.
            for (ImgContent imgCItem : imgs) {
                if (imgCItem.getUploadStatus() > 0) {
                    isUploadFinish = false;
                }
                if (TextUtils.isEmpty(imgCItem.getImgpath())) continue;
                imgs2.add(imgCItem.getEssayImageModel());
            }
            // Posting waits for every image, since an item still pending holds only the local
            // model built in copyAndCompress rather than the server's.
            if (isUploadFinish == false) {//图片未上传完成
                final MyProgressDialog progressDialog = new MyProgressDialog(getActivity());
                progressDialog.setWarningText("图片上传中");
                progressDialog.setState(MyProgressDialog.STATE.warning);
                progressDialog.show();


                txtCnt.postDelayed(() -> progressDialog.dismiss(), 2000);//如果图片未上传完成，Dialog提示一下，两秒后消失
                btnSave.setEnabled(true);
                return;
            }
            // layout_rel_loading is inherited from ActivityBase; the response handler hides it
            // again.
            layout_rel_loading.setVisibility(View.VISIBLE);
            // Copied into an effectively final local because the lambda cannot capture con, which
            // is reassigned above.
            String finalCon = con;
            // The request runs on the application pool; the result goes back through runOnUiThread
            // because views, dialogs and finish must be touched on the main thread.
            MyApplication.executeInThreadPool(() -> {
                try {
                    OkhttpParam param;
                    if (TextUtils.isEmpty(editDiaryID)) {//如果为新日记，重新写，否则修改
                        // New diary uses op writediary plus issnyctoessay set to 1 or 0 from the
                        // switch's selected state; both branches URL-encode the text and the JSON
                        // array of image models into the POST body.
                        param = new OkhttpParam.Builder("/ajax/diary.ashx?" + CommClass.urlparam)
                                .appendParam("op", "writediary")
                                .appendParam("issnyctoessay", ivSyncSwitch.isSelected() ? 1 : 0)
                                .postUserCode(true)
                                .postParams("content=" + Uri.encode(finalCon) + "&image=" + Uri.encode(JSON.toJSONString(imgs2)))
                                .build();
                    } else {
                        param = new OkhttpParam.Builder("/ajax/diary.ashx?" + CommClass.urlparam)
                                .appendParam("op", "editdiary")
                                .appendParam("diaryid", editDiaryID)
                                .postUserCode(true)
                                .postParams("content=" + Uri.encode(finalCon) + "&image=" + Uri.encode(JSON.toJSONString(imgs2)))
                                .build();
                    }
                    // A null result falls into the network-error branch below.
                    JSONObject jsonObject = param.requestJson();

                    runOnUiThread(() -> {
                        layout_rel_loading.setVisibility(View.GONE);
                        btnSave.setEnabled(true);
                        if (jsonObject != null) {
                            int status = jsonObject.optInt("status");
                            // Status 1 is success, -100 and a null body show the network message,
                            // 10001 shows the server's URL-decoded message, and any other status
                            // only restores the button and hides the loading view.
                            switch (status) {
                                case 1:
                                    final MyProgressDialog progressDialog = new MyProgressDialog(getActivity());
                                    if (TextUtils.isEmpty(editDiaryID)) {//新日记发布成功
                                        progressDialog.setContents("", "", "发布成功");
                                        // Event 20 is posted only when the sync switch was
                                        // selected; event 135 is posted for every new diary.
                                        if(ivSyncSwitch.isSelected()){
                                            EventBus.getDefault().post(new EventModel(20));
                                        }
                                        EventBus.getDefault().post(new EventModel(135));
                                    } else {//修改成功
                                        progressDialog.setContents("", "", "修改成功");
                                        // The edited diary is rebuilt from the possibly shortened
                                        // text and the collected image models and posted with
                                        // event 136, so listeners receive the new content
                                        // directly.
                                        MyDiaryModel myDiaryModel = new MyDiaryModel();
                                        myDiaryModel.setDiaryID(editDiaryID);
                                        myDiaryModel.setContent(finalCon);
                                        myDiaryModel.setImageList(imgs2);
                                        EventBus.getDefault().post(new EventModel(136,myDiaryModel));
                                    }
                                    progressDialog.setState(MyProgressDialog.STATE.success);
                                    progressDialog.show();
                                    // The activity finishes after the success dialog has been
                                    // shown for two seconds.
                                    progressDialog.dismissAfter(2000, () -> {
                                        finish();
                                    });

                                    break;
                                case -100:
                                    ShowTiShi("当前网络异常，请稍后重试");
                                    break;
                                case 10001:
                                    ShowTiShi(Uri.decode(jsonObject.optString("message")));
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            ShowTiShi("当前网络异常，请稍后重试");
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 系统返回键重写
     */
    @Override
    public void onBackPressed() {
        checkClosePage();//增加了自定义的方法功能
    }

    public void checkClosePage() {//内容为空则直接关闭，否则弹窗确认
        try {
            // Only imgs.get(0) is tested: with no images the first item is the placeholder, whose
            // path is empty.
            if (txtCnt.getText().toString().trim().equals("") && TextUtils.isEmpty(imgs.get(0).getImgpath())) {//文字为空且没有图片
                finish();
            } else {
                ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
                choiceDialog.setTitle("操作提示");
                choiceDialog.setRightText("确定").setTextColor(Color.parseColor("#11D16D"));
                choiceDialog.setLeftText("取消").setTextColor(Color.parseColor("#000000"));
                choiceDialog.setContentText1("日记未保存，确定退出吗？");
                choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT);
                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onRightClick(String value) {
                        MyApplication.executeInThreadPool(() -> {
                            // Asks LocalStorageUtil to delete the local edit directory on a pool
                            // thread before the page closes.
                            LocalStorageUtil.DeleteEditDir(CacheUtility.CACHETYPE_LOCAL, null);
                        });
                        finish();
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }

                    @Override
                    public boolean onLeftClick(String value) {
                        return false;
                    }
                });
                choiceDialog.show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 文字计数
     */
    private void countText() {
        try {
            // Removing the pending runnable first debounces typing: changes made within 100 ms of
            // each other lead to a single count, run 100 ms after the last one.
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
                // StringUtil.getLength returns a double; it is truncated to int for display while
                // the limit test uses the full value, so a length of 200.5 shows 200/200 yet turns
                // the counter red.
                double len = StringUtil.getLength(txtCnt.getText().toString());
                tvCount.setText((int) len + "/200");
                if (len > 200) {
                    tvCount.setTextColor(0xFFFF4E44);
                    tvTip.setVisibility(View.VISIBLE);
                } else {
                    //如果修改文字至超出后则变色，变回去需要判断模式
                    if (IsNightMode.equals("0")) {
                        tvCount.setTextColor(getResources().getColor(R.color.text_tip));
                    } else {
                        tvCount.setTextColor(getResources().getColor(R.color.text_tip_night));
                    }
                    tvTip.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    /**
     * 初始化图片列表
     */
    private void initGridView() {
        try {
            // imgs is reassigned here to a new list holding one placeholder before being passed to
            // the adapter.
            imgs = new ArrayList<>();
            ImgContent imgContent = new ImgContent();
            imgs.add(imgContent);
            // 设置RecyclerView 布局
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);//设置横为3格

            //设置RecyclerView之间空隙，也就是item边缘上下左右的空隙
            recSelectimg.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 4)));
            recSelectimg.setLayoutManager(gridLayoutManager);

            // Three grid columns; the adapter also receives the screen width and the same column
            // count 3.
            recSelectImgAdapter = new EssaySelectImgAdapter(getActivity(), imgs, getResources().getDisplayMetrics().widthPixels, 3);//getResources().getDisplayMetrics().widthPixels，取屏幕宽度，3是模块数量
            recSelectImgAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        // Order of checks: the empty placeholder opens the source dialog, status 1
                        // (failed) offers retry or delete, and any other item goes to previewImg,
                        // which itself ignores items still uploading.
                        if (TextUtils.isEmpty(imgs.get(position).getImgpath())) {//如果点击空布局
                            selectImg();
                        } else if (imgs.get(position).getUploadStatus() == 1) {//上传失败的图片，弹出删除或重新上传
                            showDeleteDialog(position);
                        } else {//点击别的图片放大展示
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
                    delete(position);//删除项的点击事件
                }
            });
            recSelectimg.setAdapter(recSelectImgAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void previewImg(int position) {//点击图片项事件
        try {
            if (imgs.get(position).getUploadStatus() > 0) {//上传中或上传失败的图片不预览
                return;
            }
            ArrayList<PhotoModel> photos = new ArrayList<>();
            ImgContent currentImgContent = imgs.get(position);

            ArrayList<ImgContent> tempImgs = new ArrayList<>();
            // Only uploaded items with a path enter the preview, so the clicked position is mapped
            // to its index in this filtered list. Example: imgs = [A done, B uploading, C done,
            // placeholder]; clicking C at 2 gives tempImgs [A, C] and currImagePosition 1.
            for (ImgContent item : imgs) {
                if (!TextUtils.isEmpty(item.getImgpath()) && item.getUploadStatus() == 0) {
                    tempImgs.add(item);
                }
            }
            for (ImgContent item : tempImgs) {//封装图片数据并塞进photos中，传给大图预览页
                PhotoModel photo = new PhotoModel();
                photo.setChecked(true);
                // Originals are found by their small-URL key and shown at middle size; new local
                // images use their file path.
                EssayImageModel oldImageModel = oldImageList.get(item.getImgpath());//传入的原有图片使用中图路径
                if (oldImageModel != null) {
                    photo.setImagePath(oldImageModel.getMiddleImage().getUrl());
                } else {
                    photo.setImagePath(item.getImgpath());
                }
                photo.setBigImageUrl(item.getBigImageUrl());
                // Size is kept as a string; an empty value becomes 0, as for originals from
                // initEdit, which never set it.
                photo.setImageSize(TextUtils.isEmpty(item.getSize()) ? 0 : Long.parseLong(item.getSize()));
                photo.setOriginal(item.getOriginal());
                photos.add(photo);
            }
            int currImagePosition = tempImgs.indexOf(currentImgContent);
            // The position travels as a string, alongside the clicked image's path and the full
            // photo list.
            Intent intent = new Intent(MyApplication.getMyApplication(), PhotoViewListPage.class);
            intent.putExtra("currImagePath", photos.get(currImagePosition).getImagePath());
            intent.putExtra("currImagePosition", "" + currImagePosition);
            intent.putExtra("photos", photos);
            intent.putExtra("page", "essay");
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void delete(int position) {
        try {
            // Removal is by reference, so the same object also leaves the upload queue and the
            // banner's remaining count drops.
            ImgContent imgContentItem = imgs.get(position);
            imgs.remove(imgContentItem);
            uploadingImageList.remove(imgContentItem);//数据源和上传源删除
            // Both counters drop by one together, so their difference stays the same while
            // refreshImageTip reports against the smaller total.
            this.uploadedImageCount--;
            this.uploadingImageCount--;//删除该项时，分母和分子都要-1

            if (imgContentItem.getCancelable() != null) {
                // Cancels a request still in flight for this item; the handle is null after
                // onFinished or for items never sent.
                imgContentItem.getCancelable().cancel();//取消上传请求
                imgContentItem.setCancelable(null);
            }
            refreshImageTip();//刷新上传中提示

            // Normalises the trailing placeholder: drop an empty last item, then add one back if
            // under nine. Example: deleting one of nine images leaves eight with no placeholder,
            // so one is appended and an add slot reappears.
            if (imgs.size() > 0 && TextUtils.isEmpty(imgs.get(imgs.size() - 1).getImgpath())) {
                imgs.remove(imgs.size() - 1);
            }
            if (imgs.size() < IMG_COUNT) {
                ImgContent imgContent = new ImgContent();
                imgs.add(imgContent);
            }
            recSelectImgAdapter.notifyDataSetChanged();//刷新界面

            // Size 1 here means only the placeholder remains.
            if (imgs.size() == 1) {
                layoutAddTishi.setVisibility(View.VISIBLE); //如果没有图片了，将上传提示框显示出来，并隐藏tvImageTip
                tvImageTip.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showDeleteDialog(int position) {//上传失败图片的操作弹窗
        try {
            PromptDialog promptDialog = null;
            promptDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    // Retry calls checkUpload, which re-queues every failed or pending item, not
                    // only the tapped one; doUpload skips any item still holding a request.
                    if (NetworkManager.isConnection()) {
                        checkUpload();//重新上传
                    } else {
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                    }
                }

                @Override
                public void onCancelClick() {

                }

                @Override
                public void onPop1Click() {
                    // Uses the position captured when the dialog was opened.
                    delete(position);
                }
            });
            promptDialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2);
            promptDialog.setPop1Text("删除图片").setTextColor(0xFFFF3B30);
            if (IsNightMode.equals("0")) {
                promptDialog.setConfirmText("重新上传").setTextColor(getResources().getColor(R.color.text_tit));
                promptDialog.setCancelText("取消").setTextColor(getResources().getColor(R.color.text_tit));
            } else {
                promptDialog.setConfirmText("重新上传").setTextColor(getResources().getColor(R.color.text_tit_night));
                promptDialog.setCancelText("取消").setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            promptDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    public void selectImg() {//点击添加图片项的事件处理
        KeyboardUtil.hideKeyboard(txtCnt);
        showImageDialog();
    }

    public void showImageDialog() {
        try {
            PromptDialog promptDialog = null;
            promptDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    PermissionUtil.requestStoragePermission(new Runnable() {
                        @Override
                        public void run() {
                            // An empty last path means the placeholder is present, i.e. fewer than
                            // nine images are held.
                            if (TextUtils.isEmpty(imgs.get(imgs.size() - 1).getImgpath())) {
                                Intent it = new Intent();
                                it.putExtra("page", "essay");
                                // The placeholder is counted in imgs.size(), hence the +1.
                                // Example: three images plus placeholder gives size 4 and maxnum 9
                                // - 4 + 1 = 6.
                                it.putExtra("maxnum", (IMG_COUNT - imgs.size() + 1));//还能选择的张数
                                it.setClass(MyApplication.getMyApplication(), PhotoSelectorActivity.class);
                                startActivityForResult(it, DiaryEditActivity.requestImg);
                            } else {
                                ShowTiShi("最多只能上传9张图片");
                            }
                        }
                    }, getActivity());
                }

                @Override
                public void onCancelClick() {
                    MLog.d("zero", "anniu3");
                }

                @Override
                public void onPop1Click() {
                    PermissionUtil.requestCameraPermission(new Runnable() {
                        @Override
                        public void run() {
                            // Capture requires mounted external storage because the photo is
                            // written to a file path obtained from LocalStorageUtil.
                            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                                if (TextUtils.isEmpty(imgs.get(imgs.size() - 1).getImgpath())) {
                                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // 文件名
                                    String time = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
                                    // The capture time in yyyyMMdd_hhmmss form is the name handed
                                    // to LocalStorageUtil.getPath, and the result is kept in
                                    // filePath for onActivityResult.
                                    filePath = LocalStorageUtil.getPath(time, CacheUtility.CACHETYPE_LOCAL, 1,null);
                                    MLog.i("filePath", filePath);
                                    File file = new File(filePath);
                                    Uri imageUri = null;
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        imageUri = FileProvider.getUriForFile(getActivity(), "com.obvetro.client.Doc360FileProvider", file);
                                    } else {
                                        imageUri = Uri.fromFile(file);
                                    }
                                    // 指定照片保存路径
                                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    // The result arrives in onActivityResult under
                                    // CommClass.CAMERA, where the photo is read back through
                                    // filePath.
                                    startActivityForResult(openCameraIntent, CommClass.CAMERA);
                                }else{
                                    ShowTiShi("最多只能上传9张图片");
                                }

                            } else {
                                ShowTiShi("请插入SD卡");
                            }
                        }
                    }, getActivity());
                }
            });
            promptDialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2);
            promptDialog.setPop1Text("拍照");
            promptDialog.setConfirmText("从相册上传");
            promptDialog.getBtnPop1().setTextColor(getResources().getColor(R.color.color_7a));
            promptDialog.getBtnConfirmPop().setTextColor(getResources().getColor(R.color.color_7a));
            promptDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 网络状态监听
     *
     * @param eventModel 事件
     */
    public void onNetworkChanged(EventModel eventModel) {
        // Other event codes are ignored; on reconnection all failed and pending uploads are
        // retried.
        switch (eventModel.getEventCode()) {
            case 45:
                //网络状态已更改，比如：连接/断开
                if (NetworkManager.isConnection()) {
                    checkUpload();
                }
                break;
        }
    }

    private void checkUpload() {//找出上传中和上传失败的图片，并开始上传
        // Rebuilt from scratch on each call so repeated calls never duplicate items; the counters
        // are reset so the banner restarts at 0 of the new batch size.
        uploadingImageList.clear();

        for (ImgContent item : imgs) {
            if (item.getUploadStatus() > 0) { //0上传成功,1上传失败，2上传中
                uploadingImageList.add(item);
            }
        }

        if (uploadingImageList.size() > 0) {
            uploadingImageCount = uploadingImageList.size();
            uploadedImageCount = 0;
            refreshImageTip();//刷新上传中提示
            doUpload();
        } else {
            // With nothing queued the banner is hidden with GONE, whereas refreshImageTip uses
            // INVISIBLE and keeps its space.
            tvImageTip.setVisibility(View.GONE);
        }
    }

    private void refreshImageTip() {//对上传中提示的刷新
        // Worked case: three images queued show 0/3; after one success the list holds 2, so 1/3;
        // once all three have finished with one failure, the counters match and the red text
        // reports 1 failed image.
        if (this.uploadingImageCount == this.uploadedImageCount) { //如果分子等于分母，上传完成了
            if (uploadingImageList.size() > 0) {//如果还有图片，就提示图片上传失败
                tvImageTip.setVisibility(View.VISIBLE);
                tvImageTip.setText(uploadingImageList.size() + "张图片上传失败，点击图片重试或删除");
                tvImageTip.setTextColor(0xFFFF3B30);
                tvImageTip.setBackgroundColor(0xFFFEF0EF);
            } else {//否则就不提示
                tvImageTip.setVisibility(View.INVISIBLE);
            }
        } else {
            if (uploadingImageList.size() > 0) {//如果分子不等于分母，表示上传中并且还有未被删除图片在
                tvImageTip.setVisibility(View.VISIBLE);
                // The done count comes from the list size, not from uploadedImageCount, so only
                // successes advance it; failures stay in the list.
                tvImageTip.setText(String.format("图片上传中  %d/%d", (uploadingImageCount - uploadingImageList.size()), uploadingImageCount));
                tvImageTip.setTextColor(0xFFFFFFFF);
                tvImageTip.setBackgroundColor(0xFF25B562);
            } else {
                tvImageTip.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void doUpload() {//上传方法
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(3);
        }

        for (final ImgContent imgContentItem : uploadingImageList) {
            // An item keeps its Cancelable until onFinished, so a retry during a running upload
            // does not start a second request for it.
            if (imgContentItem.getCancelable() != null) { //已有上传请求的图片跳过
                continue;
            }
            try {
                // The upload URL joins a resource host, CommClass.urlparam and fixed query
                // parameters, and is passed through RequestServerUtil.EncryptParameter before use.
                String urlpath = this.getResources().getString(R.string.app_Resaveart_api_host) + "/Ajax/uploadessayimage.ashx?" + CommClass.urlparam + "&op=uploadimage&ext=jpg&type=1";

                RequestParams requestParams = new RequestParams(RequestServerUtil.EncryptParameter(urlpath, "", true));
                requestParams.setMultipart(true);
                // Uploads run on the activity's three-thread pool rather than on xUtils' default
                // executor.
                requestParams.setExecutor(executorService);
                requestParams.setCancelFast(true);
                requestParams.addHeader("Referer", "http://mobi.example");
                requestParams.addBodyParameter("userCode", UserCodeValue);

                // imgpath is the local file written by copyAndCompress; it goes out as the
                // multipart image part, with the user code as a separate body parameter.
                final File file = new File(imgContentItem.getImgpath());
                requestParams.addBodyParameter("image", file, "multipart/form-data");

                imgContentItem.setCancelable(x.http().post(requestParams, new Callback.ProgressCallback<JSONObject>() {
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        MLog.i("x.http()", "onCancelled：" + cex);
                    }

                    @Override
                    public void onError(Throwable error, boolean isOnCallback) {
                        MLog.i("x.http()", "onError：" + error);
                        // Status 1 marks failure; the item stays in uploadingImageList, so
                        // refreshImageTip counts it as failed and the next checkUpload sends it
                        // again.
                        imgContentItem.setUploadStatus(1);
                        imgContentItem.setProgress(0);
                        // indexOf gives -1 when the item was deleted in the meantime, so no row is
                        // refreshed for it.
                        int ci = imgs.indexOf(imgContentItem);  //刷新图片项视图，以下同理
                        if (ci >= 0) {
                            recSelectImgAdapter.notifyItemChanged(ci);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            MLog.i("x.http()", "onSuccess：" + result);
                            if (result != null && result.getInt("status") == 1) {
                                // The first element of the returned image array replaces the local
                                // model, so save later sends the server's data for this image.
                                EssayImageModel contentModel = JSON.parseArray(result.getString("image"), EssayImageModel.class).get(0);//解析服务器返回的图片信息
                                imgContentItem.setEssayImageModel(contentModel);//将新图片信息覆盖到imgsItem中
                                imgContentItem.setUploadStatus(0);
                                // Removing the item advances the banner's done count, which is
                                // derived from the list size.
                                uploadingImageList.remove(imgContentItem);//上传成功就移除该图片
                                int ci = imgs.indexOf(imgContentItem);
                                if (ci >= 0) {
                                    recSelectImgAdapter.notifyItemChanged(ci);
                                }
                                refreshImageTip();
                            } else {//返回的status!=1，上传失败
                                // A status other than 1 is handled like onError: the item is
                                // marked failed and stays queued.
                                imgContentItem.setUploadStatus(1);
                                imgContentItem.setProgress(0);
                                int ci = imgs.indexOf(imgContentItem);//该图片对应的位置
                                if (ci >= 0) {
                                    recSelectImgAdapter.notifyItemChanged(ci);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {
                        MLog.i("x.http()", "onStarted:" + imgContentItem.getImgpath());
                        // Status 2 is set again when the request starts, which also covers retries
                        // of items that had failed (1).
                        imgContentItem.setUploadStatus(2);
                        int ci = imgs.indexOf(imgContentItem);
                        if (ci >= 0) {
                            recSelectImgAdapter.notifyItemChanged(ci);
                        }

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        // Percentage of bytes sent; for example 512 of 2048 gives 25.
                        imgContentItem.setProgress((int) ((100 * current) / total));
                        MLog.i("x.http()", "onLoading:" + imgContentItem.getProgress() + "]" + imgContentItem.getImgpath());
                        int ci = imgs.indexOf(imgContentItem);
                        if (ci >= 0) {
                            recSelectImgAdapter.notifyItemChanged(ci);
                        }
                    }

                    @Override
                    public void onFinished() {
                        MLog.i("x.http()", "onFinished");
                        // Clearing the handle lets a later checkUpload send this item again; the
                        // counter rises for every finished request, whatever its outcome.
                        imgContentItem.setCancelable(null);
                        uploadedImageCount++;
                        refreshImageTip();//刷新上传中提示
                    }
                }));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * 接收相册选择和拍照的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Album selection must match both codes; the selector returns the picked images as a
            // JSON string in the imgs extra.
            if (requestCode == DiaryEditActivity.requestImg && resultCode == DiaryEditActivity.resultImg) {//选择图片跳转相册选择回调
                String tempImgPath = data.getStringExtra("imgs");//获取相册返回数据
                if (!TextUtils.isEmpty(tempImgPath)) {
                    Message msgImg = new Message();
                    msgImg.what = 1;
                    msgImg.obj = tempImgPath;
                    msgImg.arg1 = DiaryEditActivity.requestImg;
                    handlerImg.sendMessage(msgImg);
                }
            }

            File file = null;
            // The photo is rotated in place first; filePath still holds the capture target set in
            // showImageDialog.
            if (requestCode == CommClass.CAMERA && resultCode == RESULT_OK) {//拍照回调
                file = new File(filePath);
                ImageUtil.rotate(filePath);
            }
            if (file != null && file.exists()) {//如果文件存在，封装图片信息，通过handlerImg处理
                ImgContent imgContent = new ImgContent();//封装到模型中
                imgContent.setOriginal("1");
                imgContent.setImgpath(filePath);
                imgContent.setSize(file.length() + "");
                String newimgs = JSON.toJSONString(imgContent);
                if (!TextUtils.isEmpty(newimgs)) {//添加图片
                    Message msgImg = new Message();
                    msgImg.what = 1;
                    // Brackets turn the single object into a one-element JSON array, so camera
                    // photos reach copyAndCompress in the same form as album results; arg1 stays
                    // 0, so no copy is made.
                    msgImg.obj = "[" + newimgs + "]";//用handlerImg处理
                    handlerImg.sendMessage(msgImg);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void copyAndCompress(String json, boolean isCopy) {
        // Copying, decoding and re-encoding run off the main thread; the finished list returns
        // through handlerImg message 2.
        MyApplication.executeInThreadPool(() -> {
            try {
                List<ImgContent> images = JSON.parseArray(json, ImgContent.class);
                if (isCopy) {
                    for (ImgContent imgContent : images) {
                        // Each album image is copied to a local path derived from its original
                        // path, and imgpath is switched to the copy, so the compression below
                        // overwrites only the copy.
                        filePath = LocalStorageUtil.getPath((imgContent.getImgpath()), CacheUtility.CACHETYPE_LOCAL, 1,null); //imgContent.getImgpath()用的是原图片信息
                        LocalStorageUtil.copyfile(new File(imgContent.getImgpath()), new File(filePath), true); //filePath是新地址
                        imgContent.setImgpath(filePath);
                    }
                }
                try {
                    for (int i = 0; i < images.size(); i++) {
                        String imgPath = images.get(i).getImgpath();
                        if (TextUtils.isEmpty(imgPath))
                            continue;
                        // A null bitmap skips this image, leaving its file and model as they were;
                        // it is still marked for upload below.
                        Bitmap bitmap = ImageUtil.GetPressImageByRatio(imgPath, PressImageMaxWidth, PressImageMaxHeight);
                        if (bitmap == null)
                            continue;
                        FileOutputStream fos = null;
                        try {
                            // The file is overwritten in place with the scaled bitmap as JPEG at
                            // quality 100; the small, middle and big models then all point at this
                            // one local file with the bitmap's width and height, until a
                            // successful upload replaces them with the server's model.
                            fos = new FileOutputStream(imgPath);
                            bitmap.compress(
                                    Bitmap.CompressFormat.JPEG,
                                    100, fos);
                            //封装写入的图片信息
                            images.get(i).setEssayImageModel(
                                    new EssayImageModel(
                                            new EssayImageContentModel(imgPath,
                                                    bitmap.getWidth(),
                                                    bitmap.getHeight()),
                                            new EssayImageContentModel(imgPath,
                                                    bitmap.getWidth(),
                                                    bitmap.getHeight()),
                                            new EssayImageContentModel(imgPath,
                                                    bitmap.getWidth(),
                                                    bitmap.getHeight())
                                    ));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Recycled only after its width and height have been read into the
                            // model.
                            if (bitmap != null)
                                bitmap.recycle();
                            if (fos != null)
                                fos.close();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Every image is set to 2, so checkUpload queues it once the handler has added it
                // to imgs.
                for (int i = 0; i < images.size(); i++) {
                    images.get(i).setUploadStatus(2);
                }
                // Message.obtain takes a message from the shared pool instead of allocating a new
                // one.
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = images;
                handlerImg.sendMessage(msg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

}

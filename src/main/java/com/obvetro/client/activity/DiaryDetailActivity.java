/*
 * Loads one diary entry, identified by the "id" intent extra, and shows its text, images and time.
 * It also lets the user edit the entry, delete it or open its pictures. onCreate binds the views,
 * subscribes to EventBus, then calls initData, which fetches the detail on a pool thread and
 * returns to the UI thread. There it fills the shared fields content, imageList and diaryTime and
 * calls showData to render them. The edit screen, the image viewer and onEditSuccess all read or
 * replace those same fields. A successful delete posts event code 135 and closes the screen.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EssayImageModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MyDiaryModel;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.network.OkhttpParam;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.EssayListMultiImageView;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.RefreshButton;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 日记详情
 */
public class DiaryDetailActivity extends ActivityBase {
    
    private RelativeLayout layoutRelHead;

    private FrameLayout flContainer;

    private RelativeLayout layoutRelReturn;

    private AutoAlphaImageButton btnReturn;

    private TextView titText;

    private LinearLayout layoutOperate;

    private TextView tvPermission;

    private AppCompatImageView ivEdit;

    private AppCompatImageView ivDelete;

    private TextView tvContent;

    private EssayListMultiImageView mivImgList;

    private NestedScrollView nsvContent;


    private RelativeLayout layoutRelRefresh;

    private ImageView imgTryRefresh;

    private TextView txtTryRefresh;

    private RefreshButton btnTryRefresh;

    /**
     * Formats diaryTime, read as epoch milliseconds, as year, month and day without zero padding
     * for month and day, then a 24-hour HH:mm time.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日 HH:mm");
    /**
     * Taken from the launching intent in initData; it is sent with the detail and delete requests,
     * passed to the edit screen and compared against edit events.
     */
    private String diaryID;

    /**
     * URL-decoded diary text from the detail response, or the edited text delivered by an edit
     * event.
     */
    private String content;

    /**
     * Image entries parsed from the response's "image" JSON string; it drives both the multi-image
     * view and the photo list built on tap.
     */
    private ArrayList<EssayImageModel> imageList;

    /**
     * Epoch value from "diarytime"; zero, the optLong default when the key is absent, hides the
     * title time.
     */
    private long diaryTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before subscribing and loading, because both the response handler
        // and onEditSuccess call showData, which touches them.
        initView();
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Checks registration first so unregister only runs for a subscriber that is actually
        // registered.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void initData() {
        // The content area stays hidden until a successful response, so a retry after failure
        // starts from the same blank state.
        nsvContent.setVisibility(View.GONE);
        diaryID = getIntent().getStringExtra("id");
        // When offline, only the retry panel is shown; no request is made and the loading overlay
        // is not touched.
        if (NetworkManager.isConnection()) {
            layout_rel_loading.setVisibility(View.VISIBLE);
            layoutRelRefresh.setVisibility(View.GONE);
            // The blocking request runs on the app's thread pool; all view changes are pushed back
            // with runOnUiThread.
            MyApplication.executeInThreadPool(() -> {
                try {
                    // Posts op and diaryid with the user code attached; requestJson gives a
                    // JSONObject, and a null result is handled below as failure.
                    JSONObject object = new OkhttpParam
                            .Builder("/ajax/diary.ashx?" + CommClass.urlparam)
                            .appendParam("op", "getdetialbydialyid")
                            .appendParam("diaryid", diaryID)
                            .postUserCode(true)
                            .build()
                            .requestJson();
                    runOnUiThread(() -> {
                        try {
                            layout_rel_loading.setVisibility(View.GONE);
                            if (object != null) {
                                // Any status other than 1 counts as failure and shows the retry
                                // panel.
                                if (object.optInt("status") != 1) {
                                    layoutRelRefresh.setVisibility(View.VISIBLE);
                                } else {
                                    // Only the first element of "items" is used as the diary
                                    // record.
                                    JSONObject jsonObject1 = object.optJSONArray("items")
                                            .getJSONObject(0);
                                    // The content field arrives URL-encoded, so Uri.decode
                                    // restores the readable text before display and before it is
                                    // passed to the edit screen.
                                    content = Uri.decode(jsonObject1.getString("content"));
                                    // The "image" value is itself a JSON array string, parsed by
                                    // fastjson into EssayImageModel objects.
                                    imageList = (ArrayList<EssayImageModel>) JSON.parseArray(
                                            jsonObject1.getString("image"),
                                            EssayImageModel.class
                                    );
                                    diaryTime = jsonObject1.optLong("diarytime");
                                    showData();
                                }
                            } else {
                                layoutRelRefresh.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        } else {
            layoutRelRefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each part is shown or hidden on its own, so the same method serves the first load and later
     * edit events.
     */
    private void showData() {
        nsvContent.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        // An empty or null list hides the image view instead of passing nothing to setList.
        if (!CommClass.isEmptyList(imageList)) {
            mivImgList.setVisibility(View.VISIBLE);
            mivImgList.setList(imageList);
        } else {
            mivImgList.setVisibility(View.GONE);
        }

        // For example, a missing diarytime gives 0, so the title is hidden rather than formatting
        // the epoch start.
        if (diaryTime > 0){
            txtTit.setVisibility(View.VISIBLE);
            txtTit.setText(sdf.format(diaryTime));
        }else {
            txtTit.setVisibility(View.GONE);
        }
    }


    private void initView() {
        setContentView(R.layout.activity_diary_detail);
        initBaseUI();
        flContainer = (FrameLayout) findViewById(R.id.fl_container);
        layoutRelHead = (RelativeLayout) findViewById(R.id.layout_rel_head);
        layoutRelReturn = (RelativeLayout) findViewById(R.id.layout_rel_return);
        btnReturn = (AutoAlphaImageButton) findViewById(R.id.btn_return);
        titText = (TextView) findViewById(R.id.tit_text);
        layoutOperate = (LinearLayout) findViewById(R.id.layoutOperate);
        tvPermission = (TextView) findViewById(R.id.tv_permission);
        ivEdit = (AppCompatImageView) findViewById(R.id.iv_edit);
        ivDelete = (AppCompatImageView) findViewById(R.id.iv_delete);
        tvContent = (TextView) findViewById(R.id.tv_content);
        mivImgList = (EssayListMultiImageView) findViewById(R.id.miv_img_list);
        nsvContent = (NestedScrollView) findViewById(R.id.nsv_content);

        // These lookups rely on the generic findViewById, so no casts are needed.
        layoutRelRefresh = findViewById(R.id.layout_rel_refresh);
        imgTryRefresh = findViewById(R.id.img_try_refresh);
        txtTryRefresh = findViewById(R.id.txt_try_refresh);
        btnTryRefresh = findViewById(R.id.btn_try_refresh);

        // Retry reruns the whole load, including the connectivity check and hiding the content.
        btnTryRefresh.setOnClickListener((View v) -> {
            initData();
        });

        // Called only after every view it styles has been bound.
        setResourceByIsNightMode(IsNightMode);

        layoutRelReturn.setOnClickListener((v) -> finish());
        // Hands the current id, text and images to the edit screen; the edited result comes back
        // through the code-136 event handled in onEditSuccess.
        ivEdit.setOnClickListener((v) -> {
            Intent intent = new Intent(getActivity(), DiaryEditActivity.class);
            intent.putExtra("id", diaryID);
            intent.putExtra("content", content);
            intent.putExtra("imageList", imageList);
            startActivity(intent);
        });

        ivDelete.setOnClickListener((v) -> {
            // Only the right-hand button does anything, starting the delete; every callback
            // returns false.
            ChoiceDialog dialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                @Override
                public boolean onLeftClick(String IsNightMode) {
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }

                @Override
                public boolean onRightClick(String IsNightMode) {
                    deleteEssay();
                    return false;
                }
            });
            dialog.setTitle("删除日记");
            // Colours are ARGB ints: a red confirm button and a black cancel button.
            dialog.setRightText("确定")
                    .setTextColor(0xFFFF3B30);
            dialog.setLeftText("取消")
                    .setTextColor(0xFF000000);


            dialog.setContentText1("确定将该篇日记删除吗？");

            dialog.show();
        });
        // Builds a PhotoModel list from imageList on each tap, using each entry's big-image URL as
        // both path and big-image URL and skipping null entries.
        mivImgList.setOnItemClickListener((view, position) -> {
            try {

                ArrayList<PhotoModel> photoModelList = new ArrayList<>();
                for (EssayImageModel essayImageModel : imageList) {
                    if (essayImageModel != null) {
                        PhotoModel photoModelBig = new PhotoModel();
                        photoModelBig.setChecked(true);
                        //大图链接.
                        photoModelBig.setImagePath(essayImageModel.getBigImage().getUrl());
                        photoModelBig.setBigImageUrl(essayImageModel.getBigImage().getUrl());
                        photoModelBig.setOriginal("1");
                        photoModelList.add(photoModelBig);
                    }
                }
                Intent intent = new Intent(MyApplication.getMyApplication(), PhotoViewListPage.class);
                // The tapped position indexes into the built list; any exception here, such as an
                // index outside it, is caught and printed so the tap does nothing.
                intent.putExtra("currImagePath", photoModelList.get(position).getImagePath());
                // The viewer receives the position as a string extra, not an int.
                intent.putExtra("currImagePosition", "" + position);
                intent.putExtra("photos", photoModelList);
                intent.putExtra("page", "essay");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Runs on the UI thread from the confirm dialog; when offline it only shows a tip for 3000 ms.
     */
    final void deleteEssay() {
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", 3000);
        } else {
            layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The query string is built by concatenating the raw diaryID.
                        String urlStr = "/Ajax/diary.ashx?" + CommClass.urlparam + "&op=deletediary&diaryid=" + diaryID;
                        String result = RequestServerUtil.GetDataString(urlStr, true);
                        // The string "-2000" is the value treated as a request failure, which
                        // skips JSON parsing and shows the network tip.
                        if (!result.equals("-2000")) {
                            JSONObject json = new JSONObject(result);
                            runOnUiThread((Runnable) () -> {
                                layout_rel_loading.setVisibility(View.GONE);
                                // Status 1 means deleted, -100 shows the network tip and 10001
                                // shows the decoded server message; any other status only hides
                                // the loading overlay.
                                switch (json.optInt("status")) {
                                    case 1: {
                                        MyProgressDialog myProgressDialog = new MyProgressDialog(getActivity());
                                        myProgressDialog.setContents("", "", "删除成功");
                                        myProgressDialog.setState(MyProgressDialog.STATE.success);
                                        myProgressDialog.show();
                                        // The activity finishes after the success dialog has been
                                        // shown for 2000 ms.
                                        myProgressDialog.dismissAfter(2000L, () -> {
                                            finish();
                                        });
                                        // Event 135 is posted right away, before the dialog
                                        // closes, so subscribers learn of the deletion
                                        // immediately.
                                        EventBus.getDefault().post(new EventModel<>(135));
                                    }
                                    break;

                                    case -100: {
                                        ShowTiShi("当前网络异常，请稍后重试");
                                    }
                                    break;

                                    case 10001: {
                                        ShowTiShi(Uri.decode(json.optString("message")));
                                    }
                                    break;
                                }
                            });
                        } else {
                            runOnUiThread((Runnable) () -> {
                                ShowTiShi("当前网络异常，请稍后重试");
                                layout_rel_loading.setVisibility(View.GONE);
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parsing or request exceptions end the same way as a failed request: a
                        // tip and a hidden loading overlay.
                        runOnUiThread(() -> {
                            ShowTiShi("当前网络异常，请稍后重试");
                            layout_rel_loading.setVisibility(View.GONE);
                        });
                    }
                }
            });
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try {
            // "0" selects day styling and any other value selects night; a null mode throws and is
            // caught below, leaving the views unstyled.
            if (IsNightMode.equals("0")) {
                txtTit.setTextColor(getResources().getColor(R.color.text_tit));
                flContainer.setBackgroundResource(R.color.color_container_bg);
                tvContent.setTextColor(0xFF000000);
                ivEdit.setImageResource(R.drawable.icon_essay_page_edit);
                ivDelete.setImageResource(R.drawable.icon_essay_page_delete);
                tvPermission.setTextColor(getResources().getColor(R.color.text_tip));

                //设置刷新
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
                // The day colour is parsed from a hex string; night mode uses a colour resource
                // instead.
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);

            } else {
                txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
                flContainer.setBackgroundResource(R.color.color_container_bg_1);
                tvContent.setTextColor(getResources().getColor(R.color.text_tit_night));
                ivEdit.setImageResource(R.drawable.icon_essay_page_edit_1);
                ivDelete.setImageResource(R.drawable.icon_essay_page_delete_1);
                tvPermission.setTextColor(getResources().getColor(R.color.text_tip_night));


                //设置刷新
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so showData may update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditSuccess(EventModel<MyDiaryModel> eventModel) {
        // Only code-136 events for this same diary are applied; diaryTime is not replaced, so the
        // shown time stays as loaded.
        if (eventModel.getEventCode() == 136 && TextUtils.equals(diaryID, eventModel.getData().getDiaryID())) {
            content = eventModel.getData().getContent();
            // The cast assumes the event's image list is an ArrayList.
            imageList = (ArrayList<EssayImageModel>) eventModel.getData().getImageList();
            showData();
        }
    }
}

/*
 * A report form for complaining about another user. It collects a description, up to five proof
 * images and, when userID is "0", a contact email. The image list is shared with a grid adapter
 * and ends with a null entry that draws an add button. The commit button's look follows
 * checkBtnCanClick after every edit. On submit, commit validates, then upLoadPicture walks the
 * list one index at a time, uploading each image not yet uploaded, and finally posts the report
 * with the returned image URLs.
 */
package com.obvetro.client.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UploadImageModel;
import com.obvetro.client.photoselector.ui.PhotoSelectorActivity;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MyRoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.content.FileBody;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 投诉用户详情页面
 */
public class ComplainUserDetailsActivity extends ActivityBase {
    @BindView(R.id.tv_title_type)
    TextView tvTitleType;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_eamil_title)
    TextView tvEamilTitle;
    @BindView(R.id.edit_email)
    EditText editEmail;
    @BindView(R.id.tv_title_info)
    TextView tvTitleInfo;
    @BindView(R.id.edit_info)
    EditText editInfo;
    @BindView(R.id.commit)
    TextView tvCommit;
    @BindView(R.id.vg_email)
    LinearLayout vgEmail;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.tv_picture_title)
    TextView tvPictureTitle;
    @BindView(R.id.tv_picture_desc)
    TextView tvPictureDesc;
    @BindView(R.id.rv_picture)
    RecyclerView rvPicture;
    /**
     * Report category read from the "type" intent extra (default 0) and sent unchanged as the
     * "type" parameter.
     */
    private int type;
    private String title;
    /**
     * Id of the user being reported, sent as the "userid" parameter.
     */
    private String reportUserID;
    /**
     * The same list object backs the adapter, so edits here show in the grid after a notify call.
     * A trailing null entry is the add cell, present only while fewer than five images are held.
     */
    private List<UploadImageModel> uploadImageModelList = new ArrayList<>();
    /**
     * Draws each grid cell: a square thumbnail of a chosen image with a delete icon, or, for the
     * null placeholder, the add button without one.
     */
    private BaseQuickAdapter<UploadImageModel, BaseViewHolder> adapter = new BaseQuickAdapter<UploadImageModel, BaseViewHolder>(R.layout.item_selected_picture, uploadImageModelList) {

        @Override
        protected void convert(final BaseViewHolder helper, UploadImageModel item) {
            ImageView imageView = helper.getView(R.id.image);
            ImageView delete = helper.getView(R.id.img_delete);

            // Three square cells per row: screen width minus two dip2px(30) margins, divided by 3.
            // For example, 1080 px wide with each margin at 90 px gives 300 px cells.
            int width = (mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(mContext, 30) - DensityUtil.dip2px(mContext, 30)) / 3;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.height = width;
            params.width = width;
            imageView.setLayoutParams(params);
            // The null entry is the add placeholder; its icon changes with night mode ("0" means
            // day).
            if (item == null) {
                delete.setVisibility(View.GONE);
                if (IsNightMode.equals("0")) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.btn_add, imageView);
                } else {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.btn_add_1, imageView);
                }
            } else {
                delete.setVisibility(View.VISIBLE);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .displayer(new MyRoundedBitmapDisplayer(DensityUtil.dip2px(MyApplication.getMyApplication(), 5), 1)).considerExifParams(true)
                        .build();
                // Local images load from their file path with rounded corners and EXIF orientation
                // applied.
                ImageLoader.getInstance().displayImage("file://" + item.getPath(), imageView, options);
            }
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time rather than binding time, because earlier
                    // removals shift later items.
                    int pos = helper.getAdapterPosition();
                    remove(pos);
                    // Removing from a full list of five leaves no placeholder, so one is appended
                    // to bring back the add cell.
                    if (!getData().contains(null)) {
                        getData().add(null);
                        notifyDataSetChanged();
                    }
                    checkBtnCanClick();
                }
            });
            if (IsNightMode.equals("0")) {
                delete.setImageResource(R.drawable.icon_delet_item);
            } else {
                delete.setImageResource(R.drawable.icon_delet_item_night);
            }
        }
    };
    /**
     * Only onTextChanged acts, re-evaluating the button state on every keystroke in either field.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkBtnCanClick();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void checkBtnCanClick() {
        // Enabled only when the email is non-empty (required just for userID "0"), the description
        // is non-empty, and the list size exceeds 1. The size test counts the placeholder: [img,
        // null] has size 2 and passes, while [null] alone fails.
        boolean canClick = ((userID.equals("0") && editEmail.getText().length() != 0) || !userID.equals("0"))
                && editInfo.getText().length() != 0 && uploadImageModelList.size() > 1;
        setCommitButtonStyle(canClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_user_details);
        ButterKnife.bind(this);
        initBaseUI();
        txtTit.setText("举报");

        // Starts disabled, because the fields are empty and no image is selected yet.
        setCommitButtonStyle(false);
        type = getIntent().getIntExtra("type", 0);
        reportUserID = getIntent().getStringExtra("reportUserID");
        title = getIntent().getStringExtra("title");

        tvType.setText(title);
        // The email row is shown only when userID is "0", matching the email checks in
        // checkBtnCanClick and commit.
        vgEmail.setVisibility(userID.equals("0") ? View.VISIBLE : View.GONE);

        editEmail.addTextChangedListener(textWatcher);
        editInfo.addTextChangedListener(textWatcher);

        // While the description box can still scroll, it asks its parent not to take the touch, so
        // the text scrolls instead of the page. It releases this on ACTION_UP and returns false,
        // so the EditText still handles the event itself.
        editInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((v.getId() == R.id.edit_info)) {
                    if (canVerticalScroll(editInfo)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        // Appends a red " *" to each required field's title.
        tvEamilTitle.append(TextColorSpan.getTextSpan(" *", 0xFFFF3B30, null));
        tvTitleInfo.append(TextColorSpan.getTextSpan(" *", 0xFFFF3B30, null));
        tvPictureTitle.append(TextColorSpan.getTextSpan(" *", 0xFFFF3B30, null));

        setResourceByIsNightMode(IsNightMode);
        rvPicture.setAdapter(adapter);
        rvPicture.setLayoutManager(new GridLayoutManager(this, 3));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the null add cell opens the picker; taps on image cells do nothing here.
                if (adapter.getData().get(position) == null) {
                    PermissionUtil.requestStoragePermission(() -> {
                        Intent intent = new Intent();
                        intent.putExtra("page", "infringement");
                        intent.putExtra("camera", true);
                        // The list holds the placeholder whenever there is room, so 5 - size + 1
                        // is the remaining slots. For example, [a, b, null] has size 3 and allows
                        // 3 more, reaching five.
                        intent.putExtra("maxnum", 5 - uploadImageModelList.size() + 1);
                        intent.setClass(ComplainUserDetailsActivity.this.getActivity(), PhotoSelectorActivity.class);
                        ComplainUserDetailsActivity.this.startActivityForResult(intent, 1000);
                    }, ComplainUserDetailsActivity.this.getActivity());
                }
            }
        });
        // The first call inserts the placeholder, so an empty grid starts with the add button.
        updatePictureView();
    }


    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        super.setResourceByIsNightMode(isNightMode);
        if (isNightMode.equals("0")) {
            rootView.setBackgroundResource(R.color.white);
            txtTit.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvTitleType.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvEamilTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvTitleInfo.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvType.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            editEmail.setTextColor(getResources().getColor(R.color.text_black_212732));
            editEmail.setHintTextColor(0xFFABAFB6);
            editEmail.setBackgroundResource(R.drawable.shape_edit);
            editInfo.setTextColor(getResources().getColor(R.color.text_black_212732));
            editInfo.setHintTextColor(0xFFABAFB6);
            editInfo.setBackgroundResource(R.drawable.shape_edit);
        } else {
            rootView.setBackgroundResource(R.color.bg_black_17191D);
            txtTit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvTitleType.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvEamilTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvTitleInfo.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvType.setTextColor(0xFF494B51);
            editEmail.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editEmail.setHintTextColor(0xFF494B51);
            editEmail.setBackgroundResource(R.drawable.shape_edit_night);
            editInfo.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editInfo.setHintTextColor(0xFF494B51);
            editInfo.setBackgroundResource(R.drawable.shape_edit_night);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1000 is the photo selector launched from the add cell.
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Selected paths arrive in the "imgs" extra. A missing extra or null data
                        // is caught below, leaving the list unchanged.
                        ArrayList<String> list = data.getStringArrayListExtra("imgs");
                        for (int i = 0; i < list.size(); i++) {
                            // New images are appended after the current placeholder.
                            // updatePictureView then removes that null and re-adds it at the end
                            // if there is still room.
                            uploadImageModelList.add(new UploadImageModel(list.get(i)));
                        }
                        updatePictureView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void updatePictureView() {
        // remove(Object) drops the first null. Since at most one placeholder exists, this rebuilds
        // the list as the images followed by at most one trailing null: three images give [a, b,
        // c, null], five give no null.
        uploadImageModelList.remove(null);
        if (uploadImageModelList.size() < 5) {
            uploadImageModelList.add(null);
        }
        adapter.notifyDataSetChanged();
        checkBtnCanClick();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing its own message:
     * email present, email format (both only for userID "0"), description, at least one image, no
     * submission already in progress, network available.
     */
    private void commit() {
        if (userID.equals("0") && editEmail.getText().toString().trim().equals("")) {
            ShowTiShi("请输入联系邮箱");
            return;
        }
        if (userID.equals("0") && !StringUtil.isEmailOK(editEmail.getText().toString().trim())) {
            ShowTiShi("请输入正确的邮箱地址");
            return;
        }
        if (editInfo.getText().toString().trim().equals("")) {
            ShowTiShi("请输入举报说明");
            return;
        }
        if (uploadImageModelList.size() <= 1) {
            ShowTiShi("请上传证明材料");
            return;
        }

        // A visible loading layer means an upload chain is running, so repeated taps do not start
        // a second one.
        if (layout_rel_loading.getVisibility() == View.VISIBLE) return;
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试");
            return;
        }
        showLoading(true);
        // Uploading starts at index 0. Each success calls the next index, so only one request is
        // in flight at a time.
        upLoadPicture(0);
    }

    /**
     * Walks the list recursively. It skips null and already uploaded entries, uploads the rest one
     * by one, and after the last index sends the report itself. Any upload failure ends the chain
     * and hides the loading layer. Images that succeeded keep their flag, so a later retry sends
     * only those still pending.
     */
    private void upLoadPicture(int index) {
        // Past the last index, every image has a server URL and the report request is built.
        if (index > uploadImageModelList.size() - 1) {
            HttpUtil.Builder builder = HttpUtil.Builder.create()
                    .post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/report.ashx")
                    .addGetParam("op", "reportuser")//操作
                    .addGetParam("reportuserid", userID)//举报者id
                    .addGetParam("type", String.valueOf(type))
                    .addGetParam("userid", reportUserID)        //被举报作者UserId
                    .addGetParam("email", Uri.encode(editEmail.getText().toString().trim()))  //举报者邮箱
                    .addPostParam("reportinfo", Uri.encode(editInfo.getText().toString().trim()));

            //举报者的用户名
            if (!TextUtils.equals("0", userID)) {
                // A username is added only when userID is not "0", read from the stored "username"
                // item.
                builder.addGetParam("reportusername", Uri.encode(sh.ReadItem("username")));
            }
            // Joins the server URLs of uploaded entries with commas, then drops the final comma.
            // For example, "u1,u2," becomes "u1,u2".
            StringBuilder imagelistTemp = new StringBuilder();
            for (int i = 0; i < uploadImageModelList.size(); i++) {
                if (uploadImageModelList.get(i) != null && uploadImageModelList.get(i).getServerUrl() != null) {
                    imagelistTemp.append(uploadImageModelList.get(i).getServerUrl());
                    imagelistTemp.append(",");
                }
            }

            imagelistTemp.deleteCharAt(imagelistTemp.length() - 1);
            MLog.i("imagelist=" + imagelistTemp);
            builder.addPostParam("imagelist", imagelistTemp.toString());

            builder.build().execute(new HttpUtil.CallBack() {
                @Override
                public void onSuccess(int httpResultCode, String result, int id) {
                    int status = httpResultCode;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        status = jsonObject.getInt("status");
                        // Status 1 and -2 both count as success. The dialog text differs by userID
                        // ("0" is told the result comes by email), and dismissing it closes the
                        // screen.
                        if (status == 1 || status == -2) {
                            if (userID.equals("0")) {
                                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "举报成功", "您已举报了该用户，馆方会尽快处理，处理结果通过邮件告知", "我知道了").setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        finish();
                                    }
                                });
                            } else {
                                ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "举报成功", "您已举报了该用户，馆方会尽快处理，处理结果通过系统消息告知", "我知道了").setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        finish();
                                    }
                                });
                            }
                            // Tells other subscribers that a report was sent.
                            EventBus.getDefault().post(new EventModel<>(4125));
                        } else if (status == 10001) {
                            onError(status, 0, Uri.decode(jsonObject.getString("message")));
                        } else {
                            onError(status, 0, "");
                        }
                        showLoading(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the response cannot be parsed, status still holds the HTTP code, so
                        // onError falls back to its default message unless that code is -1 or
                        // 10001.
                        onError(status, 0, "");
                    }
                }

                @Override
                public void onError(int httpResultCode, int id, String e) {
                    // -1 shows a generic failure, 10001 shows the server's decoded message, and
                    // anything else shows the network error text.
                    switch (httpResultCode) {
                        case -1:
                            ShowTiShi("操作失败");
                            break;
                        case 10001:
                            ShowTiShi(e);
                            break;
                        default:
                            ShowTiShi("当前网络异常，请稍后重试");
                            break;
                    }
                    showLoading(false);
                }
            });
            return;
        }
        // The trailing null placeholder has no file and is skipped.
        if (uploadImageModelList.get(index) == null) {
            upLoadPicture(index + 1);
            return;
        }
        if (uploadImageModelList.get(index).isUpload()) {
            upLoadPicture(index + 1);
            return;
        }
        // Copies index into a final local so the callback can reach the same entry after the
        // request completes.
        final int position = index;
        File file = new File(uploadImageModelList.get(index).getPath());
        try {
            HttpUtil.Builder.create()
                    .postFile(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/reportimgupload.ashx")
                    .addGetParam("op", "uploadproveimg")
                    .addGetParam("ext", "jpg")
                    .addBodyParam("image", new FileBody(file))
                    .build().execute(new HttpUtil.CallBack() {
                @Override
                public void onSuccess(int httpResultCode, String result, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        // On success it records the returned "imgurl" and marks the entry
                        // uploaded, so this image is skipped on retry, then moves to the next
                        // index.
                        if (status == 1) {
                            uploadImageModelList.get(position).setServerUrl(jsonObject.getString("imgurl"));
                            uploadImageModelList.get(position).setUpload(true);
                            upLoadPicture(position + 1);
                        } else if (status == 10001) {
                            onError(status, id, Uri.decode(jsonObject.getString("message")));
                        } else if (status == -1) {
                            onError(status, id, "图片上传失败");
                        } else if (status == -2) {
                            onError(status, id, "图片最大只能为5m");
                        } else if (status == -3) {
                            onError(status, id, "图片类型不符合规定");
                        } else {
                            onError(status, id, "当前网络异常，请稍后重试");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(-100, id, "当前网络异常，请稍后重试");
                    }
                }

                @Override
                public void onError(int httpResultCode, int id, String e) {
                    // Shows the message and hides loading. The chain stops here, and the report is
                    // not sent.
                    ShowTiShi(e);
                    showLoading(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the commit button and the return layout route here. Commit runs validation and upload,
     * and return closes the screen.
     */
    @OnClick({R.id.commit, R.id.layout_rel_return})
    public void onViewClicked(View view) {
        try {
            switch (view.getId()) {
                case R.id.commit:
                    commit();
                    break;
                case R.id.layout_rel_return:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCommitButtonStyle(boolean canClick) {
        // The enabled style is the same in both modes, and the disabled style switches between day
        // and night drawables and text colors.
        if (canClick) {
            tvCommit.setBackground(getResources().getDrawable(R.drawable.login_btn_login_bg));
            tvCommit.setTextColor(Color.WHITE);
        } else {
            if (IsNightMode.equals("0")) {
                tvCommit.setBackground(getResources().getDrawable(R.drawable.shape_bg_gray2));
                tvCommit.setTextColor(0xFFAFAFAF);
            } else {
                tvCommit.setBackground(getResources().getDrawable(R.drawable.shape_bg_gray2_night));
                tvCommit.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            }
        }

    }

    /**
     * Compares the text layout's height with the visible height inside the compound padding. It
     * reports true if the box is scrolled down at all, or is not yet at the bottom. For example,
     * content 500 and visible 300 give a difference of 200, and scrollY 0 < 199 returns true.
     * Content shorter than the box gives a negative difference, and at scrollY 0 it returns false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // With equal heights there is nothing to scroll, so the parent keeps normal touch
        // handling.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

}

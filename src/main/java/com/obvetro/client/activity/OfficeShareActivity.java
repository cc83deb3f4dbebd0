/*
 * Receives a document that another app shares (ACTION_SEND) or opens with this app (ACTION_VIEW),
 * copies it into the share cache directory and saves it to the user's personal library through
 * UploadArticleUtil. onCreate builds the view, then for a logged-in user picks a folder in
 * initData, asks for storage permission and runs checkAndSave on a pool thread to make the copy.
 * The fields for folder, visibility, download and comment settings are shared state: the click
 * handlers and onActivityResult change them, and refreshUI redraws from them. Pressing save runs a
 * user-status check and then saveToDatabase, which saves the copy in the background and closes the
 * screen two seconds later.
 */
package com.obvetro.client.activity;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CategoryMyLibraryModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CheckUserStatusUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.util.ToForegroundUtil;
import com.obvetro.client.util.UploadArticleUtil;
import com.obvetro.client.util.UriUtils;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.MyProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收其他应用分享或打开的文档，并保存到个人文件夹
 */
public class OfficeShareActivity extends ActivityBase {
    /**
     * Request code 10000. onActivityResult only handles this code, and onRlCategoryClicked starts
     * the folder picker with the same literal value.
     */
    private static final int REQUEST_CODE_CATEGORY_ID = 1000 * 10;
    /**
     * Fallback folder, used when neither the last-used folder nor the default folder can be
     * loaded.
     */
    private String categoryID = "-1000";
    private String categoryName = "待分类";
    /**
     * Destination of the copy. It is assigned on the worker thread in checkAndSave and read later
     * when saving.
     */
    private File outFile;
    private String fileNameNoExtension;
    /**
     * Type code looked up in supportType from the file extension, for example 56 for "pdf".
     */
    private int artType;
    private String localPath;
    /**
     * Temporary negative article id. It is one below the stored "unSyncLastArtID" value.
     */
    private int artID;
    /**
     * 1 allows download and 0 forbids it. Only this value is passed to saveDocument.
     */
    private int isDocumentAllowDown;
    private int documentDownValue;
    private int isAllowReflection;
    /**
     * Maps a file extension to a type code. Keys are lowercase and are matched exactly with
     * containsKey, so an extension not listed here ends the flow with an "unsupported" toast.
     */
    private HashMap<String, Integer> supportType = new HashMap<>();
    /**
     * 0 means public (the switch is selected) and 1 means private. The toggle also treats 2 as not
     * public. The field starts at the int default of 0.
     */
    private int permission;

    {
        supportType.put("doc", 52);//word
        supportType.put("docx", 52);//word
        supportType.put("ppt", 55);//ppt
        supportType.put("pptx", 55);//ppt
        supportType.put("xls", 54);//excel
        supportType.put("xlsx", 54);//excel
        supportType.put("pdf", 56);//pdf

        isDocumentAllowDown = 1;
        documentDownValue = 0;//默认为0
        isAllowReflection = 1;//默认允许评论
    }

    /**
     * A userID of "0" is treated as logged out. In that case the offline panel with a login button
     * is shown and the screen closes itself after 2 seconds, whether or not login is tapped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays true while this screen exists and is cleared in onDestroy.
        ToForegroundUtil.clawShowed = true;
        initView();
        // Simple mode shows a toast and finishes before any intent data is read.
        if (CommClass.isSimpleMode()) {
            showToast("退出仅浏览模式，开启完整版体验");
            finish();
            return;
        }
        if (!userID.equals("0")) {
            llOnline.setVisibility(View.VISIBLE);
            llOffline.setVisibility(View.GONE);
            refreshUI();
            initData();
        } else {
            llOnline.setVisibility(View.GONE);
            llOffline.setVisibility(View.VISIBLE);
            llOffline.postDelayed(this::finish, 2000);
            flLogin.setOnClickListener(v -> {
                Intent intent = new Intent(OfficeShareActivity.this, LoginBack.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            });
        }

        // Event code 132 is posted on every path except the simple-mode exit.
        EventBus.getDefault().post(new EventModel<String>(132));
    }

    /**
     * Clears the flag set in onCreate before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        ToForegroundUtil.clawShowed = false;
        super.onDestroy();
    }

    /**
     * The theme must be set before setContentView inflates the layout, so it is chosen first based
     * on login state. Exceptions are only printed, so the bound views can stay null.
     */
    private void initView() {
        try {
            if (!userID.equals("0")) {
                setTheme(R.style.Translucent2);
            } else {
                setTheme(R.style.Translucent3);
            }
            setContentView(R.layout.layout_office_share);
            ButterKnife.bind(this);
            initBaseUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the folder in three steps: the last-used folder if that feature is enabled, then the
     * controller's default folder, then the "-1000" fallback. For example, if the last-used id
     * names a deleted folder, getCategoryByCID gives null and the default is used.
     */
    private void initData() {
        try {
            CategoryMyLibraryController controller = new CategoryMyLibraryController(userID);

            CategoryMyLibraryModel model = null;

            //先看最后使用的分类
            if (!TextUtils.isEmpty(sh.ReadItem("categoryLastUseEnable_" + userID))) {
                // This local categoryID hides the field of the same name. The field is only
                // assigned below, from the model.
                String categoryID = SettingHelper.getInstance().ReadItem("categoryLastUse_" + SettingHelper.getUserID());
                if (!TextUtils.isEmpty(categoryID)) {
                    model = controller.getCategoryByCID(categoryID);
                }
            }

            if (model == null) { //如果分类不存在，则使用默认分类
                model = controller.getDefault();
            }

            if (model != null) {
                categoryID = Integer.toString(model.getCategoryID());
                categoryName = model.getCategoryName();
            } else {
                categoryID = "-1000";
                categoryName = "待分类";
            }

            refreshUI();
            // The copy starts only from the permission callback, so outFile stays unset until
            // storage access is granted.
            PermissionUtil.requestStoragePermissionForEmptyActivity(() -> {
                checkAndSave();
            }, getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 将分享进来的文件复制到分享缓存目录
     */
    private void checkAndSave() {
        // The loading overlay is made clickable so that touches do not reach the form below while
        // the copy runs.
        try {
            if (!userID.equals("0")) {
                layout_rel_loading.setVisibility(View.VISIBLE);
                layout_rel_loading.setClickable(true);
            }
            // The copy runs on a pool thread. Every view change inside it is posted with
            // runOnUiThread.
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        Uri uri = null;
                        //从文件分享跳转过来
                        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
                            // Only the first shared item is used, and any further items are
                            // ignored.
                            ClipData clipData = getIntent().getClipData();
                            if (clipData != null && clipData.getItemCount() > 0) {
                                //取第一条数据
                                uri = clipData.getItemAt(0).getUri();
                            }
                        } else if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {//以本应用打开文件
                            uri = getIntent().getData();
                        }

                        // When there is no usable intent data, the screen closes without any
                        // message.
                        if (uri == null) {
                            finish();
                        } else {
                            String fileNameByUri = UriUtils.getFileNameByUri(uri, getApplicationContext());
                            // Keeps only the last path segment, so a name that arrives as a path
                            // still produces a name directly inside the cache directory.
                            if (fileNameByUri != null) {
                                //只保留文件名部分
                                fileNameByUri = new File(fileNameByUri).getName();
                            }

                            String type = UriUtils.getFileType(fileNameByUri);//后缀名
                            fileNameNoExtension = UriUtils.getFileNameNoExtension(fileNameByUri);//没有后缀名的文件名称

                            // The toast and finish are posted to the UI thread, and the return
                            // stops the worker before it creates any file.
                            if (!supportType.containsKey(type)) {
                                runOnUiThread(() -> {
                                    Toast.makeText(getApplicationContext(), "暂不支持该类型", Toast.LENGTH_LONG).show();
                                    finish();
                                });
                                return;
                            }

                            artType = supportType.get(type);

                            // Example: a stored value of "-10005" gives artID -10006, and a
                            // missing or empty value gives -10001. The stored value is not updated
                            // here.
                            String unSyncLastArtID = sh.ReadItem("unSyncLastArtID");
                            if (unSyncLastArtID == null || unSyncLastArtID.equals("")) {
                                unSyncLastArtID = "-10000";
                            }
                            artID = Integer.parseInt(unSyncLastArtID) - 1;

                            //获取缓存目录
                            String shareFileCacheDir = LocalStorageUtil.getShareFileCacheDir();
                            localPath = shareFileCacheDir + File.separator + fileNameNoExtension + "." + type;

                            //复制到自己的路径下
                            outFile = new File(localPath);
                            outFile.getParentFile().mkdirs();
                            int index = 0;
                            // Avoids overwriting an earlier copy by appending full-width brackets.
                            // For example, if "report.pdf" exists, the loop tries "report（1）.pdf",
                            // then "report（2）.pdf", until a name is free.
                            while (outFile.exists()) {//如果文件已经存在
                                index++;
                                //新建名称为 xxxx（1）.xxx
                                localPath = shareFileCacheDir + File.separator + fileNameNoExtension + "（" + index + "）." + type;
                                outFile = new File(localPath);
                            }

                            // A failed copy is only printed. The size check below then keeps an
                            // empty file from being saved.
                            try {
                                // 创建文件
                                outFile.createNewFile();
                                UriUtils.copyFile(getApplicationContext(), uri, outFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // Saves straight away only when the copy is non-empty and userID is
                            // "0". Otherwise saving waits for the save button.
                            if (outFile.exists() && outFile.length() > 0 && userID.equals("0")) {
                                saveToDatabase();
                            }

                            if (!userID.equals("0")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Hides the overlay once the copy attempt ends, whether or
                                        // not it succeeded.
                                        layout_rel_loading.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the agreement page in BrowserActivity, which is selected by the "frompage" extra.
     */
    @OnClick(R.id.tv_convention)
    public void onTvConventionClicked() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), BrowserActivity.class);
        intent.putExtra("frompage", "articleAgreement");
        startActivity(intent);
    }

    /**
     * Redraws the form from the shared fields, and only for a logged-in user. It can also force
     * permission to 1, so visibility rules are applied every time it runs.
     */
    private void refreshUI() {
        try {
            if (!userID.equals("0")) {
                tvCategory.setText(categoryName);

                UserInfoController userInfoController = new UserInfoController();
                UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);

                // Without real-name verification the document is forced to private and a clickable
                // "go verify" link is appended.
                int realnameAuthenticationStatus = userInfoModel.getRealnameAuthenticationStatus();
                if (realnameAuthenticationStatus == 0) {
                /*
                 * 没有实名认证
                 */
                    permission = 1;
                    tvPermissionDesc.setText("未实名认证不可公开保存文档");
                    tvPermissionDesc.append("  ");
                    tvPermissionDesc.append(TextColorSpan.getTextSpan("去实名>>", 0xFF576B95, v -> {
                        // When this screen is the only activity in the stack, MyLibraryActivity is
                        // opened first so that going back from verification lands there.
                        if (MyActivityManager.getInstance().getActivityStack().size() == 1) {
                            startActivity(MyLibraryActivity.class);
                        }
                        startActivity(SetRealNameAuthenticActivity.class);
                    }));

                    // A LinkMovementMethod is needed for the clickable span to react to taps.
                    tvPermissionDesc.setMovementMethod(new LinkMovementMethod());
                } else {
                    // Visibility is decided in order: an unverified phone forces private, an
                    // already private choice stays private, a hidden folder forces private, and
                    // otherwise the document is public. None of these branches sets permission
                    // back to 0; only the toggle does that.
                    if (userInfoModel.getIsValid() == 0) {
                    /*
                     * 没有手机验证
                     */
                        permission = 1;
                        tvPermissionDesc.setText("私有 · 仅自己可见");
                    } else if (permission == 1) {
                        tvPermissionDesc.setText("私有 · 仅自己可见");
                    } else if (!isVisibleCategoryID(categoryID)) {
                        permission = 1;
                        tvPermissionDesc.setText("私有 · 仅自己可见");
                    } else {
                        tvPermissionDesc.setText("公开 · 所有人可见");
                    }
                }

                rlAllowDownload.setVisibility(View.VISIBLE);
                ivAllowDownload.setSelected(isDocumentAllowDown == 1);
                ivAllowReflection.setSelected(isAllowReflection == 1);

                if (isAllowReflection == 1) {
                    tvAllowReflectionTip.setText("所有人可评论");
                } else {
                    tvAllowReflectionTip.setText("不允许评论");
                }

                // The price row is always hidden here.
                rlDownloadPrice.setVisibility(View.GONE);

                // A selected switch means public, that is permission 0.
                ivPermission.setSelected(permission == 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.rl_download_price)
    public void onRlDownloadPriceClicked() {
        try {
            List<String> prices = new ArrayList<>();

            prices.add("0");
            prices.add("2");
            prices.add("5");
            prices.add("8");
            prices.add("10");
            prices.add("20");

            OptionsPickerView build = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    documentDownValue = Integer.parseInt(prices.get(options1));
                    refreshUI();
                }
            }).setBgColor(Color.WHITE)
                    .setCancelColor(0xff007aff)
                    .setSubmitColor(0xff11d16d)
                    .setLabels("贡献值", "", "").build();
            build.setPicker(prices);
            View container = build.getDialogContainerLayout();
            container.findViewById(R.id.rv_topbar).setBackgroundResource(R.drawable.shape_head_bg_circle);

            // Preselects the current value. For example, a value of 5 is found at index 2, and a
            // value not in the list gives -1.
            build.setSelectOptions(prices.indexOf(Integer.toString(documentDownValue)));
            build.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_allow_download)
    public void onIvAllowDownloadClicked() {
        try {
            // Switches between 1 and 0.
            isDocumentAllowDown = 1 - isDocumentAllowDown;
            refreshUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick(R.id.iv_allow_reflection)
    public void onIvAllowReflectionClicked() {
        try {
            // Flips the sign, so 1 becomes -1 and then 1 again. refreshUI shows "allowed" only for
            // 1.
            isAllowReflection = -isAllowReflection;
            refreshUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A folder counts as visible unless the cache reports exactly "0". A null answer counts as
     * visible.
     */
    private boolean isVisibleCategoryID(String categoryID) {
        String visiable = cache.GetCategoryIsVisiable(categoryID);
        if (visiable == null) return true;
        return !visiable.equals("0");
    }

    /**
     * When the phone is not verified, a dialog is shown instead of saving. The lookup uses
     * SettingHelper's user id rather than the userID field.
     */
    private void saveToDatabase() {
        /**
         * 功能：
         * 1.检测用户是否手机验证
         */
        UserInfoController userInfoController = new UserInfoController();
        UserInfoModel userInfo = userInfoController.getDataByUserID(SettingHelper.getUserID());

        if (userInfo != null && userInfo.getIsValid() == 0) {
            //没有进行手机验证
            new VerificationChoiceDialogCreator.InnerBuilder(getActivity(), "system")
                    .setTitle("手机验证")
                    .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                    .build()
                    .show();
        } else {

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checks the hidden-folder and phone rules again on the worker thread, so
                        // a public choice cannot slip through if the state changed after the last
                        // redraw.
                        if (userID != null && !userID.equals("") && !userID.equals("0")) {

                            if ("0".equals(cache.GetCategoryIsVisiable(categoryID))) {
                                permission = 1;
                            }

                            String isValid = null; //是否通过手机验证
                            UserInfoController userInfoController = new UserInfoController();
                            UserInfoModel userInfo = userInfoController.getDataByUserID(userID);
                            if (userInfo != null) {
                                isValid = String.valueOf(userInfo.getIsValid());
                            }
                            if (isValid != null && isValid.equals("0")) {
                                permission = 1;
                            }
                        }

                        UploadArticleUtil uploadArticleUtil = new UploadArticleUtil(getContext());
                        // The size is passed in kilobytes, so 2048 bytes becomes 2.0. The first
                        // name is taken from the actual copy, which may include a "（1）" suffix,
                        // and the later one is the original name without an extension.
                        boolean success = uploadArticleUtil.saveDocument(String.valueOf(artID), UriUtils.getFileNameNoExtension(outFile.getName()), ("-100st" + "atu" + "scwmds" + "wzh"), categoryID, "-100", fileNameNoExtension, localPath, outFile.length() / 1024D, Integer.toString(permission), Integer.toString(artType), isDocumentAllowDown, documentDownValue, isAllowReflection);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    setProgressDialogContents("发布中", "发布失败", "发布成功");
                                    showProgressDialog(MyProgressDialog.STATE.success);
                                } else {
                                    Toast.makeText(getActivity(), "发布失败", Toast.LENGTH_LONG).show();
                                }

                                // The screen closes 2 seconds later whether the save succeeded or
                                // failed.
                                handlerTiShi.postDelayed(new Runnable() {
                                    public void run() {
                                        finish();
                                    }
                                }, 2000);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts the folder chosen in ShareFolderTree only when the result is OK and data is
        // present, then redraws the form, which can force the document to private.
        if (requestCode == REQUEST_CODE_CATEGORY_ID) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        categoryID = data.getStringExtra("categoryID");
                        categoryName = data.getStringExtra("categoryName");
                        if (!userID.equals("0")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshUI();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @OnClick(R.id.layout_rel_return)
    public void onLayoutRelReturnClicked() {
        finish();
    }

    @OnClick(R.id.tv_save)
    public void onTvSaveClicked() {
        try {
            CheckUserStatusUtil.INSTANCE.check(getActivity(), 1, false, () -> {
                if (outFile.exists() && outFile.length() > 0) {
                    saveToDatabase();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick(R.id.rl_category)
    public void onRlCategoryClicked() {
        Intent intent = new Intent(getContext(), ShareFolderTree.class);
        intent.putExtra("type", "document");
        intent.putExtra("showIcon", true);
        intent.putExtra("title", "选择文件夹");
        intent.putExtra("forceDayMode", true);//强制界面为白天模式
        intent.putExtra("CategoryID", categoryID);
        intent.putExtra("CategoryName", categoryName);
        startActivityForResult(intent, 10000);
    }

    @OnClick(R.id.iv_permission)
    public void onIvPermissionClicked() {
        try {
            UserInfoController userInfoController = new UserInfoController();
            UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
            if (userInfoModel.getRealnameAuthenticationStatus() == 0) {
                ShowTiShi("未实名认证不支持公开保存文档", 3000);
            } else if (userInfoModel.getIsValid() == 0) {
                new VerificationChoiceDialogCreator.InnerBuilder(getActivity(), "system")
                        .setTitle("手机验证")
                        .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                        .build()
                        .show();
            } else if (!isVisibleCategoryID(categoryID)) {
                ShowTiShi("私有文件夹不支持公开保存", 3000);
            } else {
                if (permission == 1 || permission == 2) {
                    permission = 0;
                } else {
                    permission = 1;
                }
                refreshUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The views below are filled in by ButterKnife.bind in initView.
     */
    @BindView(R.id.v_divider)
    View vDivider;
    @BindView(R.id.tv_category_text)
    TextView tvCategoryText;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.rl_category)
    RelativeLayout rlCategory;
    @BindView(R.id.v_divider_2)
    View vDivider2;
    @BindView(R.id.tv_permission)
    TextView tvPermission;
    @BindView(R.id.tv_permission_desc)
    TextView tvPermissionDesc;
    @BindView(R.id.iv_permission)
    ImageView ivPermission;
    @BindView(R.id.rl_permission)
    RelativeLayout rlPermission;
    @BindView(R.id.v_divider_5)
    View vDivider5;
    @BindView(R.id.tv_allow_download_text)
    TextView tvAllowDownloadText;
    @BindView(R.id.tv_allow_download_tip)
    TextView tvAllowDownloadTip;
    @BindView(R.id.iv_allow_download)
    ImageView ivAllowDownload;
    @BindView(R.id.rl_allow_download)
    RelativeLayout rlAllowDownload;
    @BindView(R.id.iv_direct_download_price)
    ImageView ivDirectDownloadPrice;
    @BindView(R.id.tv_download_price_text)
    TextView tvDownloadPriceText;
    @BindView(R.id.tv_download_price)
    TextView tvDownloadPrice;
    @BindView(R.id.tv_download_price_tip)
    TextView tvDownloadPriceTip;
    @BindView(R.id.rl_download_price)
    RelativeLayout rlDownloadPrice;
    @BindView(R.id.v_divider_7)
    View vDivider7;
    @BindView(R.id.tv_allow_reflection_text)
    TextView tvAllowReflectionText;
    @BindView(R.id.tv_allow_reflection_tip)
    TextView tvAllowReflectionTip;
    @BindView(R.id.iv_allow_reflection)
    ImageView ivAllowReflection;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.ll_offline)
    LinearLayout llOffline;
    @BindView(R.id.ll_online)
    LinearLayout llOnline;
    @BindView(R.id.fl_login)
    FrameLayout flLogin;
    @BindView(R.id.iv_direct)
    ImageView ivDirect;
    @BindView(R.id.tv_save)
    TextView tvSave;

}

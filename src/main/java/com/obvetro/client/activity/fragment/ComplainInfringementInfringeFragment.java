/*
 * Drives one page of an infringement complaint form. It collects the infringing URLs and a
 * description. It also takes a rights holder, either a person with an ID-card image or an
 * organization with a grid of proof pictures, plus an optional phone and an email, and hands them
 * to the hosting ComplainInfringementActivity. Field edits, tab switches and picker results all
 * re-run checkBtnCanClick, which tells the activity whether the commit button looks active.
 * commit() validates field by field, then copies and compresses images on a pool thread. It
 * returns to the UI thread to upload them one request at a time, and passes the text and hosted
 * image URLs to the activity's commitToHttp. Pickers and the country chooser are launched on the
 * activity, and their results are handled in onActivityResult. A numeric status given to
 * onHttpError is mapped onto the same red labels.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.ChooseCountry;
import com.obvetro.client.activity.ComplainInfringementActivity;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.SelectedPictureAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UploadImageModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.photoselector.ui.PhotoSelectorActivity;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.FileUtilsToQ;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.BottomMenuDialog;
import com.obvetro.client.widget.MyRoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

public class ComplainInfringementInfringeFragment extends BaseFragment {
    @BindView(R.id.tv_tab_personal)
    TextView tvTabPersonal;
    @BindView(R.id.img_tab_personal)
    ImageView imgTabPersonal;
    @BindView(R.id.vg_tab_personal)
    LinearLayout vgTabPersonal;
    @BindView(R.id.tv_tab_organization)
    TextView tvTabOrganization;
    @BindView(R.id.img_tab_organization)
    ImageView imgTabOrganization;
    @BindView(R.id.vg_tab_organization)
    LinearLayout vgTabOrganization;
    /**
     * Tapping this image opens the ID-card source menu, and the chosen picture is later drawn into
     * it as the preview.
     */
    @BindView(R.id.iv_obligee_id_card_img)
    ImageView ivObligeeIdCardImg;
    @BindView(R.id.edit_obligee_name)
    EditText editObligeeName;
    @BindView(R.id.img_to_edit_obligee_phone)
    ImageView imgToEditObligeePhone;
    /**
     * Row shown while a prefilled phone is masked; tapping its icon swaps it for the editable row
     * vgObligeeEditPhone.
     */
    @BindView(R.id.vg_to_edit_obligee_phone)
    LinearLayout vgToEditObligeePhone;
    @BindView(R.id.edit_obligee_phone)
    EditText editObligeePhone;
    @BindView(R.id.tv_obligee_phone_area)
    TextView tvObligeePhoneArea;
    @BindView(R.id.vg_obligee_edit_phone)
    LinearLayout vgObligeeEditPhone;
    @BindView(R.id.vg_personal)
    LinearLayout vgPersonal;
    @BindView(R.id.edit_organization_name)
    EditText editOrganizationName;
    @BindView(R.id.edit_organization_linkman)
    EditText editOrganizationLinkman;
    @BindView(R.id.edit_organization_phone)
    EditText editOrganizationPhone;
    @BindView(R.id.tv_organization_phone_area)
    TextView tvOrganizationPhoneArea;
    @BindView(R.id.vg_organization_edit_phone)
    LinearLayout vgOrganizationEditPhone;
    @BindView(R.id.vg_organization)
    LinearLayout vgOrganization;
    @BindView(R.id.edit_email)
    EditText editEmail;
    @BindView(R.id.vg_eamil)
    LinearLayout vgEamil;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroy.
     */
    Unbinder unbinder;
    //添加侵权网址
    @BindView(R.id.tv_add_infringement_url)
    TextView tvAddInfringementUrl;
    /**
     * Holds the fixed URL area plus the rows added by addUrlItem; hasUrlError and
     * getInfringementUrls walk it from child index 2, so added rows must stay after the first two
     * children.
     */
    @BindView(R.id.vg_infringement_url)
    LinearLayout vgInfringementUrl;
    @BindView(R.id.edit_infringement_url)
    EditText editInfringementUrl;
    @BindView(R.id.edit_info)
    EditText editInfo;
    @BindView(R.id.recyclerView_picture)
    RecyclerView recyclerViewPicture;
    @BindView(R.id.tv_to_edit_obligee_name)
    TextView tvToEditObligeeName;
    @BindView(R.id.img_to_edit_obligee_name)
    ImageView imgToEditObligeeName;
    @BindView(R.id.vg_to_edit_obligee_name)
    LinearLayout vgToEditObligeeName;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.tv_organization_phone_title)
    TextView tvOrganizationPhoneTitle;
    @BindView(R.id.tv_infringement_url_error)
    TextView tvInfringementUrlError;
    @BindView(R.id.tv_info_error)
    TextView tvInfoError;
    @BindView(R.id.tv_obligee_id_card_img_error)
    TextView tvObligeeIdCardImgError;
    @BindView(R.id.tv_picture_error)
    TextView tvPictureError;
    @BindView(R.id.tv_organization_name_error)
    TextView tvOrganizationNameError;
    @BindView(R.id.tv_organization_linkman_error)
    TextView tvOrganizationLinkmanError;
    @BindView(R.id.tv_organization_phone_error)
    TextView tvOrganizationPhoneError;
    @BindView(R.id.tv_obligee_name_error)
    TextView tvObligeeNameError;
    @BindView(R.id.tv_to_edit_obligee_phone)
    TextView tvToEditObligeePhone;
    @BindView(R.id.tv_obligee_phone_error)
    TextView tvObligeePhoneError;
    @BindView(R.id.tv_eamil_error)
    TextView tvEamilError;
    @BindView(R.id.tv_infringement_url_title)
    TextView tvInfringementUrlTitle;
    @BindView(R.id.tv_info_title)
    TextView tvInfoTitle;
    @BindView(R.id.tv_obligee_id_card_img_title)
    TextView tvObligeeIdCardImgTitle;
    @BindView(R.id.tv_picture_title)
    TextView tvPictureTitle;
    @BindView(R.id.tv_obligee_name_title)
    TextView tvObligeeNameTitle;
    @BindView(R.id.tv_obligee_phone_title)
    TextView tvObligeePhoneTitle;
    @BindView(R.id.tv_eamil_title)
    TextView tvEamilTitle;
    @BindView(R.id.tv_organization_name_title)
    TextView tvOrganizationNameTitle;
    @BindView(R.id.tv_organization_linkman_title)
    TextView tvOrganizationLinkmanTitle;
    @BindView(R.id.tv_tab_title)
    TextView tvTabTitle;
    @BindView(R.id.tv_picture_info)
    TextView tvPictureInfo;

    /**
     * Host activity cast once in onCreateView. It owns the commit button style, the clause tick,
     * the loading state and the final submission, and every picker in this page is launched on it.
     */
    private ComplainInfringementActivity complainInfringementActivity;
    /**
     * Built over uploadImageModelList; each change to that list is followed by updatePictureView,
     * which calls notifyDataSetChanged.
     */
    private SelectedPictureAdapter selectedPictureAdapter;
    /**
     * Proof pictures for the organization tab. While fewer than 20 entries are real, a trailing
     * null stands for the add tile, so the real picture count is then size minus one.
     */
    private List<UploadImageModel> uploadImageModelList = new ArrayList<>();

    /**
     * Request codes for the ID-card camera and album flows. Together with CHOOSE_PHONE_AREA (0)
     * and the picture selector's 1000 they choose the branch in onActivityResult, so all four must
     * stay distinct.
     */
    final int CHOOSE_IDCARD_BY_CAMERA = 1;
    final int CHOOSE_IDCARD_BY_ALBUM = 2;
    private final int CHOOSE_PHONE_AREA = 0;
    /**
     * Timestamp name set when a capture or album pick starts. commit copies the ID card to the
     * cache path built from this name, and upLoadIdCardImg uploads from that same path.
     */
    private String idCardFileName = "";
    private String idCardFilePath = ""; //身份证原文件地址
    private String idCardUrl = "";//身份证真实地址
    /**
     * Decides which field group is visible, which rules checkBtnCanClick and commit apply, and
     * which upload path commit runs.
     */
    private int obligeeType = 1;//1是个人 2是组织或机构


    //选择的国家下标
    int iChooseCountry = 0;
    /**
     * Counts URL inputs including the fixed first one, so it starts at 1 and addUrlItem hides the
     * add link when it reaches 20, after 19 added rows.
     */
    private int urlNum = 1;//已经添加的网址数量，主要是控制输入网址最大数量

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must come right after inflation, because the night-mode styling and every
        // listener below use the bound views.
        View view = inflater.inflate(R.layout.fragment_complain_infringement_infringe, container, false);
        unbinder = ButterKnife.bind(this, view);
        setResourceByIsNightMode(activityBase.IsNightMode);
        // The cast means this fragment only works inside ComplainInfringementActivity; any other
        // host throws ClassCastException here.
        complainInfringementActivity = (ComplainInfringementActivity) activityBase;
        // The first URL field starts with the value of getArticleUrl.
        editInfringementUrl.setText(complainInfringementActivity.getArticleUrl());

        //默认是个人
        imgTabPersonal.setSelected(true);

        // Moving the cursor to the end on focus lets the user append to a prefilled URL instead of
        // landing at its start.
        editInfringementUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    editInfringementUrl.setSelection(editInfringementUrl.getText().length());
                }
            }
        });

        // Both area labels launch the same chooser with CHOOSE_PHONE_AREA. Because it is started
        // on the activity, the request code stays the plain 0, without the fragment index bits
        // that Fragment.startActivityForResult adds.
        tvObligeePhoneArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChooseCountry.class);
                complainInfringementActivity.startActivityForResult(intent, CHOOSE_PHONE_AREA);
            }
        });
        tvOrganizationPhoneArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChooseCountry.class);
                complainInfringementActivity.startActivityForResult(intent, CHOOSE_PHONE_AREA);
            }
        });
        UserInfoController userInfoController = new UserInfoController();
        final UserInfoModel userModel = userInfoController.getDataByUserID(userID);
        // With a verified mobile on record, its area code picks the country index and the number
        // is prefilled but shown masked. Without one, the phone stays empty and editable and the
        // area labels keep their layout text.
        if (userModel != null) {
            String phone = userModel.getVerifyMobile();
            if (phone != null && !TextUtils.isEmpty(phone)) {
                iChooseCountry = CommClass.getCountryIndexByAreacode(userModel.getVerifyMobileAreaCode());
                tvOrganizationPhoneArea.setText(CommClass.Final_CountryNames[iChooseCountry] + CommClass.getCountryNumDisplay(iChooseCountry));
                tvObligeePhoneArea.setText(CommClass.Final_CountryNames[iChooseCountry] + CommClass.getCountryNumDisplay(iChooseCountry));
                editObligeePhone.setText(phone);

                //默认是隐藏号码的，不可编辑状态
                tvToEditObligeePhone.setText(StringUtil.getHidePhoneString(phone));
                vgToEditObligeePhone.setVisibility(View.VISIBLE);
                vgObligeeEditPhone.setVisibility(View.GONE);
            }

        }

        // Three-column grid with vertical scrolling switched off, so drags over the thumbnails are
        // not consumed by the grid itself.
        GridLayoutManager layoutManager = new GridLayoutManager(activityBase, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerViewPicture.setLayoutManager(layoutManager);
        selectedPictureAdapter = new SelectedPictureAdapter(this, uploadImageModelList);
        recyclerViewPicture.setAdapter(selectedPictureAdapter);
        // Appends the add tile before any picture exists, leaving the list as [null].
        updatePictureView();
        selectedPictureAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the null add tile opens the picker; taps on real thumbnails do nothing
                // here.
                if (adapter.getData().get(position) == null) {
                    Intent intent = new Intent();
                    intent.putExtra("page", "infringement");
                    intent.putExtra("camera", true);
                    // The list still holds the add tile, so 20 - size + 1 is the room left. With
                    // three pictures the list is [a, b, c, null], size 4, and the picker is
                    // offered 17.
                    intent.putExtra("maxnum", 20 - uploadImageModelList.size() + 1);
                    intent.setClass(getActivity(), PhotoSelectorActivity.class);
                    // Request code 1000 is matched by the same literal in onActivityResult.
                    complainInfringementActivity.startActivityForResult(intent, 1000);
                }
            }
        });
        // Sets the commit button's initial look before any text changes.
        checkBtnCanClick();
        // The two phone fields are not watched; phones take no part in checkBtnCanClick.
        editInfringementUrl.addTextChangedListener(textWatcher);
        editInfo.addTextChangedListener(textWatcher);
        editObligeeName.addTextChangedListener(textWatcher);
        editEmail.addTextChangedListener(textWatcher);
        editOrganizationName.addTextChangedListener(textWatcher);
        editOrganizationLinkman.addTextChangedListener(textWatcher);

        // When the description holds more text than fits, the parent is asked not to intercept the
        // touch, so the drag scrolls the field's own text. On ACTION_UP interception is allowed
        // again.
        editInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.edit_info) {
                    if (canVerticalScroll(editInfo)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);//通知禁止父布局的事件拦截
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false leaves the event to the EditText, which still handles cursor
                // placement and its own scrolling.
                return false;
            }
        });

        return view;
    }

    /**
     * When isAuthName is true, the name row shows the masked name from getEncryptRealName. The
     * hidden edit field holds getRealName, which is the value commit checks and sends.
     */
    public void initPersion() {
        //已经认证的，开始处理实名认证信息
        if(complainInfringementActivity.isAuthName()){
            vgToEditObligeeName.setVisibility(View.VISIBLE);
            editObligeeName.setVisibility(View.GONE);

            //默认是隐藏名称的，不可编辑状态
            tvToEditObligeeName.setText(complainInfringementActivity.getEncryptRealName());
            editObligeeName.setText(complainInfringementActivity.getRealName());
        }

    }

    /**
     * 用於显示图片列表，如果列表小于20张需要在最后加上一项null
     */
    private void updatePictureView() {
        // remove(null) drops only the first null, which is the old add tile. Picker results are
        // appended after it, so [a, null, b, c] becomes [a, b, c] and then [a, b, c, null].
        uploadImageModelList.remove(null);
        // At 20 real pictures no tile is appended, so the grid offers no way to add more.
        if (uploadImageModelList.size() < 20) {
            uploadImageModelList.add(null);
        }
        selectedPictureAdapter.notifyDataSetChanged();
        // The picture count feeds the organization rule in checkBtnCanClick.
        checkBtnCanClick();
    }

    /**
     * 添加一个侵权网址item_infringement_url
     */
    private void addUrlItem() {
        // Each row's views are captured by its own listeners, so the delete icon removes exactly
        // the row that owns it.
        View itemView = View.inflate(getContext(), R.layout.item_infringement_url, null);
        TextView tvError = (TextView) itemView.findViewById(R.id.tv_url_error);
        EditText editUrl = (EditText) itemView.findViewById(R.id.edit_url);
        ImageView imgDelete = (ImageView) itemView.findViewById(R.id.img_delete);
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vgInfringementUrl.removeView(itemView);
                // Keeps the count in step with the rows so the add link reappears below the limit.
                urlNum--;
                tvAddInfringementUrl.setVisibility(View.VISIBLE);
            }
        });
        editUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    editUrl.setSelection(editUrl.getText().length());
                }
            }
        });
        // Added rows are styled here by the same IsNightMode test as setResourceByIsNightMode,
        // since they are created after that method styled the page.
        if(activityBase.IsNightMode.equals("0")){
            imgDelete.setImageResource(R.drawable.icon_delet_item);
            editUrl.setTextColor(getResources().getColor(R.color.text_black_212732));
            editUrl.setHintTextColor(0xffabafb6);
            editUrl.setBackgroundResource(R.drawable.shape_edit);
        } else {
            imgDelete.setImageResource(R.drawable.icon_delet_item_night);
            editUrl.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editUrl.setHintTextColor(0xff494b51);
            editUrl.setBackgroundResource(R.drawable.shape_edit_night);
        }
        vgInfringementUrl.addView(itemView);
        urlNum++;
        // urlNum counts the fixed field too. Starting at 1, the 19th added row brings it to 20 and
        // hides the add link.
        if (urlNum >= 20) {
            tvAddInfringementUrl.setVisibility(View.GONE);
        }
    }

    /**
     * 切换侵权主体
     */
    private void swichObligeeType(int type) {
        // A tap on the current type returns early, skipping the redundant visibility work and
        // button check.
        if (obligeeType == type) {
            return;
        }
        obligeeType = type;
        // Only visibility changes, so text typed into the hidden group is kept. commit reads only
        // the group that matches obligeeType.
        if (type == 1) {
            imgTabPersonal.setSelected(true);
            imgTabOrganization.setSelected(false);
            vgPersonal.setVisibility(View.VISIBLE);
            vgOrganization.setVisibility(View.GONE);
        } else {
            imgTabOrganization.setSelected(true);
            imgTabPersonal.setSelected(false);
            vgOrganization.setVisibility(View.VISIBLE);
            vgPersonal.setVisibility(View.GONE);
        }
        // The two types have different required fields, so the button state is recomputed.
        checkBtnCanClick();
    }

    /**
     * One ButterKnife handler for all tappable areas; the view id picks the action.
     */
    @OnClick({R.id.img_to_edit_obligee_phone, R.id.img_to_edit_obligee_name, R.id.tv_add_infringement_url, R.id.iv_obligee_id_card_img, R.id.vg_tab_personal, R.id.vg_tab_organization})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_add_infringement_url:
                //添加网址
                addUrlItem();
                break;
            case R.id.vg_tab_personal:
                //个人
                CommClass.hindInput(true, getContext(), editEmail);
                swichObligeeType(1);
                break;
            case R.id.vg_tab_organization:
                //组织或机构
                CommClass.hindInput(true, getContext(), editEmail);
                swichObligeeType(2);
                break;
            // Camera permission is requested before the source menu appears; chooseFromCamera
            // requests it again before launching the camera.
            case R.id.iv_obligee_id_card_img:
                PermissionUtil.requestCameraPermission(new Runnable() {
                    @Override
                    public void run() {
                        //选择身份证
                        chooseIdCard();
                    }
                }, activityBase);
                break;
            case R.id.img_to_edit_obligee_name:
                //编辑权力人姓名
                vgToEditObligeeName.setVisibility(View.GONE);
                editObligeeName.setVisibility(View.VISIBLE);
                editObligeeName.requestFocus();
                editObligeeName.setSelection(editObligeeName.getText().length());
                CommClass.hindInput(false, getContext(), editObligeeName);

                break;
            case R.id.img_to_edit_obligee_phone:
                //编辑权力人手机号码
                vgToEditObligeePhone.setVisibility(View.GONE);
                vgObligeeEditPhone.setVisibility(View.VISIBLE);
                editObligeePhone.requestFocus();
                editObligeePhone.setSelection(editObligeePhone.getText().length());
                CommClass.hindInput(false, getContext(), editObligeePhone);
                break;
        }
    }

    /**
     * 选择身份证图片
     */
    private void chooseIdCard() {
        // The menu's first entry, 上传图片, has no action: its handler returns false and starts
        // nothing. The second entry opens the camera and the third opens the album.
        CommClass.hindInput(true, getContext(), editInfo);
        Resources resource = getResources();
        BottomMenuDialog.Builder.create(activityBase)
                .addOption("上传图片", resource.getColor(R.color.text_gray_8B919B), resource.getColor(R.color.text_gray_6F747B))
                .addOption("拍 照", resource.getColor(R.color.text_black_494F5A), resource.getColor(R.color.text_gray_A6ABB3))
                .addOption("从相册上传", resource.getColor(R.color.text_black_494F5A), resource.getColor(R.color.text_gray_A6ABB3))
                .setCancelTextColor(resource.getColor(R.color.text_black_494F5A))
                .setCancelTextNightColor(resource.getColor(R.color.text_gray_A6ABB3))
                .setClickOutsideDismiss(true)
                .setIsNightMode(activityBase.IsNightMode)
                .setOnOptionClickListener(new BottomMenuDialog.OnOptionClickListener() {
                    @Override
                    public boolean onOptionClick(int index, String option) {
                        if (index == 0) {
                            return false;
                        } else if (index == 1) {//拍照
                            chooseFromCamera();
                        } else if (index == 2) {//从相册
                            // A fresh timestamp name and path are set before the picker opens.
                            // idCardFilePath may be replaced again in onActivityResult, but
                            // idCardFileName stays the name commit copies to.
                            idCardFileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
                            idCardFilePath = LocalStorageUtil.getPath(idCardFileName, CacheUtility.CACHETYPE_LOCAL, 1, "");

                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // Started on the activity, so the result comes back with the plain
                            // CHOOSE_IDCARD_BY_ALBUM code.
                            complainInfringementActivity.startActivityForResult(intent, CHOOSE_IDCARD_BY_ALBUM);
                        }
                        return true;
                    }

                }).build().show();
    }

    /**
     * 拍照
     */
    public void chooseFromCamera() {
        try {
            // Runs only after camera permission is granted. Any exception inside is caught and
            // printed, so a failed launch leaves the form unchanged.
            PermissionUtil.requestCameraPermission(() -> {
                try {

                    String sdState = Environment.getExternalStorageState();
                    // The photo goes to external storage, so capture is refused with a toast when
                    // that storage is not mounted.
                    if (sdState.equals(Environment.MEDIA_MOUNTED)) {
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // Name and path are set before launch because the camera writes straight
                        // to this file, and onActivityResult reads idCardFilePath to show it.
                        idCardFileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
                        idCardFilePath = LocalStorageUtil.getPath(idCardFileName, CacheUtility.CACHETYPE_LOCAL, 1, "");
                        MLog.i("idCardFilePath", idCardFilePath);
                        File file = new File(idCardFilePath);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                FileProvider.getUriForFile(getActivity(), "com.obvetro.client.Doc360FileProvider", file) : Uri.fromFile(file));

                        complainInfringementActivity.startActivityForResult(intent, CHOOSE_IDCARD_BY_CAMERA);
                    } else {
                        activityBase.ShowTiShi("请插入SD卡");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, activityBase);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; cancelled or failed results change nothing.
        if (resultCode != -1) {
            return;
        }
        try {
            // Display options shared by both ID-card previews; considerExifParams makes Universal
            // Image Loader honour the photo's EXIF orientation.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .displayer(new MyRoundedBitmapDisplayer(DensityUtil.dip2px(MyApplication.getMyApplication(), 2.0f), 1.6f))
                    .considerExifParams(true)
                    .build();

            switch (requestCode) {
                case CHOOSE_IDCARD_BY_CAMERA:
                    //相机回来
                    ImageLoader.getInstance().displayImage("file://" + idCardFilePath, ivObligeeIdCardImg, options);
                    checkBtnCanClick();
                    break;
                case CHOOSE_IDCARD_BY_ALBUM:
                    //相册回来
                    if (data != null) {
                        if (LocalStorageUtil.useNewDir) {
                            idCardFilePath = LocalStorageUtil.getPath(DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString(), CacheUtility.CACHETYPE_LOCAL, 1, "");
                            FileUtilsToQ.Companion.writeFile(MyApplication.getMyApplication(), data.getData(), new File(idCardFilePath));
                        } else {
                            if (data.toString().indexOf("file://") == -1) {
                                idCardFilePath = LocalStorageUtil.getPath(getContext(), data.getData());
                            } else {
                                idCardFilePath = data.getDataString().replace("file://", "");
                            }
                        }

                        ImageLoader.getInstance().displayImage("file://" + idCardFilePath, ivObligeeIdCardImg, options);
                        checkBtnCanClick();
                    }
                    break;
                case CHOOSE_PHONE_AREA:
                    // The chooser's chooseCountry extra (0 if absent) is one shared index. It
                    // updates both area labels, both phone format checks and the country number
                    // sent on submit, so a pick made on either tab applies to both.
                    iChooseCountry = data.getIntExtra("chooseCountry", 0);
                    tvOrganizationPhoneArea.setText(CommClass.Final_CountryNames[iChooseCountry] + CommClass.getCountryNumDisplay(iChooseCountry));
                    tvObligeePhoneArea.setText(CommClass.Final_CountryNames[iChooseCountry] + CommClass.getCountryNumDisplay(iChooseCountry));
                    break;
                case 1000:
                    //照片选择回来
                    ArrayList<String> paths = data.getStringArrayListExtra("imgs");
                    for (int i = 0; i < paths.size(); i++) {
                        uploadImageModelList.add(new UploadImageModel(paths.get(i)));
                    }
                    updatePictureView();
                    break;
            }
        } catch (Exception e) {
            // Any exception in these branches is only printed, leaving the form as far as the
            // branch got.
            e.printStackTrace();
        }
    }


    /**
     * One watcher shared by six fields; only onTextChanged acts, re-evaluating the commit button
     * on every edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            checkBtnCanClick();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * 判断当前按钮是否可点击
     */
    public void checkBtnCanClick() {
        boolean canClick;
        // Personal requires the first URL, a description, an ID-card path, a name, an email and
        // the ticked clause. Organization swaps the card and name for at least one real picture,
        // an organization name and a linkman; it tests size > 1 because the add tile counts.
        // Neither rule checks formats or the added URL rows; that waits for commit.
        if (obligeeType == 1) {
            //个人
            canClick = !isNull(editInfringementUrl) && !isNull(editInfo) && !TextUtils.isEmpty(idCardFilePath) && !isNull(editObligeeName) && !isNull(editEmail) && complainInfringementActivity.getClauseIsChecked();
            complainInfringementActivity.setCommitButtonStyle(canClick);
        } else {
            //组织或机构
            canClick = !isNull(editInfringementUrl) && !isNull(editInfo) && uploadImageModelList.size() > 1 && !isNull(editOrganizationName) && !isNull(editOrganizationLinkman) && !isNull(editEmail) && complainInfringementActivity.getClauseIsChecked();
            complainInfringementActivity.setCommitButtonStyle(canClick);
        }
    }

    /**
     * 提示错误信息错误信息
     *
     * @return 是否有错
     */
    private boolean showRedError(boolean error, TextView view, String errorText) {
        // On error the label shows the text, takes focus, and the activity scrolls to it.
        // Otherwise the label becomes INVISIBLE, which keeps its space so the layout does not
        // shift.
        if (error) {
            view.setText(errorText);
            view.setVisibility(View.VISIBLE);
            view.requestFocus();
            complainInfringementActivity.scrollToView(view);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        // Returning the flag lets callers validate and stop in one if statement.
        return error;
    }

    /**
     * 判断EditText是否为空
     */
    private boolean isNull(TextView editText) {
        // The text is trimmed, so a field holding only spaces counts as empty.
        return editText.getText().toString().trim().equals("");
    }

    /**
     * 判断网址填写是否有错
     *
     * @return 有错就返回true
     */
    private boolean hasUrlError() {
        boolean hasError = false;
        //前两个子View不是动态添加的网址项
        for (int i = 2; i < vgInfringementUrl.getChildCount(); i++) {
            View itemView = vgInfringementUrl.getChildAt(i);
            TextView tvUrlError = (TextView) itemView.findViewById(R.id.tv_url_error);
            EditText editUrl = (EditText) itemView.findViewById(R.id.edit_url);
            // Every added row is checked without stopping, so each faulty row gets its own label;
            // both checks for a row write to that row's one label.
            if (showRedError(isNull(editUrl), tvUrlError, "请输入网址")) {
                hasError = true;
            }
            if (showRedError(!StringUtil.isHttpOK(editUrl.getText().toString().trim()), tvUrlError, "请输入正确的网址")) {
                hasError = true;
            }
        }
        return hasError;
    }

    /**
     * 用户点击提交后进行所有的校验提示，当发现错误后就用红色对应提示信息，并将页面滚动到对应的位置
     */
    public void commit() {
        // Checks run in page order and stop at the first failure, so one red message shows at a
        // time. The added URL rows are the exception and are all checked together in hasUrlError.
        if (showRedError(isNull(editInfringementUrl), tvInfringementUrlError, "请输入网址")) {
            return;
        }
        if (showRedError(!StringUtil.isHttpOK(editInfringementUrl.getText().toString().trim()), tvInfringementUrlError, "请输入正确的网址")) {
            return;
        }
        if(hasUrlError()){
            return;
        }
        if (showRedError(isNull(editInfo), tvInfoError, "请输入投诉的详细理由")) {
            return;
        }
        if (obligeeType == 1) {
            //个人
            if (showRedError(TextUtils.isEmpty(idCardFilePath), tvObligeeIdCardImgError, "证明材料不能为空")) {
                return;
            }
            // A name must also be at least two characters long.
            if (showRedError(isNull(editObligeeName) || editObligeeName.getText().length() < 2, tvObligeeNameError, "请输入真实姓名")) {
                return;
            }
            // The phone is optional. Its format is tested only when the field has text, against
            // the shared country index.
            if (!isNull(editObligeePhone) && showRedError(!StringUtil.isPhoneOK(editObligeePhone.getText().toString(), iChooseCountry), tvObligeePhoneError, "请输入正确的手机号码")) {
                return;
            }
        } else {
            //组织或机构
            if (showRedError(uploadImageModelList.size() < 2, tvPictureError, "证明材料不能为空")) {
                return;
            }
            if (showRedError(isNull(editOrganizationName), tvOrganizationNameError, "组织/机构名称不能为空")) {
                return;
            }
            if (showRedError(isNull(editOrganizationLinkman) || (editOrganizationLinkman.getText().length()) < 2, tvOrganizationLinkmanError, "请填写真实姓名")) {
                return;
            }
            if (!isNull(editOrganizationPhone) && showRedError(!StringUtil.isPhoneOK(editOrganizationPhone.getText().toString(), iChooseCountry), tvOrganizationPhoneError, "请输入正确的手机号码")) {
                return;
            }
        }
        if (showRedError(isNull(editEmail), tvEamilError, "请输入邮箱地址")) {
            return;
        }
        if (showRedError(!StringUtil.isEmailOK(editEmail.getText().toString()), tvEamilError, "请输入正确的邮箱地址")) {
            return;
        }
        // The clause state is owned by the activity; a missing tick gets a toast instead of a red
        // label.
        if (!complainInfringementActivity.getClauseIsChecked()) {
            complainInfringementActivity.ShowTiShi("请阅读并自愿遵守法律声明");
            return;
        }

        // If the activity reports it is loading, the tap does nothing, so repeated taps do not
        // start a second upload.
        if (complainInfringementActivity.isLoading()) {
            return;
        }
        // Every failure path below calls showLoading(false); the success path hands over to
        // commitToHttp without clearing it here.
        complainInfringementActivity.showLoading(true);

        if (obligeeType == 1) {
            //个人
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = new File(idCardFilePath);
                        // The copy target is built from idCardFileName, the same path
                        // upLoadIdCardImg uploads. The picked file is only read, and rotate and
                        // compress act on the copy.
                        String compressIdCardFilePath = LocalStorageUtil.getPath(idCardFileName, CacheUtility.CACHETYPE_LOCAL, 1, "");
                        LocalStorageUtil.copyfile(file, new File(compressIdCardFilePath), true);
                        ImageUtil.rotate(compressIdCardFilePath);
                        compress(compressIdCardFilePath);
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                upLoadIdCardImg();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试");
                                complainInfringementActivity.showLoading(false);
                            }
                        });
                    }
                }
            });

        } else {
            //组织或机构
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Skips the add tile and pictures already marked compressed, so a retry
                        // after a failed upload does not shrink them twice. Entries whose file is
                        // missing keep their original path.
                        for (int i = 0; i < uploadImageModelList.size(); i++) {
                            if (uploadImageModelList.get(i) != null) {
                                if (!uploadImageModelList.get(i).isCompress()) {
                                    File file = new File(uploadImageModelList.get(i).getPath());
                                    if (file.exists()) {
                                        // Millisecond time plus the list index keeps names apart
                                        // within one pass; index 3 gives currentTimeMillis
                                        // followed by "_3".
                                        String compressPicFilePath = LocalStorageUtil.getPath(System.currentTimeMillis() + "_" + i, CacheUtility.CACHETYPE_LOCAL, 1, "");
                                        LocalStorageUtil.copyfile(file, new File(compressPicFilePath), true);
                                        ImageUtil.rotate(compressPicFilePath);
                                        compress(compressPicFilePath);
                                        // The model now points at the compressed copy, and that
                                        // path is what upLoadPicture sends.
                                        uploadImageModelList.get(i).setPath(compressPicFilePath);
                                        uploadImageModelList.get(i).setCompress(true);
                                    }
                                }
                            }
                        }

                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Uploading starts at index 0 and walks the list one request at a
                                // time.
                                upLoadPicture(0);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试");
                                complainInfringementActivity.showLoading(false);
                            }
                        });
                    }
                }
            });

        }

    }

    /**
     * 先将身份证上传到服务器，成功后拿到身份证图片的http
     */
    private void upLoadIdCardImg() {
        // Posts the compressed ID card as the image part, with op=uploadcardimg and ext=jpg, to
        // the host read from app_Resaveart_api_host.
        HttpUtil httpUtil = HttpUtil.Builder.create()
                .postFile(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/reportimgupload.ashx")
                .addGetParam("op", "uploadcardimg")
                .addGetParam("ext", "jpg")
                .addBodyParam("image", new FileBody(new File(LocalStorageUtil.getPath(idCardFileName, CacheUtility.CACHETYPE_LOCAL, 1, ""))))
                .build();
        httpUtil.execute(new HttpUtil.CallBack() {
            @Override
            public void onSuccess(int code, String body, int seq) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int status = jsonObject.getInt("status");
                    // Status 1 yields the hosted image URL, which is sent with the personal
                    // fields. The slots used only by the organization tab get null or empty
                    // strings, and the country number comes from the shared index.
                    if (status == 1) {
                        //成功
                        idCardUrl = jsonObject.getString("imgurl");
                        complainInfringementActivity.commitToHttp(String.valueOf(obligeeType),
                                getInfringementUrls(),
                                null,
                                editInfo.getText().toString(),
                                idCardUrl,
                                editObligeeName.getText().toString(),
                                "",
                                CommClass.Final_CountryNo[iChooseCountry],
                                editObligeePhone.getText().toString(),
                                "",
                                editEmail.getText().toString()
                        );
                    } else if (status == 10001) {
                        // 10001 shows the server's own message after URL-decoding. -1, -2 and -3
                        // map to fixed upload messages, and any other status gets the generic
                        // network message.
                        onError(status, seq, Uri.decode(jsonObject.getString("message")));
                    } else if(status == -1){
                        onError(status, seq, "图片上传失败");
                    } else if(status == -2){
                        onError(status, seq, "图片最大只能为5m");
                    } else if(status == -3){
                        onError(status, seq, "图片类型不符合规定");
                    } else {
                        onError(status, seq, "当前网络异常，请稍后重试");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // An unparseable body takes the same onError path with code -100.
                    onError(-100, seq, "当前网络异常，请稍后重试");
                }
            }

            @Override
            public void onError(int code, int seq, String msg) {
                // Every failure ends here with a toast and the loading state cleared; nothing is
                // retried automatically.
                activityBase.ShowTiShi(msg);
                complainInfringementActivity.showLoading(false);
            }
        });
    }

    /**
     * 上传后户远程照片
     */
    private void upLoadPicture(int index) {
        // Past the last index every picture has been handled, so the organization fields and the
        // comma-joined picture URLs are submitted. With [a, b, null], index 3 ends the walk. The
        // personal-only slots get null or empty strings.
        if (index > uploadImageModelList.size() - 1) {
            complainInfringementActivity.commitToHttp(String.valueOf(obligeeType),
                    getInfringementUrls(),
                    null,
                    editInfo.getText().toString(),
                    getPicUrls(),
                    editOrganizationName.getText().toString(),
                    "",
                    CommClass.Final_CountryNo[iChooseCountry],
                    editOrganizationPhone.getText().toString(),
                    editOrganizationLinkman.getText().toString(),
                    editEmail.getText().toString()
            );
            return;
        }

        // The add tile is skipped.
        if (uploadImageModelList.get(index) == null) {
            upLoadPicture(index + 1);
            return;
        }

        // Already uploaded pictures are skipped, so a commit after a failure resumes with the ones
        // still missing.
        if (uploadImageModelList.get(index).isUpload()) {
            upLoadPicture(index + 1);
            return;
        }

        File file = new File(uploadImageModelList.get(index).getPath());

        // Same endpoint as the ID card, with op=uploadcompanyimg.
        HttpUtil httpUtil = HttpUtil.Builder.create()
                .postFile(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/reportimgupload.ashx")
                .addGetParam("op", "uploadcompanyimg")
                .addGetParam("ext", "jpg")
                .addBodyParam("image", new FileBody(file))
                .build();
        httpUtil.execute(new HttpUtil.CallBack() {
            @Override
            public void onSuccess(int code, String body, int seq) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        //成功
                        uploadImageModelList.get(index).setServerUrl(jsonObject.getString("imgurl"));
                        uploadImageModelList.get(index).setUpload(true);
                        // The next upload starts only from this success callback, so requests
                        // never overlap, and a failure stops the chain at this index.
                        upLoadPicture(index + 1);

                    } else if (status == 10001) {
                        onError(status, seq, Uri.decode(jsonObject.getString("message")));
                    } else if(status == -1){
                        onError(status, seq, "图片上传失败");
                    } else if(status == -2){
                        onError(status, seq, "图片最大只能为5m");
                    } else if(status == -3){
                        onError(status, seq, "图片类型不符合规定");
                    } else {
                        onError(status, seq, "当前网络异常，请稍后重试");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onError(-100, seq, "当前网络异常，请稍后重试");
                }
            }

            @Override
            public void onError(int code, int seq, String msg) {
                activityBase.ShowTiShi(msg);
                complainInfringementActivity.showLoading(false);
            }
        });
    }

    /**
     * 当网络请求出错时
     */
    public void onHttpError(int status) {
        // Maps a numeric status to field labels. Each showRedError call either shows its label or
        // hides it, so labels from an earlier attempt are cleared.
        if (obligeeType == 1) {
            //个人
            showRedError(status == -3, tvObligeeIdCardImgError, "证明材料不能为空");
            showRedError(status == -11, tvObligeePhoneError, "请输入正确的手机号码");
        } else {
            showRedError(status == -3, tvPictureError, "证明材料不能为空");
            showRedError(status == -8, tvOrganizationLinkmanError, "请输入真实姓名");
            showRedError(status == -11, tvOrganizationPhoneError, "请输入正确的手机号码");
        }

        // These apply on both tabs, even where the label sits in the hidden group.
        showRedError(status == -1, tvInfringementUrlError, "请输入网址");
        showRedError(status == -2, tvInfoError, "请输入投诉的详细理由");
        showRedError(status == -4, tvObligeeNameError, "请输入真实姓名");
        showRedError(status == -5, tvOrganizationNameError, "组织机构名称为空");
        showRedError(status == -6, tvEamilError, "请输入邮箱地址");
        showRedError(status == -7, tvEamilError, "请输入正确的邮箱地址");

        // Statuses outside the listed set get the generic network toast. -12 is in the set but has
        // no label above, so it shows nothing here.
        if(status != -1 && status != -2 && status != -3 && status != -4 && status != -5 && status != -6 && status != -7 && status != -8 && status != -11 && status != -12){
            activityBase.ShowTiShi("当前网络异常，请稍后重试");
        }
    }

    /**
     * 拿到所有网址，用英文逗号拼接
     */
    private String getInfringementUrls() {
        // The first field always contributes, then each added row, each followed by a comma, and
        // the last comma is cut. For example, "a" plus rows "b" and "c" gives "a,b,c".
        StringBuilder sb = new StringBuilder();
        sb.append(editInfringementUrl.getText().toString().trim()).append(",");
        for (int i = 2; i < vgInfringementUrl.getChildCount(); i++) {
            View itemView = vgInfringementUrl.getChildAt(i);
            EditText editUrl = (EditText) itemView.findViewById(R.id.edit_url);
            sb.append(editUrl.getText().toString().trim()).append(",");
        }
        String urls = sb.substring(0, sb.length() - 1);
        return urls;
    }

    /**
     * 拿到所有图片url，用英文逗号拼接
     */
    private String getPicUrls() {
        // Takes only entries with a server URL, which skips the add tile; uploaded u1 and u2 give
        // "u1,u2" once the trailing comma is cut.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < uploadImageModelList.size(); i++) {
            if (uploadImageModelList.get(i) != null && uploadImageModelList.get(i).getServerUrl() != null) {
                sb.append(uploadImageModelList.get(i).getServerUrl()).append(",");
            }
        }
        String urls = sb.substring(0, sb.length() - 1);
        return urls;
    }

    /**
     * Rewrites the file in place. The first bitmap from ImageUtil.GetPressImage is saved over it
     * as JPEG at quality 80 and then recycled.
     */
    private void compress(String fileName) {
        try {
            FileOutputStream fos = null;
            Bitmap[] imgArr = null;
            File file = new File(fileName);
            if (file.exists()) {
                imgArr = ImageUtil.GetPressImage(fileName, 640, -1);
            }
            // When the file is missing or no bitmap comes back, the file stays as it was and is
            // uploaded unchanged.
            if (imgArr == null || imgArr[0] == null) return;
            try {
                fos = new FileOutputStream(fileName);
                if (imgArr[0] != null) {
                    imgArr[0].compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    imgArr[0].recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // flush and close run even when encoding failed, so the stream is not left open.
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e3) {
            // Only failures outside the write, such as in GetPressImage, clear the loading state
            // here; write failures are just printed.
            e3.printStackTrace();
            complainInfringementActivity.showLoading(false);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * Tells whether the field's text is taller than its visible area and can therefore scroll in
     * some direction.
     */
    private boolean canVerticalScroll(EditText editText){
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Text that exactly fits cannot scroll.
        if(scrollDifference == 0){
            return false;
        }

        // With content 500 px, visible 300 px and difference 200, scrollY 0 gives 0 < 199, which
        // is true, and any scrollY above 0 is true. When the text is shorter than the box the
        // difference is negative, and scrollY 0 fails both tests.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    public void setResourceByIsNightMode(String IsNightMode){
        // "0" selects the day palette and any other value the night palette; addUrlItem uses the
        // same test for added rows.
        if(IsNightMode.equals("0")){
            tvInfringementUrlTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvInfoTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvObligeeIdCardImgTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvPictureTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvTabTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvObligeeNameTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvObligeePhoneTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvOrganizationNameTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvOrganizationLinkmanTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvOrganizationPhoneTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvEamilTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            editInfringementUrl.setTextColor(getResources().getColor(R.color.text_black_212732));
            editInfringementUrl.setHintTextColor(0xffabafb6);
            editInfringementUrl.setBackgroundResource(R.drawable.shape_edit);
            editInfo.setTextColor(getResources().getColor(R.color.text_black_212732));
            editInfo.setHintTextColor(0xffabafb6);
            editInfo.setBackgroundResource(R.drawable.shape_edit);
            tvTabPersonal.setTextColor(getResources().getColor(R.color.text_black_494F5A));
            imgTabPersonal.setImageResource(R.drawable.selector_recharge);
            tvTabOrganization.setTextColor(getResources().getColor(R.color.text_black_494F5A));
            imgTabOrganization.setImageResource(R.drawable.selector_recharge);
            tvPictureInfo.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            editEmail.setTextColor(getResources().getColor(R.color.text_black_212732));
            editEmail.setHintTextColor(0xffabafb6);
            editEmail.setBackgroundResource(R.drawable.shape_edit);
            tvToEditObligeeName.setTextColor(getResources().getColor(R.color.text_black_212732));
            imgToEditObligeeName.setImageResource(R.drawable.icon_edit);
            tvToEditObligeePhone.setTextColor(getResources().getColor(R.color.text_black_212732));
            imgToEditObligeePhone.setImageResource(R.drawable.icon_edit);
            editObligeeName.setTextColor(getResources().getColor(R.color.text_black_212732));
            editObligeeName.setHintTextColor(0xffabafb6);
            editObligeeName.setBackgroundResource(R.drawable.shape_edit);
            editObligeePhone.setTextColor(getResources().getColor(R.color.text_black_212732));
            editObligeePhone.setHintTextColor(0xffabafb6);
            vgObligeeEditPhone.setBackgroundResource(R.drawable.shape_edit);
            tvObligeePhoneArea.setTextColor(getResources().getColor(R.color.text_black_212732));
            line1.setBackgroundResource(R.color.line);
            // Resetting the preview to its placeholder drawable replaces any ID-card picture
            // already shown.
            ivObligeeIdCardImg.setImageResource(R.drawable.bg_idcard);
            editOrganizationName.setTextColor(getResources().getColor(R.color.text_black_212732));
            editOrganizationName.setHintTextColor(0xffabafb6);
            editOrganizationName.setBackgroundResource(R.drawable.shape_edit);
            editOrganizationLinkman.setTextColor(getResources().getColor(R.color.text_black_212732));
            editOrganizationLinkman.setHintTextColor(0xffabafb6);
            editOrganizationLinkman.setBackgroundResource(R.drawable.shape_edit);
            editOrganizationPhone.setTextColor(getResources().getColor(R.color.text_black_212732));
            editOrganizationPhone.setHintTextColor(0xffabafb6);
            vgOrganizationEditPhone.setBackgroundResource(R.drawable.shape_edit);
            tvOrganizationPhoneArea.setTextColor(getResources().getColor(R.color.text_black_212732));
            line2.setBackgroundResource(R.color.line);
        } else {
            tvInfringementUrlTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvInfoTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvObligeeIdCardImgTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvPictureTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvTabTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvObligeeNameTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvObligeePhoneTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvOrganizationNameTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvOrganizationLinkmanTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvOrganizationPhoneTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvEamilTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editInfringementUrl.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editInfringementUrl.setHintTextColor(0xff494b51);
            editInfringementUrl.setBackgroundResource(R.drawable.shape_edit_night);
            editInfo.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editInfo.setHintTextColor(0xff494b51);
            editInfo.setBackgroundResource(R.drawable.shape_edit_night);
            tvTabPersonal.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            imgTabPersonal.setImageResource(R.drawable.selector_recharge_1);
            tvTabOrganization.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            imgTabOrganization.setImageResource(R.drawable.selector_recharge_1);
            tvPictureInfo.setTextColor(0xff494b51);
            editEmail.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editEmail.setHintTextColor(0xff494b51);
            editEmail.setBackgroundResource(R.drawable.shape_edit_night);
            tvToEditObligeeName.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            imgToEditObligeeName.setImageResource(R.drawable.icon_edit_night);
            tvToEditObligeePhone.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            imgToEditObligeePhone.setImageResource(R.drawable.icon_edit_night);
            editObligeeName.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editObligeeName.setHintTextColor(0xff494b51);
            editObligeeName.setBackgroundResource(R.drawable.shape_edit_night);
            editObligeePhone.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editObligeePhone.setHintTextColor(0xff494b51);
            vgObligeeEditPhone.setBackgroundResource(R.drawable.shape_edit_night);
            tvObligeePhoneArea.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            line1.setBackgroundResource(R.color.line_night);
            ivObligeeIdCardImg.setImageResource(R.drawable.bg_idcard_night);
            editOrganizationName.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editOrganizationName.setHintTextColor(0xff494b51);
            editOrganizationName.setBackgroundResource(R.drawable.shape_edit_night);
            editOrganizationLinkman.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editOrganizationLinkman.setHintTextColor(0xff494b51);
            editOrganizationLinkman.setBackgroundResource(R.drawable.shape_edit_night);
            editOrganizationPhone.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editOrganizationPhone.setHintTextColor(0xff494b51);
            vgOrganizationEditPhone.setBackgroundResource(R.drawable.shape_edit_night);
            tvOrganizationPhoneArea.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            line2.setBackgroundResource(R.color.line_night);
        }
    }
}

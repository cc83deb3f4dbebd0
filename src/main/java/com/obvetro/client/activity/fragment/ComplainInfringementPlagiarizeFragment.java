/*
 * Builds and runs a plagiarism complaint form inside ComplainInfringementActivity. The form holds
 * infringing URLs (one fixed field plus added rows), an optional original URL, a reason, up to 20
 * evidence images, and either a personal or an organization rights holder with an email. Text
 * watchers and type switches call checkBtnCanClick, which only styles the host's commit button.
 * commit does the real validation in a fixed order, then copies, rotates and compresses images on
 * a pool thread and uploads them one at a time on a callback chain. Only after every image has a
 * server URL are the fields handed to the host's commitToHttp. uploadImageModelList, obligeeType
 * and iChooseCountry are shared by all these steps, and onHttpError maps returned status codes
 * back onto field error lines.
 */
package com.obvetro.client.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

/**
 * 抄袭侵权
 */
public class ComplainInfringementPlagiarizeFragment  extends BaseFragment {

    /**
     * Host activity, cast from activityBase in onCreateView. The fragment reads prefill data and
     * the clause checkbox state from it, and hands it button styling, scrolling, loading state and
     * the final request.
     */
    private ComplainInfringementActivity complainInfringementActivity;
    @BindView(R.id.tv_infringement_url_title)
    TextView tvInfringementUrlTitle;
    @BindView(R.id.tv_infringement_url_error)
    TextView tvInfringementUrlError;
    @BindView(R.id.vg_infringement_url)
    LinearLayout vgInfringementUrl;
    @BindView(R.id.edit_infringement_url)
    EditText editInfringementUrl;
    @BindView(R.id.tv_add_infringement_url)
    TextView tvAddInfringementUrl;
    @BindView(R.id.edit_original_url)
    EditText editOriginalUrl;
    @BindView(R.id.tv_original_url_error)
    TextView tvOriginalUrlError;
    @BindView(R.id.tv_original_url_title)
    TextView tvOriginalUrlTitle;
    @BindView(R.id.edit_info)
    EditText editInfo;
    @BindView(R.id.tv_info_title)
    TextView tvInfoTitle;
    @BindView(R.id.tv_info_error)
    TextView tvInfoError;

    @BindView(R.id.tv_picture_title)
    TextView tvPictureTitle;
    @BindView(R.id.tv_picture_info)
    TextView tvPictureInfo;
    @BindView(R.id.recyclerView_picture)
    RecyclerView recyclerViewPicture;
    @BindView(R.id.tv_picture_error)
    TextView tvPictureError;

    @BindView(R.id.tv_obligee_name_title)
    TextView tvObligeeNameTitle;
    @BindView(R.id.edit_obligee_name)
    EditText editObligeeName;
    @BindView(R.id.tv_obligee_name_error)
    TextView tvObligeeNameError;
    @BindView(R.id.vg_personal)
    LinearLayout vgPersonal;
    @BindView(R.id.tv_organization_name_title)
    TextView tvOrganizationNameTitle;
    @BindView(R.id.edit_organization_name)
    EditText editOrganizationName;
    @BindView(R.id.tv_organization_name_error)
    TextView tvOrganizationNameError;
    @BindView(R.id.vg_organization)
    LinearLayout vgOrganization;

    @BindView(R.id.tv_tab_title)
    TextView tvTabTitle;
    @BindView(R.id.vg_tab_personal)
    LinearLayout vgTabPersonal;
    @BindView(R.id.tv_tab_personal)
    TextView tvTabPersonal;
    @BindView(R.id.img_tab_personal)
    ImageView imgTabPersonal;
    @BindView(R.id.vg_tab_organization)
    LinearLayout vgTabOrganization;
    @BindView(R.id.tv_tab_organization)
    TextView tvTabOrganization;
    @BindView(R.id.img_tab_organization)
    ImageView imgTabOrganization;

    @BindView(R.id.tv_obligee_id_card_title)
    TextView tvObligeeIdCardTitle;
    @BindView(R.id.edit_obligee_id_card)
    EditText editObligeeIdCard;
    @BindView(R.id.tv_obligee_id_card_error)
    TextView tvObligeeIdCardError;
    @BindView(R.id.tv_obligee_phone_title)
    TextView tvObligeePhoneTitle;
    @BindView(R.id.edit_obligee_phone)
    EditText editObligeePhone;
    @BindView(R.id.tv_obligee_phone_error)
    TextView tvObligeePhoneError;
    @BindView(R.id.tv_organization_number_title)
    TextView tvOrganizationNumberTitle;
    @BindView(R.id.edit_organization_number)
    EditText editOrganizationNumber;
    @BindView(R.id.tv_organization_number_error)
    TextView tvOrganizationNumberError;
    @BindView(R.id.tv_organization_linkman_title)
    TextView tvOrganizationLinkmanTitle;
    @BindView(R.id.edit_organization_linkman)
    EditText editOrganizationLinkman;
    @BindView(R.id.tv_organization_linkman_error)
    TextView tvOrganizationLinkmanError;
    @BindView(R.id.tv_organization_phone_title)
    TextView tvOrganizationPhoneTitle;
    @BindView(R.id.edit_organization_phone)
    EditText editOrganizationPhone;
    @BindView(R.id.tv_organization_phone_error)
    TextView tvOrganizationPhoneError;

    @BindView(R.id.tv_eamil_title)
    TextView tvEamilTitle;
    @BindView(R.id.edit_email)
    EditText editEmail;
    @BindView(R.id.tv_eamil_error)
    TextView tvEamilError;
    @BindView(R.id.vg_eamil)
    LinearLayout vgEamil;


    @BindView(R.id.tv_to_edit_obligee_name)
    TextView tvToEditObligeeName;
    @BindView(R.id.vg_to_edit_obligee_name)
    LinearLayout vgToEditObligeeName;
    @BindView(R.id.vg_to_edit_obligee_id_card)
    LinearLayout vgToEditObligeeIdCard;
    @BindView(R.id.tv_to_edit_obligee_id_card)
    TextView tvToEditObligeeIdCard;
    @BindView(R.id.img_to_edit_obligee_name)
    ImageView imgToEditObligeeName;
    @BindView(R.id.img_to_edit_obligee_id_card)
    ImageView imgToEditObligeeIdCard;
    @BindView(R.id.img_to_edit_obligee_phone)
    ImageView imgToEditObligeePhone;
    @BindView(R.id.tv_to_edit_obligee_phone)
    TextView tvToEditObligeePhone;
    @BindView(R.id.vg_to_edit_obligee_phone)
    LinearLayout vgToEditObligeePhone;
    @BindView(R.id.vg_obligee_edit_phone)
    LinearLayout vgObligeeEditPhone;
    @BindView(R.id.tv_obligee_phone_area)
    TextView tvObligeePhoneArea;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.vg_organization_edit_phone)
    LinearLayout vgOrganizationEditPhone;
    @BindView(R.id.tv_organization_phone_area)
    TextView tvOrganizationPhoneArea;
    @BindView(R.id.line2)
    View line2;
    /**
     * Released in onDestroy.
     */
    Unbinder unbinder;
    /**
     * Evidence images in display order. While fewer than 20 real images are held, one null entry
     * sits at the end as the add-picture tile, so size counts that tile. For example, three images
     * give [img, img, img, null] with size 4.
     */
    private List<UploadImageModel> uploadImageModelList = new ArrayList<>();
    private SelectedPictureAdapter selectedPictureAdapter;
    /**
     * Request code for the country picker. onActivityResult matches on it, alongside the literal
     * 1000 used for the photo selector.
     */
    private final int CHOOSE_PHONE_AREA = 0;
    /**
     * Index into CommClass.Final_CountryNames and Final_CountryNo. It is shared by both phone-area
     * labels, both phone validations and the country number sent in commitToHttp.
     */
    int iChooseCountry = 0;
    /**
     * Starts at 1 to match the personal tab selected in onCreateView. checkBtnCanClick, commit,
     * upLoadPicture and onHttpError all branch on it.
     */
    private int obligeeType = 1;//1原创者为个人，2原创者为机构
    /**
     * Number of infringing-URL inputs, counting the fixed field, so it starts at 1. addUrlItem
     * hides the add button once the count reaches 20, and each row delete lowers it and shows the
     * button again.
     */
    private int urlNum = 1;

    /**
     * Inflates and binds the layout, then wires every listener and prefill before returning.
     * Theming runs first, so views are styled before any text is set. The host activity must be a
     * ComplainInfringementActivity, or the cast throws ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complain_infringement_plagiarize, container, false);
        unbinder = ButterKnife.bind(this, view);
        complainInfringementActivity = (ComplainInfringementActivity) activityBase;
        setResourceByIsNightMode(activityBase.IsNightMode);

        // Prefills the main infringing URL from the host activity's article URL.
        editInfringementUrl.setText(complainInfringementActivity.getArticleUrl());
        // Matches the default obligeeType of 1. swichObligeeType returns early for the current
        // type, so this first selected state has to be set here by hand.
        imgTabPersonal.setSelected(true);
        // Focusing puts the cursor at the end, so prefilled text can be extended without tapping
        // to its end.
        editInfringementUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    editInfringementUrl.setSelection(editInfringementUrl.getText().length());
                }
            }
        });
        editOriginalUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    editOriginalUrl.setSelection(editOriginalUrl.getText().length());
                }
            }
        });
        // Both area labels open the same picker with the same request code. The result rewrites
        // both labels because they share iChooseCountry. The request is started through the host
        // activity, not the fragment.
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

        // Builds the picture hint as plain text followed by a clickable blue "view example" span.
        // Without the LinkMovementMethod set below, the span would not react to taps.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder("最多上传20张图片，如果你提供的原创文章并非发表在本平台，请上传其他平台后台截图，需包含账号、文章后台截图、运营者信息页。 ");
        spanBuilder.append(TextColorSpan.getTextSpan("查看示例", 0xff4A90E2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a dialog showing an example image. Tapping the image is the dismiss path
                // this code sets up.
                View view = activityBase.getLayoutInflater().inflate(R.layout.dialog_infringement_examples, null);
                final Dialog dialog = new Dialog(activityBase, R.style.comment_dialog);
                dialog.setContentView(view);
                ImageView imgExample = view.findViewById(R.id.image);
                imgExample.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // 获取对话框窗口
                Window window = dialog.getWindow();
                // The size is set on the window attributes after setContentView. MATCH_PARENT in
                // both directions makes the dialog fill the screen.
                WindowManager.LayoutParams lp = window.getAttributes();
                // 设置对话框宽度为屏幕宽度
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // 设置对话框高度为屏幕高度
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                dialog.show();
            }
        }));
        tvPictureInfo.setText(spanBuilder);
        tvPictureInfo.setMovementMethod(new LinkMovementMethod());//显示和设置超级链接可用

        // When the stored user has a verified mobile, that number and its area code are prefilled.
        // The phone row then starts in masked display mode instead of the editor.
        UserInfoController userInfoController = new UserInfoController();
        UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
        if (userInfoModel != null) {
            String phone = userInfoModel.getVerifyMobile();
            if (!TextUtils.isEmpty(phone)) {
                // The area code is mapped to a country index. Both labels then show the country
                // name followed by its number display text.
                iChooseCountry = CommClass.getCountryIndexByAreacode(userInfoModel.getVerifyMobileAreaCode());
                tvOrganizationPhoneArea.setText(CommClass.Final_CountryNames[iChooseCountry] + CommClass.getCountryNumDisplay(iChooseCountry));
                tvObligeePhoneArea.setText(CommClass.Final_CountryNames[iChooseCountry] + CommClass.getCountryNumDisplay(iChooseCountry));
                editObligeePhone.setText(phone);
                tvToEditObligeePhone.setText(StringUtil.getHidePhoneString(phone));
                vgToEditObligeePhone.setVisibility(View.VISIBLE);
                vgObligeeEditPhone.setVisibility(View.GONE);
            }
        }

        // Three columns with vertical scrolling turned off, so the grid takes its full height
        // inside the page's own scrolling instead of scrolling separately.
        GridLayoutManager layoutManager = new GridLayoutManager(activityBase, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerViewPicture.setLayoutManager(layoutManager);
        selectedPictureAdapter = new SelectedPictureAdapter(this, uploadImageModelList);
        recyclerViewPicture.setAdapter(selectedPictureAdapter);
        // Appends the null add tile, so an empty list still shows one tile to tap.
        updatePictureView();
        selectedPictureAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the null add tile reacts to taps. The limit passed is what remains: with
                // three images the list size is 4, and 20 - 4 + 1 gives 17, which is 20 minus the
                // real images.
                if (adapter.getData().get(position) == null) {
                    Intent intent = new Intent();
                    intent.putExtra("page", "infringement");
                    intent.putExtra("camera", true);
                    intent.putExtra("maxnum", 20 - uploadImageModelList.size() + 1);
                    intent.setClass(getActivity(), PhotoSelectorActivity.class);
                    // Started through the host with code 1000, which onActivityResult matches.
                    complainInfringementActivity.startActivityForResult(intent, 1000);
                }
            }
        });

        // Runs once to style the button for the prefilled state, because the setText calls above
        // happen before any watcher is attached.
        checkBtnCanClick();
        // Watchers go only on fields that checkBtnCanClick reads. Optional inputs such as original
        // URL, ID card, phone and organization number do not change the button.
        editInfringementUrl.addTextChangedListener(textWatcher);
        editInfo.addTextChangedListener(textWatcher);
        editObligeeName.addTextChangedListener(textWatcher);
        editEmail.addTextChangedListener(textWatcher);
        editOrganizationName.addTextChangedListener(textWatcher);
        editOrganizationLinkman.addTextChangedListener(textWatcher);
        // Lets the multi-line reason box scroll its own text while it sits inside a scrolling
        // page.
        editInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edit_info) {
                    // While the box can scroll, the parent is told not to intercept, so a drag
                    // moves the text. On ACTION_UP the parent gets interception back.
                    if (canVerticalScroll(editInfo)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false leaves the event to the EditText's own handling, so focus,
                // cursor placement and text scrolling still work.
                return false;
            }
        });
        return view;
    }

    /**
     * Public entry point. When the host reports the real name as authenticated, the name and ID
     * rows switch to masked display text. The hidden editors still receive the full values, so
     * validation and submission read the real data.
     */
    public void initPerson() {
        if (complainInfringementActivity.isAuthName()) {
            vgToEditObligeeName.setVisibility(View.VISIBLE);
            vgToEditObligeeIdCard.setVisibility(View.VISIBLE);
            editObligeeName.setVisibility(View.GONE);
            editObligeeIdCard.setVisibility(View.GONE);
            tvToEditObligeeName.setText(complainInfringementActivity.getEncryptRealName());
            editObligeeName.setText(complainInfringementActivity.getRealName());
            tvToEditObligeeIdCard.setText(complainInfringementActivity.getEncryptIdCard());
            editObligeeIdCard.setText(complainInfringementActivity.getIdCard());
        }
    }

    /**
     * Keeps exactly one add tile at the end. The old null is removed (remove(null) drops only the
     * first null), real images keep their order, and a null is re-added only below 20 items. For
     * example, 19 images plus 1 newly picked give [19 images, null, new]; removing the null leaves
     * 20, so no tile is added. The grid and button are refreshed because the picture count is a
     * required condition.
     */
    private void updatePictureView() {
        uploadImageModelList.remove(null);
        if (uploadImageModelList.size() < 20) {
            uploadImageModelList.add(null);
        }
        selectedPictureAdapter.notifyDataSetChanged();
        checkBtnCanClick();
    }

    /**
     * Adds one removable URL row under the fixed field. Each row's delete and focus handlers
     * capture that row's own views. Its colours follow the night-mode flag at the moment it is
     * added, since setResourceByIsNightMode only styles bound views.
     */
    private void addUrlItem() {
        View itemView = View.inflate(getContext(), R.layout.item_infringement_url, null);
        EditText editUrlItem = itemView.findViewById(R.id.edit_url);
        ImageView imgDelete = itemView.findViewById(R.id.img_delete);
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the row also drops its text from getInfringementUrls and hasUrlError,
                // because both read the container's current children.
                vgInfringementUrl.removeView(itemView);
                urlNum--;
                tvAddInfringementUrl.setVisibility(View.VISIBLE);
            }
        });
        editUrlItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    editUrlItem.setSelection(editUrlItem.getText().length());
                }
            }
        });
        if (activityBase.IsNightMode.equals("0")) {
            imgDelete.setImageResource(R.drawable.icon_delet_item);
            editUrlItem.setTextColor(getResources().getColor(R.color.text_black_212732));
            editUrlItem.setHintTextColor(0xffABAFB6);
            editUrlItem.setBackgroundResource(R.drawable.shape_edit);
        } else {
            imgDelete.setImageResource(R.drawable.icon_delet_item_night);
            editUrlItem.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editUrlItem.setHintTextColor(0xff494B51);
            editUrlItem.setBackgroundResource(R.drawable.shape_edit_night);
        }
        vgInfringementUrl.addView(itemView);
        // For example, the fixed field plus 19 added rows make urlNum 20, and the add button is
        // hidden.
        urlNum++;
        if (urlNum >= 20) {
            tvAddInfringementUrl.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between the personal (1) and organization (2) sections. The tab icons use the
     * selected state, and only the active section is visible. Text in the hidden section is kept.
     * The button is rechecked because each type requires different fields.
     */
    private void swichObligeeType(int type) {
        if (obligeeType == type) {
            return;
        }
        obligeeType = type;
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
        checkBtnCanClick();
    }

    /**
     * Handles the two type tabs, the add-URL action, and the three pencil icons that turn masked
     * display rows back into editors.
     */
    @OnClick({R.id.tv_add_infringement_url, R.id.vg_tab_personal, R.id.vg_tab_organization,
            R.id.img_to_edit_obligee_name, R.id.img_to_edit_obligee_id_card, R.id.img_to_edit_obligee_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.vg_tab_personal:
                CommClass.hindInput(true, getContext(), editEmail);
                swichObligeeType(1);
                break;
            case R.id.vg_tab_organization:
                CommClass.hindInput(true, getContext(), editEmail);
                swichObligeeType(2);
                break;
            case R.id.tv_add_infringement_url:
                addUrlItem();
                break;
            case R.id.img_to_edit_obligee_name:
                // Shows the name editor in place of the masked text and focuses it with the cursor
                // at the end. It then calls CommClass.hindInput with false on that field, the same
                // sequence used below for ID card and phone.
                vgToEditObligeeName.setVisibility(View.GONE);
                editObligeeName.setVisibility(View.VISIBLE);
                editObligeeName.requestFocus();
                editObligeeName.setSelection(editObligeeName.getText().length());
                CommClass.hindInput(false, getContext(), editObligeeName);
                break;
            case R.id.img_to_edit_obligee_id_card:
                vgToEditObligeeIdCard.setVisibility(View.GONE);
                editObligeeIdCard.setVisibility(View.VISIBLE);
                editObligeeIdCard.requestFocus();
                editObligeeIdCard.setSelection(editObligeeIdCard.getText().length());
                CommClass.hindInput(false, getContext(), editObligeeIdCard);
                break;
            case R.id.img_to_edit_obligee_phone:
                vgToEditObligeePhone.setVisibility(View.GONE);
                vgObligeeEditPhone.setVisibility(View.VISIBLE);
                editObligeePhone.requestFocus();
                editObligeePhone.setSelection(editObligeePhone.getText().length());
                CommClass.hindInput(false, getContext(), editObligeePhone);
                break;
        }
    }

    /**
     * Handles results for the country picker and the photo selector. Exceptions in either branch
     * are caught and printed, leaving the previous state in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CHOOSE_PHONE_AREA:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        // The picker returns an index into the CommClass country arrays,
                        // defaulting to 0. Both labels are rewritten together.
                        iChooseCountry = data.getIntExtra("chooseCountry", 0);
                        tvOrganizationPhoneArea.setText(CommClass.Final_CountryNames[iChooseCountry] + CommClass.getCountryNumDisplay(iChooseCountry));
                        tvObligeePhoneArea.setText(CommClass.Final_CountryNames[iChooseCountry] + CommClass.getCountryNumDisplay(iChooseCountry));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1000:
                // A cancelled selection returns without touching the list.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                try {
                    // New paths are appended after the current add tile, and updatePictureView
                    // then moves the tile back to the end. A missing path list throws inside the
                    // try and is only printed.
                    ArrayList<String> paths = data.getStringArrayListExtra("imgs");
                    for (int i = 0; i < paths.size(); i++) {
                        uploadImageModelList.add(new UploadImageModel(paths.get(i)));
                    }
                    updatePictureView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Shared by all watched required fields. Every edit re-runs checkBtnCanClick so the button
     * style follows the input.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            checkBtnCanClick();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Only sets the commit button style through the host; commit repeats the full checks itself.
     * size() > 1 means at least one real image: one image gives [img, null] with size 2, and at 20
     * images there is no tile and size is 20. The host's clause state is part of both conditions.
     */
    public void checkBtnCanClick() {
        if (obligeeType == 1) {
            boolean canClick = !isNull(editInfringementUrl) &&
                    !isNull(editInfo) &&
                    uploadImageModelList.size() > 1 &&
                    !isNull(editObligeeName) &&
                    !isNull(editEmail) &&
                    complainInfringementActivity.getClauseIsChecked();
            complainInfringementActivity.setCommitButtonStyle(canClick);
        } else {
            boolean canClick = !isNull(editInfringementUrl) &&
                    !isNull(editInfo) &&
                    uploadImageModelList.size() > 1 &&
                    !isNull(editOrganizationName) &&
                    !isNull(editOrganizationLinkman) &&
                    !isNull(editEmail) &&
                    complainInfringementActivity.getClauseIsChecked();
            complainInfringementActivity.setCommitButtonStyle(canClick);
        }
    }

    /**
     * Shows or hides one error line and returns the flag unchanged, so callers can write if
     * (showRedError(...)) return. On error it also calls CommClass.hindInput and scrolls the host
     * to the line. INVISIBLE rather than GONE keeps the line's space, so the form does not shift.
     */
    private boolean showRedError(boolean isError, TextView textView, String error) {
        if (isError) {
            textView.setText(error);
            textView.setVisibility(View.VISIBLE);
            CommClass.hindInput(true, getContext(), editEmail);
            complainInfringementActivity.scrollToView(textView);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
        return isError;
    }

    /**
     * Whitespace-only input counts as empty because of trim.
     */
    private boolean isNull(TextView textView) {
        return textView.getText().toString().trim().equals("");
    }

    //检查自定义添加的url是否有错
    private boolean hasUrlError() {
        // Checks every added row instead of stopping at the first, so each bad row gets its own
        // message, and returns true if any failed. Both checks write to the same error view in a
        // row, so the second check decides what the row finally shows.
        boolean hasUrlError = false;
        // Starts at child index 2. Only children from that index on are treated as added rows
        // holding edit_url and tv_url_error.
        for (int i = 2; i < vgInfringementUrl.getChildCount(); i++) {
            View itemView = vgInfringementUrl.getChildAt(i);
            TextView tvUrlError = itemView.findViewById(R.id.tv_url_error);
            EditText editUrlItem = itemView.findViewById(R.id.edit_url);
            if (showRedError(isNull(editUrlItem), tvUrlError, "请输入网址")) {
                hasUrlError = true;
            }
            if (showRedError(!StringUtil.isHttpOK(editUrlItem.getText().toString().trim()), tvUrlError, "请输入正确的网址")) {
                hasUrlError = true;
            }
        }
        return hasUrlError;
    }

    /**
     * 提交
     */
    public void commit() {
        // Checks fields in on-screen order and stops at the first failure, so each tap shows one
        // new error. The order is: main URL present and well formed, added URLs, optional original
        // URL format, reason, at least one image, the type-specific holder fields, email, then the
        // clause checkbox.
        if (showRedError(isNull(editInfringementUrl), tvInfringementUrlError, "请输入网址")) {
            return;
        }
        if (showRedError(!StringUtil.isHttpOK(editInfringementUrl.getText().toString().trim()),
                tvInfringementUrlError, "请输入正确的网址")) {
            return;
        }
        // Unlike the main field, all added rows are checked before returning.
        if (hasUrlError()) {
            return;
        }
        // The original URL is optional and is checked only when something is typed.
        if (!isNull(editOriginalUrl)) {
            if (showRedError(!StringUtil.isHttpOK(editOriginalUrl.getText().toString().trim()),
                    tvOriginalUrlError, "请输入正确的网址")) {
                return;
            }
        }
        if (showRedError(isNull(editInfo), tvInfoError, "请输入投诉的详细理由")) {
            return;
        }
        // size() < 2 is the same rule as in checkBtnCanClick: the add tile alone gives size 1.
        if (showRedError(uploadImageModelList.size() < 2, tvPictureError, "证明材料不能为空")) {
            return;
        }
        if (obligeeType == 1) {//个人
            // A name needs at least two characters. The length check uses the raw text, so spaces
            // count toward it, while isNull trims them.
            if (showRedError(isNull(editObligeeName) ||
                            editObligeeName.getText().length() < 2,
                    tvObligeeNameError, "请输入真实姓名")) {
                return;
            }
            // ID card and phone are optional for individuals and are validated only when filled.
            // The phone is checked against the currently chosen country index.
            if (!isNull(editObligeeIdCard)) {
                if (showRedError(!StringUtil.checkIdentityCardCode(editObligeeIdCard.getText().toString()),
                        tvObligeeIdCardError, "请输入正确的身份证号码")) {
                    return;
                }
            }
            if (!isNull(editObligeePhone)) {
                if (showRedError(!StringUtil.isPhoneOK(editObligeePhone.getText().toString(), iChooseCountry),
                        tvObligeePhoneError, "请输入正确的手机号码")) {
                    return;
                }
            }
        } else {//机构
            // The organization number is not validated here and is sent as entered.
            if (showRedError(isNull(editOrganizationName),
                    tvOrganizationNameError, "组织/机构名称不能为空")) {
                return;
            }
            if (showRedError(isNull(editOrganizationLinkman) ||
                            editOrganizationLinkman.getText().length() < 2,
                    tvOrganizationLinkmanError, "请填写真实姓名")) {
                return;
            }
            if (!isNull(editOrganizationPhone)) {
                if (showRedError(!StringUtil.isPhoneOK(editOrganizationPhone.getText().toString(), iChooseCountry),
                        tvOrganizationPhoneError, "请输入正确的手机号码")) {
                    return;
                }
            }
        }
        // Email is required for both types. It is checked first for presence, then for format, and
        // both checks share one error line.
        if (showRedError(isNull(editEmail),
                tvEamilError, "请输入邮箱地址")) {
            return;
        }
        if (showRedError(!StringUtil.isEmailOK(editEmail.getText().toString()),
                tvEamilError, "请输入正确的邮箱地址")) {
            return;
        }


        // The clause must be accepted. Its message goes to the host's prompt instead of an error
        // line.
        if (!complainInfringementActivity.getClauseIsChecked()) {
            complainInfringementActivity.ShowTiShi("请阅读并自愿遵守法律声明");
            return;
        }
        // Stops a second tap while a submission is still preparing or uploading. showLoading(true)
        // marks the start of that state.
        if (complainInfringementActivity.isLoading()) {
            return;
        }
        complainInfringementActivity.showLoading(true);

        // Image preparation runs on the application thread pool, so copying and compression stay
        // off the UI thread. Results go back through runOnUiThread.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < uploadImageModelList.size(); i++) {
                        // Skips the add tile and any image prepared by an earlier attempt, so a
                        // retry after a failed upload does not copy and compress again.
                        if (uploadImageModelList.get(i) == null) {
                            continue;
                        }
                        if (uploadImageModelList.get(i).isCompress()) {
                            continue;
                        }
                        File file = new File(uploadImageModelList.get(i).getPath());
                        if (file.exists()) {
                            // Each image is copied to a new cache file named from the current time
                            // and its index. Rotation and compression work on that copy, not on
                            // the picked file. The model then points at the copy and is flagged
                            // compressed. A missing source file is skipped and keeps its old path.
                            String localpath = LocalStorageUtil.getPath(System.currentTimeMillis() + "_" + i, CacheUtility.CACHETYPE_LOCAL, 1, "");
                            LocalStorageUtil.copyfile(file, new File(localpath), true);
                            ImageUtil.rotate(localpath);
                            compress(localpath);
                            uploadImageModelList.get(i).setPath(localpath);
                            uploadImageModelList.get(i).setCompress(true);
                        }
                    }
                    // The upload chain starts at index 0 on the UI thread.
                    activityBase.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upLoadPicture(0);
                        }
                    });
                } catch (Exception e) {
                    // Any exception while preparing ends the submission with the network message
                    // and clears the loading state.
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

    /**
     * Uploads images one at a time as a chain. Each success stores the server URL, marks the item
     * uploaded and calls this method with the next index. Nulls and already uploaded items are
     * skipped, so a retry resumes where a failure stopped. When the index passes the end, the form
     * is sent. For example, [img, img, null] uploads 0, uploads 1, skips 2, then index 3 > 2
     * submits.
     */
    private void upLoadPicture(int position) {
        if (position > uploadImageModelList.size() - 1) {
            // The four values come from the active section only. For organizations, the
            // organization name fills the name slot and the organization number the ID slot. The
            // linkman is empty for individuals.
            String obligeeName;
            String obligeeIdCard;
            String phone;
            String organizationLinkman;
            if (obligeeType == 1) {//个人
                obligeeName = editObligeeName.getText().toString();
                obligeeIdCard = editObligeeIdCard.getText().toString();
                phone = editObligeePhone.getText().toString();
                organizationLinkman = "";
            } else {
                obligeeName = editOrganizationName.getText().toString();
                obligeeIdCard = editOrganizationNumber.getText().toString();
                phone = editOrganizationPhone.getText().toString();
                organizationLinkman = editOrganizationLinkman.getText().toString();
            }
            // The infringing and original URLs are trimmed. The reason, names, phone and email are
            // sent as typed.
            complainInfringementActivity.commitToHttp(String.valueOf(obligeeType),
                    getInfringementUrls(),
                    editOriginalUrl.getText().toString().trim(),
                    editInfo.getText().toString(),
                    getPicUrls(),
                    obligeeName,
                    obligeeIdCard,
                    CommClass.Final_CountryNo[iChooseCountry],
                    phone,
                    organizationLinkman,
                    editEmail.getText().toString());
            return;
        }
        if (uploadImageModelList.get(position) == null) {
            upLoadPicture(position + 1);
            return;
        }
        if (uploadImageModelList.get(position).isUpload()) {
            upLoadPicture(position + 1);
            return;
        }
        File file = new File(uploadImageModelList.get(position).getPath());
        try {
            // Posts the file as multipart field "image", with op and ext query parameters, to the
            // upload endpoint under the API host configured in resources.
            HttpUtil.Builder.create().postFile(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/reportimgupload.ashx")
                    .addGetParam("op", "uploadcopyimg")
                    .addGetParam("ext", "jpg")
                    .addBodyParam("image", new FileBody(file))
                    .build().execute(new HttpUtil.CallBack() {
                @Override
                public void onSuccess(int requestCode, String result, int threadcount) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The JSON status replaces the requestCode argument. A status of 1 means
                        // stored, and the returned image URL is saved before moving to the next
                        // index.
                        requestCode = jsonObject.getInt("status");
                        if (requestCode == 1) {
                            uploadImageModelList.get(position).setServerUrl(jsonObject.getString("imgurl"));
                            uploadImageModelList.get(position).setUpload(true);
                            upLoadPicture(position + 1);
                        } else if (requestCode == 10001) {
                            // Status 10001 shows the server's own message after URL-decoding it.
                            // The other listed codes map to fixed texts, and anything else maps to
                            // the network message.
                            onError(requestCode, threadcount, Uri.decode(jsonObject.getString("message")));
                        } else if (requestCode == -1) {
                            onError(requestCode, threadcount, "图片上传失败");
                        } else if (requestCode == -2) {
                            onError(requestCode, threadcount, "图片最大只能为5m");
                        } else if (requestCode == -3) {
                            onError(requestCode, threadcount, "图片类型不符合规定");
                        } else {
                            onError(requestCode, threadcount, "当前网络异常，请稍后重试");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Unparseable JSON or a missing key is reported the same way as a network
                        // failure.
                        onError(-100, threadcount, "当前网络异常，请稍后重试");
                    }
                }

                @Override
                public void onError(int status, int requestCode, String message) {
                    // Any failure shows the message and clears loading, and the chain stops there.
                    // Items already marked uploaded are skipped by the next commit.
                    activityBase.ShowTiShi(message);
                    complainInfringementActivity.showLoading(false);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public. Marks field errors from a submission status code. Each showRedError call with a
     * non-matching code hides that line, so lines touched here drop earlier server errors. Codes
     * -1 to -8, -11 and -12 count as field codes; any other code shows the generic network
     * message. -12 suppresses that message without marking a field.
     */
    public void onHttpError(int status) {
        if (obligeeType == 1) {//个人
            // Phone and linkman codes are mapped only for the active type, so -8 in personal mode
            // marks no field.
            showRedError(status == -11, tvObligeePhoneError, "请输入正确的手机号码");
        } else {
            showRedError(status == -8, tvOrganizationLinkmanError, "请输入真实姓名");
            showRedError(status == -11, tvOrganizationPhoneError, "请输入正确的手机号码");
        }
        showRedError(status == -1, tvInfringementUrlError, "请输入网址");
        showRedError(status == -2, tvInfoError, "请输入投诉的详细理由");
        showRedError(status == -3, tvPictureError, "证明材料不能为空");
        showRedError(status == -4, tvObligeeNameError, "请输入真实姓名");
        showRedError(status == -5, tvOrganizationNameError, "组织机构名称为空");
        showRedError(status == -6, tvEamilError, "请输入邮箱地址");
        showRedError(status == -7, tvEamilError, "请输入正确的邮箱地址");
        if (status != -1 &&
                status != -2 &&
                status != -3 &&
                status != -4 &&
                status != -5 &&
                status != -6 &&
                status != -7 &&
                status != -8 &&
                status != -11 &&
                status != -12) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试");
        }
    }

    /**
     * Replaces the file at localPath with a JPEG re-encoding, at quality 80, of the bitmap
     * ImageUtil.GetPressImage returns for it. If the file is missing or no bitmap comes back, the
     * file is left unchanged. The bitmap is recycled after writing. The stream is flushed and
     * closed in finally, even when compress throws.
     */
    private void compress(final String localPath) {
        Bitmap[] bitmaps = null;
        try {
            if (new File(localPath).exists()) {
                bitmaps = ImageUtil.GetPressImage(localPath, 640, -1);
            }
            if (bitmaps == null || bitmaps[0] == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            // Opening the stream truncates the file, so the bitmap has to be fully decoded first,
            // as it is above.
            fileOutputStream = new FileOutputStream(localPath);
            if (bitmaps[0] != null) {
                bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                bitmaps[0].recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the main URL and every added row (from child index 2) with commas, each trimmed. For
     * example, main A and rows B and C give "A,B,C". The substring cuts the trailing comma; the
     * builder is never empty because the main URL and its comma are always appended.
     */
    private String getInfringementUrls() {
        StringBuilder builderUrls = new StringBuilder();
        builderUrls.append(editInfringementUrl.getText().toString().trim()).append(",");
        for (int i = 2; i < vgInfringementUrl.getChildCount(); i++) {
            View itemView = vgInfringementUrl.getChildAt(i);
            EditText editUrlItem = itemView.findViewById(R.id.edit_url);
            builderUrls.append(editUrlItem.getText().toString().trim()).append(",");
        }
        return builderUrls.substring(0, builderUrls.length() - 1);
    }

    /**
     * Joins the server URLs of uploaded images with commas in list order, skipping the add tile
     * and items without a URL. It needs at least one URL, which commit's picture check and the
     * completed upload chain provide. With an empty builder, substring(0, -1) would throw
     * StringIndexOutOfBoundsException.
     */
    private String getPicUrls() {
        StringBuilder builderUrls = new StringBuilder();
        for (int i = 0; i < uploadImageModelList.size(); i++) {
            if (uploadImageModelList.get(i) == null || uploadImageModelList.get(i).getServerUrl() == null) {
                continue;
            }
            builderUrls.append(uploadImageModelList.get(i).getServerUrl()).append(",");
        }
        return builderUrls.substring(0, builderUrls.length() - 1);
    }

    /**
     * Clears the ButterKnife bindings after the base class teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 需要判断的EditText
     * @return true：可以滚动   false：不可以滚动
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
        // scrollDifference is how far the text can move. For example, 500 px of content in a 300
        // px viewport gives 200, and scrollY 0 returns true because 0 < 199. Content shorter than
        // the view gives a negative difference, and both tests fail at scrollY 0. The -1 treats
        // the last pixel as the bottom.
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Applies day colours when the flag is "0" and night colours for any other value; onCreateView
     * calls it before any prefill. The tab icons get selector drawables whose selected state
     * swichObligeeType toggles. URL rows added later are styled in addUrlItem, since this method
     * only touches bound views.
     */
    public void setResourceByIsNightMode(String isNightMode) {
        if (isNightMode.equals("0")) {
            tvInfringementUrlTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvOriginalUrlTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvInfoTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvPictureTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvTabTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvObligeeNameTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvObligeeIdCardTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvObligeePhoneTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvOrganizationNameTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvOrganizationNumberTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvOrganizationLinkmanTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvOrganizationPhoneTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvEamilTitle.setTextColor(getResources().getColor(R.color.text_black_212732));

            editInfringementUrl.setTextColor(0xffABAFB6);
            editInfringementUrl.setHintTextColor(0xffABAFB6);
            editInfringementUrl.setBackgroundResource(R.drawable.shape_edit);
            editOriginalUrl.setTextColor(getResources().getColor(R.color.text_black_212732));
            editOriginalUrl.setHintTextColor(0xffABAFB6);
            editOriginalUrl.setBackgroundResource(R.drawable.shape_edit);
            editInfo.setTextColor(getResources().getColor(R.color.text_black_212732));
            editInfo.setHintTextColor(0xffABAFB6);
            editInfo.setBackgroundResource(R.drawable.shape_edit);
            tvTabPersonal.setTextColor(getResources().getColor(R.color.text_black_494F5A));
            imgTabPersonal.setImageResource(R.drawable.selector_recharge);
            tvTabOrganization.setTextColor(getResources().getColor(R.color.text_black_494F5A));
            imgTabOrganization.setImageResource(R.drawable.selector_recharge);
            tvPictureInfo.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
            editEmail.setTextColor(getResources().getColor(R.color.text_black_212732));
            editEmail.setHintTextColor(0xffABAFB6);
            editEmail.setBackgroundResource(R.drawable.shape_edit);
            tvToEditObligeeName.setTextColor(getResources().getColor(R.color.text_black_212732));
            imgToEditObligeeName.setImageResource(R.drawable.icon_edit);
            tvToEditObligeeIdCard.setTextColor(getResources().getColor(R.color.text_black_212732));
            imgToEditObligeeIdCard.setImageResource(R.drawable.icon_edit);
            tvToEditObligeePhone.setTextColor(getResources().getColor(R.color.text_black_212732));
            imgToEditObligeePhone.setImageResource(R.drawable.icon_edit);
            editObligeeName.setTextColor(getResources().getColor(R.color.text_black_212732));
            editObligeeName.setHintTextColor(0xffABAFB6);
            editObligeeName.setBackgroundResource(R.drawable.shape_edit);
            editObligeeIdCard.setTextColor(getResources().getColor(R.color.text_black_212732));
            editObligeeIdCard.setHintTextColor(0xffABAFB6);
            editObligeeIdCard.setBackgroundResource(R.drawable.shape_edit);
            editObligeePhone.setTextColor(getResources().getColor(R.color.text_black_212732));
            editObligeePhone.setHintTextColor(0xffABAFB6);
            vgObligeeEditPhone.setBackgroundResource(R.drawable.shape_edit);
            tvObligeePhoneArea.setTextColor(getResources().getColor(R.color.text_black_212732));
            line1.setBackgroundResource(R.color.line);

            editOrganizationName.setTextColor(getResources().getColor(R.color.text_black_212732));
            editOrganizationName.setHintTextColor(0xffABAFB6);
            editOrganizationName.setBackgroundResource(R.drawable.shape_edit);
            editOrganizationNumber.setTextColor(getResources().getColor(R.color.text_black_212732));
            editOrganizationNumber.setHintTextColor(0xffABAFB6);
            editOrganizationNumber.setBackgroundResource(R.drawable.shape_edit);
            editOrganizationLinkman.setTextColor(getResources().getColor(R.color.text_black_212732));
            editOrganizationLinkman.setHintTextColor(0xffABAFB6);
            editOrganizationLinkman.setBackgroundResource(R.drawable.shape_edit);
            editOrganizationPhone.setTextColor(getResources().getColor(R.color.text_black_212732));
            editOrganizationPhone.setHintTextColor(0xffABAFB6);
            vgOrganizationEditPhone.setBackgroundResource(R.drawable.shape_edit);
            tvOrganizationPhoneArea.setTextColor(getResources().getColor(R.color.text_black_212732));
            line2.setBackgroundResource(R.color.line);
        } else {
            tvInfringementUrlTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvOriginalUrlTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvInfoTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvPictureTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvTabTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvObligeeNameTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvObligeeIdCardTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvObligeePhoneTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvOrganizationNameTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvOrganizationNumberTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvOrganizationLinkmanTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvOrganizationPhoneTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvEamilTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));

            editInfringementUrl.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editInfringementUrl.setHintTextColor(0xff494B51);
            editInfringementUrl.setBackgroundResource(R.drawable.shape_edit_night);
            editOriginalUrl.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editOriginalUrl.setHintTextColor(0xff494B51);
            editOriginalUrl.setBackgroundResource(R.drawable.shape_edit_night);
            editInfo.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editInfo.setHintTextColor(0xff494B51);
            editInfo.setBackgroundResource(R.drawable.shape_edit_night);
            tvTabPersonal.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            imgTabPersonal.setImageResource(R.drawable.selector_recharge_1);
            tvTabOrganization.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            imgTabOrganization.setImageResource(R.drawable.selector_recharge_1);
            tvPictureInfo.setTextColor(0xff494B51);
            editEmail.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editEmail.setHintTextColor(0xff494B51);
            editEmail.setBackgroundResource(R.drawable.shape_edit_night);
            tvToEditObligeeName.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            imgToEditObligeeName.setImageResource(R.drawable.icon_edit_night);
            tvToEditObligeeIdCard.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            imgToEditObligeeIdCard.setImageResource(R.drawable.icon_edit_night);
            tvToEditObligeePhone.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            imgToEditObligeePhone.setImageResource(R.drawable.icon_edit_night);
            editObligeeName.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editObligeeName.setHintTextColor(0xff494B51);
            editObligeeName.setBackgroundResource(R.drawable.shape_edit_night);
            editObligeeIdCard.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editObligeeIdCard.setHintTextColor(0xff494B51);
            editObligeeIdCard.setBackgroundResource(R.drawable.shape_edit_night);
            editObligeePhone.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editObligeePhone.setHintTextColor(0xff494B51);
            vgObligeeEditPhone.setBackgroundResource(R.drawable.shape_edit_night);
            tvObligeePhoneArea.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            line1.setBackgroundResource(R.color.line_night);

            editOrganizationName.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editOrganizationName.setHintTextColor(0xff494B51);
            editOrganizationName.setBackgroundResource(R.drawable.shape_edit_night);
            editOrganizationNumber.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editOrganizationNumber.setHintTextColor(0xff494B51);
            editOrganizationNumber.setBackgroundResource(R.drawable.shape_edit_night);
            editOrganizationLinkman.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editOrganizationLinkman.setHintTextColor(0xff494B51);
            editOrganizationLinkman.setBackgroundResource(R.drawable.shape_edit_night);
            editOrganizationPhone.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            editOrganizationPhone.setHintTextColor(0xff494B51);
            vgOrganizationEditPhone.setBackgroundResource(R.drawable.shape_edit_night);
            tvOrganizationPhoneArea.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            line2.setBackgroundResource(R.color.line_night);
        }
    }


}

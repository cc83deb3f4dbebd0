/*
 * Runs the settings screen shown before an article is saved or published. It reads keywords,
 * visibility, category, originality, comment, AI-statement and download options from the launching
 * intent and lets the user change them. It hands them back as a RESULT_OK intent through
 * backToEditor. refreshUI is the one place that turns the fields into row visibility and switch
 * states, so each handler changes fields first and then calls it. Originality, real-name, contest
 * and chat checks run as server requests on MyApplication's thread pool and report back through
 * runOnUiThread, handlerTiShi or handlerChat. Saving an article that is already original or under
 * review goes out as EventBus event 59 and continues in checkChange when event 60 arrives.
 */
package com.obvetro.client.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.OriginalActivityAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.OriginalActivityModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.InputUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.FlowLayout;
import com.obvetro.client.widget.VerticalChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceClickListener;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 写文章设置页
 */
public class EditorSettingActivity extends ActivityBase {
    /**
     * Space-separated keyword string that is received and returned. refreshUI splits it into
     * keywordList and generateKeyword rebuilds it from the list, so every edit to the list must be
     * followed by generateKeyword or the returned string goes stale.
     */
    private String keyword;
    /**
     * Visibility code. 0 is shown as public, 1 and 2 as private, and 3 or 4 as private and locked
     * against the permission switch. Several branches of refreshUI force it to 1 whatever the
     * intent said.
     */
    private int permission;
    /**
     * 1 while the user asks for originality on this save, 0 otherwise. The selected state of
     * ivOriginal is kept equal to "isSubmitOriginal == 1" wherever this field changes.
     */
    private int isSubmitOriginal;
    /**
     * Target folder. isVisibleCategoryID on this ID decides whether the article may be public or
     * ask for originality.
     */
    private String categoryID;
    private String categoryName;
    private UserInfoController userInfoController;
    private UserInfoModel userInfoModel;
    private String artID;
    /**
     * Reprint flag from the intent extra "reprint". When true, the originality row and the
     * download row are hidden.
     */
    private boolean isReprinted;
    /**
     * "1" selects the write flow: phone verification before submit, the AI-statement row and the
     * "writeart" folder type. Any other value is handled as editing.
     */
    private String editType;
    /**
     * Article type code. Values 51 to 56 mark a document (see isDocument), which changes the
     * permission rules and enables the download row.
     */
    private int iArtType;
    /**
     * Keywords shown as chips in flKeyword. The add button refuses input once it holds five
     * entries.
     */
    private List<String> keywordList = new ArrayList<>();
    final public static int request_code_setting = 12345;

    /**
     * Originality state from the intent: 1 is already original, 2 is under original review,
     * anything else is not original. It selects the save path in onTvSaveClicked and the dialogs
     * in checkChange.
     */
    private int isOriginal;

    /**
     * true keeps the "apply" wording. It becomes false when the user's original type is 1, which
     * switches the wording to "declare". It only changes tip and dialog texts.
     */
    private boolean isApply = true;
    /**
     * Document download permission: 1 allowed, 0 not allowed, -1 when the intent carried no value.
     * Only 1 lights the switch.
     */
    private int isDocumentAllowDown = -1;
    /**
     * Download price in points. It is picked from the fixed list 0, 2, 5, 8, 10 and 20 in
     * onRlDownloadPriceClicked.
     */
    private int documentDownValue;
    /**
     * 1 allows comments and defaults to 1. The switch negates the value, so it alternates between
     * 1 and -1, and only 1 lights the switch.
     */
    private int isAllowReflection;
    /**
     * AI-generated statement: 1 when the work is marked as AI-generated, 0 otherwise. It is not
     * read from the intent, so each visit starts at 0.
     */
    private int artStatement = 0;
    /**
     * Whether the comment-permission row is shown. It defaults to true when the intent omits it.
     */
    private boolean showAllowReflection;
    private OriginalActivityAdapter originalActivityAdapter;
    /**
     * Essay-contest activities. Selection is stored on each model, checkSubmitOriginalActivity
     * reads the first selected one, and the list is returned to the editor only while llActivity
     * is visible.
     */
    private ArrayList<OriginalActivityModel> originalActivityModels;
    /**
     * When the intent carries this model, the originality row is hidden whatever the user's
     * status.
     */
    private CircleArtIntentModel circleArtIntentModel;

    @BindView(R.id.layout_rel_return)
    RelativeLayout layoutRelReturn;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_return)
    TextView tvReturn;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.ll_activity)
    LinearLayout llActivity;
    @BindView(R.id.tv_activity_tip)
    TextView tvActivityTip;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_activity_select_none)
    TextView tvActivitySelectNone;
    @BindView(R.id.tv_keyword_text)
    TextView tvKeywordText;
    @BindView(R.id.fl_keyword)
    FlowLayout flKeyword;
    @BindView(R.id.ll_keyword)
    LinearLayout llKeyword;
    @BindView(R.id.tv_original_text)
    TextView tvOriginalText;
    @BindView(R.id.tv_original_tip)
    TextView tvOriginalTip;
    @BindView(R.id.tv_original)
    TextView tvOriginal;
    @BindView(R.id.iv_original)
    ImageView ivOriginal;
    @BindView(R.id.iv_activity)
    ImageView ivActivity;
    @BindView(R.id.rl_original)
    RelativeLayout rlOriginal;
    @BindView(R.id.tv_permission)
    TextView tvPermission;
    @BindView(R.id.iv_permission)
    ImageView ivPermission;
    @BindView(R.id.tv_permission_desc)
    TextView tvPermissionDesc;
    @BindView(R.id.rl_permission)
    RelativeLayout rlPermission;
    @BindView(R.id.tv_category_text)
    TextView tvCategoryText;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.rl_category)
    RelativeLayout rlCategory;
    @BindView(R.id.tv_allow_download_text)
    TextView tvAllowDownloadText;
    @BindView(R.id.iv_allow_download)
    ImageView ivAllowDownload;
    @BindView(R.id.rl_allow_download)
    RelativeLayout rlAllowDownload;
    @BindView(R.id.tv_download_price_text)
    TextView tvDownloadPriceText;
    @BindView(R.id.tv_download_price)
    TextView tvDownloadPrice;
    @BindView(R.id.iv_direct_download_price)
    ImageView ivDirectDownloadPrice;
    @BindView(R.id.rl_download_price)
    RelativeLayout rlDownloadPrice;
    @BindView(R.id.v_divider_1)
    View vDivider1;
    @BindView(R.id.v_divider_2)
    View vDivider2;
    @BindView(R.id.v_divider_3)
    View vDivider3;
    @BindView(R.id.v_divider_4)
    View vDivider4;
    @BindView(R.id.v_divider_5)
    View vDivider5;
    @BindView(R.id.tv_allow_download_tip)
    TextView tvAllowDownloadTip;
    @BindView(R.id.tv_download_price_tip)
    TextView tvDownloadPriceTip;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.iv_direct)
    ImageView ivDirect;
    @BindView(R.id.v_divider_7)
    View vDivider7;
    @BindView(R.id.tv_allow_reflection_text)
    TextView tvAllowReflectionText;
    @BindView(R.id.iv_allow_reflection)
    ImageView ivAllowReflection;
    @BindView(R.id.rl_allow_reflection)
    RelativeLayout rlAllowReflection;
    @BindView(R.id.tv_artstatement_tip)
    TextView tvArtStatementTip;
    @BindView(R.id.v_divider_artstatement)
    View vDividerArtStatement;
    @BindView(R.id.tv_artstatement)
    TextView tvArtStatementText;
    @BindView(R.id.iv_artstatement)
    ImageView ivArtStatement;
    @BindView(R.id.rl_artstatement)
    RelativeLayout rlArtStatement;
    @BindView(R.id.tv_allow_reflection_tip)
    TextView tvAllowReflectionTip;

    /**
     * Registers with EventBus before building the screen so checkChange can receive event 60.
     * initView must run before initData because initData writes to the views that ButterKnife
     * binds in initView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * Unregistering here pairs with the register call in onCreate, so the bus stops delivering
     * events to an activity that is being destroyed.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Copies every setting from the intent into fields and sets up the originality, contest and
     * agreement rows, then calls refreshUI. The whole body is one try block, so an exception part
     * way, for example from a missing user record, skips every later step including refreshUI.
     */
    private void initData() {
        try {
            artID = getIntent().getStringExtra("artID");
            keyword = getIntent().getStringExtra("keyword");
            // Defaults when the editor omits an extra: permission 0 (public), isOriginal 0,
            // isDocumentAllowDown -1, documentDownValue 0, isAllowReflection 1 and
            // showAllowReflection true.
            permission = getIntent().getIntExtra("permission", 0);
            isSubmitOriginal = getIntent().getIntExtra("isSubmitOriginal", 0);
            isOriginal = getIntent().getIntExtra("isOriginal", 0);
            categoryID = getIntent().getStringExtra("categoryID");
            categoryName = getIntent().getStringExtra("categoryName");
            isReprinted = getIntent().getBooleanExtra("reprint", false);
            editType = getIntent().getStringExtra("editType");
            iArtType = getIntent().getIntExtra("artType", 0);
            isDocumentAllowDown = getIntent().getIntExtra("isDocumentAllowDown", -1);
            documentDownValue = getIntent().getIntExtra("documentDownValue", 0);
            isAllowReflection = getIntent().getIntExtra("isAllowReflection", 1);
            showAllowReflection = getIntent().getBooleanExtra("showAllowReflection", true);
            circleArtIntentModel = (CircleArtIntentModel) getIntent().getSerializableExtra("circleArtIntentModel");
            originalActivityModels = (ArrayList<OriginalActivityModel>) getIntent().getSerializableExtra("originalActivityModels");
            // A list passed in by the editor means contest activities were already loaded and
            // possibly chosen, so it is shown straight away without another request.
            if (originalActivityModels != null) {
                showOriginalActivityList();
                llActivity.setVisibility(View.VISIBLE);
            }

            userInfoController = new UserInfoController();
            // userID comes from the base activity. The model is used without a null check later in
            // this method and in refreshUI, so a missing record throws and ends in the catch.
            userInfoModel = userInfoController.getDataByUserID(userID);

            if (showAllowReflection) {
                rlAllowReflection.setVisibility(View.VISIBLE);
            } else {
                rlAllowReflection.setVisibility(View.GONE);
            }

            // Chooses how the originality row appears. It is hidden for circle articles, for users
            // whose getIsValid is not 1, for locked permissions 3 and 4, and for reprints.
            // Otherwise it is shown with wording that depends on the user's original type.
            if (circleArtIntentModel != null) {
                rlOriginal.setVisibility(View.GONE);
            } else if (userInfoModel.getIsValid() == 1) {
                if (permission == 3 || permission == 4 || isReprinted) {
                    //不显示原创选项
                    rlOriginal.setVisibility(View.GONE);
                } else {
                    // Type 0 sets the "apply for originality" label and keeps isApply true. Type 1
                    // sets the "declare originality" label and clears isApply. Any other type
                    // leaves the existing label text, and the notice link is appended after it.
                    if (userInfoModel.getOriginalUserType() == 0) {
                        tvOriginalText.setText("申请原创");
                    } else if (userInfoModel.getOriginalUserType() == 1) {
                        tvOriginalText.setText("声明原创");
                        isApply = false;
                    }
                    //加载原创
                    tvOriginalText.append(TextColorSpan.getTextSpan("《原创须知》", 0xff576b95, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //原创须知
                            Intent intent = new Intent(getActivity(), BrowserActivity.class);
                            intent.putExtra("frompage", "OriginalNotice");
                            startActivity(intent);
                        }
                    }));
                    tvOriginalText.setMovementMethod(new LinkMovementMethod());

                    tvOriginalTip.setText("原创作品将自动参加");
                    // Appends a link to the originality reward plan page; it works the same way as
                    // the notice link above.
                    tvOriginalTip.append(TextColorSpan.getTextSpan("“原创奖励计划”", 0xff576b95, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //原创奖励计划
                            Intent intent = new Intent(getActivity(), BrowserActivity.class);
                            intent.putExtra("frompage", "OriginalPlan");
                            startActivity(intent);
                        }
                    }));
                    tvOriginalTip.setMovementMethod(new LinkMovementMethod());

                    //判断原创状态
                    if (isOriginal == 1) {
                        tvOriginal.setText("已是原创");
                        tvOriginal.setVisibility(View.VISIBLE);
                        ivOriginal.setVisibility(View.GONE);
                        ivActivity.setVisibility(View.GONE);
                    } else if (isOriginal == 2) {
                        tvOriginal.setText("原创审核中");
                        tvOriginal.setVisibility(View.VISIBLE);
                        ivOriginal.setVisibility(View.GONE);
                        ivActivity.setVisibility(View.GONE);
                    } else {
                        tvOriginal.setVisibility(View.GONE);
                        ivOriginal.setVisibility(View.VISIBLE);
                        SystemConfigController systemConfigController = new SystemConfigController();
                        SystemConfigModel model = systemConfigController.getAll();
                        if (model != null && model.getIsArtRewardActivity() == 1) {
                            ivActivity.setVisibility(View.VISIBLE);
                        } else {
                            ivActivity.setVisibility(View.GONE);
                        }
                    }
                    rlOriginal.setVisibility(View.VISIBLE);
                }
            } else {
                rlOriginal.setVisibility(View.GONE);
            }

            tvAgreement.setText("查看");
            // Agreement link with its own click statistic. It opens the browser page keyed
            // "articleAgreement".
            tvAgreement.append(TextColorSpan.getTextSpan(" 发文公约", 0xff61749c, v -> {
                StatManager.INSTANCE.statClick("a6-p1-b6");
                Intent intent = new Intent();
                intent.setClass(getActivity(), BrowserActivity.class);
                intent.putExtra("frompage", "articleAgreement");
                startActivity(intent);
            }));
            tvAgreement.setMovementMethod(new LinkMovementMethod());

            // Runs last, because it reads userInfoModel, permission, category and the flags set
            // above.
            refreshUI();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inflates the layout and binds views before anything touches them, then applies the day or
     * night palette for the base activity's current mode.
     */
    private void initView() {
        try {
            setContentView(R.layout.layout_article_setting);
            ButterKnife.bind(this);
            initBaseUI();
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Derives the whole visible state from the fields in order: keyword chips, originality switch,
     * category label, permission text and switch, download rows, AI-statement row, then the
     * comment and AI-statement switches. Callers change a field and call this, rather than editing
     * views directly.
     */
    private void refreshUI() {
        try {
            keywordList.clear();
            if (!TextUtils.isEmpty(keyword) && keyword.trim().length() > 0) {
                // Full-width and ASCII commas both count as separators. For example
                // "java,android，ui" becomes "java android ui" and then three entries.
                String[] keywordArray = keyword.replace(",", " ").replace("，", " ").split(" ");
                for (int i = 0; i < keywordArray.length; i++) {
                    keywordList.add(keywordArray[i]);
                }
            }
            generateKeywordView();

            ivOriginal.setSelected(isSubmitOriginal == 1);
            tvCategory.setText(categoryName);

            // Permission rules by precedence. A document from a user without real-name status is
            // forced private, with a link to real-name setup. An unverified user is forced
            // private. Locked 3 and 4 stay as they are. A visible category shows public only for
            // 0. A hidden category forces private. Example: permission 0 in a category cached as
            // "0" ends as 1.
            if (userInfoModel.getRealnameAuthenticationStatus() == 0 && isDocument()) {
                permission = 1;
                tvPermissionDesc.setText("未实名认证不可公开保存文档");
                tvPermissionDesc.append("  ");
                tvPermissionDesc.append(TextColorSpan.getTextSpan("去实名>>", 0xff576b95, v -> startActivity(SetRealNameAuthenticActivity.class)));
                tvPermissionDesc.setMovementMethod(new LinkMovementMethod());
            } else if (userInfoModel.getIsValid() == 0) {
                permission = 1;
                tvPermissionDesc.setText("私有 · 仅自己可见");
            } else {
                if (permission == 3 || permission == 4) {
                    tvPermissionDesc.setText("私有 · 仅自己可见");
                } else if (isVisibleCategoryID(categoryID)) {
                    if (permission == 0) {
                        tvPermissionDesc.setText("公开 · 所有人可见");
                    } else {
                        tvPermissionDesc.setText("私有 · 仅自己可见");
                    }
                } else {
                    permission = 1;
                    tvPermissionDesc.setText("私有 · 仅自己可见");
                }
            }

            // The switch is lit only for public (0), so 1, 2, 3 and 4 all show it off.
            ivPermission.setSelected(permission == 0);

            // The download switch row appears only for documents that are not reprints. The price
            // row is hidden in both branches. INVISIBLE keeps the divider's space in the layout,
            // where GONE would collapse it.
            if (!isReprinted && isDocument()) {
                rlAllowDownload.setVisibility(View.VISIBLE);
                vDivider2.setVisibility(View.VISIBLE);
                ivAllowDownload.setSelected(isDocumentAllowDown == 1);
                rlDownloadPrice.setVisibility(View.GONE);
            } else {
                rlAllowDownload.setVisibility(View.GONE);
                rlDownloadPrice.setVisibility(View.GONE);
                vDivider2.setVisibility(View.INVISIBLE);
            }

            // The AI-statement row shows only in the write flow ("1") and only for non-documents.
            if (editType.equals("1") && !isDocument()) {
                rlArtStatement.setVisibility(View.VISIBLE);
            } else {
                rlArtStatement.setVisibility(View.GONE);
            }

            updateAllowReflectionUI();
            updateArtStatementUI();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 文档类型为 51~56
    private boolean isDocument() {
        // Both bounds are inclusive: 51 and 56 are documents, 50 and 57 are not.
        return 51 <= iArtType && iArtType <= 56;
    }

    /**
     * Rebuilds flKeyword from scratch: one chip with a delete button per keyword, followed by the
     * add button. It is called again after every add or delete so that the chips and their
     * captured indices match keywordList.
     */
    private void generateKeywordView() {
        try {
            flKeyword.removeAllViews();
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            for (int i = 0; i < keywordList.size(); i++) {
                View itemView = getLayoutInflater().inflate(R.layout.item_keyword, null);
                TextView tvKeyword = itemView.findViewById(R.id.tv_keyword);
                tvKeyword.setText(keywordList.get(i));
                // The index is copied into an effectively final local for the listener. Each
                // delete rebuilds every chip, so no chip keeps an index that is out of date.
                int index = i;
                itemView.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        keywordList.remove(index);
                        generateKeyword();
                        generateKeywordView();
                    }
                });

                flKeyword.addView(itemView, layoutParams);
            }
            View footView = getLayoutInflater().inflate(R.layout.item_keyword_default, null);
            flKeyword.addView(footView, layoutParams);
            ImageView ivKeywordDefault = footView.findViewById(R.id.iv_keyword_default);
            if (IsNightMode.equals("0")) {
                ivKeywordDefault.setImageResource(R.drawable.ic_keyword_default);
            } else {
                ivKeywordDefault.setImageResource(R.drawable.ic_keyword_default_1);
            }
            ivKeywordDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickStatUtil.stat("56-7-30");
                    // The limit is checked before the input frame opens. With four keywords one
                    // more can still be added, which gives five.
                    if (keywordList.size() >= 5) {
                        ShowTiShi("最多只能写五个关键词", 3000, true);
                        return;
                    }

                    View view1 = InputUtil.showInputFrame(getActivity());
                    EditText etInput = view1.findViewById(R.id.et_input);
                    TextView tv_commit = view1.findViewById(R.id.tv_commit);
                    etInput.setHint("输入关键词，最多10个汉字");
                    etInput.setText("");
                    findViewById(R.id.tv_comment_rule).setVisibility(View.GONE);

                    tv_commit.setText("添加");

                    tv_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Blank input is ignored and the frame stays open. Commas are removed
                            // so that one keyword cannot split into several when refreshUI parses
                            // the string again; for example "a,b" is stored as "ab".
                            if (etInput.getText().toString().trim().length() > 0) {
                                InputUtil.hindLoadFailFrame(getActivity());
                                String curKeyword = etInput.getText().toString().replace(",", "").replace("，", "");
                                // When StringUtil.getStringSize reports more than 20, the keyword
                                // is shortened with StringUtil.cutStr to 10.
                                if (StringUtil.getStringSize(curKeyword) > 20) {
                                    curKeyword = StringUtil.cutStr(curKeyword, 10);
                                }
                                keywordList.add(curKeyword);
                                generateKeyword();
                                generateKeywordView();
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Joins keywordList with a space after each entry: ["a","b"] gives "a b ". split(" ") in
     * refreshUI drops the trailing empty piece, so the round trip yields the same two keywords. An
     * empty list gives "".
     */
    private void generateKeyword() {
        try {
            keyword = "";
            for (int i = 0; i < keywordList.size(); i++) {
                keyword += keywordList.get(i) + " ";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the category's visibility flag from the base activity's cache. null, meaning no cached
     * entry, counts as visible, and only the exact string "0" counts as private.
     */
    private boolean isVisibleCategoryID(String categoryID) {
        String isVisiable = cache.GetCategoryIsVisiable(categoryID);
        return isVisiable == null || !isVisiable.equals("0");
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try {
            if (IsNightMode.equals("0")) {
                tvReturn.setTextColor(getResources().getColor(R.color.text_tit));
                tvKeywordText.setTextColor(getResources().getColor(R.color.text_tit));
                tvOriginalText.setTextColor(getResources().getColor(R.color.text_tit));
                tvPermission.setTextColor(getResources().getColor(R.color.text_tit));
                tvCategoryText.setTextColor(getResources().getColor(R.color.text_tit));
                tvOriginal.setTextColor(getResources().getColor(R.color.text_tip));
                tvCategory.setTextColor(getResources().getColor(R.color.text_tip));
                tvAllowDownloadText.setTextColor(getResources().getColor(R.color.text_tit));
                tvDownloadPriceText.setTextColor(getResources().getColor(R.color.text_tit));
                tvAllowDownloadTip.setTextColor(getResources().getColor(R.color.text_tip));
                tvDownloadPriceTip.setTextColor(getResources().getColor(R.color.text_tip));
                tvDownloadPrice.setTextColor(getResources().getColor(R.color.text_tip));

                vDivider1.setBackgroundResource(R.color.line);
                vDivider2.setBackgroundResource(R.color.line);
                vDivider3.setBackgroundResource(R.color.line);
                vDivider4.setBackgroundResource(R.color.line);
                vDivider5.setBackgroundResource(R.color.line);
                vDivider7.setBackgroundResource(R.color.line);
                vDividerArtStatement.setBackgroundResource(R.color.line);
                ivOriginal.setImageResource(R.drawable.selector_switch);
                ivPermission.setImageResource(R.drawable.selector_switch);
                ivDirect.setImageResource(R.drawable.direct_no_frame);
                ivAllowDownload.setImageResource(R.drawable.selector_switch);
                ivAllowReflection.setImageResource(R.drawable.selector_switch);
                ivArtStatement.setImageResource(R.drawable.selector_switch);
                ivDirectDownloadPrice.setImageResource(R.drawable.direct_no_frame);

                llKeyword.setBackgroundResource(R.color.color_container_bg);
                rlOriginal.setBackgroundResource(R.color.color_container_bg);
                rlPermission.setBackgroundResource(R.color.color_container_bg);
                rlCategory.setBackgroundResource(R.color.color_container_bg);
                rlAllowDownload.setBackgroundResource(R.color.color_container_bg);
                rlDownloadPrice.setBackgroundResource(R.color.color_container_bg);
                rlAllowReflection.setBackgroundResource(R.color.color_container_bg);
                rlArtStatement.setBackgroundResource(R.color.color_container_bg);
                flContainer.setBackgroundColor(0xffefeff4);
                llActivity.setBackgroundResource(R.color.color_container_bg);

                tvActivityTip.setTextColor(getResources().getColor(R.color.text_tit));
                tvActivitySelectNone.setTextColor(getResources().getColor(R.color.text_tit));
                // The selected state of the select-none label follows the mode: false by day, true
                // at night.
                tvActivitySelectNone.setSelected(false);

                tvPermissionDesc.setTextColor(getResources().getColor(R.color.text_tip));
                tvAllowReflectionText.setTextColor(getResources().getColor(R.color.text_tit));
                tvArtStatementText.setTextColor(getResources().getColor(R.color.text_tit));
                tvAllowReflectionTip.setTextColor(getResources().getColor(R.color.text_tip));
                tvArtStatementTip.setTextColor(getResources().getColor(R.color.text_tip));
                tvOriginalTip.setTextColor(getResources().getColor(R.color.text_tip));
            } else {
                tvReturn.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvKeywordText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvOriginalText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvPermission.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvCategoryText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvOriginal.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvCategory.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvAllowDownloadText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvDownloadPriceText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvAllowDownloadTip.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvDownloadPriceTip.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvDownloadPrice.setTextColor(getResources().getColor(R.color.text_tip_night));

                vDivider1.setBackgroundResource(R.color.line_night);
                vDivider2.setBackgroundResource(R.color.line_night);
                vDivider3.setBackgroundResource(R.color.line_night);
                vDivider4.setBackgroundResource(R.color.line_night);
                vDivider5.setBackgroundResource(R.color.line_night);
                vDivider7.setBackgroundResource(R.color.line_night);
                vDividerArtStatement.setBackgroundResource(R.color.line_night);
                ivOriginal.setImageResource(R.drawable.selector_switch_night);
                ivPermission.setImageResource(R.drawable.selector_switch_night);
                ivDirect.setImageResource(R.drawable.direct_no_frame_1);
                ivAllowDownload.setImageResource(R.drawable.selector_switch_night);
                ivAllowReflection.setImageResource(R.drawable.selector_switch_night);
                ivArtStatement.setImageResource(R.drawable.selector_switch_night);
                ivDirectDownloadPrice.setImageResource(R.drawable.direct_no_frame_1);

                llKeyword.setBackgroundResource(R.color.color_container_bg_1);
                rlOriginal.setBackgroundResource(R.color.color_container_bg_1);
                rlPermission.setBackgroundResource(R.color.color_container_bg_1);
                rlCategory.setBackgroundResource(R.color.color_container_bg_1);
                rlAllowDownload.setBackgroundResource(R.color.color_container_bg_1);
                rlDownloadPrice.setBackgroundResource(R.color.color_container_bg_1);
                rlAllowReflection.setBackgroundResource(R.color.color_container_bg_1);
                rlArtStatement.setBackgroundResource(R.color.color_container_bg_1);
                flContainer.setBackgroundResource(R.color.bg_level_1_night);
                llActivity.setBackgroundResource(R.color.color_container_bg_1);

                tvActivityTip.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvActivitySelectNone.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvActivitySelectNone.setSelected(true);

                tvPermissionDesc.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvAllowReflectionText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvArtStatementText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvAllowReflectionTip.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvArtStatementTip.setTextColor(getResources().getColor(R.color.text_tip_night));
                tvOriginalTip.setTextColor(getResources().getColor(R.color.text_tip_night));
            }

            // The adapter exists only after showOriginalActivityList has run. Notifying it redraws
            // the contest rows, whose adapter was created with night-mode support.
            if (originalActivityAdapter != null) {
                originalActivityAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Final gate before a non-original article is submitted. If no activity is selected or there
     * is no network, it submits at once. Otherwise it shows the loading layout and asks the server
     * whether this article may join the first selected activity, then acts on the reply on the UI
     * thread.
     */
    private void checkSubmitOriginalActivity() {
        try {
            OriginalActivityModel model = null;
            for (int i = 0; originalActivityModels != null && i < originalActivityModels.size(); i++) {
                if (originalActivityModels.get(i).isSelected()) {
                    model = originalActivityModels.get(i);
                    break;
                }
            }
            if (model != null) {
                if (!NetworkManager.isConnection()) {
                    backToEditor(true);
                } else {
                    layout_rel_loading.setVisibility(View.VISIBLE);

                    OriginalActivityModel finalModel = model;
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An article ID containing a hyphen is sent to the server as "-1"
                                // instead of the ID itself.
                                String artid = artID.contains("-") ? "-1" : artID;
                                String result = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=getactivitypermit" +
                                        "&activityid=" + finalModel.getActivityID() + "&articleid=" + artid, true);
                                // An empty result or "-2000" counts as a failed request, and the
                                // article is still submitted, as it is on a parse error.
                                if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int status = jsonObject.getInt("status");

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                layout_rel_loading.setVisibility(View.GONE);
                                                if (status == 1) {
                                                    int permit = jsonObject.getInt("permit");
                                                    int artLimit = jsonObject.getInt("artlimit");

                                                    // permit -1 means the contest limit is reached.
                                                    // "Publish directly" deselects the activity and
                                                    // submits, while "choose again" only closes the
                                                    // dialog so another activity can be picked. -2 means
                                                    // the article already joined a contest, with a
                                                    // different message for this activity and for
                                                    // another one. 1 submits. Any other permit only
                                                    // hides the loading layout.
                                                    if (permit == -1) {
                                                        //超过上限了
                                                        ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
                                                        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                                            @Override
                                                            public boolean onLeftClick(String str) {
                                                                //直接发表
                                                                finalModel.setSelected(false);
                                                                originalActivityAdapter.notifyDataSetChanged();
                                                                backToEditor(true);
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onRightClick(String str) {
                                                                //重新选择
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onCentreClick() {
                                                                return false;
                                                            }
                                                        });
                                                        choiceDialog.setTitle("操作提示");
                                                        choiceDialog.setContentText1("该征文活动最多可投" + artLimit + "篇原创文章，你的投稿次数已达上限，可选择其他主题相符的征文活动。");
                                                        choiceDialog.setLeftText("直接发表").setTextColor(0xff000000);
                                                        choiceDialog.setRightText("重新选择").setTextColor(0xff11d16d);
                                                        choiceDialog.show();
                                                    } else if (permit == -2) {
                                                        if (TextUtils.equals(jsonObject.getString("joinactivityid"), finalModel.getActivityID())) {
                                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode,
                                                                    "操作提示", "该文章已参加过本征文活动", "我知道了", 0xff11d16d);
                                                        } else {
                                                            //不能重复参加征文活动
                                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode,
                                                                    "操作提示", "该文章已参加过其他征文活动，同一篇文章只能参加一个征文活动",
                                                                    "我知道了", 0xff11d16d);
                                                        }
                                                    } else if (permit == 1) {
                                                        backToEditor(true);
                                                    }
                                                } else if (status == -100) {
                                                    backToEditor(true);
                                                } else if (status == 10001) {
                                                    backToEditor(true);
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            backToEditor(true);
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout_rel_loading.setVisibility(View.GONE);
                                        backToEditor(true);
                                    }
                                });
                            }
                        }
                    });
                }
            } else {
                backToEditor(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The return button leaves without submitting but still sends the current settings back to the
     * editor.
     */
    @OnClick(R.id.layout_rel_return)
    public void onLayoutRelReturnClicked() {
        backToEditor(false);
    }

    /**
     * Packs every setting into the result intent and finishes. A submit in the write flow by a
     * user whose getIsValid is 0 stops at a phone-verification dialog, sets no result and keeps
     * the screen open. The contest list is included only while llActivity is visible, so choosing
     * "none" leaves it out.
     */
    private void backToEditor(boolean submit) {
        try {
            if (submit && editType.equals("1") && userInfoModel.getIsValid() == 0) {
                new VerificationChoiceDialogCreator.InnerBuilder(getActivity(), "system")
                        .setTitle("手机验证")
                        .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                        .build()
                        .show();
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("keyword", keyword);
            intent.putExtra("isSubmitOriginal", isSubmitOriginal);
            intent.putExtra("permission", permission);
            intent.putExtra("categoryID", categoryID);
            intent.putExtra("categoryName", categoryName);
            intent.putExtra("submit", submit);
            intent.putExtra("isDocumentAllowDown", isDocumentAllowDown);
            intent.putExtra("documentDownValue", documentDownValue);
            intent.putExtra("isAllowReflection", isAllowReflection);
            intent.putExtra("artStatement", artStatement);
            if (llActivity.getVisibility() == View.VISIBLE) {
                intent.putExtra("originalActivityModels", originalActivityModels);
            }
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToEditor(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.tv_save)
    public void onTvSaveClicked() {
        try {
            userInfoModel = userInfoController.getDataByUserID(userID);
            if (isOriginal == 2) {
                if (permission != 0) {
                    isSubmitOriginal = 0;
                    ivOriginal.setSelected(false);
                    backToEditor(true);
                } else {
                    EventBus.getDefault().post(new EventModel<Boolean>(59));
                }
            } else if (isOriginal == 1) {
                EventBus.getDefault().post(new EventModel<Boolean>(59));
            } else {
                checkSubmitOriginalActivity();
            }
            StatManager.INSTANCE.statClick("a6-p1-b1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getStatCode() {
        return "a6-p1";
    }

    /**
     * Handles the originality switch. When it is on, it is turned off and the contest list is
     * hidden. When it is off, a private folder or no network produces a tip. Otherwise the loading
     * layout is shown and made clickable, and the server's permission is fetched on the pool
     * thread. An empty reply, "-2000", a non-1 status or an exception shows a network-error tip
     * and clears the loading layout.
     */
    private void checkToApplyForOriginality(boolean isApply) {
        try {
            if (isSubmitOriginal != 0) {
                isSubmitOriginal = 0;
                ivOriginal.setSelected(false);
                llActivity.setVisibility(View.GONE);
            } else {
                if (!isVisibleCategoryID(categoryID)) {
                    if (isApply) {
                        ShowTiShi("私有文件夹内的文章不能提交原创", 3000);
                    } else {
                        ShowTiShi("私有文件夹内的文章不能声明原创", 3000);
                    }
                } else {
                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                    } else {
                        //检测是否可以申请
                        layout_rel_loading.setVisibility(View.VISIBLE);
                        layout_rel_loading.setClickable(true);

                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String result = RequestServerUtil.GetDataString("/ajax/user.ashx?" + CommClass.urlparam
                                            + "&op=getoriginalsubmitpermission", true);
                                    if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                        JSONObject jsonObject = new JSONObject(result);
                                        if (jsonObject.getInt("status") == 1) {
                                            int permission = jsonObject.getInt("permission");
                                            String date = jsonObject.getString("enddate");

                                            // Permission 1 calls applyOriginal on this same pool
                                            // thread. applyOriginal can make a synchronous
                                            // request, so it must not run on the UI thread.
                                            if (permission == 1) {
                                                applyOriginal();
                                            } else {
                                                handlerTiShi.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            layout_rel_loading.setVisibility(View.GONE);
                                                            layout_rel_loading.setClickable(false);
                                                            // -1 offers a dialog whose top button opens a chat
                                                            // with the fixed user ID below through
                                                            // getChatOneUserInfo. -2 shows a ban notice with the
                                                            // end date. Any other value only clears the loading
                                                            // layout.
                                                            if (permission == -1) {
                                                                ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), new OnChoiceDialogClickListener() {
                                                                    @Override
                                                                    public boolean onLeftClick(String str) {
                                                                        getChatOneUserInfo("8871613", "");
                                                                        return false;
                                                                    }

                                                                    @Override
                                                                    public boolean onRightClick(String str) {
                                                                        return false;
                                                                    }

                                                                    @Override
                                                                    public boolean onCentreClick() {
                                                                        return false;
                                                                    }
                                                                });
                                                                choiceDialog.setTitle("操作提示");
                                                                choiceDialog.setContentText1("请联系360doc小编辑提交原创凭证，在提交凭证前，所有文章不予采纳原创");
                                                                choiceDialog.setTopText("联系360doc小编辑");
                                                                choiceDialog.setBottomText("关闭");
                                                                choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_VERTICAL);
                                                                choiceDialog.show();
                                                            } else if (permission == -2) {
                                                                //封禁180天
                                                                ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
                                                                choiceDialog.setTitle("封禁180天");
                                                                // enddate is parsed as epoch milliseconds and
                                                                // formatted with CommClass.sdf_ymd. A non-numeric
                                                                // value throws, and the catch skips the dialog.
                                                                choiceDialog.setContentText1("因多次违反《个人图书馆原创审核细则》你的原创功能已被封禁到" + CommClass.sdf_ymd.format(new Date(Long.parseLong(date))));
                                                                choiceDialog.setCentreText("我知道了").setTextColor(0xffff3b30);
                                                                choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                                                                choiceDialog.show();
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        } else {
                                            handlerTiShi.post(() -> {
                                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                layout_rel_loading.setVisibility(View.GONE);
                                                layout_rel_loading.setClickable(false);
                                            });
                                        }
                                    } else {
                                        handlerTiShi.post(() -> {
                                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            layout_rel_loading.setVisibility(View.GONE);
                                            layout_rel_loading.setClickable(false);
                                        });
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    handlerTiShi.post(() -> {
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        layout_rel_loading.setVisibility(View.GONE);
                                        layout_rel_loading.setClickable(false);
                                    });
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @OnClick(R.id.iv_original)
    public void onIvOriginalClicked() {
        checkToApplyForOriginality(isApply);
        StatManager.INSTANCE.statClick("a6-p1-b3");
    }

    /**
     * Receives getChatOneUserInfo results on the thread that created the activity. -100 hides the
     * loading layout and shows a network error. -1000 and -2000 show the error without touching
     * the layout. 1 opens ChatToOneActivity with the bundle fields as extras.
     */
    private Handler handlerChat = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -100:
                    layout_rel_loading.setVisibility(View.GONE);
                    ShowTiShi("当前网络异常，请稍后重试");
                    break;
                case -1000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case -2000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case 1:
                    layout_rel_loading.setVisibility(View.GONE);
                    Bundle bundle = msg.getData();
                    Intent intent = new Intent();
                    intent.putExtra("chatuserid", bundle.getString("userid"));
                    intent.putExtra("chatnickename", bundle.getString("nickname"));
                    intent.putExtra("chatphoto", bundle.getString("userphoto"));
                    intent.putExtra("chatroomid", bundle.getString("roomid"));
                    intent.putExtra("relation", bundle.getInt("relation"));
                    intent.putExtra("sendcnt", bundle.getString("sendcnt"));
                    intent.putExtra("frompage", "system");
                    // CLEAR_TOP reuses a chat activity already in the task, closing the screens
                    // above it, instead of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(getContext(), ChatToOneActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Opens a one-to-one chat with toUserID. The first request finds the room ID and the relation,
     * the second fetches the other user's profile for that room, and handlerChat then starts the
     * chat screen. Without a network, -1000 is sent at once.
     */
    public void getChatOneUserInfo(final String toUserID, final String sendCnt) {
        if (NetworkManager.isConnection()) {
            layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String asyncstr = RequestServerUtil.GetDataString("/Ajax/chat.ashx?" + CommClass.urlparam + "&op=grid&uid=" + toUserID, true);
                        String roomid = "";
                        int relation = 0;
                        // Status maps to relation as 1→0, -2→1, and -1 or -3→2; an unlisted status
                        // keeps 0. 10001 and -4 show the server's text and stop. Hyphens are
                        // stripped from the room ID, so "ab-cd" becomes "abcd".
                        if (!asyncstr.equals("-2000") && !asyncstr.equals("")) {
                            final JSONObject jsonObject = new JSONObject(asyncstr);
                            int isOK = jsonObject.getInt("status");
                            if (!jsonObject.isNull("roomid")) {
                                roomid = jsonObject.getString("roomid").replace("-", "");
                            }
                            if (isOK == 1) {
                                relation = 0;
                            } else if (isOK == -1) {
                                relation = 2;
                            } else if (isOK == -2) {
                                relation = 1;
                            } else if (isOK == -3) {
                                relation = 2;
                            } else if (isOK == 10001) {
                                runOnUiThread(() -> {
                                    ShowTiShi(Uri.decode(jsonObject.optString("message")));
                                    layout_rel_loading.setVisibility(View.GONE);
                                });
                                return;
                            } else if (isOK == -4) {
                                runOnUiThread(() -> {
                                    layout_rel_loading.setVisibility(View.GONE);
                                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", Uri.decode(jsonObject.optString("alerttext", "")), "我知道了");
                                });
                                return;
                            }
                        }
                        // Without a room ID the profile request is skipped and the failure message
                        // -100 is sent.
                        if (!TextUtils.isEmpty(roomid)) {
                            final String roomid1 = roomid;
                            final int relation1 = relation;
                            asyncstr = RequestServerUtil.GetDataString("/ajax/chat.ashx?" + CommClass.urlparam + "&op=getuserinfotoroomid&roomid=" + roomid, true);
                            MLog.i("一对一信息", "-->" + asyncstr);
                            if (!TextUtils.isEmpty(asyncstr) && !asyncstr.equals("-2000")) {
                                JSONObject jsonObj = new JSONObject(asyncstr);
                                int isOK = jsonObj.getInt("status");
                                if (isOK == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("roomid", roomid1);
                                    bundle.putInt("relation", relation1);
                                    bundle.putString("userid", jsonObj.getString("touserid"));
                                    bundle.putString("nickname", Uri.decode(jsonObj.getString("nickname")));
                                    bundle.putString("userphoto", jsonObj.getString("userphoto"));
                                    bundle.putString("sendcnt", sendCnt);
                                    Message message = new Message();
                                    message.what = 1;
                                    message.setData(bundle);
                                    handlerChat.sendMessage(message);
                                } else {
                                    handlerChat.sendEmptyMessage(-100);
                                }
                            } else {
                                handlerChat.sendEmptyMessage(-100);
                            }
                        } else {
                            handlerChat.sendEmptyMessage(-100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerChat.sendEmptyMessage(-100);
                    }
                }
            });
        } else {
            handlerChat.sendEmptyMessage(-1000);
        }
    }

    /**
     * Runs on the pool thread started by checkToApplyForOriginality. When the cached user has
     * real-name status 0, it rechecks with the account host synchronously and handles the reply on
     * the UI thread. Any other cached status posts getActivityList directly.
     */
    private void applyOriginal() {
        try {
            if (userInfoModel.getRealnameAuthenticationStatus() == 0) {
                if (!NetworkManager.isConnection()) {
                    handlerTiShi.post(() -> {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        layout_rel_loading.setVisibility(View.GONE);
                        layout_rel_loading.setClickable(false);
                    });
                } else {
                    String result = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host) +
                            "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=getrealnameauthenticationinfo", true);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                layout_rel_loading.setVisibility(View.GONE);
                                layout_rel_loading.setClickable(false);
                                if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int status = jsonObject.getInt("status");
                                    if (status == 1) {
                                        int idCardStatus = jsonObject.getInt("idcardstatus");
                                        // idcardstatus 1 or 2 continues to the contest list. 0 or
                                        // -1 opens a dialog whose right button leads to real-name
                                        // setup, with wording chosen by isApply. 10001 shows the
                                        // server message, and anything else shows a network error.
                                        if (idCardStatus == 1 || idCardStatus == 2) {
                                            getActivityList();
                                        } else if (idCardStatus == 0 || idCardStatus == -1) {
                                            ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                                                @Override
                                                public boolean onRightClick(String str) {
                                                    Intent intent = new Intent(getActivity(), SetRealNameAuthenticActivity.class);
                                                    startActivity(intent);
                                                    return false;
                                                }

                                                @Override
                                                public boolean onCentreClick() {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onLeftClick(String str) {
                                                    return false;
                                                }
                                            });
                                            choiceDialog.setLeftText("取消").setTextColor(0xff000000);
                                            choiceDialog.setRightText("去实名").setTextColor(0xff11d16d);
                                            choiceDialog.setTitle("完善实名认证");
                                            choiceDialog.getBtnDialogRight().setTypeface(Typeface.DEFAULT);
                                            if (isApply) {
                                                choiceDialog.setContentText1("为保障你原创的相关权益，申请原创需进行实名认证");
                                            } else {
                                                choiceDialog.setContentText1("为保障你原创的相关权益，声明原创需进行实名认证");
                                            }
                                            choiceDialog.show();
                                        }
                                    } else if (status == 10001) {
                                        String message = Uri.decode(jsonObject.getString("message"));
                                        ShowTiShi(message, 3000);
                                    } else {
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                } else {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        }
                    });
                }
            } else {
                handlerTiShi.post(() -> getActivityList());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns originality on before any request, so the switch stays on even when the contest list
     * cannot be loaded. Online, it fetches the contest list. A non-empty list is shown and the
     * user is asked whether to join: "join" reveals the list, and "don't join" cancels the dialog.
     * An empty list only hides the loading layout.
     */
    private void getActivityList() {
        try {
            if (!NetworkManager.isConnection()) {
                isSubmitOriginal = 1;
                ivOriginal.setSelected(true);
            } else {
                isSubmitOriginal = 1;
                ivOriginal.setSelected(true);
                layout_rel_loading.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String result = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=getoriginalactivitylist", false);
                            if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.getInt("status");
                                if (status == 1) {
                                    // The field is replaced on the pool thread and then read in
                                    // the runOnUiThread block that follows, which is posted after
                                    // the assignment.
                                    originalActivityModels = (ArrayList<OriginalActivityModel>) JSON.parseArray(jsonObject.getString("activitylist"), OriginalActivityModel.class);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            layout_rel_loading.setVisibility(View.GONE);
                                            if (originalActivityModels.size() > 0) {
                                                showOriginalActivityList();

                                                ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
                                                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                                    @Override
                                                    public boolean onLeftClick(String str) {
                                                        choiceDialog.cancel();
                                                        return true;
                                                    }

                                                    @Override
                                                    public boolean onRightClick(String str) {
                                                        llActivity.setVisibility(View.VISIBLE);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onCentreClick() {
                                                        return false;
                                                    }
                                                });
                                                choiceDialog.setTitle("有奖征文");
                                                choiceDialog.setContentText1("原创文章可参加有奖征文活动，是否参加");
                                                choiceDialog.setLeftText("不参加").setTextColor(0xff000000);
                                                choiceDialog.setRightText("参加").setTextColor(0xff11d16d);
                                                // Cancelling the join dialog, which is what "don't
                                                // join" does, keeps isSubmitOriginal at 1. The
                                                // article stays requested as original without
                                                // joining a contest.
                                                choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                    @Override
                                                    public void onCancel(DialogInterface dialogInterface) {
                                                        isSubmitOriginal = 1;
                                                        ivOriginal.setSelected(isSubmitOriginal == 1);
                                                    }
                                                });
                                                choiceDialog.show();
                                            }
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                layout_rel_loading.setVisibility(View.GONE);
                                                // 10001 shows the server message and -100 a network
                                                // error. Other statuses only clear the loading
                                                // layout.
                                                if (status == 10001) {
                                                    ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                                                } else if (status == -100) {
                                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout_rel_loading.setVisibility(View.GONE);
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layout_rel_loading.setVisibility(View.GONE);
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a new adapter over the current list each time it runs. Selection lives on the models
     * themselves, which is why select-none and checkSubmitOriginalActivity work on
     * originalActivityModels directly.
     */
    private void showOriginalActivityList() {
        originalActivityAdapter = new OriginalActivityAdapter(originalActivityModels, getActivity());
        originalActivityAdapter.setSupportNightMode(true);
        rvList.setAdapter(originalActivityAdapter);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @OnClick(R.id.iv_allow_reflection)
    public void onIvAllowReflectionClicked() {
        StatManager.INSTANCE.statClick("a6-p1-b5");
        // Negation toggles the flag: 1 becomes -1, and -1 becomes 1 again.
        isAllowReflection = -isAllowReflection;
        updateAllowReflectionUI();
    }

    private void updateAllowReflectionUI() {
        ivAllowReflection.setSelected(isAllowReflection == 1);
        if (isAllowReflection == 1) {
            tvAllowReflectionTip.setText("所有人可评论");
        } else {
            tvAllowReflectionTip.setText("不允许评论");
        }
    }

    @OnClick(R.id.iv_artstatement)
    public void onIvArtStatementClicked() {
        // Toggles between 0 and 1; any other value is left as it is.
        if (artStatement == 0) {
            artStatement = 1;
        } else if (artStatement == 1) {
            artStatement = 0;
        }
        updateArtStatementUI();
    }

    private void updateArtStatementUI() {
        ivArtStatement.setSelected(artStatement == 1);
        if (artStatement == 1) {
            tvArtStatementTip.setText("作品由AI生成");
        } else {
            tvArtStatementTip.setText("作品不是由AI生成");
        }
    }

    /**
     * Permission switch. The guards run in order, and any failing guard shows a message and
     * returns without changing permission. Documents need real-name status, a verified user, a
     * non-locked permission and a visible folder. Articles need a verified user
     * (phone-verification dialog), a non-locked permission and a visible folder.
     */
    @OnClick(R.id.iv_permission)
    public void onIvPermissionClicked() {
        StatManager.INSTANCE.statClick("a6-p1-b2");
        if (isDocument()) {
            if (userInfoModel.getRealnameAuthenticationStatus() == 0 && isDocument()) {
                ShowTiShi("未实名认证不支持公开保存文档", 3000);
                return;
            }
            if (userInfoModel.getIsValid() == 0) {
                ShowTiShi("未身份认证不支持公开保存文档", 3000);
                return;
            }
            if (permission == 3 || permission == 4) {
                ShowTiShi("该文档被审核人员私有， 无法修改权限", 3000);
                return;
            }
            if (!isVisibleCategoryID(categoryID)) {
                ShowTiShi("私有文件夹不支持公开保存", 3000);
                return;
            }
        } else {
            if (userInfoModel.getRealnameAuthenticationStatus() == 0 && isDocument()) {
                ShowTiShi("未实名认证不支持公开保存文章", 3000);
                return;
            }
            if (userInfoModel.getIsValid() == 0) {
                new VerificationChoiceDialogCreator.InnerBuilder(getActivity(), "system")
                        .setTitle("手机验证")
                        .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                        .build()
                        .show();
                return;
            }
            if (permission == 3 || permission == 4) {
                ShowTiShi("该文章被审核人员私有， 无法修改权限", 3000);
                return;
            }
            if (!isVisibleCategoryID(categoryID)) {
                ShowTiShi("私有文件夹不支持公开保存", 3000);
                return;
            }
        }

        // Private 1 or 2 becomes public at once. Public becomes private directly, except under
        // original review, where a dialog warns that publishing privately cancels the review. Only
        // its "continue private" button applies the change.
        if (permission == 1 || permission == 2) {
            //变成公开
            permission = 0;
            refreshUI();
        } else {
            if (isOriginal == 2) {
                //变成私有，并取消原创状态
                ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onLeftClick(String str) {
                        return false;
                    }

                    @Override
                    public boolean onRightClick(String str) {
                        permission = 1;
                        refreshUI();
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }
                });
                choiceDialog.setTitle("操作提示");
                choiceDialog.setContentText1("设置为私有文章，发表后将取消原创审核并私有保存");
                choiceDialog.setLeftText("取消").setTextColor(0xff000000);
                choiceDialog.setRightText("继续私有").setTextColor(0xff11d16d);
                choiceDialog.show();
            } else {
                permission = 1;
                refreshUI();
            }
        }
    }

    @OnClick(R.id.tv_category)
    public void onTvCategoryClicked() {
        Intent intent = new Intent();
        // Write flow opens the folder tree as "writeart" and edit flow as "editart". The result
        // comes back in onActivityResult with request code 700.
        if (editType.equals("1")) {
            intent.putExtra("type", "writeart");
        } else {
            intent.putExtra("type", "editart");
        }
        intent.putExtra("CategoryID", categoryID);
        intent.setClass(getActivity(), FolderTree.class);
        startActivityForResult(intent, 700);
        ClickStatUtil.stat("56-7-34");
    }

    @OnClick(R.id.iv_activity)
    public void onIvActivityClicked() {
        try {
            // Opens the browser page with the article reward notice; it is reached from the reward
            // icon shown next to the originality switch.
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("frompage", "ArticleRewardNotice");
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 700 combined with result code 700 is accepted, so RESULT_OK or a cancelled
        // picker leaves the category unchanged.
        if (requestCode == 700 && resultCode == 700) {
            if (data != null) {
                try {
                    String cid = data.getStringExtra("categoryID");
                    String cName = data.getStringExtra("categoryName");

                    runOnUiThread(() -> checkCategoryID(cid, cName));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Moving an article under original review into a private folder needs confirmation. The label
     * shows the new name at once. "Continue private" adopts the new ID and name, and refreshUI
     * then forces private. Cancelling restores the category saved with the local article content.
     * Every other move is adopted directly.
     */
    private void checkCategoryID(String categoryID, String categoryName) {
        try {
            if (isOriginal == 2 && !isVisibleCategoryID(categoryID)) {
                //原创审核中，且私有文件夹
                tvCategory.setText(categoryName);
                ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onLeftClick(String str) {
                        choiceDialog.cancel();
                        return true;
                    }

                    @Override
                    public boolean onRightClick(String str) {
                        EditorSettingActivity.this.categoryID = categoryID;
                        EditorSettingActivity.this.categoryName = categoryName;

                        refreshUI();
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }
                });
                choiceDialog.setTitle("操作提示");
                choiceDialog.setContentText1("设置为私有文件夹，发表后将取消原创审核并私有保存");
                choiceDialog.setLeftText("取消").setTextColor(0xff000000);
                choiceDialog.setRightText("继续私有").setTextColor(0xff11d16d);
                choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        try {
                            CacheArtContentController cacheArtContentController = new CacheArtContentController();
                            // artID must parse as an integer and have cached content and a known
                            // category. Any failure is caught, leaving the fields unchanged while
                            // the label still shows the picked name.
                            CacheArtContentModel model = cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(artID));
                            EditorSettingActivity.this.categoryID = model.getCategoryID();
                            CategoryMyLibraryController categoryLibraryController = new CategoryMyLibraryController(userID);
                            EditorSettingActivity.this.categoryName = categoryLibraryController.getCategoryByCID(EditorSettingActivity.this.categoryID).getCategoryName();
                            refreshUI();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                choiceDialog.show();
            } else {
                EditorSettingActivity.this.categoryID = categoryID;
                EditorSettingActivity.this.categoryName = categoryName;
                refreshUI();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears every selection and hides the list. checkSubmitOriginalActivity then finds no
     * selected activity and submits directly, and backToEditor leaves the list out.
     */
    @OnClick(R.id.tv_activity_select_none)
    public void onTvActivitySelectNoneClicked() {
        try {
            if (originalActivityModels != null && originalActivityAdapter != null) {
                for (int i = 0; i < originalActivityModels.size(); i++) {
                    originalActivityModels.get(i).setSelected(false);
                }
                originalActivityAdapter.notifyDataSetChanged();
                llActivity.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * EventBus matches on the raw EventModel class, so every EventModel posted on the bus arrives
     * here on the main thread, including 59 and 61 from this activity; only code 60 is handled.
     * false submits directly. true picks a dialog by state. In each dialog, "abandon changes"
     * posts 61 and finishes without a result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkChange(EventModel<Boolean> eventModel) {
        try {
            if (eventModel.getEventCode() == 60) {
                if (eventModel.getData()) {
                    if (isOriginal == 2) {
                        //原创审核中
                        VerticalChoiceDialog verticalChoiceDialog = new VerticalChoiceDialog(getActivity(), new OnChoiceClickListener() {
                            @Override
                            public boolean onFirstClick() {
                                backToEditor(true);
                                return false;
                            }

                            @Override
                            public boolean onSecondClick() {
                                EventBus.getDefault().post(new EventModel<Integer>(61));
                                finish();
                                return false;
                            }

                            @Override
                            public boolean onThirdClick() {
                                return false;
                            }
                        });
                        verticalChoiceDialog.setTitle("操作提示");
                        verticalChoiceDialog.setDescription("该文章正在原创审核中，修改内容或标题会重新进行原创审核，确定发表吗？");
                        verticalChoiceDialog.setFirstButtonText("继续发表");
                        verticalChoiceDialog.setFirstButtonColor(0xff11d16d);
                        verticalChoiceDialog.setSecondButtonText("放弃修改");
                        verticalChoiceDialog.setSecondButtonColor(0xff000000);
                        verticalChoiceDialog.setThirdButtonText("取消");
                        verticalChoiceDialog.show();
                    } else if (isOriginal == 1) {
                        // Already original: a public article gets continue, abandon or cancel. A
                        // private one gets publish-as-original, private save or cancel, because
                        // keeping it private drops the original mark.
                        if (permission == 0) {
                            //公开
                            VerticalChoiceDialog verticalChoiceDialog = new VerticalChoiceDialog(getActivity(), new OnChoiceClickListener() {
                                @Override
                                public boolean onFirstClick() {
                                    backToEditor(true);
                                    return false;
                                }

                                @Override
                                public boolean onSecondClick() {
                                    EventBus.getDefault().post(new EventModel<Integer>(61));
                                    finish();
                                    return false;
                                }

                                @Override
                                public boolean onThirdClick() {
                                    return false;
                                }
                            });
                            verticalChoiceDialog.setTitle("操作提示");
                            verticalChoiceDialog.setDescription("该文章已获取原创标识，修改内容或标题会重新进行原创审核，确定发表吗？");
                            verticalChoiceDialog.setFirstButtonText("继续发表");
                            verticalChoiceDialog.setFirstButtonColor(0xff11d16d);
                            verticalChoiceDialog.setSecondButtonText("放弃修改");
                            verticalChoiceDialog.setSecondButtonColor(0xff000000);
                            verticalChoiceDialog.setThirdButtonText("取消");
                            verticalChoiceDialog.show();
                        } else {
                            VerticalChoiceDialog verticalChoiceDialog = new VerticalChoiceDialog(getActivity(), new OnChoiceClickListener() {
                                @Override
                                public boolean onFirstClick() {
                                    //发表原创
                                    if (isVisibleCategoryID(categoryID)) {
                                        permission = 0;
                                        isSubmitOriginal = 1;
                                        ivOriginal.setSelected(isSubmitOriginal == 1);
                                        refreshUI();

                                        backToEditor(true);
                                    } else {
                                        CacheArtContentController cacheArtContentController = new CacheArtContentController();
                                        CacheArtContentModel model = cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(artID));
                                        categoryID = model.getCategoryID();
                                        CategoryMyLibraryController categoryLibraryController = new CategoryMyLibraryController(userID);
                                        categoryName = categoryLibraryController.getCategoryByCID(categoryID).getCategoryName();
                                        permission = 0;
                                        isSubmitOriginal = 1;
                                        ivOriginal.setSelected(isSubmitOriginal == 1);
                                        refreshUI();

                                        backToEditor(true);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onSecondClick() {
                                    // Private save drops the originality request and submits with
                                    // the current permission.
                                    isSubmitOriginal = 0;
                                    ivOriginal.setSelected(isSubmitOriginal == 1);
                                    backToEditor(true);
                                    return false;
                                }

                                @Override
                                public boolean onThirdClick() {
                                    return false;
                                }
                            });
                            verticalChoiceDialog.setTitle("操作提示");
                            verticalChoiceDialog.setDescription("该文章已获得原创标识，修改内容并私有，将取消原创标识，如需发表原创则自动公开并重新审核");
                            verticalChoiceDialog.setFirstButtonText("发表原创");
                            verticalChoiceDialog.setFirstButtonColor(0xff11d16d);
                            verticalChoiceDialog.setSecondButtonText("私有保存");
                            verticalChoiceDialog.setSecondButtonColor(0xff000000);
                            verticalChoiceDialog.setThirdButtonText("取消");
                            verticalChoiceDialog.show();
                        }
                    }
                } else {
                    backToEditor(true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @OnClick(R.id.iv_allow_download)
    public void onIvAllowDownloadClicked() {
        try {
            StatManager.INSTANCE.statClick("a6-p1-b4");
            // Sets the value to 0 when it is 1 and to 1 otherwise, including the intent default
            // of -1, so the switch lights on the first tap.
            isDocumentAllowDown = isDocumentAllowDown == 1 ? 0 : 1;
            // refreshUI redraws the download switch from the new value.
            refreshUI();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Offers the fixed prices as strings and stores the chosen one as an int. Index 4 gives 10,
     * for example. The picker opens on the current value found by its string form, so 8 opens at
     * index 3.
     */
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

            OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this,
                    new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            EditorSettingActivity.this.documentDownValue = Integer.parseInt(prices.get(options1));
                            refreshUI();
                        }
                    }).setTitleBgColor(0xffffffff)
                    .setBgColor(0xffffffff)
                    .setCancelColor(0xff007aff)
                    .setSubmitColor(0xff11d16d).setLabels("贡献值", "", "").build();
            optionsPickerView.setPicker(prices);
            // Replaces the picker's top bar background with the app's rounded header drawable.
            optionsPickerView.getDialogContainerLayout().findViewById(R.id.rv_topbar).setBackgroundResource(R.drawable.shape_head_bg_circle);

            optionsPickerView.setSelectOptions(prices.indexOf(Integer.toString(documentDownValue)));
            optionsPickerView.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Runs the settings screen that an article editor opens before saving. It reads the article's
 * keywords, visibility, folder, original-work state, download options and optional writing-contest
 * list from the launching Intent, lets the user change them, and hands them back through
 * setResult. refreshUI is the central redraw: each toggle first updates fields such as permission,
 * isSubmitOriginal or categoryID and then calls it, and refreshUI may itself force permission to
 * 1. Server checks run on MyApplication's thread pool and return to the main thread through
 * runOnUiThread, handlerTiShi or handlerChat before touching views. backToEditor is the usual
 * exit, and its submit flag tells the caller whether to go on saving.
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
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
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
 * Relies on inherited members that are used here without being declared: userID, IsNightMode,
 * cache, layout_rel_loading, handlerTiShi, ShowTiShi and initBaseUI.
 */
public class ArticleSettingActivity extends ActivityBase {
    /**
     * Views bound by ButterKnife.bind in initView; none of them exist before that call, so nothing
     * may touch them earlier.
     */
    @BindView(R.id.iv_original)
    ImageView ivOriginal;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.v_divider_1)
    View vDivider1;
    @BindView(R.id.rl_permission)
    RelativeLayout rlPermission;
    @BindView(R.id.rl_category)
    RelativeLayout rlCategory;
    @BindView(R.id.v_divider_2)
    View vDivider2;
    @BindView(R.id.v_divider_3)
    View vDivider3;
    @BindView(R.id.v_divider_4)
    View vDivider4;
    @BindView(R.id.rl_original)
    RelativeLayout rlOriginal;
    @BindView(R.id.fl_keyword)
    FlowLayout flKeyword;
    @BindView(R.id.ll_keyword)
    LinearLayout llKeyword;
    @BindView(R.id.tv_keyword_text)
    TextView tvKeywordText;

    @BindView(R.id.tv_original_text)
    TextView tvOriginalText;
    @BindView(R.id.tv_original_tip)
    TextView tvOriginalTip;
    @BindView(R.id.tv_permission)
    TextView tvPermission;
    @BindView(R.id.tv_permission_desc)
    TextView tvPermissionDesc;
    @BindView(R.id.tv_category_text)
    TextView tvCategoryText;

    /**
     * Article ID taken from the Intent. The contest check sends an ID containing "-" as -1.
     * Elsewhere the ID is parsed with Integer.parseInt to look up the cached article content.
     */
    private String artID;    //文章ID
    /**
     * Folder the article is saved in. Its cached visibility decides whether the article may be
     * public or submitted as original, and a private folder makes refreshUI force permission to 1.
     */
    private String categoryID;   //目录ID
    private String categoryName; //书架文件夹名称
    /**
     * 1 shows the already-original label, 2 the under-review label, and any other value the submit
     * switch. It also picks the branch taken on save and when the event with code 60 arrives.
     */
    private int isOriginal; //是否原创
    /**
     * Working copy of the keywords shown as chips. generateKeyword joins it back into keyword,
     * which is the value backToEditor returns.
     */
    private List<String> keywordList = new ArrayList<>();
    @BindView(R.id.iv_permission)
    ImageView ivPermission;
    private String keyword;
    /**
     * Visibility code. 0 is shown as visible to everyone and any other value as visible only to
     * the owner. 3 and 4 cannot be changed on this screen, and 1 or 2 become 0 when the switch is
     * tapped.
     */
    private int permission;
    /**
     * 1 when the article is to be submitted as original. It drives the selected state of
     * ivOriginal and is returned to the caller.
     */
    private int isSubmitOriginal; //是否提交原创
    /**
     * Stays true unless the user's original type is 1; it only chooses between the apply and
     * declare wording of prompts and dialogs.
     */
    private boolean isApply = true;
    /**
     * Loaded in initData before refreshUI first runs; refreshUI, applyOriginal and
     * onIvPermissionClicked all dereference it.
     */
    private UserInfoModel userInfoModel;
    @BindView(R.id.tv_original)
    TextView tvOriginal;
    public final static int request_code_setting = 12345;
    /**
     * Article type from the Intent, read only through isDocument.
     */
    private int iArtType;
    /**
     * Reprinted articles get neither the original row nor the download rows.
     */
    private boolean isReprinted;
    /**
     * Only the value "1" makes the folder picker open in "writeart" mode; any other value uses
     * "editart".
     */
    private String editType;
    @BindView(R.id.iv_allow_download)
    ImageView ivAllowDownload;
    @BindView(R.id.iv_direct_download_price)
    ImageView ivDirectDownloadPrice;
    @BindView(R.id.tv_download_price)
    TextView tvDownloadPrice;
    @BindView(R.id.tv_allow_download_text)
    TextView tvAllowDownloadText;
    @BindView(R.id.tv_download_price_text)
    TextView tvDownloadPriceText;
    @BindView(R.id.tv_allow_download_tip)
    TextView tvAllowDownloadTip;
    @BindView(R.id.tv_download_price_tip)
    TextView tvDownloadPriceTip;
    @BindView(R.id.rl_allow_download)
    RelativeLayout rlAllowDownload;
    @BindView(R.id.rl_download_price)
    RelativeLayout rlDownloadPrice;
    @BindView(R.id.v_divider_5)
    View vDivider5;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.layout_rel_return)
    RelativeLayout layoutRelReturn;
    @BindView(R.id.tv_return)
    TextView tvReturn;
    @BindView(2131297722)
    ImageView ivDirect;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.iv_activity)
    ImageView ivActivity;
    @BindView(R.id.tv_activity_tip)
    TextView tvActivityTip;
    @BindView(R.id.tv_activity_select_none)
    TextView tvActivitySelectNone;
    @BindView(R.id.ll_activity)
    LinearLayout llActivity;
    /**
     * Created by showOriginalActivityList and null until then, so callers check it before calling
     * notifyDataSetChanged.
     */
    private OriginalActivityAdapter originalActivityAdapter;
    /**
     * Contest list, taken from the Intent or from the server. The selection flags on its items
     * carry the user's choice, and the list is returned only while llActivity is visible.
     */
    private ArrayList<OriginalActivityModel> originalActivityModels;
    /**
     * -1 when the caller passed no value, 1 when downloads are allowed. The switch shows as
     * selected only for 1.
     */
    private int isDocumentAllowDown=-1;
    /**
     * Download price picked in onRlDownloadPriceClicked and returned unchanged.
     */
    private int documentDownValue;
    /**
     * When present, the original row is hidden whatever the user's state.
     */
    private CircleArtIntentModel circleArtIntentModel;

    /**
     * initView must run before initData, because initData writes into views that exist only after
     * setContentView and ButterKnife.bind. Registering with EventBus here pairs with the
     * unregister in onDestroy, so checkChange stops receiving events once the screen is gone.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reads every starting value from the Intent, sets up the original row and then calls
     * refreshUI, which needs userInfoModel to be loaded first. Any exception is printed, and the
     * screen stays set up only as far as it got.
     */
    private void initData() {
        try {
            artID = getIntent().getStringExtra("artID");
            keyword = getIntent().getStringExtra("keyword");
            permission = getIntent().getIntExtra("permission", 0);
            isSubmitOriginal = getIntent().getIntExtra("isSubmitOriginal", 0);
            isOriginal = getIntent().getIntExtra("isOriginal", 0);
            categoryID = getIntent().getStringExtra("categoryID");
            categoryName = getIntent().getStringExtra("categoryName");
            isReprinted = getIntent().getBooleanExtra("reprint", false);
            editType = getIntent().getStringExtra("editType");
            iArtType = getIntent().getIntExtra("artType", 0);
            // -1 is the default used when the caller passed no download flag.
            isDocumentAllowDown=getIntent().getIntExtra("isDocumentAllowDown",-1);
            documentDownValue=getIntent().getIntExtra("documentDownValue",0);
            circleArtIntentModel = (CircleArtIntentModel) getIntent().getSerializableExtra("circleArtIntentModel");//圈子活动属性
            originalActivityModels = (ArrayList<OriginalActivityModel>) getIntent().getSerializableExtra("originalActivityModels");
            // The contest panel is shown at start only when the caller passed a list; otherwise it
            // can appear later through getActivityList.
            if(originalActivityModels!=null){
                showOriginalActivityList();
                llActivity.setVisibility(View.VISIBLE);
            }


            // Reads the current user from local storage by the inherited userID.
            userInfoModel = new UserInfoController().getDataByUserID(userID);
            // An article with circle-activity settings never offers the original row.
            if(circleArtIntentModel!=null){
                rlOriginal.setVisibility(View.GONE);//圈子活动不能设置原创
            }else {
                // The original row needs a valid user, a changeable permission (not 3 or 4) and an
                // article that is not reprinted; in any other case it is hidden.
                if (userInfoModel.getIsValid() == 1 && permission != 3 && permission != 4 && !isReprinted) {
                    // Type 0 uses the apply wording. Type 1 uses the declare wording and sets
                    // isApply to false. Other types keep the layout's text and only get the link
                    // appended.
                    if (userInfoModel.getOriginalUserType() == 0) {
                        tvOriginalText.setText("申请原创");
                    } else if (userInfoModel.getOriginalUserType() == 1) {
                        tvOriginalText.setText("声明原创");
                        isApply = false;
                    }
                    // The appended span opens InnerBrowser with frompage OriginalNotice. The
                    // setMovementMethod call below is what makes the span react to taps inside a
                    // TextView.
                    tvOriginalText.append(TextColorSpan.getTextSpan("《原创须知》", 0xff576b95, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), InnerBrowser.class);
                            intent.putExtra("frompage", "OriginalNotice");
                            startActivity(intent);
                        }
                    }));
                    tvOriginalText.setMovementMethod(new LinkMovementMethod());
                    tvOriginalTip.setText("原创作品将自动参加");
                    // Same pattern as above: a coloured span that opens InnerBrowser with frompage
                    // OriginalPlan.
                    tvOriginalTip.append(TextColorSpan.getTextSpan("“原创奖励计划”", 0xff576b95, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), InnerBrowser.class);
                            intent.putExtra("frompage", "OriginalPlan");
                            startActivity(intent);
                        }
                    }));
                    tvOriginalTip.setMovementMethod(new LinkMovementMethod());

                    // Once the article is original or under review, the switch and the reward icon
                    // are replaced by a status label, so submission cannot be toggled here.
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
                        // The reward-activity icon appears only when a system config exists and
                        // its reward flag is 1.
                        SystemConfigModel systemConfigModel = new SystemConfigController().getAll();
                        if (systemConfigModel != null && systemConfigModel.getIsArtRewardActivity() == 1) {
                            ivActivity.setVisibility(View.VISIBLE);
                        } else {
                            ivActivity.setVisibility(View.GONE);
                        }
                    }


                    rlOriginal.setVisibility(View.VISIBLE);
                } else {
                    rlOriginal.setVisibility(View.GONE);
                }
            }

            // Runs after the original row is prepared, so the keyword chips, permission row and
            // download rows reflect the Intent values.
            refreshUI();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setContentView must come before ButterKnife.bind so the bound fields find their views.
     * setResourceByIsNightMode then colours them using the inherited IsNightMode.
     */
    private void initView() {
        try {
            setContentView(R.layout.layout_article_setting);
            ButterKnife.bind(this);
            initBaseUI();
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the keyword chips from keyword, then recomputes the permission and download rows.
     * It can change permission itself, so callers that set permission get the final value only
     * after this call.
     */
    private void refreshUI() {
        try {
            keywordList.clear();
            if (!TextUtils.isEmpty(keyword) && keyword.trim().length() > 0) {
                // Both ASCII and full-width commas become spaces before the split. For example
                // "a,b，c" becomes "a b c" and yields three keywords. The trailing space that
                // generateKeyword leaves ("a b ") still yields two, because split drops trailing
                // empty strings.
                String keywordTmp = keyword.replace(",", " ");
                keywordTmp = keywordTmp.replace("，", " ");
                String[] keywordArr = keywordTmp.split(" ");
                for (int i = 0; i < keywordArr.length; i++) {
                    keywordList.add(keywordArr[i]);
                }

            }
            generateKeywordView();

            // The switch mirrors the submission flag even while the original row is hidden.
            ivOriginal.setSelected(isSubmitOriginal == 1);
            tvCategory.setText(categoryName);
            // Checks run in this order: unverified real name when saving a document, then an
            // invalid user, then a locked permission of 3 or 4, then the folder check. Only the
            // last branch can leave permission at 0. The first two force permission to 1 whatever
            // the Intent passed.
            if (userInfoModel.getRealnameAuthenticationStatus() == 0 && isDocument()) { //未实名
                permission = 1;
                tvPermissionDesc.setText("未实名认证不可公开保存文档");
                tvPermissionDesc.append("  ");
                // The appended span opens SetRealNameAuthenticActivity, and setMovementMethod
                // below makes it tappable.
                tvPermissionDesc.append(TextColorSpan.getTextSpan("去实名>>", 0xff576b95, view -> startActivity(SetRealNameAuthenticActivity.class)));
                tvPermissionDesc.setMovementMethod(new LinkMovementMethod());
            } else if (userInfoModel.getIsValid() == 0) {
                permission = 1;
                tvPermissionDesc.setText("仅自己可见");
            } else if (permission == 3 || permission == 4) { //文档已经被禁止公开，
                tvPermissionDesc.setText("仅自己可见");
            } else {
                // Example: permission 0 in a folder whose cached visibility is "0" is forced to 1
                // and shown as visible only to the owner; in any other folder it stays 0.
                if (isVisibleCategoryID(categoryID)) {
                    if (permission == 0) {
                        tvPermissionDesc.setText("所有人可见");
                    } else {
                        tvPermissionDesc.setText("仅自己可见");
                    }
                } else {
                    permission = 1;
                    tvPermissionDesc.setText("仅自己可见");
                }
            }
            // The switch is on only for permission 0, so the locked values 3 and 4 show as off.
            ivPermission.setSelected(permission == 0);

            // Download rows appear only for documents that are not reprinted. Even then the price
            // row stays hidden, and only the allow switch with its divider is shown.
            if (isReprinted  || !isDocument()) {
                rlAllowDownload.setVisibility(View.GONE);
                rlDownloadPrice.setVisibility(View.GONE);
                vDivider2.setVisibility(View.INVISIBLE);
                vDivider5.setVisibility(View.GONE);
            } else {
                rlAllowDownload.setVisibility(View.VISIBLE);
                vDivider2.setVisibility(View.VISIBLE);
                ivAllowDownload.setSelected(isDocumentAllowDown==1);
                rlDownloadPrice.setVisibility(View.GONE);
                vDivider5.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Article types 51 to 56 inclusive count as documents; 50 and 57 do not.
     */
    private boolean isDocument() {
        return iArtType >= 51 && iArtType <= 56;
    }

    /**
     * Rebuilds every chip from keywordList and then appends the add button, so the add button is
     * always the last child.
     */
    private void generateKeywordView() {
        try {
            flKeyword.removeAllViews();
            // A single MarginLayoutParams instance is shared by every child added below.
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            for (int i = 0; i < keywordList.size(); i++) {
                View itemView = getLayoutInflater().inflate(R.layout.item_keyword, null);
                TextView tvKeyword = itemView.findViewById(R.id.tv_keyword);
                tvKeyword.setText(keywordList.get(i));
                ImageView ivDelete = itemView.findViewById(R.id.iv_delete);
                // finalI is the position at build time. It stays correct only because each removal
                // rebuilds the whole row, which renumbers the remaining chips.
                int finalI = i;
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // generateKeyword must run before the rebuild so that keyword already
                        // matches the list if the screen is left right after.
                        keywordList.remove(finalI);
                        generateKeyword();
                        generateKeywordView();
                    }
                });

                flKeyword.addView(itemView, marginLayoutParams);
            }

            View itemViewDefault = getLayoutInflater().inflate(R.layout.item_keyword_default, null);
            flKeyword.addView(itemViewDefault, marginLayoutParams);
            ImageView ivKeywordDefault = itemViewDefault.findViewById(R.id.iv_keyword_default);
            // Only "0" selects the day icon; any other mode value uses the night one.
            if (IsNightMode.equals("0")) {
                ivKeywordDefault.setImageResource(R.drawable.ic_keyword_default);
            } else {
                ivKeywordDefault.setImageResource(R.drawable.ic_keyword_default_1);
            }

            ivKeywordDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickStatUtil.stat("56-7-30");
                    // Allows at most five keywords. A sixth attempt shows a hint for 3000 ms and
                    // opens no input.
                    if (keywordList.size() >= 5) {
                        ShowTiShi("最多只能写五个关键词", 3000, true);
                        return;
                    }
                    // InputUtil.showInputFrame returns the input view whose et_input and tv_commit
                    // are wired here. The comment-rule text is looked up on the activity, not on
                    // that view, and hidden.
                    View view1 = InputUtil.showInputFrame(getActivity());
                    final EditText et_NoteEditor = view1.findViewById(R.id.et_input);
                    final TextView tv_Reply = view1.findViewById(R.id.tv_commit);
                    et_NoteEditor.setHint("输入关键词，最多10个汉字");
                    et_NoteEditor.setText("");
                    TextView tvCommentRule = findViewById(R.id.tv_comment_rule);
                    tvCommentRule.setVisibility(View.GONE);
                    tv_Reply.setText("添加");
                    tv_Reply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Input that is empty after trimming is ignored, and the frame stays
                            // open.
                            if (et_NoteEditor.getText().toString().trim().length() > 0) {
                                InputUtil.hindLoadFailFrame(getActivity());
                                // Commas of both kinds are stripped so that one entry cannot turn
                                // into several when refreshUI later splits on them. This local
                                // keyword shadows the field.
                                String keyword = et_NoteEditor.getText().toString().replace(",", "");
                                keyword = keyword.replace("，", "");
                                int length = StringUtil.getStringSize(keyword);
                                // When StringUtil.getStringSize reports more than 20, the text is
                                // cut with StringUtil.cutStr to 10 before it is added.
                                if (length > 20) {
                                    keyword = StringUtil.cutStr(keyword, 10);
                                }
                                keywordList.add(keyword);
                                generateKeyword();
                                generateKeywordView();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins keywordList with a space after every entry: ["a","b"] gives "a b " and an empty list
     * gives "".
     */
    private void generateKeyword() {
        try {
            keyword = "";
            for (int i = 0; i < keywordList.size(); i++) {
                keyword += keywordList.get(i) + " ";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a cached value of exactly "0" marks the folder private. A null value, for example for a
     * folder the cache does not know, or any other value counts as visible.
     */
    private boolean isVisibleCategoryID(String categoryID) {
        String visiable = cache.GetCategoryIsVisiable(categoryID);
        if (visiable == null || !visiable.equals("0")) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        super.setResourceByIsNightMode(isNightMode);
        try {
            if (isNightMode.equals("0")) {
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


                ivOriginal.setImageResource(R.drawable.selector_switch);
                ivPermission.setImageResource(R.drawable.selector_switch);
                ivDirect.setImageResource(R.drawable.direct_no_frame);
                ivAllowDownload.setImageResource(R.drawable.selector_switch);
                ivDirectDownloadPrice.setImageResource(R.drawable.direct_no_frame);

                llKeyword.setBackgroundResource(R.color.color_container_bg);
                rlOriginal.setBackgroundResource(R.color.color_container_bg);
                rlPermission.setBackgroundResource(R.color.color_container_bg);
                rlCategory.setBackgroundResource(R.color.color_container_bg);
                rlAllowDownload.setBackgroundResource(R.color.color_container_bg);
                rlDownloadPrice.setBackgroundResource(R.color.color_container_bg);

                flContainer.setBackgroundColor(0xffefeff4);

                llActivity.setBackgroundResource(R.color.color_container_bg);
                tvActivityTip.setTextColor(getResources().getColor(R.color.text_tit));
                tvActivitySelectNone.setTextColor(getResources().getColor(R.color.text_tit));
                // tvActivitySelectNone is deselected in day mode and selected in night mode, so
                // its state-dependent resources follow the theme.
                tvActivitySelectNone.setSelected(false);

                tvPermissionDesc.setTextColor(getResources().getColor(R.color.text_tip));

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

                ivOriginal.setImageResource(R.drawable.selector_switch_night);
                ivPermission.setImageResource(R.drawable.selector_switch_night);
                ivDirect.setImageResource(R.drawable.direct_no_frame_1);
                ivAllowDownload.setImageResource(R.drawable.selector_switch_night);
                ivDirectDownloadPrice.setImageResource(R.drawable.direct_no_frame_1);

                llKeyword.setBackgroundResource(R.color.color_container_bg_1);
                rlOriginal.setBackgroundResource(R.color.color_container_bg_1);
                rlPermission.setBackgroundResource(R.color.color_container_bg_1);
                rlCategory.setBackgroundResource(R.color.color_container_bg_1);
                rlAllowDownload.setBackgroundResource(R.color.color_container_bg_1);
                rlDownloadPrice.setBackgroundResource(R.color.color_container_bg_1);

                flContainer.setBackgroundResource(R.color.bg_level_1_night);
                llActivity.setBackgroundResource(R.color.color_container_bg_1);
                tvActivityTip.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvActivitySelectNone.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvActivitySelectNone.setSelected(true);
                tvPermissionDesc.setTextColor(getResources().getColor(R.color.text_tip_night));
            }
            // Rebinds the adapter's rows so they pick up the new mode; the adapter is null until a
            // contest list has been shown.
            if(originalActivityAdapter!=null){
                originalActivityAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on save when the article is not yet original. With no contest selected, or when
     * offline, it returns to the editor with submit true. Otherwise it asks the server whether
     * this article may join the first selected contest, and returns only when the reply allows it
     * or cannot be used.
     */
    private void checkSubmitOriginalActivity() {
        try {

            OriginalActivityModel originalActivityModel=null;
            // Only the first item whose selected flag is set is used; the loop condition also
            // handles a null list.
            for(int i=0;originalActivityModels!=null&&i<originalActivityModels.size();i++){
                if(originalActivityModels.get(i).isSelected()){
                    originalActivityModel=originalActivityModels.get(i);
                    break;
                }
            }
            if(originalActivityModel!=null){
                if(!NetworkManager.isConnection()){
                    backToEditor(true);
                    return;
                }

                layout_rel_loading.setVisibility(View.VISIBLE);
                OriginalActivityModel finalModel = originalActivityModel;
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            String artIDTmp;
                            // An ID containing "-" is sent as -1 instead of the raw value.
                            if (artID.contains("-")) {
                                artIDTmp = "-1";
                            } else {
                                artIDTmp = artID;
                            }
                            String data= RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam+"&op=getactivitypermit&activityid=" + finalModel.getActivityID()+"&articleid="+artIDTmp,true);
                            // An empty reply or the string -2000 counts as a failed request, and
                            // the screen returns to the editor anyway.
                            if(!TextUtils.isEmpty(data)&&!data.equals("-2000")){
                                JSONObject jsonObjectData=new JSONObject(data);
                                int status=jsonObjectData.getInt("status");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            layout_rel_loading.setVisibility(View.GONE);
                                            // Status 1 carries permit. -1 means the submission
                                            // limit for the contest (artlimit) is reached, -2 that
                                            // the article already joined a contest, and 1 that it
                                            // may join.
                                            if (status == 1) {
                                                int permit = jsonObjectData.getInt("permit");
                                                int artlimit = jsonObjectData.getInt("artlimit");
                                                if (permit == -1) {
                                                    String title = "操作提示";
                                                    String content = "该征文活动最多可投" + artlimit + "篇原创文章，" + "你的投稿次数已达上限，可选择其他主题相符的征文活动。";
                                                    String btnLeft = "直接发表";
                                                    String btnRight = "重新选择";
                                                    ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
                                                    choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                                        @Override
                                                        public boolean onLeftClick(String txtLeft) {
                                                            // Publishing directly deselects the contest before
                                                            // leaving, so the returned list carries no
                                                            // selection.
                                                            finalModel.setSelected(false);
                                                            originalActivityAdapter.notifyDataSetChanged();
                                                            backToEditor(true);
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onRightClick(String txtRight) {
                                                            // Choosing again only closes the dialog, and the
                                                            // user stays on this screen to pick another contest.
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onCentreClick() {
                                                            return false;
                                                        }
                                                    });
                                                    choiceDialog.setTitle(title);
                                                    choiceDialog.setContentText1(content);
                                                    choiceDialog.setLeftText(btnLeft).setTextColor(0xff000000);
                                                    choiceDialog.setRightText(btnRight).setTextColor(0xff0dad51);
                                                    choiceDialog.show();
                                                } else if (permit == -2) {
                                                    String joinactivityid = jsonObjectData.getString("joinactivityid");
                                                    // Comparing joinactivityid with the chosen contest
                                                    // picks between the already-in-this-contest and
                                                    // already-in-another wording; in both cases the user
                                                    // stays here.
                                                    if(TextUtils.equals(joinactivityid,finalModel.getActivityID())){
                                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "该文章已参加过本征文活动", "我知道了", 0xff0dad51);
                                                    }else{
                                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "该文章已参加过其他征文活动，同一篇文章只能参加一个征文活动", "我知道了", 0xff0dad51);
                                                    }
                                                } else if (permit == 1) {
                                                    backToEditor(true);
                                                }
                                            } else if (status == -100) {
                                                backToEditor(true);
                                            } else if (status == 10001) {
                                                backToEditor(true);
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        backToEditor(true);
                                    }
                                });
                            }
                        }catch (Exception e){
                            // A parse or network exception still hides the overlay and returns
                            // with submit true, so a failed check does not stop the save.
                            e.printStackTrace();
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

            }else {
                backToEditor(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.layout_rel_return)
    public void onLayoutRelReturnClicked() {
        // A plain return passes submit false, so the caller gets the edited settings without being
        // asked to save.
        backToEditor(false);
    }

    /**
     * Packs the current settings into the result Intent, sets RESULT_OK and finishes. The submit
     * extra tells the caller whether to go on saving; even a plain return sends RESULT_OK with the
     * edited values.
     */
    private void backToEditor(boolean isSubmit) {
        try {
            Intent intentBack = new Intent();
            intentBack.putExtra("keyword", keyword);
            intentBack.putExtra("isSubmitOriginal", isSubmitOriginal);
            intentBack.putExtra("permission", permission);
            intentBack.putExtra("categoryID", categoryID);
            intentBack.putExtra("categoryName", categoryName);
            intentBack.putExtra("submit", isSubmit);
            intentBack.putExtra("isDocumentAllowDown",isDocumentAllowDown);
            intentBack.putExtra("documentDownValue",documentDownValue);
            // The contest list travels back only while its panel is visible. Hiding the panel, as
            // select-none and turning the original switch off do, drops the list from the result.
            if(llActivity.getVisibility()==View.VISIBLE){ //如果选择了活动则带回去
                intentBack.putExtra("originalActivityModels",originalActivityModels);
            }
            setResult(RESULT_OK, intentBack);
            finish();

            // The statistics call is made only for a plain return without submit.
            if (!isSubmit) {
                ClickStatUtil.stat("56-7-36");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToEditor(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //保存
    @OnClick(R.id.tv_save)
    public void onTvSaveClicked() {
        // Under review (2): a private article drops the original submission and returns at once,
        // while a public one posts an EventModel with code 59. Already original (1): code 59 is
        // posted. Otherwise the contest check decides. The statistics call runs after any of
        // these.
        try {
            if (isOriginal == 2) {
                if (permission != 0) {
                    isSubmitOriginal = 0;
                    ivOriginal.setSelected(false);
                    backToEditor(true);
                } else {
                    EventBus.getDefault().post(new EventModel<Object>(59));
                }
            } else if (isOriginal == 1) {
                EventBus.getDefault().post(new EventModel<Object>(59));
            } else {
                checkSubmitOriginalActivity();
            }
            ClickStatUtil.stat("56-7-35");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the original switch. Turning it off is local: it clears isSubmitOriginal and hides
     * the contest panel. Turning it on needs a visible folder and a connection, and then asks the
     * server for the user's submit permission on the thread pool.
     */
    private void checkToApplyForOriginality(boolean isApply) {
        try {
            if (isSubmitOriginal != 0) {
                isSubmitOriginal = 0;
                ivOriginal.setSelected(false);
                // Hiding the panel also keeps backToEditor from returning the contest list.
                llActivity.setVisibility(View.GONE);
            } else {
                if (!isVisibleCategoryID(categoryID)) {
                    if (isApply) {
                        // The isApply parameter only switches the message between the apply and
                        // declare wording.
                        ShowTiShi("私有文件夹内的文章不能提交原创", 3000);
                    } else {
                        ShowTiShi("私有文件夹内的文章不能声明原创", 3000);
                    }

                } else {
                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                    } else {
                        layout_rel_loading.setVisibility(View.VISIBLE);
                        // The overlay is made clickable so it takes the taps meant for the views
                        // beneath while the request runs; each failure path below resets both
                        // settings.
                        layout_rel_loading.setClickable(true);
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String data = RequestServerUtil.GetDataString("/ajax/user.ashx?" + CommClass.urlparam + "&op=getoriginalsubmitpermission", true);
                                    if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                                        JSONObject jsonObject = new JSONObject(data);
                                        int status = jsonObject.getInt("status");
                                        if (status == 1) {
                                            // This local permission shadows the field, so the
                                            // server's value never changes the article's
                                            // visibility.
                                            int permission = jsonObject.getInt("permission");
                                            String date = jsonObject.getString("enddate");
                                            if (permission == 1) {
                                                // Permission 1 continues in applyOriginal on this
                                                // same pool thread, so the real-name request there
                                                // also runs off the main thread.
                                                applyOriginal();
                                            } else {
                                                handlerTiShi.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            layout_rel_loading.setVisibility(View.GONE);
                                                            layout_rel_loading.setClickable(false);
                                                            // -1 opens a vertical dialog whose top button starts
                                                            // a private chat with a fixed user ID through
                                                            // getChatOneUserInfo. -2 shows a ban notice with the
                                                            // end date.
                                                            if (permission == -1) {
                                                                ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), new OnChoiceDialogClickListener() {
                                                                    @Override
                                                                    public boolean onLeftClick(String txtLeft) {
                                                                        getChatOneUserInfo("8871613", "");
                                                                        return false;
                                                                    }

                                                                    @Override
                                                                    public boolean onRightClick(String txtRight) {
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
                                                                ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
                                                                choiceDialog.setTitle("封禁180天");
                                                                // enddate is parsed as epoch milliseconds and
                                                                // formatted with CommClass.sdf_ymd.
                                                                choiceDialog.setContentText1("因多次违反《个人图书馆原创审核细则》你的原创功能已被封禁到" + CommClass.sdf_ymd.format(new Date(Long.parseLong(date))));
                                                                choiceDialog.setCentreText("我知道了").setTextColor(0xffff3b30);
                                                                choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                                                                choiceDialog.show();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });

                                            }
                                        } else {
                                            // A status other than 1, an empty or -2000 reply, and
                                            // any exception all end the same way: a network hint,
                                            // with the overlay hidden and made unclickable again.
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
                                } catch (Exception e) {
                                    e.printStackTrace();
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_original)
    public void onIvOriginalClicked() {
        // Passes the isApply field so the prompts use the wording picked in initData.
        checkToApplyForOriginality(isApply);
        ClickStatUtil.stat("56-7-31");
    }


    /**
     * 获取一对一私信用户信息
     */
    public void getChatOneUserInfo(final String toUserID, final String sendCnt) {
        // Makes two requests on the pool thread. The first maps the user ID to a room ID and a
        // relation code; the second reads the other user's profile for that room. Results go to
        // handlerChat: 1 with a Bundle, -100 for any failure once started, and -1000 when offline.
        if (NetworkManager.isConnection()) {
            layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String data = RequestServerUtil.GetDataString("/Ajax/chat.ashx?" + CommClass.urlparam + "&op=grid&uid=" + toUserID, true);
                        JSONObject jsonObjectData = null;

                        int status = 0;
                        int relation = 0;
                        String roomid = "";
                        // Empty or -2000 replies leave status at 0, which maps to relation 0
                        // below.
                        if (!data.equals("-2000") && !data.equals("")) {
                            jsonObjectData = new JSONObject(data);
                            status = jsonObjectData.getInt("status");
                            if (!jsonObjectData.isNull("roomid")) {
                                // Dashes are stripped from the room ID before it is used in the
                                // second request and passed on to the chat screen.
                                roomid = jsonObjectData.getString("roomid").replace("-", "");
                            }
                        } else {
                            status = 0;
                        }
                        // Status to relation: 1 gives 0, -2 gives 1, -1 and -3 give 2, and
                        // anything else gives 0.
                        switch (status) {
                            case 1:
                                relation = 0;
                                break;
                            case -1:
                                relation = 2;
                                break;
                            case -2:
                                relation = 1;
                                break;
                            case -3:
                                relation = 2;
                                break;

                            default:
                                relation = 0;
                                break;
                        }
                        // Without a room ID the chat cannot open, so it reports -100 instead of
                        // making the second request.
                        if (!TextUtils.isEmpty(roomid)) {
                            String data2 = RequestServerUtil.GetDataString("/ajax/chat.ashx?" + CommClass.urlparam + "&op=getuserinfotoroomid&roomid=" + roomid, true);
                            MLog.i("一对一信息", "-->" + data2);

                            if (!TextUtils.isEmpty(data2) && !data2.equals("-2000")) {
                                JSONObject jsonObjectData2 = new JSONObject(data2);
                                int status2 = jsonObjectData2.getInt("status");
                                if (status2 == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("roomid", roomid);
                                    bundle.putInt("relation", relation);
                                    bundle.putString("userid", jsonObjectData2.getString("touserid"));
                                    // The nickname is URL-decoded with Uri.decode before it is
                                    // passed on.
                                    bundle.putString("nickname", Uri.decode(jsonObjectData2.getString("nickname")));
                                    bundle.putString("userphoto", jsonObjectData2.getString("userphoto"));
                                    bundle.putString("sendcnt", sendCnt);

                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.setData(bundle);
                                    handlerChat.sendMessage(msg);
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
     * Created on the thread that constructs the activity, so handleMessage runs there and may
     * touch views. Case 1 opens ChatToOneActivity with FLAG_ACTIVITY_CLEAR_TOP and the values from
     * the Bundle.
     */
    private Handler handlerChat = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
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
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(getContext(), ChatToOneActivity.class);
                    startActivity(intent);
                    break;
                // -1000 comes from the offline path, where no overlay was shown, so only the hint
                // is needed; -100 also hides the overlay shown before the requests.
                case -1000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case -2000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case -100:
                    layout_rel_loading.setVisibility(View.GONE);
                    ShowTiShi("当前网络异常，请稍后重试");
                    break;

            }

        }
    };
    //apply for check article originality
    private void applyOriginal() {
        // Called on a pool thread from checkToApplyForOriginality. A user whose stored real-name
        // status is 0 is checked again against the account host before the contest list is
        // fetched; any other status goes straight to getActivityList on the main thread.
        try {
            if (userInfoModel.getRealnameAuthenticationStatus() == 0) {
                if (!NetworkManager.isConnection()) {
                    handlerTiShi.post(() -> {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        layout_rel_loading.setVisibility(View.GONE);
                        layout_rel_loading.setClickable(false);
                    });
                } else {
                    // Blocking request on the calling pool thread; its reply is handled on the
                    // main thread below, which first removes the overlay.
                    String data = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=getrealnameauthenticationinfo", true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                layout_rel_loading.setVisibility(View.GONE);
                                layout_rel_loading.setClickable(false);
                                if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                                    JSONObject jsonObject = new JSONObject(data);
                                    int status = jsonObject.getInt("status");
                                    if (status == 1) {
                                        int idcardstatus = jsonObject.getInt("idcardstatus");

                                        // ID-card status 1 or 2 lets the submission go ahead. 0 or
                                        // -1 offers a dialog whose right button opens
                                        // SetRealNameAuthenticActivity, worded for apply or
                                        // declare by isApply. Other values do nothing further.
                                        if (idcardstatus == 1 || idcardstatus == 2) {
                                            getActivityList();
                                        } else if (idcardstatus == 0 || idcardstatus == -1) {
                                            ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                                                @Override
                                                public boolean onLeftClick(String txtLeft) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onRightClick(String txtRight) {
                                                    Intent intent = new Intent(getActivity(), SetRealNameAuthenticActivity.class);
                                                    startActivity(intent);
                                                    return false;
                                                }

                                                @Override
                                                public boolean onCentreClick() {
                                                    return false;
                                                }
                                            });
                                            choiceDialog.setLeftText("取消").setTextColor(0xff000000);
                                            choiceDialog.setRightText("去实名").setTextColor(0xff0dad51);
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
                                        // Status 10001 shows the server's URL-decoded message; any
                                        // other status, or an unusable reply, shows the network
                                        // hint.
                                        String message = Uri.decode(jsonObject.getString("message"));
                                        ShowTiShi(message, 3000);
                                    } else {
                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                } else {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        }
                    });

                }
            } else {
                // Posted through handlerTiShi because getActivityList touches views and this
                // method runs off the main thread.
                handlerTiShi.post(() -> {
                    getActivityList();
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the original switch on before any request, so when offline the submission is still
     * recorded but no contest list is fetched. When online it loads the contest list and, if it
     * has entries, builds the adapter and asks whether to join.
     */
    private void getActivityList() {
        try {
            if(!NetworkManager.isConnection()){
                isSubmitOriginal = 1;
                ivOriginal.setSelected(true);
            }else {
                isSubmitOriginal = 1;
                ivOriginal.setSelected(true);
                layout_rel_loading.setVisibility(View.VISIBLE);

                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String data= RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam+"&op=getoriginalactivitylist",false);
                            if(!TextUtils.isEmpty(data)&&!data.equals("-2000")){
                                JSONObject jsonObjectData=new JSONObject(data);
                                int status=jsonObjectData.getInt("status");
                                if(status==1){
                                    // The list field is replaced on the pool thread and then read
                                    // on the main thread in the runnable posted next. fastjson
                                    // parses the activitylist array into OriginalActivityModel
                                    // items.
                                    originalActivityModels= (ArrayList<OriginalActivityModel>) JSON.parseArray(jsonObjectData.getString("activitylist"), OriginalActivityModel.class);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            layout_rel_loading.setVisibility(View.GONE);
                                            // An empty list shows neither the panel nor the
                                            // dialog, and submission stays on.
                                            if(originalActivityModels.size()>0){
                                                showOriginalActivityList();
                                                ChoiceDialog choiceDialog=new ChoiceDialog(getActivity());
                                                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                                    @Override
                                                    public boolean onLeftClick(String txtLeft) {
                                                        // Declining cancels the dialog. The cancel listener
                                                        // below keeps isSubmitOriginal at 1, so declining
                                                        // the contest does not undo the original submission.
                                                        choiceDialog.cancel();
                                                        return true;
                                                    }

                                                    @Override
                                                    public boolean onRightClick(String txtRight) {
                                                        // Joining only reveals the contest panel; the chosen
                                                        // contest is recorded by the selection flags that
                                                        // the adapter's rows set.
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
                                                choiceDialog.setRightText("参加").setTextColor(0xff0dad51);
                                                choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                    @Override
                                                    public void onCancel(DialogInterface dialog) {
                                                        isSubmitOriginal = 1;
                                                        ivOriginal.setSelected(isSubmitOriginal == 1);
                                                    }
                                                });
                                                choiceDialog.show();
                                            }

                                        }
                                    });
                                }else{
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                layout_rel_loading.setVisibility(View.GONE);
                                                // Status 10001 shows the server's message and -100
                                                // the network hint; other statuses only hide the
                                                // overlay.
                                                if(status==10001){
                                                    ShowTiShi(Uri.decode(jsonObjectData.getString("message")),3000);
                                                }else if(status==-100){
                                                    ShowTiShi("当前网络异常，请稍后重试",3000);
                                                }
                                            }catch(Exception e){
                                               e.printStackTrace();
                                            }
                                        }
                                    });

                                }
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout_rel_loading.setVisibility(View.GONE);
                                        ShowTiShi("当前网络异常，请稍后重试",3000);
                                    }
                                });

                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layout_rel_loading.setVisibility(View.GONE);
                                    ShowTiShi("当前网络异常，请稍后重试",3000);
                                }
                            });
                        }
                    }
                });


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter over the current list each time it is called, replacing any earlier one
     * on rvList, and turns on night-mode support for its rows.
     */
    private void showOriginalActivityList() {
        originalActivityAdapter = new OriginalActivityAdapter(originalActivityModels, getActivity());
        originalActivityAdapter.setSupportNightMode(true);
        rvList.setAdapter(originalActivityAdapter);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Toggles visibility. Guards run first, and each one shows a reason and returns without
     * changing permission: real-name and validity checks, a locked 3 or 4, and a private folder.
     * The two branches carry document and article wording.
     */
    @OnClick(R.id.iv_permission)
    public void onIvPermissionClicked() {
        if(isDocument()){
            if (userInfoModel.getRealnameAuthenticationStatus() == 0 && isDocument()) { //未实名
                ShowTiShi("未实名认证不支持公开保存文档", 3000);
                return;
            } else if (userInfoModel.getIsValid() == 0) {
                ShowTiShi("未身份认证不支持公开保存文档", 3000);
                return;
            } else if (permission == 3 || permission == 4) { //文档已经被禁止公开，
                ShowTiShi("该文档被审核人员私有， 无法修改权限", 3000);
                return;

            } else if (!isVisibleCategoryID(categoryID)) {
                ShowTiShi("私有文件夹不支持公开保存", 3000);
                return;
            }

        }else {
            if (userInfoModel.getRealnameAuthenticationStatus() == 0 && isDocument()) { //未实名
                ShowTiShi("未实名认证不支持公开保存文章", 3000);
                return;
            } else if (userInfoModel.getIsValid() == 0) {
                ShowTiShi("手机未验证不支持公开发表", 3000);
                return;
            } else if (permission == 3 || permission == 4) { //文章已经被禁止公开，
                ShowTiShi("该文章被审核人员私有， 无法修改权限", 3000);
                return;

            } else if (!isVisibleCategoryID(categoryID)) {
                ShowTiShi("私有文件夹不支持公开保存", 3000);
                return;
            }
        }




        // 1 or 2 become 0 and refreshUI redraws; any other value that passes the guards goes
        // private. Example: permission 2 becomes 0 and the label reads visible to everyone,
        // provided refreshUI's own checks do not force it back to 1.
        if (permission == 1 || permission == 2) {
            permission = 0;
            refreshUI();
            ClickStatUtil.stat("56-7-33");
        } else {
            ClickStatUtil.stat("56-7-32");
            // While under original review, going private needs confirmation because saving
            // privately cancels the review; only the right button sets permission to 1.
            if (isOriginal == 2) {
                ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onLeftClick(String txtLeft) {
                        return false;
                    }

                    @Override
                    public boolean onRightClick(String txtRight) {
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
                choiceDialog.setRightText("继续私有").setTextColor(0xff0dad51);
                choiceDialog.show();
            } else {
                permission = 1;
                refreshUI();
            }
        }
    }

    @OnClick(R.id.tv_category)
    public void onTvCategoryClicked() {
        // Opens FolderTree with request code 700 and the current folder; the answer arrives in
        // onActivityResult.
        Intent intent = new Intent();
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
            Intent intent=new Intent(getActivity(),InnerBrowser.class);
            intent.putExtra("frompage","ArticleRewardNotice");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 700. Any other codes, or a null
        // Intent, leave the folder unchanged.
        if (requestCode == 700 && resultCode == 700) {
            if (data != null) {
                try {
                    String categoryID = data.getStringExtra("categoryID");
                    String categoryName = data.getStringExtra("categoryName");
                    // This already runs on the main thread, where runOnUiThread executes
                    // checkCategoryID immediately.
                    runOnUiThread(() -> checkCategoryID(categoryID, categoryName));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adopts a newly picked folder. Only when the article is under review and the new folder is
     * private does it ask first; in every other case it takes the folder and redraws at once.
     */
    private void checkCategoryID(String categoryID, String categoryName) {
        try {
            if (isOriginal == 2) {
                if (!isVisibleCategoryID(categoryID)) {
                    // The label already shows the new name while the dialog is open, so the cancel
                    // path must redraw to put the old name back.
                    tvCategory.setText(categoryName);
                    ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
                    choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                        @Override
                        public boolean onLeftClick(String txtLeft) {
                            choiceDialog.cancel();
                            return true;
                        }

                        @Override
                        public boolean onRightClick(String txtRight) {
                            // Confirming stores the new folder, and refreshUI then forces
                            // permission to 1 because the folder is private.
                            ArticleSettingActivity.this.categoryID = categoryID;
                            ArticleSettingActivity.this.categoryName = categoryName;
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
                    choiceDialog.setRightText("继续私有").setTextColor(0xff0dad51);
                    choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            try {
                                CacheArtContentController cacheArtContentController = new CacheArtContentController();
                                // Cancelling restores the folder from the cached article content,
                                // keyed by artID parsed as an int, and reloads its name through
                                // CategoryMyLibraryController.
                                CacheArtContentModel cacheArtContentModel = cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(artID));
                                ArticleSettingActivity.this.categoryID = cacheArtContentModel.getCategoryID();
                                CategoryMyLibraryController categoryMyLibraryController = new CategoryMyLibraryController(userID);
                                ArticleSettingActivity.this.categoryName = categoryMyLibraryController.getCategoryByCID(ArticleSettingActivity.this.categoryID).getCategoryName();
                                refreshUI();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    choiceDialog.show();
                } else {
                    ArticleSettingActivity.this.categoryID = categoryID;
                    ArticleSettingActivity.this.categoryName = categoryName;
                    refreshUI();
                }
            } else {
                ArticleSettingActivity.this.categoryID = categoryID;
                ArticleSettingActivity.this.categoryName = categoryName;
                refreshUI();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_activity_select_none)
    public void onTvActivitySelectNoneClicked() {
        // Clears every selection flag and hides the panel, so backToEditor no longer returns the
        // list. It does nothing before an adapter exists.
        try {
            if(originalActivityModels!=null&&originalActivityAdapter!=null){
                for(int j=0;j<originalActivityModels.size();j++){
                    originalActivityModels.get(j).setSelected(false);
                }
                originalActivityAdapter.notifyDataSetChanged();
                llActivity.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkChange(EventModel<Boolean> booleanEventModel) {
        // Handles EventModel code 60 on the main thread. A false payload returns to the editor
        // with submit true. A true payload asks for confirmation based on the original state:
        // under review, or original and public, offers continue, abandon or cancel; original but
        // private offers publishing as original or saving privately. With any other isOriginal
        // value, true does nothing.
        try {
            if (booleanEventModel.getEventCode() == 60) {
                if (booleanEventModel.getData()) {
                    if (isOriginal == 2) {
                        VerticalChoiceDialog verticalChoiceDialog = new VerticalChoiceDialog(getActivity(), new OnChoiceClickListener() {
                            @Override
                            public boolean onFirstClick() {
                                backToEditor(true);
                                return false;
                            }

                            @Override
                            public boolean onSecondClick() {
                                // Abandoning posts an EventModel with code 61 and finishes
                                // directly instead of going through backToEditor.
                                EventBus.getDefault().post(new EventModel<Object>(61));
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
                        verticalChoiceDialog.setFirstButtonColor(0xff0dad51);
                        verticalChoiceDialog.setSecondButtonText("放弃修改");
                        verticalChoiceDialog.setSecondButtonColor(0xff000000);
                        verticalChoiceDialog.setThirdButtonText("取消");
                        verticalChoiceDialog.show();
                    } else if (isOriginal == 1) {
                        if (permission == 0) {
                            VerticalChoiceDialog verticalChoiceDialog = new VerticalChoiceDialog(getActivity(), new OnChoiceClickListener() {
                                @Override
                                public boolean onFirstClick() {
                                    backToEditor(true);
                                    return false;
                                }

                                @Override
                                public boolean onSecondClick() {
                                    EventBus.getDefault().post(new EventModel<Object>(61));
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
                            verticalChoiceDialog.setFirstButtonColor(0xff0dad51);
                            verticalChoiceDialog.setSecondButtonText("放弃修改");
                            verticalChoiceDialog.setSecondButtonColor(0xff000000);
                            verticalChoiceDialog.setThirdButtonText("取消");
                            verticalChoiceDialog.show();
                        } else {
                            VerticalChoiceDialog verticalChoiceDialog = new VerticalChoiceDialog(getActivity(), new OnChoiceClickListener() {
                                @Override
                                public boolean onFirstClick() {
                                    // Publishing as original needs a public article. In a visible
                                    // folder it sets permission 0 and turns submission on. In a
                                    // private folder it first restores the folder saved in the
                                    // cached article content, then does the same. refreshUI runs
                                    // before backToEditor, so its checks apply to the returned
                                    // values.
                                    if (isVisibleCategoryID(categoryID)) {
                                        permission = 0;
                                        isSubmitOriginal = 1;
                                        ivOriginal.setSelected(isSubmitOriginal == 1);
                                        refreshUI();
                                        backToEditor(true);
                                    } else {
                                        CacheArtContentController cacheArtContentController = new CacheArtContentController();
                                        CacheArtContentModel cacheArtContentModel = cacheArtContentController.getCacheArtContentModelByArtID(Integer.parseInt(artID));
                                        categoryID = cacheArtContentModel.getCategoryID();
                                        CategoryMyLibraryController categoryMyLibraryController = new CategoryMyLibraryController(userID);
                                        categoryName = categoryMyLibraryController.getCategoryByCID(ArticleSettingActivity.this.categoryID).getCategoryName();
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
                                    // Saving privately drops the original submission and returns
                                    // with the current private permission.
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
                            verticalChoiceDialog.setFirstButtonColor(0xff0dad51);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @OnClick(R.id.iv_allow_download)
    public void onIvAllowDownloadClicked() {
        try {
            // Sets the value to 0 when it is 1 and to 1 otherwise, including the unset -1.
            // refreshUI then shows the switch as selected only when the value is 1.
            isDocumentAllowDown = isDocumentAllowDown == 1 ? 0 : 1;
            // refreshUI redraws the switch from the new value; for reprints and non-documents the
            // row stays hidden.
            refreshUI();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.rl_download_price)
    public void onRlDownloadPriceClicked() {
        // Offers the prices 0, 2, 5, 8, 10 and 20 in a single-column picker labelled with the
        // contribution unit; the chosen string is parsed back into documentDownValue and the
        // screen is redrawn.
        try {
            List<String> options1Items = new ArrayList<>();
            options1Items.add("0");
            options1Items.add("2");
            options1Items.add("5");
            options1Items.add("8");
            options1Items.add("10");
            options1Items.add("20");

            OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    documentDownValue = Integer.parseInt(options1Items.get(options1));
                    refreshUI();
                }
            }).setTitleBgColor(0xFFFFFFFF)
                    .setBgColor(0xFFFFFFFF)
                    .setCancelColor(0xFF007AFF)
                    .setSubmitColor(0xFF0DAD51)
                    .setLabels("贡献值", "", "")
                    .build();
            optionsPickerView.setPicker(options1Items);
            View view = optionsPickerView.getDialogContainerLayout();
            View rvTopbar = view.findViewById(R.id.rv_topbar);
            // The picker's title bar (rv_topbar) gets a rounded background drawable.
            rvTopbar.setBackgroundResource(R.drawable.shape_head_bg_circle);
            // Preselects the current price by its string form; for example, a value of 8 selects
            // index 3.
            optionsPickerView.setSelectOptions(options1Items.indexOf(Integer.toString(documentDownValue)));
            optionsPickerView.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}

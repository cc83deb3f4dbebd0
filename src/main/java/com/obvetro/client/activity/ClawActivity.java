/*
 * Shows a translucent bottom popup that offers to save clipboard content, either a link whose
 * article is saved to the library (type 1) or copied text saved as an essay (type 2). onCreate and
 * onNewIntent both run iniData, which reads the intent and chooses a default folder, and then
 * refreshUI, which fills the views from that state. The save button asks for storage permission
 * and passes the text to the WeiXinCheckClipboard instance held by Doc360Service. Folder pickers
 * report their choice through onActivityResult using one request code. The fields text, type,
 * popType, categoryID, categoryName and permission are the state that the click handlers read.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.EssayCrawLingFinishController;
import com.obvetro.client.controller.EssayFolderController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CategoryMyLibraryModel;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EssayCrawLingFinishModel;
import com.obvetro.client.model.EssayFolderModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.service.Doc360Service;
import com.obvetro.client.util.CheckUserStatusUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TTAdManagerHolder;
import com.obvetro.client.util.ToForegroundUtil;
import com.obvetro.client.util.UploadEssayUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.util.WeiXinCheckClipboard;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CloseAdDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClawActivity extends ActivityBase {

    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.cv_ad_container)
    CardView cvAdContainer;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.tv_category_text)
    TextView tvCategoryText;
    @BindView(R.id.iv_direct)
    ImageView ivDirect;
    @BindView(R.id.rl_category)
    RelativeLayout rlCategory;
    @BindView(R.id.rl_permission)
    RelativeLayout rlPermission;
    @BindView(R.id.tv_permission)
    TextView tvPermission;
    @BindView(R.id.iv_permission)
    ImageView ivPermission;
    @BindView(R.id.tv_preview)
    TextView tvPreview;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_return)
    TextView tvReturn;
    @BindView(R.id.tv_convention)
    TextView tvConvention;

    /**
     * Raw clipboard content from the "text" extra; it has package access so SaveClipboardRunnable
     * can read it.
     */
    String text;
    /**
     * 1 means a link and 2 means copied text; it defaults to 1 when the extra is missing, and it
     * chooses the titles, the folder source, the picker and the stat codes.
     */
    private int type;
    /**
     * permission is flipped between 0 and 1 by onIvPermissionClicked and stored as the essay
     * permission in saveEssay; popType 0 or 1 makes the icon visible, both here and in the
     * pickers.
     */
    private int permission, popType;
    /**
     * Kept as a String because type 1 pickers return it as a string extra while type 2 returns an
     * int; Integer.parseInt is applied in saveEssay and isVisibleCategoryID, so it must stay
     * numeric.
     */
    private String categoryID = "-1000",
            categoryName = "待分类";
    /**
     * Shared by both folder pickers in onRlCategoryClicked and matched in onActivityResult.
     */
    private static final  int REQUEST_CODE_CATEGORY_ID = 10000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset in onDestroy, so the flag is true only while this popup instance exists.
        ToForegroundUtil.clawShowed = true;
        MLog.i("pop","clawShowed = true");
        // The theme must be set before setContentView so that the inflated layout picks it up.
        setTheme(R.style.Translucent2);
        setContentView(R.layout.dialog_claw);
        // Binding must follow setContentView, because the annotated views only exist once the
        // layout is inflated; iniData and refreshUI below depend on them.
        ButterKnife.bind(this);
        overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_bottom);
        setShowClawFloat(false);
        initBaseUI();
        // iniData has to run before refreshUI, because refreshUI reads type, popType and text.
        iniData(getIntent());
        refreshUI();
        // Posted only after the views are filled.
        EventBus.getDefault().post(new EventModel(132));

    }

    /**
     * Creates the ad loader on the calling thread, then builds the request on the thread pool and
     * returns early when CommClass.showAd() is false. The width is the screen width in dp minus
     * 30; for example, 1080 px at density 3 gives 360 dp and a requested width of 330. The height
     * passed is 0. Every exception is printed and swallowed, so a failed ad never affects the
     * popup.
     */
    private  void  loadAd()
    {
        try
        {
            //加载广告
            TTAdNative mTTAdNative  = TTAdManagerHolder.get().createAdNative(getActivity());
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        if (!CommClass.showAd()) return;
                        MLog.i("TTAD","TT:requestAD");
                        int expressViewWidth = DensityUtil.px2dip(getActivity(), getResources().getDisplayMetrics().widthPixels)-30;
                        int expressViewHeight = 0;
                        MLog.i("TTAD","设置广告宽高：expressViewWidth="+expressViewWidth+",expressViewHeight="+expressViewHeight);
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId("YOUR_AD_CODE_ID") //广告位id
                                .setSupportDeepLink(true)
                                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                                .setAdCount(1)
                                .build();

                        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                MLog.i("TTAD","加载广告失败：code="+code+",message="+message);
                            }

                            @Override
                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                MLog.i("TTAD","加载广告成功："+"ads="+ads);
                                // Only the first ad is used; an empty list leaves the container
                                // untouched.
                                if (ads.isEmpty()) return;
                                TTNativeExpressAd ad = ads.get(0);
                                // Closing the ad through this dialog hides the container and
                                // destroys the ad.
                                CloseAdDialog closeAdDialog = new CloseAdDialog(getActivity());
                                closeAdDialog.setOnCloseAdClickListener(view->{
                                    MLog.i("TTAD","广告关闭");
                                    cvAdContainer.setVisibility(View.GONE);
                                    ad.destroy();
                                });
                                ad.setDislikeDialog(closeAdDialog);
                                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                    @Override
                                    public void onAdClicked(View view, int type) {
                                        MLog.i("TTAD","广告被点击");
                                    }

                                    @Override
                                    public void onAdShow(View view, int type) {
                                        MLog.i("TTAD","广告展示");
                                    }

                                    @Override
                                    public void onRenderFail(View view, String msg, int code) {
                                        MLog.i("TTAD","渲染失败：code="+code+",msg="+msg);
                                    }

                                    @Override
                                    public void onRenderSuccess(View view, float width, float height) {
                                        MLog.i("TTAD","渲染成功：width="+width+",height="+height);
                                        // The container becomes visible only after a successful
                                        // render.
                                        cvAdContainer.setVisibility(View.VISIBLE);
                                    }
                                });
                                View adView = ad.getExpressAdView();
                                // addView throws when a view already has a parent, so an ad view
                                // that is already attached is skipped entirely, including render
                                // and the destroy observer.
                                if (adView != null && adView.getParent() == null) {
                                    cvAdContainer.removeAllViews();
                                    cvAdContainer.addView(adView);
                                    ad.render();
                                    // Ties the ad's cleanup to this activity's ON_DESTROY event;
                                    // errors during destroy are printed only.
                                    getLifecycle().addObserver(
                                            new LifecycleObserver(){
                                                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                                                void onDestroy()
                                                {
                                                    try {
                                                        ad.destroy();
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                    );
                                }

                            }
                        });
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        MLog.i("pop","clawShowed = false");
        ToForegroundUtil.clawShowed = false;
        super.onDestroy();
    }

    /**
     * For links, the last-used folder is tried when the "categoryLastUseEnable_" setting for this
     * user is non-empty and a stored ID is found; otherwise the library default is used, and if
     * that is also null the ID "-1000" with the placeholder name is used. Every other type gets
     * the fixed folder "4". An exception leaves the previous field values in place.
     */
    private void iniData(Intent intent) {
        try {
            text = intent.getStringExtra("text");
            type = intent.getIntExtra("type", 1);
            popType = intent.getIntExtra("popType",0);
            if (type == 1) {
                CategoryMyLibraryController categoryMyLibraryController = new CategoryMyLibraryController(userID);
                CategoryMyLibraryModel modelFromCategoryController = null;
                if (!TextUtils.isEmpty(sh.ReadItem("categoryLastUseEnable_" + userID))) {
                    // This local variable shadows the field; only the lookup result changes the
                    // field below.
                    String categoryID = SettingHelper.getInstance().ReadItem("categoryLastUse_" + SettingHelper.getUserID());
                    if (!TextUtils.isEmpty(categoryID)) {

                        modelFromCategoryController = categoryMyLibraryController.getCategoryByCID(categoryID);
                    }
                }
                // Falls back to the library's default folder when no last-used folder was found.
                if (modelFromCategoryController != null) {
                } else {
                    modelFromCategoryController = categoryMyLibraryController.getDefault();
                }
                if (modelFromCategoryController != null) {
                    categoryID = Integer.toString(modelFromCategoryController.getCategoryID());
                    categoryName = modelFromCategoryController.getCategoryName();
                } else {
                    categoryID = "-1000";
                    categoryName = "待分类";
                }
            }
            else
            {
                categoryID = "4";
                categoryName = "随笔";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The icon shows for popType 0 or 1. A link shows the URL as returned by
     * WeiXinCheckClipboard.repairUrl together with the preview button. Text shows itself, and the
     * tip appears once StringUtil.length exceeds 400, so 401 shows it and 400 hides it. Any other
     * type leaves the title and content unchanged.
     */
    private void refreshUI() {
        try {
            if (popType == 0 || popType == 1)
                ivIcon.setVisibility(View.VISIBLE);
            else
                ivIcon.setVisibility(View.GONE);
            if (type == 1) {
                tvTitle.setText("将链接对应的文章正文保存至馆藏？");
                tvContent.setText(WeiXinCheckClipboard.repairUrl(text));
                tvTip.setVisibility(View.GONE);
                tvSave.setText("保 存");
                tvPreview.setVisibility(View.VISIBLE);
            } else if (type == 2) {
                tvTitle.setText("保存复制的文字？");
                tvContent.setText(text);

                if (StringUtil.length(text) > 400) {
                    tvTip.setVisibility(View.VISIBLE);
                } else {
                    tvTip.setVisibility(View.GONE);
                }
                tvPreview.setVisibility(View.GONE);
            }
            // The folder and permission rows are hidden on every refresh, whatever the type.
            rlCategory.setVisibility(View.GONE);
            rlPermission.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Re-reads the new intent and redraws, so a newly delivered clipboard value replaces the old
     * one; iniData also resets the folder to its default, which discards an earlier pick.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null)
        {
            iniData(intent);
            refreshUI();
        }
    }

    /**
     * Opens the agreement page in BrowserActivity, selected by the "frompage" extra.
     */
    @OnClick(R.id.tv_convention)
    public void onTvConventionClicked() {

        Intent intent = new Intent();
        intent.setClass(getActivity(), BrowserActivity.class);
        intent.putExtra("frompage", "articleAgreement");
        startActivity(intent);
    }

    /**
     * Links open ShareFolderTree in pick mode, and text opens the half-screen
     * EssayFolderTreeActivity with type 0; both return through onActivityResult under
     * REQUEST_CODE_CATEGORY_ID. Other types open nothing.
     */
    @OnClick(R.id.rl_category)
    public void onRlCategoryClicked() {

        try {
            if (type == 1) {
                Intent intent = new Intent(getActivity(), ShareFolderTree.class);
                intent.setAction("360docshare");
                intent.putExtra("type", "pick");

                intent.putExtra("showIcon", true);
                intent.putExtra("title", "选择文件夹");
                intent.putExtra("forceDayMode", true);
                intent.putExtra("showIcon", popType == 0 || popType == 1);
                startActivityForResult(intent, REQUEST_CODE_CATEGORY_ID);
            }
            else if (type == 2)
            {
                Intent intent = new Intent();
                intent.putExtra("halfScreen", true);
                intent.putExtra("showIcon", popType == 0 || popType == 1);
                intent.putExtra("forceDayMode", true);
                intent.putExtra("type",0);
                intent.setClass(getActivity(), EssayFolderTreeActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CATEGORY_ID);
                // Sets the animations for this transition to notmove and slide_out_to_bottom.
                overridePendingTransition(R.anim.notmove,R.anim.slide_out_to_bottom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A user whose isValid is 0 sees a verification notice, shown as a plain dialog for popType 0
     * or 1 and as a verification dialog otherwise, and the method returns without toggling.
     * Otherwise the permission flips only when the current folder is visible. A null user record
     * throws inside the try block and is only printed.
     */
    @OnClick(R.id.iv_permission)
    public void onIvPermissionClicked() {

        try {
            int accStatus=new UserInfoController().getDataByUserID(userID).getIsValid();
            if (accStatus==0)
            {
                if (popType == 1 || popType == 0) {
                    ChoiceDialog.showTishiDialog(getActivity(), "1", "操作提示", "据国家实名制法规要求，需要验证手机后才可公开，请前往个人图书馆app进行验证", "我知道了");
                }
                else
                {
                    new VerificationChoiceDialogCreator.InnerBuilder(getActivity(),"open").setTitle("操作提示").setContent("根据国家实名制法规要求，需要验证手机后才可公开").build().show();
                }

                return;
            }
            if (isVisibleCategoryID(categoryID)){
                // 1 - permission swaps the two states: 0 becomes 1 and 1 becomes 0. The selected
                // state of the icon then mirrors the value.
                permission = 1-permission;
                ivPermission.setSelected(permission== 1);}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a close click keyed by type (other types record nothing) and then finishes.
     */
    @OnClick(R.id.tv_return)
    public void onTvReturnClicked() {
        if (type == 1)
        {
            StatManager.INSTANCE.statClick("a38-p0-b1");
        }
        else if (type == 2)
            StatManager.INSTANCE.statClick("a39-p0-b1");
        finish();
    }

    /**
     * Passes the unmodified text, so for a link the preview receives the raw clipboard value
     * rather than the repaired URL.
     */
    @OnClick(R.id.tv_preview)
    public void onTvPreviewClicked() {
        Intent intent = new Intent( this,ClawPreviewActivity.class );
        intent.putExtra("text", text);
        startActivity(intent);
    }

    /**
     * A link first passes CheckUserStatusUtil, then storage permission, then
     * SaveClipboardRunnable, which also requires a network connection. Text skips both the user
     * check and the network check, passes straight to the clipboard handler and finishes.
     */
    @OnClick(R.id.tv_save)
    public void onTvSaveClicked() {
        try {
            if (type == 1)
            {
                StatManager.INSTANCE.statClick("a38-p0-b2");
                CheckUserStatusUtil.INSTANCE.check(getActivity(),1,false, () -> {
                    PermissionUtil.requestStoragePermission(new SaveClipboardRunnable(this),getActivity());
                });
            }
            else if (type == 2)
            {
                StatManager.INSTANCE.statClick("a39-p0-b2");
                PermissionUtil.requestStoragePermission(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        WeiXinCheckClipboard weiXinCheckClipboard = Doc360Service.GetInstanceWeiXinCheckClipboard();
                        // When the service holds no handler, the text is dropped but the popup
                        // still closes.
                        if (weiXinCheckClipboard!=null)
                            weiXinCheckClipboard.handleDataFromAppToolBar(text);
                        finish();
                    }
                },getActivity());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the thread pool. The new essay takes the ID getMinEssayID() minus 1, so a minimum of
     * -3 gives -4, which keeps it below every existing ID. The text is Uri-encoded before it is
     * stored, a crawl-finished record copies that content and its time, the upload is started, and
     * event 20 carries the folder ID and name. A parse or insert failure is printed and stops the
     * remaining steps, but rows already inserted stay in place.
     */
    private void saveEssay()
    {
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        EssayCacheModel essayCacheModel = new EssayCacheModel();
                        EssayCacheController essayCacheController=new EssayCacheController(userID);
                        int minID = essayCacheController.getMinEssayID()-1;
                        essayCacheModel.setItemID(minID);
                        essayCacheModel.setForwardNum(0);
                        essayCacheModel.setIsSourceDeleted(0);
                        essayCacheModel.setEssayTime(CommClass.getUTCTimeInMillis());
                        essayCacheModel.setEssayID(minID);
                        essayCacheModel.setCategoryID(Integer.parseInt(categoryID));
                        essayCacheModel.setContent (Uri.encode(text));
                        essayCacheModel.setEssayPermission(permission);
                        essayCacheController.insert(essayCacheModel,true);

                        EssayCrawLingFinishController essayCrawLingFinishController=new EssayCrawLingFinishController();
                        EssayCrawLingFinishModel essayCrawLingFinishModel=new EssayCrawLingFinishModel();
                        essayCrawLingFinishModel.setContent(essayCacheModel.getContent());
                        essayCrawLingFinishModel.setGrabTime(essayCacheModel.getEssayTime());
                        essayCrawLingFinishController.insert(essayCrawLingFinishModel);
                        UploadEssayUtil.getUploadEssayUtil(MyApplication.getMyApplication()).startUpload();

                        EventBus.getDefault().post(new EventModel.Builder().bindEventCode(20)
                                .bindArg1(Integer.parseInt(categoryID))
                                .bindStr1(categoryName)
                                .build());

                        // The views may only be touched on the main thread, so the toast and the
                        // delayed finish are posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShowTiShi("保存成功");

                                // Finishes one second after the success toast so it stays visible.
                                tvTitle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },1000);
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Acts only on the folder request with RESULT_OK and non-null data. For a link the ID arrives
     * as a string, which may be null. For text it arrives as an int that defaults to 4. The views
     * are refreshed only when userID is not "0", and because this callback already runs on the
     * main thread, runOnUiThread runs that refresh immediately.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CATEGORY_ID && resultCode == RESULT_OK) {
            try {
                if (null == data) return;
                if (type == 1)
                    categoryID = data.getStringExtra("categoryID");
                else
                    categoryID = Integer.toString(data.getIntExtra("categoryID", 4));
                categoryName = data.getStringExtra("categoryName");
                if (!userID.equals("0")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshUI();
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }


    }

    /**
     * Defaults to visible. For a link, only a cached value of "0" hides the folder; null or any
     * other value keeps it visible. For text, the folder is looked up by the field this.categoryID
     * and counts as hidden when its isVisible is not 1, while a missing folder stays visible.
     */
    private boolean isVisibleCategoryID(String categoryID) {
        boolean visible = true;
        if (type == 1)
        {
            String isVisiable = cache.GetCategoryIsVisiable(categoryID);
            if (isVisiable != null) {
                if (isVisiable.equals("0")) {
                    visible = false;
                }
            }
        }
        else if (type == 2)
        {
            EssayFolderController essayFolderController=new EssayFolderController(userID);
            EssayFolderModel essayFolderModel=essayFolderController.getData(Integer.parseInt(this.categoryID));
            if (essayFolderModel!=null)
            {
                if (essayFolderModel.getIsVisible()!=1)
                    visible = false;
            }
        }
        return visible;

    }

    /**
     * Any type other than 1 reports the text-popup code.
     */
    @Override
    public String getStatCode() {
        if (type == 1)
            return "a38-p0";
        else
            return "a39-p0";
    }
}

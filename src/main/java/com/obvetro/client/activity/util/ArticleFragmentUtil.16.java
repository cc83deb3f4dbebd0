package com.obvetro.client.activity.util;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.WebView;
import com.obvetro.client.R;
import com.obvetro.client.activity.ComplainActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.adapter.ArticleCommentAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.SelectionPopupWindowModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.RewardVideoUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Handles the article's print, report and highlight actions, and the text-selection popup
 * callbacks. It also receives EventBus events on the main thread to refresh state after VIP, login
 * or highlight changes.
 */
public class ArticleFragmentUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {
    ArticleFragment article;
    public WebView myWebViewArt;

    public int iLayoutType=0;
    public CacheArtContentModel articleModel;
    public String artID;
    private ArticleCommentAdapter articleCommentAdapter;
    private boolean isVip;

    /**
     * Type 1 grants one free print and type 2 one free export. Any other type still shows and
     * hides the progress dialog but grants nothing. Each call creates its own progress dialog,
     * shown on start and dismissed on close or failure.
     */
    public RewardVideoUtil.RewardVideoCallback createRewardVideoCallback(int type) {
        MyProgressDialog myProgressDialog = new MyProgressDialog(article.activityBase);
        return new RewardVideoUtil.RewardVideoCallback() {
            @Override
            public void onReward() {
                if (type == 1) {
                    setRewardPrintTime(true);
                } else if (type == 2) {
                    setRewardExportTime(true);
                }
            }

            @Override
            public void onClosed() {
                myProgressDialog.dismiss();
                // The notice appears only if onReward set the flag before the video closed, so
                // closing early shows nothing.
                if (type == 1 && isRewardPrintTime()) {
                    ChoiceDialog.showTishiDialog(article.activityBase,article.activityBase.IsNightMode, "免费打印当前文章一次", "退出当前文章则需再次观看视频才可免费打印", "我知道了");
                } else if (type == 2 && isRewardExportTime()) {
                    ChoiceDialog.showTishiDialog(article.activityBase,article.activityBase.IsNightMode, "操作提示", "当前文章已获得免费导出文档一次，退出当前文章或已点击过导出，则需再次观看视频才可免费导出", "我知道了");
                }
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onStart() {
                myProgressDialog.show();
            }

            @Override
            public void onFailed(int code) {
                myProgressDialog.dismiss();
                // -1 is reported as a network error, and -2 and -4 as a video load failure. Any
                // other code only dismisses the progress dialog, with no message.
                switch (code) {
                    case -1:
                        article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -2:
                        article.activityBase.ShowTiShi("视频加载失败，请稍候再试", 3000);
                        break;
                    case -4:
                        article.activityBase.ShowTiShi("视频加载失败，请稍候再试", 3000);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Set just before preparePrint runs, so onResume knows to restore the page layout when the
     * user returns from printing.
     */
    private boolean isPrinting;
    public void print() {
        try {
            StatManager.INSTANCE.statClick("a5-p0-b4");
            // A user ID of "0" is treated as not logged in and sent to the login screen instead of
            // printing.
            if (SettingHelper.getUserID().equals("0")){
                Intent intent = new Intent(article.activityBase, LoginBack.class);
                intent.putExtra("page","article");
                article.activityBase.startActivity(intent);
                article.activityBase.overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.notmove);
            }else{
                // Without VIP and without an unused reward, the VIP dialog opens. Its reward
                // callback uses type 1, so watching the video unlocks exactly one print.
                if(!CommClass.isVip()&&!isRewardPrintTime()){//没开通vip或非看完视频当次有权限
                    if (iLayoutType == 1) {
                        // Layout type 1 uses status 119 for ordinary articles and 269 for
                        // documents or mind maps. Every other layout uses 120.
                        int VIPStatus=!isDocument() && !isXMind()?119:269;
                        BuyVipDialog buyVipDialog = new BuyVipDialog(article.activityBase, VIPStatus,new ChannelInfoModel("a1-11",artID,""));
                        buyVipDialog.setRewardVideoCallback(createRewardVideoCallback(1));
                        buyVipDialog.show();
                    } else {
                        BuyVipDialog buyVipDialog = new BuyVipDialog(article.activityBase, 120,new ChannelInfoModel("a1-11",artID,""));
                        buyVipDialog.setRewardVideoCallback(createRewardVideoCallback(1));
                        buyVipDialog.show();
                    }
                } else {
                    // These checks run in order and the first match wins, so an art type of 7 gets
                    // the mind-map message even if isDocument() is also true.
                    if (articleModel.getArtType() == 7) {
                        ChoiceDialog.showTishiDialog(article.activityBase,article.activityBase.IsNightMode, "操作提示", "思维导图暂不支持打印", "我知道了");
                    } else if (isDocument()){
                        ChoiceDialog.showTishiDialog(article.activityBase,article.activityBase.IsNightMode, "操作提示", "文档类型暂不支持打印", "我知道了");
                    } else if (!(Build.VERSION.SDK_INT >= 19)){
                        ChoiceDialog.showTishiDialog(article.activityBase,article.activityBase.IsNightMode,"操作提示", "当前手机系统版本过低，暂不支持打印功能，请升级手机系统", "我知道了");
                    } else if (TextUtils.equals(SettingHelper.getInstance().ReadItem("articleEyeMode"),"1")) {
                        ChoiceDialog.showTishiDialog(article.activityBase,article.activityBase.IsNightMode, "操作提示", "为了保证打印效果，请关闭护眼模式再进行打印", "我知道了");
                    } else if (article.activityBase.IsNightMode.equals("1")) {
                        ChoiceDialog.showTishiDialog(article.activityBase,article.activityBase.IsNightMode, "操作提示", "为了保证打印效果，请切换到日间模式再进行打印", "我知道了");
                    } else {
                        // The key is per user, so ticking "don't show again" hides this tip only
                        // for the current account.
                        if(TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("articlePrintTip_"+SettingHelper.getUserID()))){
                            ChoiceDialog choiceDialog = new ChoiceDialog(article.activityBase);
                            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                @Override
                                public boolean onLeftClick(String inputStr) {
                                    return false;
                                }

                                @Override
                                public boolean onRightClick(String inputStr) {
                                    return false;
                                }

                                @Override
                                public boolean onCentreClick() {
                                    isPrinting = true;
                                    myWebViewArt.loadUrl("javascript:preparePrint();");
                                    // The reward is consumed as soon as printing starts, so the
                                    // next print needs another video or VIP.
                                    setRewardPrintTime(false);
                                    if(choiceDialog.isCheckBoxSelected()){
                                        SettingHelper.getInstance().WriteItem("articlePrintTip_"+SettingHelper.getUserID(),"1");
                                    }
                                    return false;
                                }
                            });
                            choiceDialog.setTitle("操作提示");
                            choiceDialog.setContentText1("请确保你的打印机支持无线打印功能并正确安装打印机所需插件");
                            choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
                            choiceDialog.setCentreText("继续打印").setTextColor(0xFF11D16D);
                            choiceDialog.setCheckBoxText("以后不再提示");
                            choiceDialog.show();
                        }else{
                            isPrinting = true;
                            myWebViewArt.loadUrl("javascript:preparePrint();");
                            setRewardPrintTime(false);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The attributes set A4, 200x200 dpi, colour and no minimum margins. The job name is the app
     * name plus " Document", for example "<app name> Document".
     */
    final void callPrintManager() {
        try {
            PrintManager printManager = (PrintManager) article.activityBase.getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter printDocumentAdapter = myWebViewArt.createPrintDocumentAdapter();
            String jobName = article.getString(R.string.app_name) + " Document";
            PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).setResolution(new PrintAttributes.Resolution("id", "print", 200, 200)).setColorMode(PrintAttributes.COLOR_MODE_COLOR).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
            printManager.print(jobName, printDocumentAdapter, attributes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * The flag is cleared on every resume, so formatPrintUI(false) runs at most once per print.
     */
    public void onResume() {
        if(isPrinting){//打印返回后恢复页面排版
            myWebViewArt.loadUrl("javascript:formatPrintUI(false);");
        }
        isPrinting = false;
    }
    /**
     * Opens the complaint screen with the article ID and its PC URL, but only while a connection
     * is available.
     */
    public void report(){
        try {
            if(NetworkManager.isConnection()){
                Intent intent = new Intent();
                intent.setClass(article.activityBase, ComplainActivity.class);
                intent.putExtra("articleId",artID);
                intent.putExtra("articleUrl", articleModel.getPcArticleUrl());
                article.activityBase.startActivity(intent);
            }else{
                article.activityBase.ShowTiShi("当前网络异常，请稍后重试",3000,true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * All three subscribers take EventModel, so each posted EventModel reaches every one of them.
     * Each filters on its own event code.
     */
    @Subscribe(threadMode =ThreadMode.MAIN)
    public void vipInfoChange(final EventModel eventModel) {
        try {
            if (eventModel != null) {
                if (eventModel.getEventCode() == 4099){//VIP信息更新 4099
                    checkShowPrintExport();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginStatusChange(EventModel eventModel){
        try {
            if (eventModel != null) {
                if (eventModel.getEventCode() == 1){//登录回调
                    checkShowPrintExport();
                    if (articleCommentAdapter != null) {
                        articleCommentAdapter.notifyDataSetChanged();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 接收划线删除
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickyDelete(EventModel eventModel) {
        try {
            if (eventModel.getEventCode() == 101) {//收到划线删除通知
                if (articleModel == null) {
                    return;
                }
                // The event carries the article ID as a string in str1, so the model's ID is
                // converted to a string before comparing.
                if (String.valueOf(articleModel.getArticleID()).equals(eventModel.getStr1())) {
                    getHighlights();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picking the current colour does nothing, and so does any pick while offline. Colours 1 to 3
     * are logged for stats. Any other value sends no stat but is still sent to the server.
     */
    @Override
    public void onColorClick(int colorType, SelectionPopupWindowModel model, ArticlePopupWindow popupWindow) {
        try {
            MLog.i("articleUtil", "onColorClick:" + colorType);
            if (colorType == model.getColorType()) {
                return;
            }
            if (!NetworkManager.isConnection()) {
                article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            switch (colorType) {
                case 1:
                    StatManager.INSTANCE.statClick("a5-p8-b4");
                    break;
                case 2:
                    StatManager.INSTANCE.statClick("a5-p8-b5");
                    break;
                case 3:
                    StatManager.INSTANCE.statClick("a5-p8-b6");
                    break;
            }
            // The request runs on the thread pool. Every UI change inside it is posted back with
            // runOnUiThread.
            MyApplication.executeInThreadPool(() -> {
                try {
                    StringBuffer sbTemp = new StringBuffer();
                    sbTemp.append("/ajax/article.ashx?");
                    sbTemp.append(CommClass.urlparam);
                    sbTemp.append("&op=changehighlightcolor");
                    sbTemp.append("&highlightid=" + model.getDeleteHighlightID());
                    sbTemp.append("&color=" + colorType);
                    sbTemp.append("&articleid=" + articleModel.getArticleID());
                    sbTemp.append("&saveruserid=" + articleModel.getAuthorUserID());
                    String resultStr = RequestServerUtil.GetDataString(sbTemp.toString(), true);

                    // An empty reply or "-2000" is treated as a network failure.
                    if (!TextUtils.isEmpty(resultStr) && !resultStr.equals("-2000")) {
                        JSONObject object = new JSONObject(resultStr);
                        int status = object.getInt("status");
                        article.activityBase.runOnUiThread(() -> {
                            try {
                                // Status 1 applies the colour in four places: the saved default,
                                // the page, the model and the popup. -100 and 10001 show a
                                // message. Any other status changes nothing.
                                switch (status) {
                                    case 1:
                                        // The chosen colour is saved as the default for later
                                        // highlights.
                                        SettingHelper.getInstance().WriteItem("highlightColorType", String.valueOf(colorType));
                                        myWebViewArt.loadUrl("javascript:changeHighlightColor('" + model.getDeleteHighlightID() + "'," + colorType + ");");
                                        model.setColorType(colorType);
                                        popupWindow.updateColorSelect();
                                        break;
                                    case -100:
                                        article.activityBase.runOnUiThread(() -> {
                                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        });
                                        break;
                                    case 10001:
                                        article.activityBase.runOnUiThread(() -> {
                                            // The server's message arrives URL-encoded and is
                                            // decoded before display.
                                            article.activityBase.ShowTiShi(Uri.decode(object.optString("message")), 3000);
                                        });
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } else {
                        article.activityBase.runOnUiThread(() -> {
                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onButtonClick(int id, SelectionPopupWindowModel model, ArticlePopupWindow popupWindow) {
        try {
            MLog.i("articleUtil", "onButtonClick:" + id);
            // In simple mode every popup action is refused. The selection is cleared 50 ms later,
            // after the popup dismissal in this same call has run.
            if (CommClass.isSimpleMode()) {
                article.activityBase.ShowTiShi("退出仅浏览模式，开启完整版阅读体验");
                myWebViewArt.postDelayed(() -> {
                    myWebViewArt.loadUrl("javascript:clearSelections();");
                }, 50);
                popupWindow.dismiss();
                return;
            }
            switch (id) {
                case 1:
                    StatManager.INSTANCE.statClick("a5-p8-b3");
                    // Only layout type 1 creates the highlight through page script. Other layouts
                    // clear the selection and go through otherHighlightStickyClick.
                    if(iLayoutType==1){
                        // When isSelect is 0, the click-menu variant is used with the model's
                        // highlight ID list.
                        if (model.getIsSelect() == 0) {
                            myWebViewArt.loadUrl("javascript:addHighlightByClickMenu('" + model.highlightIDList + "');");
                        } else {
                            myWebViewArt.loadUrl("javascript:addHighlight();");
                        }
                    }else {
                        myWebViewArt.loadUrl("javascript:clearSelections();");
                        otherHighlightStickyClick(id);
                    }
                    popupWindow.dismiss();
                    break;
                case 2:
                    StatManager.INSTANCE.statClick("a5-p8-b7");//去划线
                    deleteHighlightClicked(model.getDeleteHighlightID());
                    popupWindow.dismiss();
                    break;
                case 3:
                    StatManager.INSTANCE.statClick("a5-p8-b8");//去便签
                    if(iLayoutType==1){
                        if (model.getIsSelect() == 0) {
                            myWebViewArt.loadUrl("javascript:addStickyByClickMenu();");
                        } else {
                            myWebViewArt.loadUrl("javascript:addSticky();");
                        }
                    }else {
                        myWebViewArt.loadUrl("javascript:clearSelections();");
                        otherHighlightStickyClick(id);
                    }

                    popupWindow.dismiss();
                    break;
                // Same as case 3, including the stat code, except that other layouts keep the
                // selection instead of clearing it first.
                case 4:
                    StatManager.INSTANCE.statClick("a5-p8-b8");//去便签
                    if(iLayoutType==1){
                        if (model.getIsSelect() == 0) {
                            myWebViewArt.loadUrl("javascript:addStickyByClickMenu();");
                        } else {
                            myWebViewArt.loadUrl("javascript:addSticky();");
                        }
                    }else {
                        otherHighlightStickyClick(id);
                    }

                    popupWindow.dismiss();
                    break;

                case 5:
                    StatManager.INSTANCE.statClick("a5-p8-b9");//去便签本
                    getStickyAndShow(model);
                    popupWindow.dismiss();
                    break;
                case -2:
                    StatManager.INSTANCE.statClick("a5-p8-b2");//全选
                    myWebViewArt.loadUrl("javascript:selectAll();");
                    // showPopup is queued 50 ms after selectAll rather than called in the same
                    // step.
                    myWebViewArt.postDelayed(() -> {
                        myWebViewArt.loadUrl("javascript:showPopup();");
                    }, 50);
                    popupWindow.dismiss();
                    break;
                case -1:
                    StatManager.INSTANCE.statClick("a5-p8-b1");//复制
                    copy(model);
                    popupWindow.dismiss();
                    break;
                case -3://写随笔
                    // Guests are sent to login and their selection is cleared. No essay is
                    // created.
                    if (CommClass.isGuest()) {
                        article.activityBase.startActivity(LoginBack.class);
                        myWebViewArt.postDelayed(() -> {
                            myWebViewArt.loadUrl("javascript:clearSelections();");
                        }, 50);
                        popupWindow.dismiss();
                        return;
                    }
                    StatManager.INSTANCE.statClick("a5-p8-b10");
                    createEssay(model);
                    myWebViewArt.postDelayed(() -> {
                        myWebViewArt.loadUrl("javascript:clearSelections();");
                    }, 50);
                    popupWindow.dismiss();
                    break;
                case -7://ai解读
                    // Guests are sent to login and their selection is cleared. The AI explanation
                    // is not requested.
                    if (CommClass.isGuest()) {
                        article.activityBase.startActivity(LoginBack.class);
                        myWebViewArt.postDelayed(() -> {
                            myWebViewArt.loadUrl("javascript:clearSelections();");
                        }, 50);
                        popupWindow.dismiss();
                        return;
                    }
                    aiExplain(model);
                    myWebViewArt.postDelayed(() -> {
                        myWebViewArt.loadUrl("javascript:clearSelections();");
                    }, 50);
                    popupWindow.dismiss();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

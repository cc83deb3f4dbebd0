package com.obvetro.client.activity.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import com.obvetro.client.activity.Article;
import com.obvetro.client.activity.EssayEditorActivity;
import com.obvetro.client.adapter.ArticleCommentAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.GoodCommentModel;
import com.obvetro.client.model.SelectionPopupWindowModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.avalon.AvalonWebView;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ArticleUtil implements ArticleOperateListener, ArticlePopupWindow.OnPopupClickListener {

    public String artID;
    private ArticleCommentAdapter articleCommentAdapter;
    public CacheArtContentModel articleModel;

    private List<GoodCommentModel> goodCommentModels;

    public AvalonWebView myWebViewArt;
    public int iLayoutType;
    Article article;

    /**
     * The handler runs on the main thread, so it may touch the adapter and the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshComment(EventModel<String> eventModel) {
        // 106 / 107: comment added or deleted
        if (eventModel.getEventCode() == 106 || eventModel.getEventCode() == 107) {
            // Events for other articles are ignored. TextUtils.equals treats two nulls as equal,
            // so null data matches only while artID is still null.
            if (TextUtils.equals(eventModel.getData(), artID)) {
                // The cached list is dropped before the adapter refresh and showGoodComment run,
                // so the stale entries are not reused.
                goodCommentModels = null;
                articleCommentAdapter.notifyDataSetChanged();
                showGoodComment();
            }
        }
    }

    public void like() {
        // A null argument is passed straight through to the adapter's like.
        articleCommentAdapter.like(null);
    }

    public void setHeaderFontSize(String fontSize) {
    }

    private void otherHighlightStickyClick(final int operType) {
        try {
            // The connection check runs on the calling thread so the user gets feedback at once.
            // The request itself runs on the pool, and every UI call goes back through
            // runOnUiThread.
            if (!NetworkManager.isConnection()) {
                article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            MyApplication.executeInThreadPool(()->{
                try{
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("/ajax/article.ashx?");
                    buffer.append(CommClass.urlparam).append("&op=isresavedart");
                    buffer.append("&aid=").append(artID);
                    String strResult = RequestServerUtil.GetDataString(buffer.toString(), true);

                    // An empty reply and "-2000" are both treated as a network failure, and the
                    // user sees the same message as the offline check above.
                    if (strResult == null || TextUtils.isEmpty(strResult) || strResult.equals("-2000")) {
                        article.runOnUiThread(() -> {
                            article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        });
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(strResult);
                    // A missing or non-numeric status throws here. The outer catch only logs it,
                    // and the user sees nothing.
                    int status = jsonObject.getInt("status");
                    article.runOnUiThread(()->{
                        try{
                            // Only statuses 1, -100 and 10001 are handled. Any other status ends
                            // without feedback.
                            switch (status) {
                                case 1: {
                                    final String articleid = jsonObject.getString("articleid");
                                    // An empty articleid means this user holds no resaved copy, so
                                    // they are offered a resave. A non-empty one is the id of
                                    // their own copy, which is opened in its place.
                                    if(TextUtils.isEmpty(articleid)){
                                        // operType is the popup button id (1, 3 or 4). Any other
                                        // value records no click stat.
                                        if(operType == 1) {
                                            ClickStatUtil.stat("53-2-87");
                                        } else if(operType == 3 || operType == 4){
                                            ClickStatUtil.stat("53-2-91");
                                        }
                                        ChoiceDialog choiceDialog = new ChoiceDialog(article);
                                        choiceDialog.setTitle("操作提示");
                                        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                            @Override
                                            public boolean onLeftClick(String s) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onCentreClick() {
                                                return false;
                                            }

                                            @Override
                                            public boolean onRightClick(String s) {
                                                if(operType == 1) {
                                                    ClickStatUtil.stat("53-2-89");
                                                } else if(operType == 3 || operType == 4){
                                                    ClickStatUtil.stat("53-2-93");
                                                }
                                                return false;
                                            }
                                        });
                                        choiceDialog.setLeftText("取消").setTextColor(0xFF212732);
                                        choiceDialog.setRightText("转藏文章").setTextColor(0xFF07C160);
                                        choiceDialog.setContentText1("暂不支持对他人文章进行标记或批注，可转藏后再进行操作");
                                        choiceDialog.show();
                                    }else{
                                        ChoiceDialog choiceDialog = new ChoiceDialog(article);
                                        choiceDialog.setTitle("操作提示");
                                        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                            @Override
                                            public boolean onLeftClick(String s) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onCentreClick() {
                                                return false;
                                            }

                                            @Override
                                            public boolean onRightClick(String s) {
                                                Intent intent = new Intent();
                                                // Both artID and itemid carry the user's own copy
                                                // id. The literal extras select how Article opens
                                                // it.
                                                intent.putExtra("artID", articleid);
                                                intent.putExtra("itemid", articleid);
                                                intent.putExtra("cid", "-70");
                                                intent.putExtra("art", "searchart");
                                                intent.putExtra("cFrom", "searchart");
                                                intent.putExtra("fatherActivityNameMyLibra", "");
                                                intent.setClass(article, Article.class);
                                                ArticleLaunchUtil.INSTANCE.launch(article, intent, -1);

                                                return false;
                                            }
                                        });
                                        choiceDialog.setLeftText("暂时不用").setTextColor(0xFF212732);
                                        choiceDialog.setRightText("打开文章").setTextColor(0xFF07C160);
                                        choiceDialog.setContentText1("你已经转藏了这篇文章，请打开自己收藏的这篇文章进行标记或批注");
                                        choiceDialog.show();
                                    }
                                    break;
                                }
                                case -100: {
                                    article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    break;
                                }
                                case 10001: {
                                    article.ShowTiShi(Uri.decode(jsonObject.optString("message")), 3000);
                                    break;
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void copy(SelectionPopupWindowModel selectionPopupWindowModel) {
        try {
            // Layout type 1 copies without any VIP check. Otherwise VIP users, documents and young
            // mode copy directly.
            if (iLayoutType == 1) {
                copyInternal(true, selectionPopupWindowModel);
            } else {
                if (CommClass.isVip()) {
                    copyInternal(true, selectionPopupWindowModel);
                } else {
                    if (isDocument() || article.youngMode) {
                        copyInternal(true, selectionPopupWindowModel);
                    } else {
                        // This is reached only for a non-VIP user on a layout other than 1, when
                        // the item is not a document and young mode is off.
                        BuyVipDialog buyVipDialog = new BuyVipDialog(article, 117, new ChannelInfoModel("a2-1", artID, null));
                        buyVipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // Android calls the dismiss listener however the dialog closes,
                                // cancel included, so a non-VIP user still gets the copy, just
                                // without the success tip.
                                copyInternal(false, selectionPopupWindowModel);
                            }
                        });
                        buyVipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dg) {
                                ClickStatUtil.stat("53-2-66", "53-2-67", null);
                            }

                        });
                        // The argument 1 is passed to createRewardVideoCallback as given.
                        buyVipDialog.setRewardVideoCallback(createRewardVideoCallback(1));
                        buyVipDialog.show();
                        ClickStatUtil.stat("53-2-47", "53-2-54", null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copyInternal(boolean needTip, SelectionPopupWindowModel selectionPopupWindowModel) {
        try {
            // isSelect 1 copies the live selection inside the page. Otherwise the text is fetched
            // from the tapped item and put on the clipboard here.
            if (selectionPopupWindowModel.getIsSelect() == 1) {
                myWebViewArt.loadUrl("javascript:copySelect();");
                if (needTip) {
                    article.ShowTiShi("复制成功", 3000);
                }
                // The 50 ms delay lets copySelect() read the selection before clearSelections()
                // removes it.
                myWebViewArt.postDelayed(() -> {
                    myWebViewArt.loadUrl("javascript:clearSelections();");
                }, 50);
            } else {
                myWebViewArt.evaluateJavascript("getCopyTextByClickMenu();", s -> {
                    article.runOnUiThread(()->{
                        // evaluateJavascript hands back the result as a JSON string literal, so
                        // the surrounding quotes are stripped and only the escaped newlines are
                        // turned back into real ones. For example, the result "a\nb" (quotes
                        // included, backslash escape) becomes a, a line break, then b. Other
                        // escapes such as \" or \t are left as they are.
                        String result = s.replace("\\n", "\n");
                        if (result.startsWith("\"")) {
                            result = result.substring(1);
                        }
                        if (result.endsWith("\"")) {
                            result = result.substring(0, result.length() - 1);
                        }
                        CommClass.setClipboardText(result, null);
                        if (needTip) {
                            article.ShowTiShi("复制成功", 3000);
                        }
                    });
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void createEssay(SelectionPopupWindowModel selectionPopupWindowModel) {
        try {
            if (selectionPopupWindowModel.getIsSelect() == 1) {
                // An empty result opens no editor.
                myWebViewArt.evaluateJavascript("getValue()", s -> {
                    String result = s.replace("\\n", "\n");
                    if (result.startsWith("\"")) {
                        result = result.substring(1);
                    }
                    if (result.endsWith("\"")) {
                        result = result.substring(0, result.length() - 1);
                    }
                    Log.e("youclickvalue", "youclickvalue=" + s);
                    if (result.length() > 0) {
                        Intent intent = new Intent(MyApplication.getMyApplication(), EssayEditorActivity.class);
                        intent.putExtra("strUrlSaveToDb", result);
                        intent.putExtra("inSaveType", 2);
                        intent.putExtra("type", 2);
                        intent.setAction("360docshare");
                        // The Intent is built with the application context, and these flags start
                        // the editor in a task of its own, clearing any editor already above it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        article.startActivity(intent);
                    }
                });
            } else {
                // The text comes back the same way as in copyInternal, quoted and with escaped
                // newlines, and is unwrapped the same way.
                myWebViewArt.evaluateJavascript("getCopyTextByClickMenu();", s -> {
                    article.runOnUiThread(()->{
                        String result = s.replace("\\n", "\n");
                        if (result.startsWith("\"")) {
                            result = result.substring(1);
                        }
                        if (result.endsWith("\"")) {
                            result = result.substring(0, result.length() - 1);
                        }
                        if (result.length() > 0) {
                            Intent intent = new Intent(MyApplication.getMyApplication(), EssayEditorActivity.class);
                            intent.putExtra("strUrlSaveToDb", result);
                            intent.putExtra("inSaveType", 2);
                            intent.putExtra("type", 2);
                            intent.setAction("360docshare");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            article.startActivity(intent);
                        }
                    });
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onColorClick(final int colorType, final SelectionPopupWindowModel selectionPopupWindowModel, final ArticlePopupWindow articlePopupWindow) {
        try {
            MLog.i("articleUtil", "onColorClick:" + colorType);
            // Picking the colour that is already set does nothing, so no request is sent.
            if (colorType == selectionPopupWindowModel.getColorType()) {
                return;
            }
            if (!NetworkManager.isConnection()) {
                article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            // The request runs off the main thread, while the dialog, the page and the settings
            // are only updated on the UI thread.
            MyApplication.executeInThreadPool(()->{
                try{
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("/ajax/article.ashx?");
                    buffer.append(CommClass.urlparam).append("&op=changehighlightcolor");
                    buffer.append("&highlightid=").append(selectionPopupWindowModel.getDeleteHighlightID());
                    buffer.append("&color=").append(colorType);
                    buffer.append("&articleid=").append(articleModel.getArticleID());
                    buffer.append("&saveruserid=").append(articleModel.getAuthorUserID());
                    String strResult = RequestServerUtil.GetDataString(buffer.toString(), true);

                    if (strResult == null || TextUtils.isEmpty(strResult) || strResult.equals("-2000")) {
                        article.runOnUiThread(() -> {
                            article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        });
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(strResult);
                    int status = jsonObject.getInt("status");
                    article.runOnUiThread(()->{
                        try{
                            switch (status) {
                                case 1: {
                                    // The new colour is written to settings and the page is
                                    // recoloured only after the server confirms. The model and the
                                    // popup selection follow, so the popup never shows a colour
                                    // the server rejected.
                                    SettingHelper.getInstance().WriteItem("highlightColorType", String.valueOf(colorType));
                                    // The highlight id is placed inside single quotes in the
                                    // script, so it must not contain a quote.
                                    myWebViewArt.loadUrl("javascript:changeHighlightColor('" + selectionPopupWindowModel.getDeleteHighlightID() + "'," + colorType + ");");

                                    selectionPopupWindowModel.setColorType(colorType);
                                    articlePopupWindow.updateColorSelect();
                                    break;
                                }
                                case -100: {
                                    article.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    break;
                                }
                                case 10001: {
                                    article.ShowTiShi(Uri.decode(jsonObject.optString("message")), 3000);
                                    break;
                                }
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onButtonClick(final int id, final SelectionPopupWindowModel selectionPopupWindowModel, final ArticlePopupWindow articlePopupWindow) {
        try {
            MLog.i("articleUtil", "onButtonClick:" + id);

            // Every handled id dismisses the popup. An unknown id leaves it open and does nothing.
            switch (id) {
                case -1: { // 拷贝
                    copy(selectionPopupWindowModel);
                    articlePopupWindow.dismiss();
                    break;
                }
                case -2: { // 全选
                    myWebViewArt.loadUrl("javascript:selectAll();");
                    // showPopup is delayed so that selectAll has taken effect in the page first.
                    myWebViewArt.postDelayed(() -> {
                        myWebViewArt.loadUrl("javascript:showPopup();");
                    }, 50);

                    articlePopupWindow.dismiss();
                    break;
                }
                case -3: { // 创建随笔
                    createEssay(selectionPopupWindowModel);
                    // The selection is cleared 50 ms later, and the popup closes at once while the
                    // text is still being read asynchronously.
                    myWebViewArt.postDelayed(() -> {
                        myWebViewArt.loadUrl("javascript:clearSelections();");
                    }, 50);
                    articlePopupWindow.dismiss();
                    break;
                }
                case 1: { // 划线
                    // With layout type 1 the page adds the highlight itself. Otherwise the
                    // selection is cleared and the server is asked whether the user has resaved
                    // the article.
                    if (iLayoutType == 1) {
                        // isSelect 0 means the menu came from tapping an existing highlight, so
                        // its id list is passed on. Otherwise the current selection is used.
                        if (selectionPopupWindowModel.getIsSelect() == 0) {
                            myWebViewArt.loadUrl("javascript:addHighlightByClickMenu('" + selectionPopupWindowModel.highlightIDList + "');");
                        } else {
                            myWebViewArt.loadUrl("javascript:addHighlight();");
                        }
                    } else {
                        myWebViewArt.loadUrl("javascript:clearSelections();");
                        otherHighlightStickyClick(id);
                    }
                    articlePopupWindow.dismiss();
                    break;
                }
                case 2: { // 删除划线
                    deleteHighlightClicked(selectionPopupWindowModel.getDeleteHighlightID());
                    articlePopupWindow.dismiss();
                    break;
                }
                case 3: { // 批注
                    if (iLayoutType == 1) {
                        if (selectionPopupWindowModel.getIsSelect() == 0) {
                            myWebViewArt.loadUrl("javascript:addStickyByClickMenu();");
                        } else {
                            myWebViewArt.loadUrl("javascript:addSticky();");
                        }
                    } else {
                        myWebViewArt.loadUrl("javascript:clearSelections();");
                        otherHighlightStickyClick(id);
                    }
                    articlePopupWindow.dismiss();
                    break;
                }
                case 4: {
                    if (iLayoutType == 1) {
                        if (selectionPopupWindowModel.getIsSelect() == 0) {
                            myWebViewArt.loadUrl("javascript:addStickyByClickMenu();");
                        } else {
                            myWebViewArt.loadUrl("javascript:addSticky();");
                        }
                    } else {
                        // Unlike ids 1 and 3, this branch leaves the page selection in place
                        // before the server check.
                        otherHighlightStickyClick(id);
                    }
                    articlePopupWindow.dismiss();
                    break;
                }
                case 5: { // 查看批注
                    getStickyAndShow(selectionPopupWindowModel);
                    articlePopupWindow.dismiss();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

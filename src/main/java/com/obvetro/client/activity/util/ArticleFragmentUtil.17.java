package com.obvetro.client.activity.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.obvetro.client.activity.AiChatActivity;
import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.EssayEditorActivity;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.adapter.ArticleCommentAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.GoodCommentModel;
import com.obvetro.client.model.SelectionPopupWindowModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.ScrollListenNestedScrollView;
import com.obvetro.client.widget.api.ArticleOperateListener;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Handles the article popup-menu actions (copy, AI explain, essay, highlight on others' articles)
 * and comment/search UI for an ArticleFragment. Every action reaches the page through myWebViewArt
 * and reaches the UI through article.activityBase.
 */
public class ArticleFragmentUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {

    public int iLayoutType;                          //文章模式   简洁版: 1
    public String artID;                             //文章id
    public WebView myWebViewArt;                     //文章WebView控件
    private RecyclerView rvComment;
    private ArticleCommentAdapter articleCommentAdapter;
    private FrameLayout flBottomTab;
    private ConstraintLayout clSearch;
    private EditText etSearch;
    private TextView tvDiscussText;
    private LinearLayout layoutComment;
    private boolean isVip;

    ScrollListenNestedScrollView svList;
    private List<GoodCommentModel> goodCommentModels;
    private int inputType;                          //1 搜索编辑框
    ArticleFragment article;


    /**
     * With a live selection (getIsSelect() == 1) the text comes from getValue(). Otherwise it
     * comes from the clicked highlight via getCopyTextByClickMenu(). Non-empty text opens the AI
     * chat with the explain prefix; empty text only shows the select-text prompt.
     */
    private void aiExplain(SelectionPopupWindowModel selectionPopupWindowModel) {
        try {
            if(selectionPopupWindowModel.getIsSelect() ==1) {
                myWebViewArt.evaluateJavascript("getValue()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        String selectedText = value.replace("\\n", "\n");
                        if (selectedText.startsWith("\"")) {
                            selectedText = selectedText.substring(1);
                        }
                        if (selectedText.endsWith("\"")) {
                            selectedText = selectedText.substring(0, selectedText.length() - 1);
                        }
                        Log.e("youclickvalue", "youclickvalue=" + value);
                        if (selectedText.length() > 0) {
                            AiChatActivity.launch(article.activityBase, "解释一下：" + selectedText);
                        } else {
                            article.activityBase.ShowTiShi("请选择文字");
                        }
                    }
                });
            }
            else{
                myWebViewArt.evaluateJavascript("getCopyTextByClickMenu();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String value) {
                        article.activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The same unquoting is applied here. It runs inside
                                // runOnUiThread, so the launch or prompt always happens on the UI
                                // thread.
                                String selectedText = value.replace("\\n", "\n");
                                if (selectedText.startsWith("\"")) {
                                    selectedText = selectedText.substring(1);
                                }
                                if (selectedText.endsWith("\"")) {
                                    selectedText = selectedText.substring(0, selectedText.length() - 1);
                                }
                                if (selectedText.length() > 0) {
                                    AiChatActivity.launch(article.activityBase, "解释一下：" + selectedText);
                                } else {
                                    article.activityBase.ShowTiShi("请选择文字");
                                }
                            }
                        });
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exportArticle() {

    }

    /**
     * Network is checked first so that no background request is started while offline. Statuses
     * other than 1, 10001 and -100 show nothing.
     */
    private void otherHighlightStickyClick(int action) {
        try {
            if(!NetworkManager.isConnection()) {
                article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            // The request runs on the pool thread. Every dialog or toast below is posted back to
            // the UI thread.
            MyApplication.executeInThreadPool(()->{
                try {
                    StringBuffer stringBuffer = new StringBuffer("/ajax/article.ashx?");
                    stringBuffer.append(CommClass.urlparam);
                    stringBuffer.append("&op=isresavedart");
                    stringBuffer.append("&aid=").append(artID);
                    String retjson = RequestServerUtil.GetDataString(stringBuffer.toString(), true);
                    // An empty reply and the literal "-2000" are both reported as a network
                    // failure, and no JSON parsing is attempted.
                    if(TextUtils.isEmpty(retjson) || retjson.equals("-2000")){
                        //网络异常
                        article.activityBase.runOnUiThread(()->{
                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        });
                    }else{
                        JSONObject oMsg = new JSONObject(retjson);
                        // A missing "status" throws here and goes to the outer catch, so the user
                        // sees no message at all.
                        int status = oMsg.getInt("status");;
                        article.activityBase.runOnUiThread(()->{
                            try{
                                if (status == 1) {
                                    String articleId = oMsg.getString("articleid");
                                    // An empty articleid means the user has no saved copy of this
                                    // article and is offered to save it. A non-empty id is the
                                    // user's own copy, which is opened instead.
                                    if(TextUtils.isEmpty(articleId)){
                                        if(action==1){
                                            ClickStatUtil.stat("53-2-87");
                                        }else if(action==3||action==4){
                                            ClickStatUtil.stat("53-2-91");
                                        }
                                        //没有，提示用户跳去转存文章
                                        ChoiceDialog choiceDialog = new ChoiceDialog(article.activityBase);
                                        choiceDialog.setTitle("操作提示");
                                        choiceDialog.setOnChoiceDialogClickListener(new ChoiceDialog.OnChoiceDialogClickListener() {
                                            @Override
                                            public void callBack(boolean isRight) {
                                                // Only actions 1, 3 and 4 proceed to
                                                // UploadArtSaverNum. Any other action just closes
                                                // the dialog.
                                                if (isRight && (action == 1 || action == 3 || action == 4)) {
                                                    UploadArtSaverNum();
                                                }
                                            }
                                        });
                                        choiceDialog.setLeftText("取消").setTextColor(0xFF212732);
                                        choiceDialog.setRightText("转藏文章").setTextColor(0xFF11D16D);
                                        choiceDialog.setContentText1("暂不支持对他人文章进行标记或批注，可转藏后再进行操作");
                                        choiceDialog.show();
                                    }else{
                                        //有,提示用户打开原文章去标记
                                        ChoiceDialog choiceDialog = new ChoiceDialog(article.activityBase);
                                        choiceDialog.setTitle("操作提示");
                                        choiceDialog.setOnChoiceDialogClickListener(new ChoiceDialog.OnChoiceDialogClickListener() {
                                            @Override
                                            public void callBack(boolean isRight) {
                                                if (isRight) {
                                                    Intent intent = new Intent(article.activityBase, ArticleActivity.class);
                                                    // The user's saved copy is opened, not the article
                                                    // currently shown (artID).
                                                    intent.putExtra("aid", articleId);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    article.activityBase.startActivity(intent);
                                                }
                                            }
                                        });
                                        choiceDialog.setLeftText("暂时不用").setTextColor(0xFF212732);
                                        choiceDialog.setRightText("打开文章").setTextColor(0xFF11D16D);
                                        choiceDialog.setContentText1("你已经转藏了这篇文章，请打开自己收藏的这篇文章进行标记或批注");
                                        choiceDialog.show();
                                    }
                                }  else if(status == 10001){
                                    // This block already runs on the UI thread, so this nested
                                    // runOnUiThread runs its body at once.
                                    article.activityBase.runOnUiThread(()->{
                                        // The server message is URL-encoded and is decoded before
                                        // display.
                                        article.activityBase.ShowTiShi(Uri.decode(oMsg.optString("message")), 3000);
                                    });
                                }else if(status == -100){
                                    article.activityBase.runOnUiThread(()->{
                                        article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    });
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        });
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copy(SelectionPopupWindowModel itemData) {
        //这里要判断是否相识文章 vip 等等
        try {
            // Copy goes ahead with the success toast in simple layout (1), for VIP users, for
            // documents and in young mode. Every other case shows the VIP dialog first.
            if(iLayoutType ==1){
                //简洁版暂时不提示
                copyInternal(true,itemData);
            }else{
                if(CommClass.isVip()){
                    copyInternal(true,itemData);
                }else{
                    if(isDocument() || article.youngMode){
                        copyInternal(true,itemData);
                    }else {
                        BuyVipDialog buyVipDialog = new BuyVipDialog(article.activityBase, 117, new ChannelInfoModel("a2-1", artID, null));
                        // Dismissing the VIP dialog always copies, but without the success toast.
                        buyVipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                copyInternal(false,itemData);
                            }
                        });
                        buyVipDialog.setRewardVideoCallback(createRewardVideoCallback(1));
                        buyVipDialog.show();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A live selection is copied and then cleared. Without one, the current highlight is copied
     * instead.
     */
    private void copyInternal(boolean isShowToast ,SelectionPopupWindowModel itemData) {
        try {
                if(itemData.getIsSelect()==1) {
                    String kedownStr = "";
                    if(isShowToast){
                        kedownStr =  "复制成功";
                    }
                    //复制选中文字
                    myWebViewArt.loadUrl("javascript:copySelectAndClear('"+kedownStr+"');");
                }else{
                    String kedownStr = "";
                    if(isShowToast){
                        kedownStr =  "复制成功";
                    }
                    //复制高亮
                    myWebViewArt.loadUrl("javascript:copyHighlightAndroid('"+kedownStr+"');");
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void UploadArtSaverNum(){
    }

    /**
     * The text source follows the same rules as aiExplain. The selected text is passed to the
     * essay editor as "strUrlSaveToDb", with save type 2.
     */
    private void createEssay(SelectionPopupWindowModel selectionPopupWindowModel) {
        try {
            if(selectionPopupWindowModel.getIsSelect() ==1){
                    myWebViewArt.evaluateJavascript("getValue()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // 在此处处理JavaScript返回的结果
                            // value变量包含the selected text
                            String selectedText = value.replace("\\n", "\n");
                            if (selectedText.startsWith("\"")) {
                                selectedText = selectedText.substring(1);
                            }
                            if (selectedText.endsWith("\"")) {
                                selectedText = selectedText.substring(0, selectedText.length() - 1);
                            }
                            Log.e("youclickvalue","youclickvalue="+value);
                            if (selectedText.length() > 0) {
                                // The intent is built on the application context but started from
                                // the activity. FLAG_ACTIVITY_NEW_TASK and CLEAR_TOP are set on
                                // it.
                                Intent intent = new Intent(MyApplication.getMyApplication(), EssayEditorActivity.class);
                                intent.putExtra("strUrlSaveToDb", selectedText);
                                intent.putExtra("inSaveType", 2);
                                intent.putExtra("type", 2);
                                intent.setAction("360docshare");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                article.activityBase.startActivity(intent);
                            } else {
                                article.activityBase.ShowTiShi("请选择文字");
                            }
                        }
                    });
            }
            else{
                myWebViewArt.evaluateJavascript("getCopyTextByClickMenu();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String value) {
                        article.activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String selectedText = value.replace("\\n", "\n");
                                if (selectedText.startsWith("\"")) {
                                    selectedText = selectedText.substring(1);
                                }
                                if (selectedText.endsWith("\"")) {
                                    selectedText = selectedText.substring(0, selectedText.length() - 1);
                                }
                                if (selectedText.length() > 0) {
                                    Intent intent = new Intent(MyApplication.getMyApplication(), EssayEditorActivity.class);
                                    intent.putExtra("strUrlSaveToDb", selectedText);
                                    intent.putExtra("inSaveType", 2);
                                    intent.putExtra("type", 2);
                                    intent.setAction("360docshare");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    article.activityBase.startActivity(intent);
                                } else {
                                    article.activityBase.ShowTiShi("请选择文字");
                                }
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHeaderFontSize(String stateOfZoom) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshComment(EventModel<String> eventModel) {
        // Only events 106 and 107 for this same article id refresh the comments. Events for other
        // articles are ignored.
        if (eventModel.getEventCode() == 106 || eventModel.getEventCode() == 107) {
            if (TextUtils.equals(eventModel.getData(), this.artID)) {
                // The cached good-comment list is dropped and the adapter notified before
                // showGoodComment runs.
                goodCommentModels = null;
                articleCommentAdapter.notifyDataSetChanged();
                showGoodComment();
            }
        }
    }


    /**
     * 快速点赞
     */
    public void like() {
        articleCommentAdapter.like(null);
    }

    public void searchInArticle() {
        clSearch.setVisibility(View.VISIBLE);
        etSearch.requestFocus();
        // The 100 ms delay lets the search bar become visible and take focus before the bottom tab
        // is hidden and the keyboard is toggled.
        clSearch.postDelayed(() -> {
            // inputType 1 marks the search box as the current input target.
            inputType = 1;
            flBottomTab.setVisibility(View.GONE);
            CommClass.hindInput(false, article.activityBase, etSearch);
        }, 100);

    }

    public void scrollToCommentAndShowDiscuss() {
        // Nothing is done while the comment input layout is already visible, so repeated taps do
        // not scroll or open it twice.
        if (layoutComment.getVisibility() == View.VISIBLE) return;
        // The target offset is the scroll content height minus the comment list height, which is
        // where the comment list starts. For example, 5000 px of content with a 1200 px list
        // scrolls to 3800.
        scrollToPosition(svList.getChildAt(0).getHeight() - rvComment.getHeight());
        // The click is posted so that it runs after the scroll request has been queued, not
        // before.
        svList.post(() -> {
            tvDiscussText.callOnClick();
        });

    }

}

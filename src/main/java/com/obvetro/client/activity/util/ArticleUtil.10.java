package com.obvetro.client.activity.util;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.obvetro.client.R;
import com.obvetro.client.activity.Article;
import com.obvetro.client.adapter.ArticleCommentAdapter;
import com.obvetro.client.adapter.ArticleUtilAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.DownloadImgUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.OffLineUtility;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.avalon.AvalonWebView;
import com.obvetro.client.widget.bubble.HighLight;

import org.greenrobot.eventbus.EventBus;

public class ArticleUtil implements ArticlePopupWindow.OnPopupClickListener , ArticleOperateListener {
    Article article;
    public AvalonWebView myWebViewArt;
    public CacheArtContentModel articleModel;
    public OffLineUtility offlineUtil;
    public String artID;
    public String cid;
    public RecyclerView articleListView;
    DownloadImgUtil downloadImgUtil;
    static CacheArtContentController cacheArtContentController;
    //加载文字内容的参数
    public boolean stopThread;
    public boolean hasLoadUrl;
    public boolean IsMemoryReleased;
    private Thread ArtIThreadNumDownLoad;
    public ImageView ivCollect;
    private View vDivider; //分割线
    private TextView tvDiscussText; //评论按钮
    private EditText etComment; //评论编辑框
    private TextView tvTextCount; //评论文本长度
    private Button btnAppear; //发表评论
    private LinearLayout layoutComment; //发表评论布局
    private LinearLayout layoutOperation; //底部操作布局
    private ArticleUtilAdapter articleUtilAdapter;
    private ArticleCommentAdapter articleCommentAdapter;
    private ImageView ivEdit; //编辑按钮图标
    private ImageView ivShare; //分享按钮图标
    private TextView tvEdit; //编辑按钮
    private TextView tvShare; //分享按钮
    private TextView tvCommentRule; //评论规则文本
    private RelativeLayout rlDocumentInfo; //文件信息布局
    private TextView tvDocumentName; //文件标题
    private TextView tvDocumentSize; //文件大小
    private View vDividerDocument; //文件分割线
    private ProgressBar pbDownloadDocument; //文件下载进度条
    private TextView tvTipUnSync1; //待同步提示
    private TextView tvTipUnSync2; //待同步提示
    private TextView tvTipUnSync3; //待同步提示
    private ImageView ivPrint; //打印图标
    private TextView tvPrint; //打印文本
    private ImageView ivExport;//导出图标
    private TextView tvExport;//导出文本
    private TextView tvVerifyInfo;//认证信息
    boolean IsEditArticleLoaded; //编辑文章是否加载
    NestedScrollView svList;
    ImageView imgCircleICO;
    TextView txt_arttit;
    TextView txt_username;
    TextView txt_savedate;
    TextView txt_source;
    TextView txt_source2;
    TextView txt_ReadNum;
    TextView txt_SaverNum;
    TextView txtPPTNum;
    TextView txt_rel_userinfo_line;
    TextView textview_line;
    private ImageView imgPrivate;
    private ImageView imgCirclePrivate;
    private TextView txtCircleArtPermisson;
    Handler mCompHandler;
    private int iScrollX;
    private int iScrollY;
    private Runnable saveReadPositionRunnable;
    private HighLight highLightshowBubbleOfSendFlower; //引导气泡

    /**
     * Starts an offline download of this one article, unless a download already marked as running
     * is still in progress.
     */
    public void DownLoadArtBySingle(){
        try{
            int ArtType=articleModel.getArtType();
            String sMetaConfigArtType="文章";
            // Type 7 only changes the wording of the tips to "思维导图"; the download call is the
            // same.
            if(ArtType==7){
                sMetaConfigArtType="思维导图";
            }

            //单篇下载
            if(article.sh.ReadItem("MyLibraryDownStatus")!=null&&article.sh.ReadItem("MyLibraryDownStatus").equals("1")){
                //有专辑在下载
                if(OffLineUtility.GetIsStatusDowning()){

                    String sTmpListDataMark=article.sh.ReadItem("MyLibraryListDataMark");
                    if(sTmpListDataMark==null){
                        sTmpListDataMark="";
                    }
                    // The mark has the form "<title>:artcile", e.g. "Foo:artcile". Its presence
                    // means a single article is running, not an album.
                    if ( sTmpListDataMark.indexOf(":artcile")!=-1 ) {
                        if ( sTmpListDataMark.equals(  article.artTit.trim() + ":artcile" ) ) {
                            article.ShowTiShi( "正在离线该"+sMetaConfigArtType , 3000 );
                        } else {
                            // Only the text before the first ':' is shown, so a title that itself
                            // contains ':' is cut short.
                            article.ShowTiShi("正在离线"+sMetaConfigArtType+"：【" + sTmpListDataMark.split( ":" )[0] + "】请稍后", 3000);
                        }
                    } else {
                        article.ShowTiShi( "正在离线"+sMetaConfigArtType+",请稍后" , 3000 );
                    }

                    return;
                }else{
                    //出现了非正常退出
                    article.sh.WriteItem("MyLibraryDownStatus", "0");
                    article.sh.WriteItem("MyLibraryListDataMark", "");
                }
            }
            // These keys describe the job to the offline code: one article, 0 of 1 done, with this
            // artID as the current item. Status "1" is written after them.
            article.sh.WriteItem("MyLibraryListDataMark", article.artTit.trim() + ":artcile");
            article.sh.WriteItem("MyDownArtIDS", artID);
            article.sh.WriteItem("MyDownloadedCurrCount", "0");
            article.sh.WriteItem("MyDownloadedAllCount", "1");
            article.sh.WriteItem("MyDowningArtID", artID);
            article.sh.WriteItem("MyLibraryDownStatus", "1");
            article.sh.WriteItem("StopMyDownLoad", "false");
            String chatArtId = "";
            // chatArtId stays "" when the article was not opened from a circle.
            CircleArtIntentModel circleArtIntentModel = article.getCircleArtIntentModel();
            if(null != circleArtIntentModel){
                chatArtId = circleArtIntentModel.getChatArtID();
            }

            offlineUtil.DownLoadArticleToMyLibrary(artID,cid,article.userID,article.iThreadNum,"0",chatArtId,article.getCircleArtIntentModel(), true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The theme comes from article.IsNightMode. Every view set in one branch must also be set in
     * the other, or it keeps the colour of the last mode.
     */
    public void setThemeByUtil(String themeMode) {
        try {
            if (null == article) {
                return;
            }
            if (article.IsNightMode.equals("1")) {
                //夜间模式
                imgCircleICO.setImageResource(R.drawable.article_icon_maincircle_1);
                articleListView.setBackgroundColor(article.getResources().getColor(R.color.bg_level_2_night));
                article.layout_frame.setBackgroundColor(article.getResources().getColor(R.color.bg_level_2_night));
                txt_arttit.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                txtPPTNum.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                txt_rel_userinfo_line.setBackgroundColor(article.getResources().getColor(R.color.line_night));
                textview_line.setBackgroundColor(article.getResources().getColor(R.color.line_night));
                txt_savedate.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                txt_ReadNum.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                txt_SaverNum.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                // Name and source colours change only while they show their default text, so
                // custom colours set elsewhere are kept.
                if(isDefaultText(txt_username)){
                    txt_username.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                }
                if(isDefaultText(txt_source)){
                    txt_source.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                }
                if(isDefaultText(txt_source2)){
                    txt_source2.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                }
                displayOriginalIco();
                imgPrivate.setImageResource(R.drawable.article_icon_private_1);
                imgCirclePrivate.setImageResource(R.drawable.ic_artlocked_1);
                txtCircleArtPermisson.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                tvDiscussText.setTextColor(article.getResources().getColorStateList(R.color.selector_text_clickable_1));
                tvDiscussText.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
                vDivider.setBackgroundColor(article.getResources().getColor(R.color.line_night));

                ivCollect.setImageResource(R.drawable.selector_collect_1);
                ivShare.setImageResource(R.drawable.icon_share_1);
                layoutComment.setBackgroundResource(R.drawable.shape_17191d_8_top);
                layoutOperation.setBackgroundColor(article.getResources().getColor(R.color.bg_level_2_night));
                etComment.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                etComment.setHintTextColor(article.getResources().getColor(R.color.color_txt_hint_1));
                btnAppear.setTextColor(Color.WHITE);
                ivEdit.setImageResource(R.drawable.ic_edit_1);
                tvEdit.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvShare.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvCommentRule.setTextColor(article.getResources().getColor(R.color.color_txt_hint_1));
                rlDocumentInfo.setBackgroundColor(article.getResources().getColor(R.color.bg_level_3_night));
                tvDocumentName.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvDocumentSize.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                vDividerDocument.setBackgroundResource(R.color.line_night);
                pbDownloadDocument.setProgressDrawable(article.getResources().getDrawable(R.drawable.layer_document_progress_download_1));
                tvTipUnSync1.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvTipUnSync2.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                tvTipUnSync3.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                ivPrint.setImageResource(R.drawable.ic_print_article_1);
                tvPrint.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvVerifyInfo.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                ivExport.setImageResource(R.drawable.ic_export_article_1);
                tvExport.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                etComment.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
                tvTextCount.setTextColor(article.getResources().getColor(R.color.text_tip_night));
            } else {
                //日间模式
                etComment.setBackgroundResource(R.drawable.shape_f9_8);
                tvTextCount.setTextColor(0xffafafaf);

                // Eye mode "0" is plain white and "1" is the green palette. Any other value leaves
                // these views as they were.
                if(article.articleEyeMode.equals("0")){
                    articleListView.setBackgroundColor(Color.parseColor("#ffffff"));
                    article.layout_frame.setBackgroundColor(Color.parseColor("#ffffff"));
                    txt_arttit.setTextColor(Color.parseColor("#000000"));
                    txt_savedate.setTextColor(Color.parseColor("#999999"));
                    txt_rel_userinfo_line.setBackgroundColor(Color.parseColor("#d9dad4"));
                    textview_line.setBackgroundColor(Color.parseColor("#d9dad4"));
                }else if(article.articleEyeMode.equals("1")){
                    articleListView.setBackgroundColor(Color.parseColor("#C8E3CC"));
                    article.layout_frame.setBackgroundColor(Color.parseColor("#C8E3CC"));
                    txt_arttit.setTextColor(Color.parseColor("#445045"));
                    txt_savedate.setTextColor(Color.parseColor("#657667"));
                    txt_rel_userinfo_line.setBackgroundColor(Color.parseColor("#bbd4be"));
                    textview_line.setBackgroundColor(Color.parseColor("#bbd4be"));
                }
                tvVerifyInfo.setTextColor(Color.parseColor("#999999"));
                txt_ReadNum.setTextColor(Color.parseColor("#999999"));
                txt_SaverNum.setTextColor(Color.parseColor("#999999"));
                txtPPTNum.setTextColor(Color.parseColor("#999999"));
                if(isDefaultText(txt_username)) {
                    txt_username.setTextColor(Color.parseColor("#999999"));
                }
                if(isDefaultText(txt_source)) {
                    txt_source.setTextColor(Color.parseColor("#999999"));
                }
                if(isDefaultText(txt_source2)) {
                    txt_source2.setTextColor(Color.parseColor("#999999"));
                }
                displayOriginalIco();
                imgPrivate.setImageResource(R.drawable.article_icon_private);
                imgCirclePrivate.setImageResource(R.drawable.ic_artlocked);
                txtCircleArtPermisson.setTextColor(Color.parseColor("#999999"));
                imgCircleICO.setImageResource(R.drawable.article_icon_maincircle);
                tvDiscussText.setTextColor(article.getResources().getColorStateList(R.color.selector_text_clickable_1));
                tvDiscussText.setBackgroundResource(R.drawable.shape_f9_8);
                vDivider.setBackgroundColor(0xffc8c8c8);
                ivCollect.setImageResource(R.drawable.selector_collect);
                ivShare.setImageResource(R.drawable.icon_share);
                layoutComment.setBackgroundResource(R.drawable.shape_fff_8_top);
                layoutOperation.setBackgroundColor(Color.WHITE);
                etComment.setTextColor(Color.BLACK);
                etComment.setHintTextColor(article.getResources().getColor(R.color.color_txt_hint));
                btnAppear.setTextColor(Color.WHITE);
                ivEdit.setImageResource(R.drawable.ic_edit);
                tvEdit.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvShare.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvCommentRule.setTextColor(0xff9b9b9b);
                rlDocumentInfo.setBackgroundColor(0xfffafafa);
                tvDocumentName.setTextColor(Color.BLACK);
                tvDocumentSize.setTextColor(article.getResources().getColor(R.color.text_tip));
                vDividerDocument.setBackgroundResource(R.color.line);
                pbDownloadDocument.setProgressDrawable(article.getResources().getDrawable(R.drawable.layer_document_progress_download));
                tvTipUnSync1.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvTipUnSync2.setTextColor(article.getResources().getColor(R.color.text_tip));
                tvTipUnSync3.setTextColor(article.getResources().getColor(R.color.text_tip));
                ivPrint.setImageResource(R.drawable.ic_print_article);
                tvPrint.setTextColor(article.getResources().getColor(R.color.text_tit));
                ivExport.setImageResource(R.drawable.ic_export_article);
                tvExport.setTextColor(article.getResources().getColor(R.color.text_tit));
            }

            // Rebinds the list and comment rows so their item views pick up the new colours.
            if (null != articleUtilAdapter) {
                articleUtilAdapter.notifyDataSetChanged();
            }
            if (null != articleCommentAdapter) {
                articleCommentAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 等待上一次加载完成后，通知页面执行 loaded()
     */
    public void loadingArtContentByEdit() {
        // Runs off the UI thread because it may block waiting for the previous load.
        MyApplication.executeInThreadPool(() -> {
            try {
                //控制打开频率，实现顺序加载
                synchronized (this) {
                    while (IsEditArticleLoaded) {
                        // Stops waiting once the activity is destroyed, so the pool thread is not
                        // held forever.
                        if (article.isDestroyed()) {
                            return;
                        }
                    }
                    // Set before posting, so the next caller waits even though loaded() has not
                    // run yet.
                    IsEditArticleLoaded = true;

                    article.runOnUiThread(() -> {
                        myWebViewArt.loadUrl("javascript:loaded();");
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Saves reading state and stops background work when the page is released. hasLoadUrl and
     * IsMemoryReleased are set in finally, even if a step throws.
     */
    public void releaseArtUtilMemory(){
        try{
            if(myWebViewArt!=null&&article!=null){
                // saveReadHistory writes through article.cache, so it must be present before that
                // call.
                if(article.cache==null){
                    article.cache = SQLiteCacheStatic.GetSQLiteHelper();
                }
                // Read history and the recommendation upload happen only if a URL was actually
                // loaded.
                if(hasLoadUrl){
                    saveReadHistory();
                    if(checkNeedToUploadArtInfoForRecommend()){
                        uploadArtInfoForRecommend();
                    }

                }
            }

            //清空线程
            if(ArtIThreadNumDownLoad!=null){
                ArtIThreadNumDownLoad.interrupt();
                ArtIThreadNumDownLoad=null;
            }
            if(offlineUtil!=null){
                //停止文章离线
                stopThread=true;
                offlineUtil.SetArtStopThreadValue(true);
            }
            if(downloadImgUtil!=null){
                //停止下载
                downloadImgUtil.stopThreadDownload();
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            hasLoadUrl=false;
            IsMemoryReleased=true;
        }
    }

    /**
     * Stores the scroll position as "x,y", e.g. "0,1250", in three places: the SQLite cache, the
     * controller and the in-memory model.
     */
    private void saveReadHistory() {
        try {
            if (hasLoadUrl) {
                // The write runs on a pool thread and reads iScrollX/iScrollY when it runs, not
                // when it was queued.
                MyApplication.executeInThreadPool(() -> {
                    try {
                        MLog.i("书签", "-->" + iScrollY);
                        article.cache.InsertArticleScrollPosition(artID, iScrollX + "," + iScrollY);
                        // artID must be numeric. Otherwise parseInt throws after the cache insert,
                        // and the model is left with its old position.
                        cacheArtContentController.updateLastReadPostion(Integer.parseInt(artID), iScrollX + "," + iScrollY);
                        if (null != articleModel) {
                            articleModel.setLastReadPosition(iScrollX + "," + iScrollY);
                        }
                    }catch (Exception ex){
                            ex.printStackTrace();
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unregisters from EventBus and tears down the web view. Each step runs inside one try, so a
     * failure skips the rest.
     */
    public void onDestroy(){
        try {
            if ( EventBus.getDefault().isRegistered( this ) ) {
                EventBus.getDefault().unregister( this );
            }
            // The web view is removed from its parent before destroy(). The parent must be a
            // LinearLayout, or the cast throws and destroy() and the callback removal are skipped.
            if(myWebViewArt!=null){
                ((LinearLayout)myWebViewArt.getParent()).removeView(myWebViewArt);
                myWebViewArt.destroy();
            }
            // Drops any pending save-position callback so it does not run after the page is gone.
            svList.removeCallbacks(saveReadPositionRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SetPageFocusable() {
        // Message 7 is sent to mCompHandler on the thread that owns it.
        mCompHandler.sendEmptyMessage(7);
    }

    /**
     * Shows the speech tip bubble at most once. It is skipped in young mode and for documents.
     */
    final void showSpeechBubble(){
        try {
            if(article.youngMode){
                return;
            }
            if(isDocument()){
                return;
            }
            // An empty value means the bubble has never been shown.
            String bubble = SettingHelper.getInstance().ReadItem("bubble_article_speech_tip");
            boolean bNeedShow=TextUtils.isEmpty(bubble);
            if(!bNeedShow){
                return;
            }
            int screenWidth = article.getResources().getDisplayMetrics().widthPixels;
            // Any IsNightMode other than "0" uses the night layout.
            int layoutResID = article.IsNightMode.equals("0")?R.layout.bubble_article_speech_tip:R.layout.bubble_article_speech_tip_1;
            // The 10dp offset is converted to pixels for the current screen density.
            highLightshowBubbleOfSendFlower = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfSendFlower, article, screenWidth, article.ivSpeech, layoutResID,  DensityUtil.dip2px(article, 10.0f), bNeedShow, -1, -1, new BubbleUtil.IOuterMethod() {
                @Override
                public void dealAfterAppear() {
                    // Written only after the bubble actually appears, so a bubble that never
                    // appeared is tried again next time. The read goes through
                    // SettingHelper.getInstance(), the write through article.sh.
                    article.sh.WriteItem("bubble_article_speech_tip", "1");
                }

                @Override
                public void dealAfterDisappear() {

                }

                @Override
                public void dealNotNeedAppear() {

                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}

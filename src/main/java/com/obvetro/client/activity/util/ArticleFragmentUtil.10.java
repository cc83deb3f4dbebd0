package com.obvetro.client.activity.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.obvetro.client.R;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.adapter.ArticleCommentAdapter;
import com.obvetro.client.adapter.ArticleFragmentUtilAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DownloadImgUtil;
import com.obvetro.client.util.OffLineUtility;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.api.ArticleOperateListener;

/**
 * Holds the views and state of one ArticleFragment and handles its article popup and article
 * operation callbacks. Most methods reach the fragment through `article`, and only setThemeByUtil
 * checks it for null.
 */
@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public class ArticleFragmentUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {


    public RecyclerView articleListView;
    // Set once a URL has been loaded. releaseArtUtilMemory saves read history only while this is
    // true and always clears it afterwards.
    public boolean hasLoadUrl = false;
    public CacheArtContentModel articleModel;
    DownloadImgUtil downloadImgUtil;
    @SuppressLint("StaticFieldLeak")
    ArticleFragment article;


    public String artID;
    public String cid;
    private ArticleFragmentUtilAdapter articleUtilAdapter;
    private ArticleCommentAdapter articleCommentAdapter;
    TextView txt_arttit,txt_savedate,txt_username,txt_source,txt_source2,txt_ReadNum,txt_SaverNum,txtPPTNum;
    private TextView txtCircleArtPermisson;
    TextView textview_line;
    ImageView imgCircleICO;
    public ImageView ivCollect;
    private ConstraintLayout clSearch;
    AppCompatImageView ivSearchLast;
    AppCompatImageView ivSearchNext;
    TextView tvSearchIndex;
    View txt_rel_userinfo_line;

    // Set in the finally block of releaseArtUtilMemory, so it turns true even if the release steps
    // throw.
    public boolean IsMemoryReleased = false;
    public WebView myWebViewArt;
    public OffLineUtility offlineUtil;
    // Read and set under the lock on this instance in loadingArtContentByEdit. While it stays
    // true, later calls there do not send loaded() again.
    boolean IsEditArticleLoaded = false;
    private ImageView imgPrivate;
    private ImageView imgCirclePrivate;
    private TextView tvDiscussText;
    private FrameLayout flBottomTab;
    private ImageView ivShare;
    private AppCompatImageView ivPraise;

    private TextView tvShareOthers;
    private TextView tvLikeOthers;
    private TextView tvCommentOthers;

    private ImageView ivEdit;
    private TextView tvEdit;
    private TextView tvShare;
    private TextView tvCommentRule;
    private TextView tvDocumentName;
    private TextView tvDocumentSize;
    private TextView tvExport;
    private ImageView ivExport;
    private TextView tvTipUnSync1;
    private TextView tvTipUnSync2;
    private TextView tvTipUnSync3;
    private TextView tvVerifyInfo;
    private AppCompatImageView ivCloseSearch;
    private EditText etSearch;
    private LinearLayout llSearchInput;
    private TextView tvPraiseCount;
    private EditText etComment;
    private Button btnAppear;
    private TextView tvTextCount;
    private ProgressBar pbDownloadDocument;
    private RelativeLayout rlDocumentInfo;
    private LinearLayout layoutComment;
    private View vDividerDocument;
    private TextView tvCategory;
    private TextView tvFlower;
    private TextView tvReport;
    private TextView tvArtStatement;
    private View vDividerCategory1;
    private ImageView ivAi;

    // Starts an offline download of this one article into the library. It refuses while another
    // offline download is running, and first resets a status that was left at "1" but no longer
    // matches a running download.
    public void DownLoadArtBySingle() {
        try {

            int artType = this.articleModel.getArtType();
            // Type 7 is labelled as a mind map in the messages and every other type as an article.
            String artType1 = artType == 7 ? "思维导图" : "文章";
            String chatInfo;
            String stringCurrUID;
            String DownLoadMessage;
            chatInfo = article.sh.ReadItem("MyLibraryDownStatus");

                // "1" in MyLibraryDownStatus means a download was marked as running. A null status
                // skips the whole check.
                if (chatInfo != null && article.sh.ReadItem("MyLibraryDownStatus").equals("1")) {

                    boolean IsDown = OffLineUtility.GetIsStatusDowning();
                    // The stored status can outlive the download. Only a running download blocks
                    // this call. Otherwise the status and mark are reset to "0" and "" further
                    // down.
                    if (IsDown) {
                        stringCurrUID = article.sh.ReadItem("MyLibraryListDataMark");
                        if (stringCurrUID == null) {
                            // A missing mark is treated as empty, so the message falls through to
                            // the generic "please wait" text.
                            stringCurrUID = "";
                        }
                        // Single-article downloads write the mark as "<title>:artcile", with that
                        // spelling, at the later WriteItem. The lookup here has to keep the same
                        // suffix.
                        if (stringCurrUID.indexOf(":artcile") != -1) {
                            if (stringCurrUID.equals(article.artTit.trim() + ":artcile")) {
                                DownLoadMessage = "正在离线该" + artType1;
                            } else {
                                // Only the text before the first colon is shown. A mark of
                                // "Foo:artcile" shows "Foo", and a title that itself contains ":"
                                // is cut at that colon.
                                DownLoadMessage = "正在离线" + artType1 + "：【"+stringCurrUID.split(":")[0] + "】请稍后";
                            }
                        } else {
                            DownLoadMessage = "正在离线" + artType1 + ",请稍后";
                        }
                        article.activityBase.ShowTiShi(DownLoadMessage, 3000);
                        return;
                    } else {
                        article.sh.WriteItem("MyLibraryDownStatus", "0");
                        article.sh.WriteItem("MyLibraryListDataMark", "");
                    }
                }
            // These keys describe one pending download: counts 0 of 1, the ID both as the list and
            // as the current item, and the stop flag cleared. They are all written before the
            // status is set to "1" and before the download is started.
            article.sh.WriteItem("MyLibraryListDataMark", article.artTit.trim() + ":artcile");
            article.sh.WriteItem("MyDownArtIDS", artID);
            article.sh.WriteItem("MyDownloadedCurrCount", "0");
            article.sh.WriteItem("MyDownloadedAllCount", "1");
            article.sh.WriteItem("MyDowningArtID", artID);
            article.sh.WriteItem("MyLibraryDownStatus", "1");
            article.sh.WriteItem("StopMyDownLoad", "false");

            CircleArtIntentModel circleArtIntentModel = article.getCircleArtIntentModel();
            // Stays empty when the fragment was not opened with a circle model.
            String chatArtID="";
            if (circleArtIntentModel != null) {
                chatArtID=circleArtIntentModel.getChatArtID();
            }

            offlineUtil.DownLoadArticleToMyLibrary(artID, cid, article.userID, article.iThreadNum, "0", chatArtID, article.getCircleArtIntentModel(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // Recolours the views for night mode or for day mode. Everything runs inside one try, so the
    // first view that throws leaves every view after it in its old colours.
    public void setThemeByUtil(String theme) {
        try {

            if (article == null) {
                return;
            }


            // Night mode is the string "1". Any other value takes the day branch.
            if (article.activityBase.IsNightMode.equals("1")) {
                imgCircleICO.setImageResource(R.drawable.article_icon_maincircle_1);
                this.articleListView.setBackgroundColor(article.getResources().getColor(R.color.bg_level_2_night));
                this.article.layout_frame.setBackgroundColor(article.getResources().getColor(R.color.bg_level_2_night));
                this.txt_arttit.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                this.txtPPTNum.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                this.txt_rel_userinfo_line.setBackgroundColor(article.getResources().getColor(R.color.line_night));
                this.textview_line.setBackgroundColor(article.getResources().getColor(R.color.line_night));
                this.txt_savedate.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                this.txt_ReadNum.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                this.txt_SaverNum.setTextColor(article.getResources().getColor(R.color.text_tip_night));

                // These three labels are recoloured only when isDefaultText returns true.
                // Otherwise their current colour is left as it is.
                if (isDefaultText(txt_username)) {
                    this.txt_username.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                }
                if (isDefaultText(txt_source)) {
                    this.txt_source.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                }
                if (isDefaultText(txt_source2)) {
                    this.txt_source2.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                }
                displayOriginalIco();
                imgPrivate.setImageResource(R.drawable.article_icon_private_1);
                imgCirclePrivate.setImageResource(R.drawable.ic_artlocked_1);
                txtCircleArtPermisson.setTextColor(article.getResources().getColor(R.color.text_tip_night));

                tvDiscussText.setTextColor(article.getResources().getColorStateList(R.color.selector_text_clickable_1));
                tvDiscussText.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
                flBottomTab.setBackgroundResource(R.drawable.shape_bottom_bg_1);
                ivCollect.setImageResource(R.drawable.selector_collect_1);
                ivShare.setImageResource(R.drawable.selector_article_share_1);
                ivPraise.setImageResource(R.drawable.selector_article_praise_1);

                Resources resources = article.getResources();
                tvShareOthers.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(resources, R.drawable.selector_article_share_others_1, null) , null, null);
                tvLikeOthers.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(resources, R.drawable.selector_article_praise_others_1, null), null, null);
                tvCommentOthers.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(resources, R.drawable.ic_article_comment_others_1, null), null, null);

                tvShareOthers.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvLikeOthers.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvCommentOthers.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                layoutComment.setBackgroundResource(R.drawable.shape_17191d_8_top);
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
                pbDownloadDocument.setProgressDrawable(article.activityBase.getResources().getDrawable(R.drawable.layer_document_progress_download_1, article.activityBase.getTheme()));

                tvTipUnSync1.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvTipUnSync2.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                tvTipUnSync3.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                tvVerifyInfo.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                ivExport.setImageResource(R.drawable.ic_export_article_1);
                tvExport.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                etComment.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
                tvTextCount.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                clSearch.setBackgroundResource(R.drawable.shape_bottom_bg_1);
                ivCloseSearch.setImageResource(R.drawable.ic_search_clear_1);
                ivSearchLast.setImageResource(R.drawable.ic_search_last_1);
                ivSearchNext.setImageResource(R.drawable.ic_search_next_1);
                llSearchInput.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
                etSearch.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvSearchIndex.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                vDividerCategory1.setBackgroundResource(R.color.line_night);
                tvCategory.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvFlower.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvReport.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvArtStatement.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvPraiseCount.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                tvPraiseCount.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
                ivAi.setImageResource(R.drawable.ic_ai_article_1);
            } else {
                etComment.setBackgroundResource(R.drawable.shape_f9_8);
                tvTextCount.setTextColor(0xffafafaf);
                // Eye mode "0" is plain white and "1" is the green reading background. Any other
                // value leaves the list, the frame, the title and the two lines unchanged.
                if (article.articleEyeMode.equals("0")) {
                    this.articleListView.setBackgroundColor(Color.parseColor("#ffffff"));
                    this.article.layout_frame.setBackgroundColor(Color.parseColor("#ffffff"));
                    this.txt_arttit.setTextColor(Color.parseColor("#000000"));
                    this.txt_rel_userinfo_line.setBackgroundColor(Color.parseColor("#d9dad4"));
                    this.textview_line.setBackgroundColor(Color.parseColor("#d9dad4"));

                } else if (article.articleEyeMode.equals("1")) {
                    this.articleListView.setBackgroundColor(Color.parseColor("#C8E3CC"));
                    this.article.layout_frame.setBackgroundColor(Color.parseColor("#C8E3CC"));
                    this.txt_arttit.setTextColor(Color.parseColor("#445045"));
                    this.txt_rel_userinfo_line.setBackgroundColor(Color.parseColor("#bbd4be"));
                    this.textview_line.setBackgroundColor(Color.parseColor("#bbd4be"));
                }

                this.tvVerifyInfo.setTextColor(Color.parseColor("#999999"));

                this.txt_ReadNum.setTextColor(Color.parseColor("#999999"));
                this.txt_SaverNum.setTextColor(Color.parseColor("#999999"));
                this.txtPPTNum.setTextColor(Color.parseColor("#999999"));
                this.txt_savedate.setTextColor(Color.parseColor("#999999"));
                if (isDefaultText(txt_username)) {
                    this.txt_username.setTextColor(Color.parseColor("#999999"));
                }
                if (isDefaultText(txt_source)) {
                    this.txt_source.setTextColor(Color.parseColor("#999999"));
                }
                if (isDefaultText(txt_source2)) {
                    this.txt_source2.setTextColor(Color.parseColor("#999999"));
                }
                displayOriginalIco();
                imgPrivate.setImageResource(R.drawable.article_icon_private);
                imgCirclePrivate.setImageResource(R.drawable.ic_artlocked);
                txtCircleArtPermisson.setTextColor(Color.parseColor("#999999"));
                imgCircleICO.setImageResource(R.drawable.article_icon_maincircle);
                tvDiscussText.setTextColor(article.getResources().getColorStateList(R.color.selector_text_clickable_1));
                tvDiscussText.setBackgroundResource(R.drawable.shape_f9_8);
                flBottomTab.setBackgroundResource(R.drawable.shape_bottom_bg);
                ivCollect.setImageResource(R.drawable.selector_collect);
                ivShare.setImageResource(R.drawable.selector_article_share);
                ivPraise.setImageResource(R.drawable.selector_article_praise);

                Resources resources = article.getResources();
                tvShareOthers.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(resources, R.drawable.selector_article_share_others, null) , null, null);
                tvLikeOthers.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(resources, R.drawable.selector_article_praise_others, null) , null, null);
                tvCommentOthers.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(resources, R.drawable.ic_article_comment_others, null) , null, null);

                tvShareOthers.setTextColor(0xff595959);
                tvLikeOthers.setTextColor(0xff595959);
                tvCommentOthers.setTextColor(0xff595959);
                layoutComment.setBackgroundResource(R.drawable.shape_fff_8_top);
                etComment.setTextColor(Color.BLACK);
                etComment.setHintTextColor(article.getResources().getColor(R.color.color_txt_hint));
                btnAppear.setTextColor(Color.WHITE);
                ivEdit.setImageResource(R.drawable.ic_edit);
                tvEdit.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvShare.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvCommentRule.setTextColor(0xff9b9b9b);
                rlDocumentInfo.setBackgroundColor(0xfffafafa);
                tvDocumentName.setTextColor(0xff000000);
                tvDocumentSize.setTextColor(article.getResources().getColor(R.color.text_tip));
                vDividerDocument.setBackgroundResource(R.color.line);
                pbDownloadDocument.setProgressDrawable(article.activityBase.getResources().getDrawable(R.drawable.layer_document_progress_download, article.activityBase.getTheme()));

                tvTipUnSync1.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvTipUnSync2.setTextColor(article.getResources().getColor(R.color.text_tip));
                tvTipUnSync3.setTextColor(article.getResources().getColor(R.color.text_tip));

                ivExport.setImageResource(R.drawable.ic_export_article);
                tvExport.setTextColor(article.getResources().getColor(R.color.text_tit));

                clSearch.setBackgroundResource(R.drawable.shape_bottom_bg);
                ivCloseSearch.setImageResource(R.drawable.ic_search_clear);
                ivSearchLast.setImageResource(R.drawable.ic_search_last);
                ivSearchNext.setImageResource(R.drawable.ic_search_next);
                llSearchInput.setBackgroundResource(R.drawable.shape_f9_8);
                etSearch.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvSearchIndex.setTextColor(article.getResources().getColor(R.color.text_tip));

                vDividerCategory1.setBackgroundResource(R.color.line);
                tvCategory.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvFlower.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvReport.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvArtStatement.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvPraiseCount.setTextColor(article.getResources().getColor(R.color.text_tit));
                tvPraiseCount.setBackgroundResource(R.drawable.shape_f9_8);
                ivAi.setImageResource(R.drawable.ic_ai_article);
            }

            // List rows are bound by the adapters, so they redraw in the new colours only after
            // these notifications.
            if (this.articleUtilAdapter != null) {
                this.articleUtilAdapter.notifyDataSetChanged();
            }
            if (this.articleCommentAdapter != null) {
                this.articleCommentAdapter.notifyDataSetChanged();
            }

            // In simple mode the category and follow views are not refreshed here.
            if (!CommClass.isSimpleMode()) {
                showCategory();
                checkShowFollow();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Runs on a pool thread and posts the JavaScript call back to the UI thread, because a WebView
    // must be used from the UI thread.
    public void loadingArtContentByEdit() {
        MyApplication.executeInThreadPool(() -> {
            try {
                synchronized (ArticleFragmentUtil.this) {
                    // Only a call that finds the flag false sends loaded(). A call that finds it
                    // true stays in this loop, holding the lock, until the flag turns false or the
                    // activity is destroyed.
                    while (IsEditArticleLoaded) {
                        boolean is_activity_destroy = article.activityBase.isDestroyed();
                        if (is_activity_destroy) {
                            return;
                        }
                    }
                    IsEditArticleLoaded = true;
                    // The flag is set before the post, so a second call arriving before loaded()
                    // runs still waits.
                    article.activityBase.runOnUiThread(() -> myWebViewArt.loadUrl("javascript:loaded();"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // Uploads the article info for recommendation at most once per call. A wap launch uploads
    // right away. Otherwise the check first runs 2 s after start and then every 2 s until it
    // passes or the activity is destroyed.
    private void threadCheckUploadRead() {
        MyApplication.executeInThreadPool(() -> {
            try {
                //未登录时不上传
                if (SettingHelper.getUserID().equals("0")) {
                    return;
                }
                //取出系统配置信息
                SystemConfigController controller = new SystemConfigController();
                // The config is read once. Changes made while the loop is polling are not seen by
                // checkNeedToUploadArtInfoForRecommend.
                SystemConfigModel model = controller.getAll();

                //非wap来源时，每隔2秒检查一次是否需要上传，直到满足条件或页面销毁
                if (article.activityBase.getIntent().getIntExtra("wap", 0) != 1) {
                    // An interrupt during either sleep ends the polling through the catch below,
                    // without an upload.
                    Thread.sleep(2000);
                    while (!article.activityBase.isDestroyed()) {
                        if (checkNeedToUploadArtInfoForRecommend(model) == true) {
                            uploadArtInfoForRecommend();
                            // Stop after the first upload, so one call never uploads the same
                            // article twice.
                            break;
                        } else {
                            Thread.sleep(2000);
                        }
                    }
                } else {
                    uploadArtInfoForRecommend();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /***
     * 释放文章工具类所占用的内存
     */
    public void releaseArtUtilMemory() {
        try {
                // History is saved only when both the WebView and the fragment still exist.
                if (myWebViewArt != null && article != null) {
                    // The cache helper is restored first, so saveReadHistory finds article.cache
                    // set even after it was cleared.
                    if (article.cache == null)
                        article.cache = SQLiteCacheStatic.GetSQLiteHelper();
                    if (hasLoadUrl)
                        saveReadHistory(false);
                }

            if (offlineUtil != null) {
                // Tells the offline download of this article to stop; the single-article download
                // above is started through this object.
                offlineUtil.SetArtStopThreadValue(true);
            }
            if (downloadImgUtil != null) {
                downloadImgUtil.stopThreadDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing this stops a later release call from saving the read history a second time.
            hasLoadUrl = false;
            IsMemoryReleased = true;
        }
    }

}

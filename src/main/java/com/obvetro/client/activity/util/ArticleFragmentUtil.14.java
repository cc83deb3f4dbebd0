package com.obvetro.client.activity.util;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import com.obvetro.client.R;
import com.obvetro.client.activity.MyLibraryActivity;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.CategoryMyLibraryModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CheckTreasureBoxUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.network.OkhttpManager;
import com.obvetro.client.util.network.OkhttpParam;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.api.ArticleOperateListener;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Handles article fragment UI state: follow and category display, the reading task countdown,
 * print and download tips, date display and related helpers.
 */
public class ArticleFragmentUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {
    public String artID;
    ArticleFragment article;
    public CacheArtContentModel articleModel;
    public int iLayoutType;
    public WebView myWebViewArt;
    public Handler handlerShowTiShi;
    TextView txt_savedate;
    private LinearLayout llPrintTip;
    private boolean isForceModifyArticleID=false;
    static CacheArtContentController cacheArtContentController=null;
    private AppCompatImageView ivCategory;
    private TextView tvCategory;
    
    //关注会用到的控件
    private int isFollow;
    private ImageView ivFollow;
    
    //阅读赚积分会用到的控件
    private ProgressBar pbReadingTask;
    private TextView tvReadingTask;
    private ImageView ivTaskClose;
    private View llReadingTask;
    private long readingTaskTime;
    //阅读赚积分只检查一次
    private boolean readingTaskChecked;
    
    private TextView tvDownloadOthers;
    private TextView tvCopyOthers;
    private void checkShowFollow(){
        article.activityBase.runOnUiThread(() -> {
            try {
                // Layout type 1 or simple mode hides the follow icon. Otherwise isFollow 0 to 3
                // selects the icon, with night-mode variants for 1 and 3. Any other value leaves
                // the icon visible with its previous image.
                if(iLayoutType == 1 || CommClass.isSimpleMode()) {
                    //我库或简洁模式时不显示关注

                    ivFollow.setVisibility(View.GONE);
                    return;
                }
                ivFollow.setVisibility(View.VISIBLE);
                switch (isFollow) {
                    case 0:
                        ivFollow.setImageResource(R.drawable.ic_article_title_follow);
                        break;
                    case 1:
                        if (article.activityBase.IsNightMode.equals("0")) {
                            ivFollow.setImageResource(R.drawable.ic_article_title_follow_selected);
                        } else {
                            ivFollow.setImageResource(R.drawable.ic_article_title_follow_selected_1);
                        }
                        break;
                    case 2:
                        ivFollow.setImageResource(R.drawable.ic_article_title_follow_back);
                        break;
                    case 3:
                        if (article.activityBase.IsNightMode.equals("0")) {
                            ivFollow.setImageResource(R.drawable.ic_article_title_follow_each_selected);
                        } else {
                            ivFollow.setImageResource(R.drawable.ic_article_title_follow_each_selected_1);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    
    //阅读赚积分
    private void checkReadingTask() {
        try {
            article.activityBase.runOnUiThread(() -> {
                try {
                    if (iLayoutType != 2){
                        return;
                    }
                    // The reading task is set up at most once per instance, even if this method is
                    // called again for the same article.
                    if (readingTaskChecked){
                        return;
                    }
                    readingTaskChecked = true;
                    String item = SettingHelper.getInstance().ReadItem("pointBoxActivityCloseDate_" + SettingHelper.getUserID());

                    // A close date recorded by the dialog hides the task for 30 days. For example,
                    // a close saved 10 days ago still returns here. A date that fails to parse
                    // throws, and the task is not shown.
                    if (!TextUtils.isEmpty(item)) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(CommClass.sdf_ymd.parse(item));
                        c.add(Calendar.DATE, 30);
                        if (System.currentTimeMillis() < c.getTimeInMillis()) {
                            return;
                        }
                    }
                    // Once the 30 days have passed, the stored close date is cleared so the next
                    // check does not parse an expired value.
                    SettingHelper.getInstance().WriteItem("pointBoxActivityCloseDate_" + SettingHelper.getUserID(), "");
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Nothing runs when no reading time is set or the countdown has
                                // already finished; onFinish zeroes it, so a late resume does
                                // nothing.
                                if (readingTaskTime <= 0) {
                                    return;
                                }
                                // A new CountDownTimer is built on every start or resume, because
                                // a cancelled one cannot continue from where it stopped. The 100
                                // ms interval keeps the progress bar smooth.
                                CountDownTimer timer = new CountDownTimer(readingTaskTime, 100) {
                                    //页面暂停时暂停读时长任务，恢复时继续
                                    public LifecycleObserver lifecycleObserver = new LifecycleObserver() {
                                        boolean paused = false;
                                        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                                        public void onPause() {
                                            cancel();
                                            paused = true;
                                        }
                                        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                                        public void onResume() {
                                            // The paused flag keeps an ON_RESUME that was not
                                            // preceded by ON_PAUSE from starting a second timer.
                                            // The observer removes itself before run() builds a
                                            // new timer, and that new timer registers its own
                                            // observer.
                                            if (paused){
                                                paused = false;
                                                article.activityBase.getLifecycle().removeObserver(this);
                                                run();
                                            }
                                        }
                                        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                                        public void onDestroy() {
                                            cancel();
                                        }
                                    };
                                    {
                                        article.activityBase.getLifecycle().addObserver(lifecycleObserver);
                                    }
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // Stores the remaining time on every tick so that a timer
                                        // rebuilt after a pause resumes from here instead of
                                        // restarting.
                                        readingTaskTime = millisUntilFinished;
                                        int width = pbReadingTask.getWidth();
                                        tvReadingTask.setText("剩余 " + millisUntilFinished / 1000 + " 秒获得积分奖励");
                                        pbReadingTask.setMax(width);
                                        // The bar's max is its own pixel width, and progress
                                        // starts at the label's width so the fill begins past the
                                        // text. It then grows linearly over a fixed 15000 ms. For
                                        // example, width 600 and label 200 at 7500 ms left gives
                                        // 200 + 400 * 7500 / 15000 = 400. If readingTaskTime
                                        // starts above 15000, the early ticks fall below the label
                                        // width.
                                        pbReadingTask.setProgress((int) (tvReadingTask.getWidth() + (width - tvReadingTask.getWidth()) * (15000 - millisUntilFinished) / 15000));
                                    }
                                    @Override
                                    public void onFinish() {
                                        // Zeroed and unobserved before the reward call, so a later
                                        // pause and resume cannot start the countdown again.
                                        readingTaskTime = 0;
                                        article.activityBase.getLifecycle().removeObserver(lifecycleObserver);
                                        callServerForReadingTask();
                                    }
                                };
                                timer.start();
                                tvReadingTask.setText("剩余 " + 15 + " 秒获得积分奖励");
                                // Closing needs confirmation in the dialog. Only after that is the
                                // bar hidden and the current timer cancelled; a timer rebuilt
                                // later gets its own listener.
                                ivTaskClose.setOnClickListener(v -> CheckTreasureBoxUtil.Companion.showCloseDialog(article.activityBase, () -> {
                                    llReadingTask.setVisibility(View.GONE);
                                    timer.cancel();
                                }));
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    llReadingTask.setVisibility(View.VISIBLE);
                    task.run();
                }catch (Exception e) {
                    e.printStackTrace();
                }

            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Claims the reading reward in two requests: first fetch a random id, then send it back with a
     * salt made from the md5 of that id plus a fixed suffix. Network calls run on the pool, and
     * every view change goes back to the UI thread.
     */
    private void callServerForReadingTask(){
        try {
            if (!NetworkManager.isConnection()){
                tvReadingTask.setText("网络不稳定请重试");
                article.activityBase.ShowTiShi("网络不稳定请重试");
                tvReadingTask.postDelayed(() -> llReadingTask.setVisibility(View.GONE),2000);
                return;
            }
            MyApplication.executeInThreadPool(() -> {
                try {
                    JSONObject json = new OkhttpParam.Builder(
                            "/ajax/signin.ashx?" + CommClass.urlparam)
                            .appendParam("op", "getrandomid")
                            .appendParam("methodkey", "readarticle_randomid")
                            .postUserCode(true)
                            .build()
                            .requestJson();
                    if (json != null && json.optInt("status") == 1) {
                        JSONObject addJson = new OkhttpParam.Builder(
                                "/ajax/signin.ashx?" + CommClass.urlparam)
                                .appendParam("op", "addscorebyrandomid")
                                .appendParam("methodkey", "readarticle_randomid")
                                .appendParam("type", 6)
                                .appendParam("salt", StringUtil.md5Encrypt(json.optString("randomid") + "SALT_PLACEHOLDER"))
                                .postUserCode(true)
                                .build().requestJson();
                        if (addJson != null) {
                            article.activityBase.runOnUiThread(() -> {
                                // Status 1 is success, 10001 carries a URL-encoded server message,
                                // and -100 is shown as a network error. Any other status leaves
                                // the bar and its text unchanged.
                                switch (addJson.optInt("status")){
                                    case 1:
                                        tvReadingTask.setText("积分奖励到账");
                                        // Each outcome leaves its message visible for 2 seconds
                                        // before the bar is hidden.
                                        tvReadingTask.postDelayed(() -> llReadingTask.setVisibility(View.GONE),2000);
                                        break;
                                    case 10001:
                                        String msg = Uri.decode(addJson.optString("message"));
                                        tvReadingTask.setText(msg);
                                        article.activityBase.ShowTiShi(msg);
                                        tvReadingTask.postDelayed(() -> llReadingTask.setVisibility(View.GONE),2000);
                                        break;
                                    case -100:
                                        tvReadingTask.setText("网络不稳定请重试");
                                        article.activityBase.ShowTiShi("网络不稳定请重试");
                                        tvReadingTask.postDelayed(() -> llReadingTask.setVisibility(View.GONE),2000);
                                        break;
                                    default:
                                        break;
                                }
                            });
                        } else {
                            article.activityBase.runOnUiThread(() -> {
                                tvReadingTask.setText("网络不稳定请重试");
                                article.activityBase.ShowTiShi("网络不稳定请重试");
                                tvReadingTask.postDelayed(() -> llReadingTask.setVisibility(View.GONE),2000);
                            });
                        }
                    } else {
                        article.activityBase.runOnUiThread(() -> {
                            tvReadingTask.setText("网络不稳定请重试");
                            article.activityBase.ShowTiShi("网络不稳定请重试");
                            tvReadingTask.postDelayed(() -> llReadingTask.setVisibility(View.GONE),2000);
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    
    private void checkShowPrintTip() {
        // The tip shows only while the stored value is "1". Writing "2" makes it a one-time tip,
        // and it hides itself after 5 seconds.
        if ("1".equals(SettingHelper.getInstance().ReadItem("showPrintTip")) && checkShowMorePrint()) {
            llPrintTip.setVisibility(View.VISIBLE);
            SettingHelper.getInstance().WriteItem("showPrintTip", "2");
            llPrintTip.postDelayed(() -> llPrintTip.setVisibility(View.GONE), 5000);
        }

    }


    private void checkShowDownloadCopy(){
        try {
            if (articleModel==null){
                return;
            }
            // Download and copy entries exist only for article types 0 and 1. An original article
            // ("1") shows download, anything else shows copy, and an empty stored label falls back
            // to the default text.
            if (articleModel.getArtType()!= 0 && articleModel.getArtType()!= 1){
                tvDownloadOthers.setVisibility(View.GONE);
                tvCopyOthers.setVisibility(View.GONE);
                return;
            }
            if ("1".equals(articleModel.getIsOriginal())){
                tvCopyOthers.setVisibility(View.GONE);
                tvDownloadOthers.setVisibility(View.VISIBLE);
                String item = SettingHelper.getInstance().ReadItem("articleDownloadText");
                if (!TextUtils.isEmpty(item)){
                    tvDownloadOthers.setText(item);
                }else {
                    tvDownloadOthers.setText("下载文章");
                }
            }else {
                tvCopyOthers.setVisibility(View.VISIBLE);
                tvDownloadOthers.setVisibility(View.GONE);

                String item = SettingHelper.getInstance().ReadItem("articleCopyText");
                if (!TextUtils.isEmpty(item)) {
                    tvCopyOthers.setText(item);
                }else {
                    tvCopyOthers.setText("一键复制");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a fire-and-forget request whose response is ignored. It is skipped for user ID "0",
     * for layout type 1 and when offline.
     */
    private void addRedisBloomFilter(){
        try {
            String userId = SettingHelper.getUserID();
            if (userId.equals("0")){
                return;
            }
            if (iLayoutType==1){
                return;
            }
            if (!NetworkManager.isConnection()){
                return;
            }
            MyApplication.executeInThreadPool(() ->{
                StringBuilder url=new StringBuilder(article.activityBase.getResources().getString(R.string.app_api_api_host));
                url.append("/ajax/ArticleHandler.ashx?"+CommClass.urlparam+"&op=AddRedisBloomFilter&userid="+userId+"&firstartid="+articleModel.getFirstArtID());
                OkhttpManager.INSTANCE.request(
                        new OkhttpParam.Builder(url.toString()).build()
                );
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Layout type 1 reads the category from the local library. Other layouts ask the server, using
     * the article and author IDs.
     */
    private void showCategory() {
        if (articleModel == null) {
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            if (iLayoutType == 1) {
                try {
                    CategoryMyLibraryModel categoryActivity = new CategoryMyLibraryController(SettingHelper.getUserID()).getCategoryByCID(articleModel.getCategoryID());
                    article.activityBase.runOnUiThread(() -> {
                        // The lookup runs on a pool thread, so views are touched only if the
                        // activity is still alive by the time this runs.
                        if (!article.activityBase.isFinishing() && !article.activityBase.isDestroyed()) {
                            ivCategory.setVisibility(View.VISIBLE);
                            tvCategory.setVisibility(View.VISIBLE);
                            tvCategory.setText(categoryActivity.getCategoryName());
                            View.OnClickListener listener = v -> {
                                StatManager.INSTANCE.statClick("a5-p0-b14");
                                // If a library screen already exists, every other activity is
                                // closed and event code 5 tells it to switch to this category.
                                // Otherwise a new one is started.
                                if (MyActivityManager.getInstance().exists(MyLibraryActivity.class)) {
                                    MyActivityManager.getInstance().finishAllActivityExcept(MyLibraryActivity.class);
                                    EventBus.getDefault().post(new EventModel.Builder<>()
                                            .bindEventCode(5)
                                            .bindStr1(String.valueOf(categoryActivity.getCategoryID()))
                                            .bindStr2(categoryActivity.getCategoryName())
                                            .build());
                                } else {
                                    Intent intent = new Intent(article.activityBase, MyLibraryActivity.class);
                                    intent.putExtra("categoryID", String.valueOf(categoryActivity.getCategoryID()));
                                    intent.putExtra("categoryName", categoryActivity.getCategoryName());
                                    article.activityBase.startActivity(intent);
                                    article.activityBase.overridePendingTransition(-1, -1);
                                    // Posted to the handler so the other activities are finished
                                    // after startActivity has returned, not within the same call.
                                    handlerShowTiShi.post(() -> MyActivityManager.getInstance().finishAllActivityExcept(MyLibraryActivity.class));
                                }
                            };
                            tvCategory.setOnClickListener(listener);
                            ivCategory.setOnClickListener(listener);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    article.activityBase.runOnUiThread(() -> {
                        // INVISIBLE keeps the row's space, so the layout does not shift when the
                        // local category cannot be read.
                        ivCategory.setVisibility(View.INVISIBLE);
                        tvCategory.setVisibility(View.INVISIBLE);
                    });
                }
            } else {
                try {
                    String html = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=getcategoryinfo" + "&aid=" + articleModel.getArticleID() + "&saveruserid=" + articleModel.getAuthorUserID(), true);
                    // An empty response, "-2000" or a status other than 1 all fall through to the
                    // "待分类" label, which links to the author's page without a category. An
                    // exception in this branch leaves the views as they are.
                    if (!TextUtils.isEmpty(html) && !html.equals("-2000")) {
                        JSONObject obj = new JSONObject(html);
                        if (obj.getInt("status") == 1) {
                            final String id = obj.getString("categoryid");
                            final String name = Uri.decode(obj.getString("categoryname"));
                            article.activityBase.runOnUiThread(() -> {
                                if (!article.activityBase.isFinishing() && !article.activityBase.isDestroyed()) {
                                    ivCategory.setVisibility(View.VISIBLE);
                                    tvCategory.setVisibility(View.VISIBLE);
                                    tvCategory.setText(name);
                                    View.OnClickListener listener = v -> {
                                        // Category clicks do nothing in young mode or simple mode.
                                        if (article.youngMode||CommClass.isSimpleMode()){
                                            return;
                                        }
                                        StatManager.INSTANCE.statClick("a5-p0-b14");
                                        Intent intent = new Intent(article.activityBase, UserHomePageActivity.class);
                                        intent.putExtra("categoryID", id);
                                        intent.putExtra("categoryName", name);
                                        intent.putExtra("userID", articleModel.getAuthorUserID());
                                        article.activityBase.startActivity(intent);
                                    };
                                    tvCategory.setOnClickListener(listener);
                                    ivCategory.setOnClickListener(listener);
                                }
                            });
                            return;
                        }
                    }
                    article.activityBase.runOnUiThread(() -> {
                        ivCategory.setVisibility(View.VISIBLE);
                        tvCategory.setVisibility(View.VISIBLE);
                        tvCategory.setText("待分类");
                        View.OnClickListener listener = v -> {
                            if (article.youngMode||CommClass.isSimpleMode()){
                                return;
                            }
                            StatManager.INSTANCE.statClick("a5-p0-b14");
                            Intent intent = new Intent(article.activityBase, UserHomePageActivity.class);
                            intent.putExtra("userID", articleModel.getAuthorUserID());
                            article.activityBase.startActivity(intent);
                        };
                        tvCategory.setOnClickListener(listener);
                        ivCategory.setOnClickListener(listener);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showDate(){
        try{
            String date="";
            // A saveDate without "-" is passed to GetShowTime for formatting. A dashed value keeps
            // only the part before the first space, so "yyyy-MM-dd HH:mm" shows "yyyy-MM-dd".
            if (article.saveDate.indexOf("-")==-1){
                date=CommClass.GetShowTime(article.saveDate);
            }else{
                date=article.saveDate;
                if (date.indexOf(" ")>-1){
                    date=date.substring(0,date.indexOf(" "));
                }
            }
            txt_savedate.setText(date);
            // The IP area is appended after a "·" only when it is set.
            if (!TextUtils.isEmpty(ipBelongArea)){
                txt_savedate.append("·"+ipBelongArea);
            }

        }catch (Exception E){
            E.printStackTrace();
        }
    }

    private String ipBelongArea;
    /**
     * Shortens str when StringUtil.getStringSize exceeds maxLen. If the size equals the char
     * count, it keeps maxLen + 1 chars; otherwise it keeps maxLen / 2 chars. For example, maxLen
     * 10 with a 14-char string of equal size gives 11 chars + "..."; with a larger size it gives 5
     * chars + "...". Any exception returns "".
     */
    public static String limitStringLength(String str,int maxLen){
        String strMax="";
        try{
            int ilength=StringUtil.getStringSize(str);
            if(ilength>maxLen){
                if(str.length()==ilength){
                    strMax=str.substring(0,maxLen+1);
                }else{
                    strMax=str.substring(0,maxLen/2);
                }
                strMax=strMax+"...";
            }else{
                strMax=str;
            }
        }catch (Throwable ex){
            ex.printStackTrace();
        }
        return strMax;
    }

    public CacheArtContentModel getArticleModel() {
        return articleModel;
    }

    /**
     * Maps the circle download state to the two stored flags. 0 sets both, 2 sets only pass, 3
     * sets only original, and any other value clears both. Failures are only logged.
     */
    public void repairDownloadStatusForCircleArticle(int downloadState){
        int downloadOriginal=0;
        int downloadPass=0;
        switch (downloadState){
            case 0:
                downloadOriginal=1;
                downloadPass=1;
                break;
            case 2:
                downloadPass=1;
                break;
            case 3:
                downloadOriginal=1;
                break;
        }
        try{
            cacheArtContentController.updateDownloadStatusByArticleID(artID,downloadOriginal,downloadPass);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setIsForceModifyArticleID(boolean isForceModifyArticleID) {
        this.isForceModifyArticleID = isForceModifyArticleID;
    }

    public void loadUrl(String url){
        myWebViewArt.loadUrl(url);
    }

    
}

package com.obvetro.client.activity.util;

import android.view.View;

import com.obvetro.client.R;
import com.obvetro.client.util.AnimationUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.SettingHelper;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Decides whether to show the comment tip. The per-user show count and next-allowed time are
 * stored in SettingHelper under keys that end with the user id.
 */
class ArticleFragmentUtilCommentTipTask extends TimerTask {
    final ArticleFragmentUtil fragmentUtil;

    ArticleFragmentUtilCommentTipTask(final ArticleFragmentUtil fragmentUtil) {
        this.fragmentUtil = fragmentUtil;
    
    }

    @Override
    public void run() {
        try {
            MLog.i("checkShowCommentTip-onTimerTask");
            String userid = SettingHelper.getUserID();
            // Missing values default to "0", so a user with no stored values sees the tip at once.
            // A non-numeric stored value throws, and the exception is only printed.
            int count = Integer.parseInt(SettingHelper.getInstance().ReadItem("countArticleCommentTip_" + (userid), "0"));
            long nextTime = Long.parseLong(SettingHelper.getInstance().ReadItem("nextArticleCommentTipTime_" + (userid), "0"));
            if (System.currentTimeMillis() >= nextTime) {
                if (count < 3) {
                    
                    long time = 0;
                    // The third show blocks the tip until the next local midnight and resets the
                    // count. For example, a count of 2 becomes 3, then 0.
                    if (++count >= 3) {
                        Calendar calendar= Calendar.getInstance();
                        calendar.add(Calendar.DATE,1);//加一天
                        calendar.set(Calendar.HOUR_OF_DAY, 0);//凌晨0时
                        calendar.set(Calendar.MINUTE,0);//0分
                        calendar.set(Calendar.SECOND, 0);//0秒
                        calendar.set(Calendar.MILLISECOND, 0);//0毫秒
                        time = calendar.getTimeInMillis();
                        count = 0;
                    } else {
                        Calendar calendar= Calendar.getInstance();
                        calendar.add(Calendar.HOUR_OF_DAY,1);//加一个小时
                        time = calendar.getTimeInMillis();
                        // If the one-hour wait lands on the next day, the count starts over, so
                        // the new day gets its own three shows.
                        if (!(CommClass.sdf_ymd.format(time).equals(CommClass.sdf_ymd.format(System.currentTimeMillis())))) {
                            count = 0;
                        }
                    }

                    // Both values are written before the UI work is posted, so the throttle
                    // applies even if the tip never appears.
                    SettingHelper.getInstance().WriteItem("nextArticleCommentTipTime_" + (userid), String.valueOf(time));
                    SettingHelper.getInstance().WriteItem("countArticleCommentTip_" + (userid), String.valueOf(count));
                    this.fragmentUtil.article.activityBase.runOnUiThread( () -> {
                        this.fragmentUtil.llCommentTip.setVisibility(View.VISIBLE);
                        AnimationUtil.shakeTopBottom(this.fragmentUtil.llCommentTip);
                        this.fragmentUtil.llCommentTip.setOnClickListener(view -> this.fragmentUtil.scrollToCommentAndShowDiscuss());
                        // The tip hides itself after 10 s. The timer is cancelled when the tip is
                        // closed or the activity is destroyed.
                        Timer timer = new Timer();
                        timer.schedule(new ArticleFragmentUtilCommentTipHideTask(this), 10 * 1000);
                        this.fragmentUtil.article.activityBase.getLifecycle().addObserver(new ArticleFragmentUtilCommentTipLifecycleObserver(this, timer));
                        this.fragmentUtil.llCommentTip.findViewById(R.id.iv_comment_tip_close).setOnClickListener(v -> {
                            this.fragmentUtil.llCommentTip.setVisibility(View.GONE);
                            timer.cancel();
                        });
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

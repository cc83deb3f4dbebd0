/*
 * Tip card for MyArticleFragment's adapter that points to a storage page. update fills the card's
 * views and sets two click actions. Tapping the card logs a click, opens the page and writes -1 as
 * this uid's dismiss time. The close icon writes a hide date or a dismiss flag to SettingHelper,
 * keyed by uid, then removes this tip from the adapter.
 */
package com.obvetro.client.activity.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvetro.client.R;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.model.TipModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;

import java.util.Date;

class SpaceTaskTip extends TipModel {
    final MyArticleFragment fragment;
    final SettingHelper settingHelper;
    /**
     * Empty means the first close, which stores today's date; any other value makes a later close
     * store the dismiss flag instead.
     */
    final String hideTime;
    final String uid;

    SpaceTaskTip(final MyArticleFragment fragment, final SettingHelper settingHelper, final String uid, final String hideTime) {
        this.fragment = fragment;
        this.settingHelper = settingHelper;
        this.uid = uid;
        this.hideTime = hideTime;
    }

    @Override
    public void update(final View view) {
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_close);
        final TextView textView = (TextView) view.findViewById(R.id.tv_title);
        final TextView textView2 = (TextView) view.findViewById(R.id.tv_next);
        final ImageView imageView2 = (ImageView) view.findViewById(R.id.iv_indicate);
        final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_container);
        final AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.iv_next);
        textView.setText("限时福利，无限存储空间");
        // 8 is View.GONE and 0 is View.VISIBLE, so the indicator and the tv_next text are hidden
        // and the iv_next image is shown.
        imageView2.setVisibility(8);
        view.setOnClickListener(v -> {
            StatManager.INSTANCE.statClick("a1-p1-b15");
            BrowserActivity.launchActivity("storage", this.fragment.activityBase, this.fragment.getStatCode());
            this.settingHelper.WriteItem("spaceTaskDismissTime_" + this.uid, "-1");
        });
        imageView.setOnClickListener(v -> {
            // With an empty hideTime, the current date is formatted with CommClass.sdf_ymd and
            // saved under spaceTaskHideTime_ plus uid.
            if (TextUtils.isEmpty(this.hideTime)) {
                this.settingHelper.WriteItem("spaceTaskHideTime_" + this.uid, CommClass.sdf_ymd.format(new Date()));
            } else {
                this.settingHelper.WriteItem("isSpaceTaskDismiss_" + this.uid, "1");
            }
            // Removing this instance hides the card at once, whichever setting was written above.
            this.fragment.adapter.removeTip(this);
        });
        textView2.setVisibility(8);
        appCompatImageView.setImageResource(R.drawable.ic_storage_get);
        appCompatImageView.setVisibility(0);
        textView.setTextColor(-4359387);
        imageView.setColorFilter(-1378449116);
        linearLayout.setBackgroundColor(-134429);
        // Only the exact string "0" keeps full opacity; any other IsNightMode value dims the
        // container to 0.7.
        if (this.fragment.activityBase.IsNightMode.equals("0")) {
            linearLayout.setAlpha(1.0f);
            return;
        }
        linearLayout.setAlpha(0.7f);
    }
}

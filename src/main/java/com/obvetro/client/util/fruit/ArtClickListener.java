package com.obvetro.client.util.fruit;

import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.obvetro.client.R;
import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.FruitMsgActivity;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.FruitMsgContent;

/** Opens the circle article a fruit message is about. */
public class ArtClickListener implements View.OnClickListener {
    private final FruitMsgContent content;
    private final FruitMsgActivity activity;

    public ArtClickListener(SpannableString title, FruitMsgContent content, FruitMsgActivity activity) {
        this.content = content;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(content.getArtid())) {
            return;
        }
        CircleArtIntentModel model = new CircleArtIntentModel();
        model.setFromPage("fruit");
        model.setGroupID(content.getGroupid());
        model.setTaskID(content.getTaskid());
        model.setRole(activity.role);
        model.setArtID(content.getArtid());
        Intent intent = new Intent(activity, ArticleActivity.class);
        intent.putExtra("circle", model);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right2center, R.anim.notmove);
    }
}

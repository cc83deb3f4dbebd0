package com.obvetro.client.util.fruit;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.obvetro.client.activity.UserHomePageActivity;

/** Opens the home page of the user whose name was tapped. */
public class NameClickListener implements View.OnClickListener {
    private final String userId;
    private final Context context;

    public NameClickListener(SpannableString name, String userId, Context context) {
        this.userId = userId;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Intent intent = new Intent(context, UserHomePageActivity.class);
        intent.putExtra("userID", userId);
        context.startActivity(intent);
    }
}

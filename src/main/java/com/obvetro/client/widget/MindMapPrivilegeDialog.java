package com.obvetro.client.widget;

import android.app.Dialog;
import android.os.Bundle;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

public class MindMapPrivilegeDialog extends Dialog {

    public MindMapPrivilegeDialog(ActivityBase activityBase) {
        super(activityBase, R.style.comment_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mind_map_privilege);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }
}

/*
 * Shows a full-screen dialog that lists the key/value pairs passed to its constructor in a
 * RecyclerView, with an OK button that dismisses it. The layout is inflated in onCreate and bound
 * with ButterKnife there, so rvList is unset before onCreate runs. The adapter writes each pair's
 * key and value as text using toString.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.KeyValueModel;

import java.util.List;

public class OriginalSyncBindDialog extends Dialog {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    private ActivityBase activityBase;
    private List<KeyValueModel> keyValueModelList;

    public OriginalSyncBindDialog(ActivityBase activityBase, List<KeyValueModel> keyValueModelList) {
        super(activityBase, R.style.comment_dialog);
        this.activityBase = activityBase;
        this.keyValueModelList = keyValueModelList;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_original_sync_bind, null);
        setContentView(view);
        // Binding must follow inflation and come before rvList is used below.
        ButterKnife.bind(this, view);
        initWindowParams();
        rvList.setLayoutManager(new LinearLayoutManager(activityBase));
        BaseQuickAdapter<KeyValueModel, BaseViewHolder> listAdapter = new BaseQuickAdapter<KeyValueModel, BaseViewHolder>(R.layout.item_original_sync_assets_detail) {
            @Override
            protected void convert(BaseViewHolder helper, KeyValueModel item) {
                // toString is called on both key and value, so a pair with a null key or value
                // throws here.
                helper.setText(R.id.tv_key, item.getKey().toString());
                helper.setText(R.id.tv_value, item.getValue().toString());
            }
        };
        rvList.setAdapter(listAdapter);
        listAdapter.setNewData(keyValueModelList);

    }

    private void initWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
    }


    @OnClick({R.id.btn_ok})
    public void onViewClicked() {
        dismiss();
    }
}

/*
 * Shows a bottom-styled, full-screen dialog with a title and a list of ItemModel rows, each with a
 * title, an icon and the item's own click listener. The constructor only stores the title and the
 * list. onCreate sets the layout, stretches the window and finds the views, then builds the
 * adapter. initView must run before initData because initData uses tvTitle and rvList. Tapping the
 * surrounding container dismisses the dialog.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.ItemModel;

import java.util.List;

public class LibraryManageDialog extends Dialog {

    private ActivityBase activityBase;
    private RecyclerView rvList;
    private FrameLayout flContainer;
    private BaseQuickAdapter<ItemModel, BaseViewHolder> adapter;
    private String title;
    private TextView tvTitle;
    private List<ItemModel> modelList;

    public LibraryManageDialog(ActivityBase activityBase, String title, List<ItemModel> modelList) {
        super(activityBase, R.style.pop_bottom_dialog);
        this.activityBase = activityBase;
        this.title = title;
        // The list reference is kept and later handed to the adapter in initData without being
        // copied.
        this.modelList = modelList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_library_manage);
        initWindowParams();
        initView();
        initData();
    }


    private void initData() {
        tvTitle.setText(title);
        adapter = new BaseQuickAdapter<ItemModel, BaseViewHolder>(R.layout.item_dialog_library_manage, modelList) {
            @Override
            protected void convert(BaseViewHolder helper, ItemModel item) {
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setImageResource(R.id.iv_icon, item.getImageResource());
                // A row tap runs only the item's listener and does not dismiss the dialog, so the
                // listener must close it if needed.
                helper.itemView.setOnClickListener(item.getOnClickListener());
            }
        };
        rvList.setAdapter(adapter);
        // Rows are laid out vertically by a LinearLayoutManager.
        rvList.setLayoutManager(new LinearLayoutManager(activityBase));
    }


    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        flContainer = (FrameLayout) findViewById(R.id.fl_container);
        // The outer container fills the stretched window, so a tap outside the list area closes
        // the dialog.
        flContainer.setOnClickListener(v -> dismiss());
    }

    private void initWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT in both dimensions lets the container cover the screen, so the outside-tap
        // dismissal above works.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
    }
}

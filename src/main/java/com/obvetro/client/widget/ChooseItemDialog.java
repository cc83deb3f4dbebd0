/*
 * Shows a full-screen dialog, styled with pop_bottom_dialog, that holds a title and a vertical
 * RecyclerView of ItemModel rows. onCreate inflates the layout and finds the views, applies
 * colors, widens the window and then builds the adapter. Row clicks go to the BaseQuickAdapter
 * listener passed to setOnItemClickListener; initData hands it to the adapter only once, so it
 * must be set before the dialog is first shown. Both the dialog colors and each row's colors
 * branch on the activity's IsNightMode string: "0" picks one palette and any other value picks the
 * second.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

import java.util.List;

public class ChooseItemDialog extends Dialog {
    private ActivityBase activityBase;
    private List<ItemModel> itemModelList;
    private BaseQuickAdapter.OnItemClickListener onItemClickListener;
    private TextView tvTitle;
    private RecyclerView rvList;
    private LinearLayout llContainer;
    private LinearLayout llContent;
    private String title;

    /**
     * The listener is read only in initData during onCreate, so setting it after that point does
     * not reach the adapter.
     */
    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The activity is both the dialog's Context and the source of the IsNightMode string that
     * selects colors; title is applied later, in onCreate.
     */
    public ChooseItemDialog(ActivityBase activityBase, List<ItemModel> itemModelList, String title) {
        super(activityBase, R.style.pop_bottom_dialog);
        this.itemModelList = itemModelList;
        this.activityBase = activityBase;
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_item);
        tvTitle = findViewById(R.id.tv_title);
        rvList = findViewById(R.id.rv_list);
        llContainer = findViewById(R.id.ll_container);
        llContent = findViewById(R.id.ll_content);
        // Tapping ll_container closes the dialog; initWindowParams makes the window MATCH_PARENT
        // in both directions, so this layout can span the screen.
        llContainer.setOnClickListener((v) -> {
            dismiss();
        });
        tvTitle.setText(title);
        // Runs after the findViewById calls because it colors tvTitle, llContent and rvList; the
        // adapter is not set yet at this point, since initData comes later.
        setResourceByIsNightMode();
        initWindowParams();
        initData();
    }

    private void setResourceByIsNightMode() {
        // equals is called on IsNightMode itself, so a null value throws a NullPointerException
        // here.
        if (activityBase.IsNightMode.equals("0")) {
            tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
            llContent.setBackgroundResource(R.drawable.shape_f3_18_top);
            rvList.setBackgroundResource(R.drawable.shape_bg_fff_8);
        } else {
            tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            llContent.setBackgroundResource(R.drawable.shape_17191d_16_top);
            rvList.setBackgroundResource(R.drawable.shape_bg_292a2f_8);
        }
        if (rvList.getAdapter() != null) {
            rvList.getAdapter().notifyDataSetChanged();
        }
    }

    private void initData() {
        rvList.setLayoutManager(new LinearLayoutManager(activityBase));
        BaseQuickAdapter<ItemModel, BaseViewHolder> baseQuickAdapter = new BaseQuickAdapter<ItemModel, BaseViewHolder>(R.layout.item_choose_item, itemModelList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, ItemModel itemModel) {
                baseViewHolder.setVisible(R.id.iv_indicate, itemModel.isSelected());
                // Hides the divider on the last row only: with three items, positions 0 and 1 show
                // v_line, and position 2, equal to getItemCount() - 1, does not.
                baseViewHolder.setVisible(R.id.v_line, baseViewHolder.getLayoutPosition() != (getItemCount() - 1));
                baseViewHolder.setText(R.id.tv_title, itemModel.title);
                // Same IsNightMode test as setResourceByIsNightMode, but evaluated for each bound
                // row, so rows rebound after a change pick up the current palette.
                if (activityBase.IsNightMode.equals("0")) {
                    baseViewHolder.setTextColor(R.id.tv_title, Color.BLACK);
                    baseViewHolder.setBackgroundRes(R.id.v_line, R.color.line);
                } else {
                    baseViewHolder.setTextColor(R.id.tv_title, 0xffa6abb3);
                    baseViewHolder.setBackgroundRes(R.id.v_line, R.color.line_night);
                }
            }
        };
        baseQuickAdapter.setOnItemClickListener(onItemClickListener);
        rvList.setAdapter(baseQuickAdapter);
    }

    /**
     * 初始化WINDOW参数
     */
    private void initWindowParams() {
        // Stretches the dialog window to fill both screen dimensions; this runs inside onCreate,
        // after setContentView.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
    }

    /**
     * Row data for the list: title is the displayed text and isSelected controls iv_indicate;
     * convert reads title through the field directly.
     */
    public static class ItemModel {
        private int arg;
        private String title;
        private boolean isSelected;

        public int getArg() {
            return arg;
        }

        public void setArg(int arg) {
            this.arg = arg;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}

/*
 * Presents a full-screen dialog listing the user's e-book groups for choosing one group to add a
 * book to, with a fixed first row for creating a new group. The constructor inflates and binds the
 * layout right away, so the cancel and confirm views returned by the getters exist before show;
 * onCreate then installs the content, sizes the window and builds the list. reloadData fetches
 * groups on the thread pool and applies them on the UI thread, discarding results from any load
 * superseded by a newer one. Rows share listItem, whose selected flags form a single choice that
 * the confirm text color reflects.
 */
package com.obvetro.client.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.RecyclerViewHolderBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMyEBookController;
import com.obvetro.client.model.MyEBookModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书加入我的分组对话框
 */
public class BookJoinInGroupDialog extends Dialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.v_divider1)
    View vDivider1;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.v_divider2)
    View vDivider2;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    /**
     * The owning activity supplies the inflater context, the userID for loading groups and the UI
     * thread for delivering results.
     */
    private ActivityBase activityBase;
    private View contentView;
    /**
     * Group rows in display order; adapter row i shows listItem.get(i - 1) because row 0 is the
     * new-group row. getListItem returns this same list, so callers read the selected flags
     * directly from it.
     */
    private List<MyEBookModel> listItem;
    private Adapter adapter;
    private List<MyEBookModel> listItemTemp;
    /**
     * Incremented by each reloadData; a background load applies its result only if its captured
     * value still equals this counter.
     */
    private int loadGeneration;
    /**
     * Read at click time, so setting it after the rows are bound still takes effect; while it is
     * null, tapping the new-group row does nothing.
     */
    private View.OnClickListener newGroupClickListener;


    public void setNewGroupClickListener(View.OnClickListener newGroupClickListener) {
        this.newGroupClickListener = newGroupClickListener;
    }

    public TextView getTvCancel() {
        return tvCancel;
    }

    public TextView getTvConfirm() {
        return tvConfirm;
    }

    public List<MyEBookModel> getListItem() {
        return listItem;
    }

    /**
     * Inflation and binding happen here, before onCreate, so tvCancel and tvConfirm can be fetched
     * and wired by the caller before the dialog is shown.
     */
    public BookJoinInGroupDialog(ActivityBase context) {
        super(context, R.style.comment_dialog);
        this.activityBase = context;
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentView);
        initWindowParams();  //初始化窗口参数
        initData();
    }

    /**
     * 初始化dialog窗口参数
     */
    private void initWindowParams() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Both dimensions match the parent, so the dialog window covers the screen and the
        // inflated layout positions its own content inside it.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.CENTER);//设置位置
        dialogWindow.setAttributes(lp);
    }

    private void initData() {
        try {
            // listItem and adapter are created here, so reloadData and updateBtnConfirm depend on
            // onCreate having run; before that, reloadData fails on the null list and the
            // exception is printed.
            listItem = new ArrayList<>();
            adapter = new Adapter();
            rvList.setLayoutManager(new LinearLayoutManager(activityBase));
            rvList.setAdapter(adapter);

            // The list is still empty, so the count is zero and confirm starts in its unselected
            // color.
            updateBtnConfirm();
            reloadData();// 拉取数据
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新加载数据
     */
    public void reloadData() {
        try {
            // Clearing first means only the new-group row shows until the load returns.
            listItem.clear();
            adapter.notifyDataSetChanged();
            // Example: a first load captures 1; if reloadData runs again before it returns, the
            // counter becomes 2, so the first load's result is dropped at the check below and only
            // the second load's groups are added.
            final int generation = ++loadGeneration;

            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The controller is built on the worker thread with the activity's userID,
                        // so getCategoryList runs off the UI thread.
                        CacheMyEBookController cacheMyEBookController = new CacheMyEBookController(activityBase.userID);
                        // The loaded list is captured for the UI thread callback.
                        final List<MyEBookModel> loaded = cacheMyEBookController.getCategoryList();
                        listItemTemp = loaded;

                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (generation != loadGeneration) {
                                        return;
                                    }
                                    // Appending happens on the UI thread, so listItem and the
                                    // adapter are changed only there.
                                    listItem.addAll(loaded);
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            contentView = LayoutInflater.from(activityBase).inflate(R.layout.layout_book_join_in_group, null);
            ButterKnife.bind(this, contentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新确定按钮
     */
    public void updateBtnConfirm() {
        try {
            // The count walks the whole list; once any row has been tapped, the single-choice rule
            // below keeps it at zero or one.
            if (getSelectedCount() == 0) {
                tvConfirm.setTextColor(0xFF9B9B9B);
            } else {
                tvConfirm.setTextColor(0xFF212732);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取选中分组数量
     */
    private int getSelectedCount() {
        // listItem is null until initData runs, and this guard returns zero in that case.
        if (listItem == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    private class Adapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // Type 1 is returned only for position 0, the new-group row; every other position is a
            // group row.
            if (type == 1) {
                View item = getLayoutInflater().inflate(R.layout.item_book_group_add, viewGroup, false);
                return new ViewHolderAdd(item);
            }
            View item = getLayoutInflater().inflate(R.layout.item_book_group, viewGroup, false);

            return new ViewHolderGroup(item);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            ((RecyclerViewHolderBase) viewHolder).onBindViewHolder(position);
        }

        @Override
        public int getItemCount() {
            return listItem.size() + 1;// 加1是为了添加一个新建分组的headview
        }

        /**
         * Rows that come before the first group; subtracting this from a row's layout position
         * gives its index in listItem.
         */
        public int getHeaderCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            }
            return 2;
        }

        private class ViewHolderAdd extends RecyclerViewHolderBase {

            public ViewHolderAdd(View itemView) {
                super(itemView);
            }

            @Override
            public void onCreateViewHolder(View itemView) {
            }

            @Override
            public void onBindViewHolder(int position) {
                // A fresh listener is set on each bind; it forwards the tapped view to whatever
                // newGroupClickListener holds at that moment.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (newGroupClickListener != null) {
                                newGroupClickListener.onClick(view);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        private class ViewHolderGroup extends RecyclerViewHolderBase {

            private LinearLayout llContent;
            private TextView tvName;

            public ViewHolderGroup(View itemView) {
                super(itemView);
            }

            @Override
            public void onCreateViewHolder(View itemView) {
                llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
            }

            @Override
            public void onBindViewHolder(final int position) {
                try {
                    llContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The layout position is read at tap time. Example: with three groups,
                            // tapping layout position 2 gives index 1, which is toggled while
                            // indexes 0 and 2 are cleared, so at most one group stays selected and
                            // a second tap on the same row leaves none selected.
                            int posit = getLayoutPosition() - getHeaderCount();

                            for (int i = 0; i < listItem.size(); i++) {
                                if (posit == i) {// 切换当前项的选中状态
                                    listItem.get(i).setSelected(!listItem.get(i).isSelected());
                                } else {// 取消选中
                                    listItem.get(i).setSelected(false);
                                }
                            }

                            // Every row is rebound because the previously selected row may just
                            // have been cleared; the confirm color is then refreshed from the new
                            // count.
                            adapter.notifyDataSetChanged();

                            updateBtnConfirm();
                        }
                    });
                    // Uses the same position-to-index mapping as the tap handler instead of the
                    // position argument.
                    MyEBookModel item = listItem.get(getLayoutPosition() - getHeaderCount());
                    tvName.setText(item.getCategoryName());
                    // llContent's selected view state mirrors the model flag, and the name color
                    // switches along with it.
                    llContent.setSelected(item.isSelected());
                    if (item.isSelected()) {
                        tvName.setTextColor(0xFFFFFFFF);
                    } else {
                        tvName.setTextColor(0xFF8B919B);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

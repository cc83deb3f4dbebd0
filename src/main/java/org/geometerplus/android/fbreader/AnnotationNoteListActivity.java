/*
 * Shows the notes attached to a tapped highlight as a list in a translucent full-screen window,
 * placed above or below that highlight or centred. onCreate reads the bookmark list and the
 * highlight's top and bottom screen y values from the launching Intent and sorts the list. It
 * binds the list to a RecyclerView through PickListAdapter and registers a bookmark-change
 * listener on the shared FBReaderApp, so edits and deletions made elsewhere update the list in
 * place; onDestroy removes that listener. Tapping an item opens AnnotationDetailActivity for that
 * bookmark, and tapping outside the list or pressing back closes the window.
 */
package org.geometerplus.android.fbreader;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.AnnotationComparator;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.geometerplus.android.util.ThemeManager;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

/**
 * 笔记列表
 */
public class AnnotationNoteListActivity extends ActivityBase {
    private RecyclerView rvList;
    /**
     * Comes from the "marks" extra; this same list object is handed to the adapter, so changes
     * made by the change listener appear after notifyDataSetChanged.
     */
    private List<Bookmark> bookmarks;
    private FBReaderApp reader;
    private LinearLayout llList;
    private NestedScrollView nsvList;
    /**
     * Top screen y of the highlight, read from the "y1" extra and 0 when the extra is absent.
     */
    private int y1;
    /**
     * Bottom screen y of the highlight, read from "y2"; it becomes the list's top margin when the
     * list is shown below the highlight.
     */
    private int y2;
    /**
     * 是否在划线上方展示的高度限制，顶部坐标小于此值时，在划线下方展示
     */
    private int topLimit;
    private PickListAdapter adapter;
    /**
     * Kept in a field so that onDestroy can release the exact instance that was registered with
     * the reader.
     */
    private SelectionBookmarkAction.OnBookmarkChangeListener onBookmarkChangeListener;

    /**
     * Must run after bookmarks has been read from the Intent, because Collections.sort throws on a
     * null list.
     */
    private void initView() {
        onBookmarkChangeListener = new SelectionBookmarkAction.OnBookmarkChangeListener() {
            @Override
            public void onBookmarkEdit(Bookmark bookmark) {
                try {
                    // Matches by annotation ID and replaces only the first match, then stops; an
                    // edit for a bookmark that is not in this list changes nothing.
                    for (int i = 0; i < bookmarks.size(); i++) {
                        if (bookmarks.get(i).getAnnotationID() == bookmark.getAnnotationID()) {
                            bookmarks.set(i, bookmark);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBookmarkDelete(Bookmark bookmark) {
                try {
                    for (int i = 0; i < bookmarks.size(); i++) {
                        if (bookmarks.get(i).getAnnotationID() == bookmark.getAnnotationID()) {
                            // The removal shifts later entries up, and the full notify redraws
                            // every row; removing the last entry closes the window without
                            // animation, because an empty list has nothing to show.
                            bookmarks.remove(i);
                            adapter.notifyDataSetChanged();
                            if (bookmarks.size() == 0) {
                                finish();
                                overridePendingTransition(0, 0);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Sorting before the adapter is created means adapter positions follow the comparator's
        // order, and clicks look up bookmarks by those same positions.
        Collections.sort(bookmarks, new AnnotationComparator());

        // 点外部关闭
        getRootLayout().setOnClickListener(v -> finish());
        // 列表
        rvList = findViewById(R.id.rv_list);
        // 列表布局
        llList = findViewById(R.id.ll_list);
        // 点击列表空白区域，关闭
        llList.setOnClickListener(v -> finish());
        // 列表滚动布局
        nsvList = findViewById(R.id.nsv_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不根据夜间模式更新状态栏
        setUpdateStatusBarByNightMode(false);
        // 应用主题
        setTheme(R.style.Translucent);
        // 去除页面切换动画
        overridePendingTransition(0, 0);
        // On KITKAT and later, the root view is set not to fit system windows and the status bar
        // is hidden; older versions get the fullscreen window flag instead. Either way the content
        // starts at the top of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setContentView(R.layout.layout_pick_list);
            StatusBarUtil.setRootViewFitsSystemWindows(this, false);
            CommClass.showStatusBar(this, false);
        } else {
            // 全屏显示
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.layout_pick_list);
        }
        // 沉浸式状态栏
        StatusBarUtil.setTranslucentStatus(this);

        // 获取列表数据
        bookmarks = (List<Bookmark>) getIntent().getSerializableExtra("marks");
        // 阅读器对象
        reader = (FBReaderApp) FBReaderApp.Instance();
        // 初始化视图
        initView();

        // y1 and y2 arrive from showNoteList as the highlight's top and bottom screen coordinates.
        y1 = getIntent().getIntExtra("y1", 0);
        y2 = getIntent().getIntExtra("y2", 0);
        // 160 dp in pixels; the same limit is the minimum room needed above the highlight and also
        // the minimum room needed below it.
        topLimit = DensityUtil.dip2px(this, 160);
        // 设置适配器
        adapter = new PickListAdapter(bookmarks);
        // The adapter holds a reference to the same list the listener edits.
        rvList.setAdapter(adapter);
        // 设置布局管理器
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // 设置点击事件
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 跳转笔记详情
                Intent intent1 = new Intent(getActivity(), AnnotationDetailActivity.class);
                // The bookmark is looked up by position at click time from the shared list and
                // sent as a Serializable under the key "pick".
                intent1.putExtra("pick", (Serializable) bookmarks.get(position));
                getActivity().startActivity(intent1);
            }
        });

        // Registered only after the adapter exists, because both listener callbacks call
        // adapter.notifyDataSetChanged.
        reader.addOnBookmarkChangeListener(onBookmarkChangeListener);

        // 获取屏幕高度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display height including system bars, which suits the
        // full-screen layout the margins are measured in.
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int windowHeight = displayMetrics.heightPixels;

        // 根据划线的位置，改变列表的位置
        if (y1 < topLimit) {
            // 划线位置距离顶部较小，笔记弹窗在划线下方
            if (windowHeight - y2 < topLimit) {
                // 划线下方空间也较小，弹窗固定居中展示
                llList.setGravity(Gravity.CENTER);
            } else {
                // 弹窗在划线下方居上展示
                ((ViewGroup.MarginLayoutParams)rvList.getLayoutParams()).topMargin = y2;
                // With topLimit 320 px and windowHeight 2000: y1 100 and y2 140 leave 1860 px
                // below, so the list starts at y 140 under the highlight; with y2 1800 only 200 px
                // remain, so the list is centred instead.
                llList.setGravity(Gravity.TOP);
            }
        } else {
            // 笔记在划线上方，底部对齐屏幕底部，滚动到底部
            ((ViewGroup.MarginLayoutParams)rvList.getLayoutParams()).bottomMargin = windowHeight - y1;
            // When y1 is at least topLimit, the list sits above the highlight with its bottom edge
            // at y1; y1 900 on a 2000 px screen gives a bottom margin of 1100.
            llList.setGravity(Gravity.BOTTOM);
            // Posted so that the scroll runs after layout; scrolling to the end keeps the entries
            // next to the highlight in view when the list is taller than the space above it.
            rvList.post(() -> nsvList.fullScroll(View.FOCUS_DOWN));
        }
    }

    /**
     * Releasing the listener stops the shared reader from calling into this finished activity and
     * its adapter.
     */
    @Override
    protected void onDestroy() {
        // 删除监听
        reader.releaseBookmarkChangeListener(onBookmarkChangeListener);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with no exit animation, the same way the window closes after its last note
        // is deleted.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按了返回直接关闭页面
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 列表适配器
     */
    private class PickListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * 点击回调
         */
        private OnItemClickListener onItemClickListener;
        /**
         * 书签列表
         */
        private List<Bookmark> bookmarks;

        /**
         * Stores the list by reference, not a copy, so getItemCount and binding see removals made
         * by the change listener.
         */
        public PickListAdapter(List<Bookmark> bookmarks) {
            this.bookmarks = bookmarks;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
            return new MyViewHolder(getLayoutInflater().inflate(R.layout.item_pick_list, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((MyViewHolder) holder).onBindViewHolder(position);
        }

        @Override
        public int getItemCount() {
            return bookmarks.size();
        }

        /**
         * 设置点击监听器
         * @param onItemClickListener 监听器对象
         */
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            // 笔记容器
            LinearLayout llContainer;
            // 时间
            TextView tvTime;
            // 划线内容
            TextView tvContent;
            // 管理
            TextView tvManage;

            public MyViewHolder(View itemView) {
                super(itemView);
                // 笔记容器
                llContainer = itemView.findViewById(R.id.ll_container);
                // 时间
                tvTime = itemView.findViewById(R.id.tv_time);
                // 划线内容
                tvContent = itemView.findViewById(R.id.tv_content);
                // 管理
                tvManage = itemView.findViewById(R.id.tv_manage);
            }

            /**
             * Colours are reapplied from the current ThemeManager theme on every bind, so recycled
             * rows pick up a theme change.
             */
            public void onBindViewHolder(int position) {
                // 根据主题设置各控件的颜色
                ThemeManager.ThemeColors themeColors = ThemeManager.getInstance().getThemeColors();
                llContainer.setBackgroundResource(themeColors.getPickDialogListBackgroundResourceID());
                tvTime.setTextColor(themeColors.getPickDialogListTimeTextColor());
                tvContent.setTextColor(themeColors.getPickDialogContentTextColor());
                Bookmark bookmark = bookmarks.get(position);
                // The creation timestamp is formatted with the shared CommClass.sdf_ymd_hm_dot
                // formatter.
                String time = CommClass.sdf_ymd_hm_dot.format(new Date(bookmark.getTimestamp(Bookmark.DateType.Creation)));
                tvTime.setText(time);
                // 笔记内容
                if (TextUtils.isEmpty(bookmark.getAnnotationText())) {
                    // 没笔记显示划线内容
                    tvContent.setText(bookmark.getSignText());
                } else {
                    // 有笔记显示笔记内容
                    tvContent.setText(bookmark.getAnnotationText());
                }
                // The label text is fixed; this row's only click handler is on the container.
                tvManage.setText("管理");
                // The lambda captures the position passed to this bind; if no onItemClickListener
                // has been set, the tap does nothing.
                llContainer.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                });
            }
        }
    }
}

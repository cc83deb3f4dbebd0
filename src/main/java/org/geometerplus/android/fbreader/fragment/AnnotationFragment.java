/*
 * Shows the open book's marks and annotations in a list with three filter tabs. The list is loaded
 * by a controller on a pool thread and filled in on the UI thread. onActivityCreated adds the
 * header, selects the tab and calls initData. initData builds a fresh list and adapter and starts
 * loadBookmarks, and each tab click or finished sync repeats this. The first result also registers
 * a sync listener and starts a sync. Tapping a row closes the host activity and moves the reader
 * to that position, and type 2 items also open a detail screen.
 */
package org.geometerplus.android.fbreader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.fragment.BaseFragment;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EBookAnnotationController;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.SyncAnnotationUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.geometerplus.android.fbreader.AnnotationDetailActivity;
import org.geometerplus.android.util.ThemeManager;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;

public class AnnotationFragment extends BaseFragment
{
    private ListView lvList;
    private TextView tvNoData;
    private PickAdapter pickAdapter;
    /**
     * Read from the current book on every initData call. It is used both in the controller query
     * and in the settings key for the first-sync flag.
     */
    private long productID;
    private TextView tvTitle;
    private LinearLayout llSyncTip;
    private ProgressBar sbProgress;
    private TextView tvSyncTip;
    /**
     * False until the first load result reaches the UI thread and set true there, so the listener
     * registration and the automatic sync happen once per fragment instance. It also picks which
     * empty-list branch runs.
     */
    private boolean hasSetSyncListener;
    private SyncAnnotationUtil.OnSyncListener onSyncListener;
    /**
     * The list the adapter shows. initData replaces it with a new instance each time, and
     * loadBookmarks compares this reference to drop results that belong to an older list.
     */
    private List<Bookmark> bookmarks;
    private RelativeLayout layoutRelRefresh;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private LinearLayout llTab;
    private TextView tvTabAll;
    private TextView tvTabLine;
    private TextView tvTabNote;
    /**
     * 0 for all, 1 for marks, 2 for annotations, as set by the tab listener. It starts at 0, so
     * the first load shows every item and selects the first tab.
     */
    private int type;
    private RelativeLayout rlContainer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.layout_list, null);
        initView(view);
        return view;
    }

    private void initView(View view)
    {
        lvList = view.findViewById(R.id.lv_list);
        tvNoData = view.findViewById(R.id.tv_no_data);
        llSyncTip = view.findViewById(R.id.ll_sync_tip);
        sbProgress = view.findViewById(R.id.sb_progress);
        tvSyncTip = view.findViewById(R.id.tv_sync_tip);
        layoutRelRefresh = (RelativeLayout) view.findViewById(R.id.layout_rel_refresh);
        btnTryRefresh = (Button) view.findViewById(R.id.btn_try_refresh);
        txtTryRefresh = (TextView) view.findViewById(R.id.txt_try_refresh);
        imgTryRefresh = (ImageView) view.findViewById(R.id.img_try_refresh);
        // Offline taps do nothing, and so do taps while a sync is already running. Otherwise the
        // retry panel is hidden and the sync tip shown before the sync starts, and the registered
        // listener handles the result.
        btnTryRefresh.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(!NetworkManager.isConnection())
                {
                    return;
                }
                if (!SyncAnnotationUtil.isLoading()) {
                    layoutRelRefresh.setVisibility(View.GONE);
                    showSyncTip(true);
                    SyncAnnotationUtil.sync((FBReaderApp) FBReaderApp.Instance());
                }
            }
        });
        llTab = view.findViewById(R.id.ll_tab);
        tvTabAll = view.findViewById(R.id.tv_tab_all);
        tvTabLine = view.findViewById(R.id.tv_tab_line);
        tvTabNote = view.findViewById(R.id.tv_tab_note);

        // Shared by the three tabs. A click always reloads, even on the tab already selected. An
        // id outside the three leaves type unchanged but still reloads.
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.tv_tab_all:
                        type = 0;
                        break;
                    case R.id.tv_tab_line:
                        type = 1;
                        break;
                    case R.id.tv_tab_note:
                        type = 2;
                        break;
                }
                changeTabUI();
                initData();
            }
        };
        tvTabAll.setOnClickListener(onClickListener);
        tvTabLine.setOnClickListener(onClickListener);
        tvTabNote.setOnClickListener(onClickListener);

        rlContainer = view.findViewById(R.id.rl_container);
    }

    /**
     * Selection is set before updateTabTextColor, which reads isSelected to pick each tab's text
     * color. A type outside 0 to 2 leaves the selection as it was.
     */
    private void changeTabUI()
    {
        switch (type)
        {
            case 0:
                tvTabAll.setSelected(true);
                tvTabLine.setSelected(false);
                tvTabNote.setSelected(false);
                break;
            case 1:
                tvTabAll.setSelected(false);
                tvTabLine.setSelected(true);
                tvTabNote.setSelected(false);
                break;
            case 2:
                tvTabAll.setSelected(false);
                tvTabLine.setSelected(false);
                tvTabNote.setSelected(true);
                break;
        }
        updateTabTextColor();
    }

    /**
     * initHeader has to run before initData because the load callback writes into tvTitle, which
     * lives in the header. It also puts the header on the list before the first setAdapter call.
     * setResourceByTheme also needs tvTitle, so it runs after the header exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initHeader();
        changeTabUI();
        initData();

        // 设置主题
        setResourceByTheme();
    }

    /**
     * 设置主题
     */
    private void setResourceByTheme()
    {
        // Themes the fragment chrome only. List rows are colored separately in the adapter by the
        // night-mode check.
        ThemeManager.ThemeColors colors = ThemeManager.getInstance().getThemeColors();

        lvList.setBackgroundColor(colors.getPickBackgroundColor());
        rlContainer.setBackgroundColor(colors.getPickBackgroundColor());

        tvTitle.setTextColor(colors.getPickListHeaderTitleTextColor());

        tvNoData.setTextColor(colors.getMenuNoDataTipTextColor());

        txtTryRefresh.setTextColor(colors.getRefreshTextColor());
        imgTryRefresh.setImageResource(colors.getRefreshImageResourceID());
        btnTryRefresh.setBackgroundResource(colors.getRefreshButtonBackgroundResourceID());

        llSyncTip.setBackgroundColor(colors.getPickSyncTipBackgroundColor());
        tvSyncTip.setTextColor(colors.getPickSyncTipTextColor());

        tvTabAll.setBackgroundResource(colors.getAnnotationTabLeftBackgroundResourceID());
        tvTabLine.setBackgroundResource(colors.getAnnotationTabCenterBackgroundResourceID());
        tvTabNote.setBackgroundResource(colors.getAnnotationTabRightBackgroundResourceID());

        // Called last because the tab background resources are reset just above, while the text
        // color depends on the current selection.
        updateTabTextColor();
    }

    private void updateTabTextColor()
    {
        // Each tab gets the selected or unselected text color according to its own isSelected
        // state, so exactly the one tab chosen in changeTabUI is highlighted.
        ThemeManager.ThemeColors colors = ThemeManager.getInstance().getThemeColors();

        if(tvTabAll.isSelected())
        {
            tvTabAll.setTextColor(colors.getAnnotationTabSelectedTextColor());
        }
        else
        {
            tvTabAll.setTextColor(colors.getAnnotationTabUnselectedTextColor());
        }

        if(tvTabLine.isSelected())
        {
            tvTabLine.setTextColor(colors.getAnnotationTabSelectedTextColor());
        }
        else
        {
            tvTabLine.setTextColor(colors.getAnnotationTabUnselectedTextColor());
        }

        if(tvTabNote.isSelected())
        {
            tvTabNote.setTextColor(colors.getAnnotationTabSelectedTextColor());
        }
        else
        {
            tvTabNote.setTextColor(colors.getAnnotationTabUnselectedTextColor());
        }
    }

    /**
     * Each call throws away the previous list and adapter, so results still loading for an earlier
     * tab or sync are ignored when they arrive.
     */
    private void initData()
    {
        productID = ((FBReaderApp) FBReaderApp.Instance()).getCurrentBook().getProductID();
        bookmarks = new ArrayList<>();
        pickAdapter = new PickAdapter(bookmarks);
        lvList.setAdapter(pickAdapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The header view takes list position 0. With one header, a tap at position 0
                // gives -1 and is ignored, and a tap at position 3 opens bookmarks index 2.
                int position2 = position - lvList.getHeaderViewsCount();
                if (position2 < 0)
                {
                    return;
                }
                gotoBookmark(bookmarks.get(position2));
            }
        });

        loadBookmarks();
    }

    private void gotoBookmark(final Bookmark bookmark)
    {
        // The host activity is finished before the reader jumps, so the reader's text view shows
        // once this screen closes.
        getActivity().finish();

        final FBReaderApp fbreader = (FBReaderApp) ZLApplication.Instance();
        // Moves the text view to the saved paragraph, element and character indices, shows it, and
        // stores that position.
        fbreader.BookTextView.gotoPosition(bookmark.getParagraphIndex(), bookmark.getElementIndex(), bookmark.getCharIndex());
        fbreader.showBookTextView();
        fbreader.storePosition();

        // 标注直接打开详情页
        if (bookmark.getType() == 2)
        {
            // Only type 2 items, annotations, also open the detail screen, with the bookmark
            // passed under the "pick" extra.
            Intent intent = new Intent(getActivity(), AnnotationDetailActivity.class);
            intent.putExtra("pick", bookmark);
            startActivity(intent);
        }
    }

    private void loadBookmarks()
    {
        // Captures the list this load belongs to. If initData runs again before the query returns,
        // the field points at a new list, and the check on the UI thread discards this stale
        // result.
        final List<Bookmark> target = bookmarks;
        MyApplication.executeInThreadPool(new Runnable()
        {
            @Override
            public void run()
            {
                final String userId = SettingHelper.getInstance().ReadItem("userid");
                EBookAnnotationController controller = new EBookAnnotationController(userId);
                // The controller query runs on the pool thread with the current productID and
                // type.
                final List<Bookmark> tempeMarks = controller.getData(productID, type);
                final android.app.Activity activity = getActivity();
                // getActivity returns null once the fragment is detached, and the result is then
                // dropped.
                if (activity == null)
                {
                    return;
                }
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (target != bookmarks)
                        {
                            return;
                        }
                        // Adds into the same list object the adapter holds, so
                        // notifyDataSetChanged is enough to redraw.
                        bookmarks.addAll(tempeMarks);
                        pickAdapter.notifyDataSetChanged();

                        // 统计标记数量
                        int markCount = 0;
                        // Only type 1 counts as a mark, and every other item counts as an
                        // annotation. For example, three type 1 items and two others give a title
                        // with 3 marks then 2 annotations, and a zero count is left out of the
                        // title.
                        for (int i = 0; i < bookmarks.size(); i++)
                        {
                            if (bookmarks.get(i).getType() == 1)
                            {
                                markCount++;
                            }
                        }
                        tvTitle.setText("");
                        if (markCount > 0)
                        {
                            tvTitle.append(markCount + "条标记  ");
                        }
                        if (bookmarks.size() - markCount > 0)
                        {
                            tvTitle.append((bookmarks.size() - markCount) + "条批注");
                        }

                        if (bookmarks.size() > 0)
                        {
                            tvTitle.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                        }
                        else
                        {
                            // An empty list after the first load checks a per-book, per-user
                            // settings flag. If the flag is missing or "0", the retry panel shows.
                            // Any other value shows the no-data text. On the very first load the
                            // no-data text shows directly.
                            if(hasSetSyncListener)
                            {
                                String isExist = SettingHelper.getInstance().ReadItem("annotationFirstSyncNew_" + productID + "_" + userId);
                                if(TextUtils.isEmpty(isExist)||isExist.equals("0"))
                                {
                                    layoutRelRefresh.setVisibility(View.VISIBLE);
                                    tvTitle.setVisibility(View.GONE);
                                    tvNoData.setVisibility(View.GONE);
                                }
                                else
                                {
                                    layoutRelRefresh.setVisibility(View.GONE);
                                    tvTitle.setVisibility(View.GONE);
                                    tvNoData.setVisibility(View.VISIBLE);
                                    updateNoDataText();
                                }
                            }
                            else
                            {
                                tvTitle.setVisibility(View.GONE);
                                tvNoData.setVisibility(View.VISIBLE);
                                updateNoDataText();
                            }
                        }
                        // Runs only on the first result. It shows the sync tip, registers the
                        // listener and starts a sync unless one is already running. When the
                        // listener's initData runs, it reloads using whatever tab is current then.
                        if (!hasSetSyncListener)
                        {
                            // 默认显示同步中
                            hasSetSyncListener = true;
                            showSyncTip(true);

                            onSyncListener = new SyncAnnotationUtil.OnSyncListener()
                            {
                                @Override
                                public void onSyncFinished(final boolean hasNew)
                                {
                                    // The tip is always hidden, but the list is rebuilt only when
                                    // the sync reports new data or the list is still empty.
                                    showSyncTip(false);
                                    if (hasNew || bookmarks.isEmpty())
                                    {
                                        initData();
                                    }
                                }
                            };
                            SyncAnnotationUtil.registerSyncListener(onSyncListener);

                            if (!SyncAnnotationUtil.isLoading())
                            {
                                SyncAnnotationUtil.sync((FBReaderApp) FBReaderApp.Instance());
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     * Text depends on the current tab. A type outside 0 to 2 leaves the previous text.
     */
    private void updateNoDataText()
    {
        switch (type)
        {
            case 0:
                tvNoData.setText("暂无任何笔记");
                break;
            case 1:
                tvNoData.setText("暂无任何标记");
                break;
            case 2:
                tvNoData.setText("暂无任何批注");
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        // The listener is still null if the first load never reached the UI thread. Unregistering
        // keeps the sync utility from calling back into a destroyed fragment.
        if (onSyncListener != null)
        {
            SyncAnnotationUtil.unRegisterSyncListener(onSyncListener);
        }
        super.onDestroy();
    }

    private void showSyncTip(boolean visible)
    {
        if (visible)
        {
            llSyncTip.setVisibility(View.VISIBLE);
        }
        else
        {
            llSyncTip.setVisibility(View.GONE);
        }
    }

    private void initHeader()
    {
        // The header holds tvTitle. Because it sits above the rows, the item click handler
        // subtracts the header count.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_bookmark, null);
        tvTitle = view.findViewById(R.id.tv_title);
        lvList.addHeaderView(view);
    }

    /**
     * Keeps the list reference it was given, so addAll on the fragment's list shows up after
     * notifyDataSetChanged. Its field shadows the fragment's field, and the ViewHolder reads the
     * adapter's copy.
     */
    private final class PickAdapter extends BaseAdapter
    {
        private List<Bookmark> bookmarks;

        public PickAdapter(List<Bookmark> bookmarks)
        {
            this.bookmarks = bookmarks;
        }

        @Override
        public int getCount()
        {
            return bookmarks.size();
        }

        @Override
        public Object getItem(int position)
        {
            return bookmarks.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row position is the id, because bookmarks here carry no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            // Rows are recycled. The holder is stored as the view's tag so findViewById runs only
            // once per inflated row.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_bookmark, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.onBindViewHolder(position);
            return convertView;
        }

        private class ViewHolder
        {
            private TextView tvChapter;
            private TextView tvTime;
            private TextView tvContent;
            private LinearLayout llPick;
            private TextView tvPick;
            private RelativeLayout rlOperate;
            private ImageView ivShare;
            private ImageView ivDelete;
            private LinearLayout llContent;
            private TextView tvIndicate;
            private View vDivider;

            public ViewHolder(View view)
            {
                tvChapter = view.findViewById(R.id.tv_chapter);
                tvTime = view.findViewById(R.id.tv_time);
                tvContent = view.findViewById(R.id.tv_content);
                llPick = view.findViewById(R.id.ll_pick);
                tvPick = view.findViewById(R.id.tv_pick);
                rlOperate = view.findViewById(R.id.rl_operate);
                ivShare = view.findViewById(R.id.iv_share);
                ivDelete = view.findViewById(R.id.iv_delete);
                llContent = view.findViewById(R.id.ll_content);
                tvIndicate = view.findViewById(R.id.tv_indicate);
                vDivider = view.findViewById(R.id.v_divider);
            }

            /**
             * Every bind resets the row fully, because a recycled row may have shown the other
             * item type before.
             */
            private void onBindViewHolder(int position)
            {
                Bookmark bookmark = bookmarks.get(position);

                // The share and delete icons are hidden but still take up space.
                ivShare.setVisibility(View.INVISIBLE);
                ivDelete.setVisibility(View.INVISIBLE);

                tvContent.setText(bookmark.getSignText());

                ((ViewGroup) rlOperate.getParent()).removeView(rlOperate);

                if (bookmark.getType() == 1)
                {
                    // 标记类型
                    llPick.setVisibility(View.GONE);
                    rlOperate.setPadding(0, 0, 0, 0);
                    // Android refuses to add a view that already has a parent, so rlOperate is
                    // detached from its current parent above before it is placed here or inside
                    // llPick.
                    llContent.addView(rlOperate);
                    tvIndicate.setText("标记");
                }
                else
                {
                    // 批注类型
                    llPick.setVisibility(View.VISIBLE);
                    tvPick.setText(bookmark.getAnnotationText());
                    // Annotation rows indent the operation bar by 16dp on each side inside the
                    // annotation box. Mark rows use no padding.
                    int padding = DensityUtil.dip2px(getActivity(), 16.0F);
                    rlOperate.setPadding(padding, 0, padding, 0);
                    llPick.addView(rlOperate);
                    tvIndicate.setText("批注");
                }

                // 与上一条章节不同时显示章节名
                long currenrCatalogID = position > 0 ? bookmarks.get(position - 1).getStartCatalogID() : 0L;
                // The chapter name shows only when this row's start catalog id differs from the
                // row above. The first row compares with 0. For example, ids 5, 5, 7 show, hide,
                // show.
                if (bookmark.getStartCatalogID() != currenrCatalogID)
                {
                    tvChapter.setVisibility(View.VISIBLE);
                }
                else
                {
                    tvChapter.setVisibility(View.GONE);
                }
                // The text is set even when hidden, so a recycled row never keeps an older chapter
                // name.
                tvChapter.setText(bookmark.getStartCatalogName());

                String date = CommClass.sdf_ymd_hm_dot.format(new Date(bookmark.getTimestamp(Bookmark.DateType.Creation)));
                // Only annotations get a visibility suffix: a visible value of 0 adds the private
                // marker, and any other value adds the public marker.
                if (bookmark.getType() == 2)
                {
                    if (bookmark.getVisible() == 0)
                    {
                        date += "  " + "私有";
                    }
                    else
                    {
                        date += "  " + "公开";
                    }
                }
                tvTime.setText(date);

                setResourceByIsNightMode(bookmark);

            }

            private void setResourceByIsNightMode(Bookmark bookmark)
            {

                // A theme value of 0 selects the normal colors, and any other value selects the
                // night colors. The raw integers are packed ARGB color values.
                int isNight = ThemeManager.getInstance().getTheme();
                if (isNight == 0)
                {
                    // 正常模式
                    tvChapter.setTextColor(-14604494);
                    tvContent.setTextColor(-8024938);
                    tvPick.setTextColor(getResources().getColor(R.color.text_tit));
                    llPick.setBackgroundResource(R.drawable.shape_f8_5);
                    tvTime.setTextColor(getResources().getColor(R.color.text_tip));
                    ivDelete.setColorFilter(getResources().getColor(R.color.text_tip));
                    ivShare.setColorFilter(getResources().getColor(R.color.text_tip));
                    vDivider.setBackgroundResource(R.color.line2);
                }
                else
                {
                    // 夜间
                    tvChapter.setTextColor(-2132218118);
                    tvContent.setTextColor(-9472901);
                    tvPick.setTextColor(getResources().getColor(R.color.text_tit_night));
                    llPick.setBackgroundResource(R.drawable.shape_bg_29_5);
                    tvTime.setTextColor(getResources().getColor(R.color.text_tip_night));
                    ivDelete.setColorFilter(getResources().getColor(R.color.text_tip_night));
                    ivShare.setColorFilter(getResources().getColor(R.color.text_tip_night));
                    vDivider.setBackgroundResource(R.color.line_night);
                }
            }
        }
    }
}

/*
 * Lists the bookmarks of the book open in the reader under a count header and moves the reader to
 * a bookmark when its row is tapped. onCreateView finds the list views, then onActivityCreated
 * adds the header, builds the adapter, starts a background database query and applies theme
 * colors. The fragment and MarkAdapter share one list instance. The query result is appended to it
 * on the UI thread, followed by notifyDataSetChanged. Rows are grouped by chapter: a chapter
 * heading is shown only where a row's catalog ID differs from the row above it.
 */
package org.geometerplus.android.fbreader.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.fragment.BaseFragment;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EBookmarkController;
import com.obvetro.client.model.EBookmarkModel;
import com.obvetro.client.util.CommClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.geometerplus.android.util.ThemeManager;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;

public class MarkFragment extends BaseFragment {


    private ListView lvList;
    private TextView tvNoData;
    /**
     * ID of the currently open book, read once in initData and used by the background query in
     * loadBookmarks.
     */
    private long productID;
    /**
     * Same list object the adapter holds, so rows appear only after it is filled on the UI thread
     * and notifyDataSetChanged runs.
     */
    private List<EBookmarkModel> bookmarks;
    private MarkAdapter markAdapter;
    //书签列表的标题
    private TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        View view = inflater.inflate(R.layout.layout_list,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        lvList = view.findViewById(R.id.lv_list);
        tvNoData = view.findViewById(R.id.tv_no_data);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initHeader must run first because it assigns tvTitle, which both setResourceByTheme and
        // the load callback dereference. It also adds the header before initData sets the adapter,
        // an order that older ListView versions require.
        initHeader();
        initData();
        setResourceByTheme();
    }

    /**
     * 根据主题设置字体颜色
     */
    private void setResourceByTheme() {
        ThemeManager.ThemeColors themeColors = ThemeManager.getInstance().getThemeColors();
        lvList.setBackgroundColor(themeColors.getPickBackgroundColor());
        tvTitle.setTextColor(themeColors.getTocHeaderTitleTextColor());
        tvNoData.setTextColor(themeColors.getMenuNoDataTipTextColor());
    }


    private void initData() {

        productID = ((FBReaderApp)(FBReaderApp.Instance())).getCurrentBook().getProductID();
        bookmarks = new ArrayList<>();

        markAdapter = new MarkAdapter(bookmarks);
        lvList.setAdapter(markAdapter);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int idx, final long id) {
                // The tap position counts header views, so it is shifted by their number. With the
                // single bookmark header, a tap on the header gives idx 0, index -1, and is
                // ignored. A tap on the first bookmark gives idx 1, index 0.
                int index = idx - lvList.getHeaderViewsCount();
                if (index < 0){
                    return;
                }
                gotoBookmark(bookmarks.get(index));
            }
        });

        loadBookmarks();

    }

    private void gotoBookmark(EBookmarkModel bookmark) {
        // The hosting activity is finished before the text view moves, so the reader is showing
        // again when the jump completes.
        getActivity().finish();
        final FBReaderApp fbreader = (FBReaderApp) ZLApplication.Instance();
        // A bookmark position is the triple paragraph, element within paragraph and character
        // within element.
        fbreader.BookTextView.gotoPosition(bookmark.getStartParagraph(), bookmark.getStartElementInParagraph(), bookmark.getStartCharInElement());
        fbreader.showBookTextView();
        // Persists the new position after the view has moved to it.
        fbreader.storePosition();
    }

    /**
     * 直接从数据库获取书签
     */
    private void loadBookmarks(){

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {

                // Runs on a pool thread so the database read stays off the UI thread.
                final List<EBookmarkModel> tempeMarks = new EBookmarkController(userID).getData(productID);

                final Activity activity = getActivity();
                // The fragment may be detached by the time the query finishes; getActivity then
                // returns null and the result is dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appends rather than replaces, so each call adds to the list created in
                        // initData.
                        bookmarks.addAll(tempeMarks);
                        markAdapter.notifyDataSetChanged();
                        // For three bookmarks the title reads "书签 · 3". With zero bookmarks the
                        // title is hidden and the no-data tip is shown instead.
                        tvTitle.setText("书签 · " + bookmarks.size());
                        if (bookmarks.size() > 0){
                            tvTitle.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                        }else {
                            tvTitle.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });
    }

    private void initHeader(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_bookmark, null);
        tvTitle = view.findViewById(R.id.tv_title);
        lvList.addHeaderView(view);
    }

    /**
     * Adapter over the fragment's bookmark list; item IDs are simply positions, and rows reuse a
     * ViewHolder stored in the view tag.
     */
    private final class MarkAdapter extends BaseAdapter {


        private List<EBookmarkModel> bookmarks;

        public MarkAdapter(List<EBookmarkModel> bookmarks) {
            this.bookmarks = bookmarks;
        }

        @Override
        public int getCount() {
            return bookmarks.size();
        }

        @Override
        public Object getItem(final int idx) {
            return bookmarks.get(idx);
        }

        @Override
        public long getItemId(final int idx) {
            return idx;
        }

        @Override
        public View getView(int position,View convertView,ViewGroup parent){
            ViewHolder viewHolder = null;
            if (convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_book_mark,null);
                viewHolder = new ViewHolder();
                viewHolder.onCreateViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.onBindViewHolder(position);
            return convertView;
        }

        private class ViewHolder{
            private TextView tvChapter;
            private ImageView ivIcon;
            private TextView tvTime;
            private TextView tvContent;
            private LinearLayout llPick;
            private TextView tvPick;

            private void onCreateViewHolder(View view){
                tvChapter = view.findViewById(R.id.tv_chapter);
                ivIcon = view.findViewById(R.id.iv_icon);
                tvTime = view.findViewById(R.id.tv_time);
                tvContent = view.findViewById(R.id.tv_content);
                llPick = view.findViewById(R.id.ll_pick);
                tvPick = view.findViewById(R.id.tv_pick);

            }
            private void onBindViewHolder(int position){
                EBookmarkModel b = bookmarks.get(position);
                tvChapter.setText(b.getCatalogName());
                //获取上一条的数据对象
                long preId = 0;
                // The first row compares against 0, so its heading is shown unless its own catalog
                // ID is 0. For catalog IDs [5, 5, 7], headings appear on rows 0 and 2 and are
                // hidden on row 1.
                if (position>0){
                    preId = bookmarks.get(position-1).getCatalogID();
                }
                long id = b.getCatalogID();
                if (id!=preId){
                    tvChapter.setVisibility(View.VISIBLE);
                }else {
                    tvChapter.setVisibility(View.GONE);
                }

                // The content view is always hidden; the bookmarked text is shown in tvPick,
                // capped at two lines with a trailing ellipsis.
                tvContent.setVisibility(View.GONE);
                //设置最大显示行数
                tvPick.setMaxLines(2);
                tvPick.setEllipsize(TextUtils.TruncateAt.END);

                tvPick.setText(b.getText());

                // createTime is passed to Date as milliseconds since the epoch and formatted with
                // the shared date-and-minute format.
                String time = CommClass.sdf_ymd_hm_dot.format(new Date(b.getCreateTime()));
                tvTime.setText(time);

                // Theme colors are reapplied on every bind, so recycled rows follow the current
                // theme.
                setResourceByTheme();
            }

            /**
             * 根据主题设置字体颜色
             */
            private void setResourceByTheme() {
                ThemeManager.ThemeColors themeColors = ThemeManager.getInstance().getThemeColors();
                tvChapter.setTextColor(themeColors.getMarkTitleTextColor());
                tvPick.setTextColor(themeColors.getMarkItemPickTextColor());
                llPick.setBackgroundResource(themeColors.getMarkListItemPickBackgroundResourceID());

                tvTime.setTextColor(themeColors.getMarkItemTimeTextColor());
                ivIcon.setImageResource(themeColors.getMarkItemIconResourceID());
            }
        }
    }

}

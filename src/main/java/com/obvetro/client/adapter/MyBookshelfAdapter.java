/*
 * Turns a list of BookshelfModel entries into a RecyclerView shelf with a header row first, one
 * row per entry, an optional add tile and an invisible footer last. getItemCount and
 * getItemViewType map adapter positions onto these rows, and every holder draws itself through its
 * own onBindViewHolder, reading the shared listItem and the adapter's flags. Drag and drop runs
 * through OnItemMoveListener: onItemMove reorders listItem, checkMerge hands list indices to an
 * outside listener, and book and group holders report drag start and end and show or clear a merge
 * highlight. The flags are read only at bind time, so a change shows after the affected rows are
 * rebound.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvetro.client.R;
import com.obvetro.client.activity.PurchaseHistoryActivity;
import com.obvetro.client.activity.StudyCircleActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.RecyclerViewHolderBase;
import com.obvetro.client.model.BookshelfModel;
import com.obvetro.client.model.MyEBookModel;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ProgressImageView;
import com.obvetro.client.widget.api.OnDragListener;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.api.OnMergeListener;
import com.obvetro.client.widget.dragrecyclerviewhelper.OnDragVHListener;
import com.obvetro.client.widget.dragrecyclerviewhelper.OnItemMoveListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的书架Adapter
 */
public class MyBookshelfAdapter extends RecyclerView.Adapter implements OnItemMoveListener {

    /**
     * Held by reference, not copied, so the reordering done in onItemMove is visible to whoever
     * passed the list in. Adapter position minus getHeaderCount() gives the index into this list.
     */
    private List<BookshelfModel> listItem;
    /**
     * Used as the inflation context, for launching activities and for its IsNightMode value, where
     * "0" selects the day colours in every holder.
     */
    private ActivityBase activityBase;
    private int categoryID = 2;

    private OnItemClickListener onItemClickListener;
    private View.OnClickListener onAddClickListener;
    private View.OnClickListener onManageClickListener;
    private OnDragListener onStartDragListener;
    /**
     * Read only by HeadViewHolder, and only when showHead is true.
     */
    private boolean showRecord;         //是否展示购阅记录
    private boolean showHead;       //是否展示顶部信息
    /**
     * In edit mode the header is dimmed, groups show their edit label, and books show a selection
     * marker instead of the download status.
     */
    private boolean edit;       //是否是编辑状态
    /**
     * Defaults to true; when false the header's manage button and the books' download status are
     * hidden.
     */
    private boolean isMine = true;       //是否是自己的书架
    private boolean showAdd;        //是否展示添加按钮

    /**
     * 设置是否展示购阅记录
     *
     * @param showRecord
     */
    public void setShowRecord(boolean showRecord) {
        // Like the other flag setters, this does not notify the RecyclerView, so the caller has to
        // trigger a rebind for the header to change.
        this.showRecord = showRecord;
    }

    /**
     * 设置是否显示头部信息
     *
     * @param showHead
     */
    public void setShowHead(boolean showHead) {
        this.showHead = showHead;
    }

    /**
     * 设置是否是自己的书架
     *
     * @param mine
     */
    public void setMine(boolean mine) {
        isMine = mine;
    }

    private OnCheckMergeListener onCheckMergeListener;

    /**
     * Both positions are list indices with the header already subtracted, as computed in
     * checkMerge.
     */
    public interface OnCheckMergeListener {
        /**
         * 检查两个书籍是否可以合并
         *
         * @param fromPos 开始位置
         * @param toPos   目标位置
         * @return
         */
        boolean onCheckMerge(int fromPos, int toPos);
    }

    public void setOnCheckMergeListener(OnCheckMergeListener onCheckMergeListener) {
        this.onCheckMergeListener = onCheckMergeListener;
    }

    public void setOnAddClickListener(View.OnClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    public void setOnStartDragListener(OnDragListener onStartDragListener) {
        this.onStartDragListener = onStartDragListener;
    }

    public void setOnManageClickListener(View.OnClickListener onManageClickListener) {
        this.onManageClickListener = onManageClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 设置是否展示添加按钮
     *
     * @param showAdd true显示 false不显示
     */
    public void setShowAdd(boolean showAdd) {
        // Adds or removes a whole row and shifts the footer position, so the caller has to refresh
        // the adapter fully after changing it.
        this.showAdd = showAdd;
    }

    /**
     * 设置是否是编辑状态
     *
     * @param edit true编辑状态
     */
    public void setEdit(boolean edit) {
        // Affects the header, group and book rows on their next bind only.
        this.edit = edit;
    }

    /**
     * @param listItem     要绑定的数据
     * @param activityBase
     */
    public MyBookshelfAdapter(List<BookshelfModel> listItem, ActivityBase activityBase) {
        // The list may be null; getItemCount then counts just the header and footer rows.
        this.listItem = listItem;
        this.activityBase = activityBase;
    }

    //不同的item根据viewType创建不同的ViewHolder
    public static final int CONTENT_TYPE_ADD = -1;
    /**
     * The negative types are rows the adapter adds itself; the positive ones come from entries in
     * listItem.
     */
    public static final int CONTENT_TYPE_HEAD = -2;
    public static final int CONTENT_TYPE_FOOT = -3;
    public static final int CONTENT_TYPE_BOOK = 1;
    public static final int CONTENT_TYPE_GROUP = 2;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int ViewType) {
        View view;
        // Any type other than the five constants falls through to return null; getItemViewType
        // produces only these five.
        switch (ViewType) {
            case CONTENT_TYPE_BOOK: {
                view = LayoutInflater.from(activityBase).inflate(R.layout.item_my_book, viewGroup, false);
                return new BookViewHolder(view);
            }
            case CONTENT_TYPE_GROUP: {
                view = LayoutInflater.from(activityBase).inflate(R.layout.item_my_book_group, viewGroup, false);
                return new GroupViewHolder(view);
            }
            case CONTENT_TYPE_ADD: {
                view = LayoutInflater.from(activityBase).inflate(R.layout.item_my_book_add, viewGroup, false);
                return new AddViewHolder(view);
            }
            case CONTENT_TYPE_HEAD: {
                view = LayoutInflater.from(activityBase).inflate(R.layout.item_my_book_head, viewGroup, false);
                return new HeadViewHolder(view);
            }
            case CONTENT_TYPE_FOOT: {
                view = LayoutInflater.from(activityBase).inflate(R.layout.footer, viewGroup, false);
                return new FooterViewHolder(view);
            }
            default:
                break;
        }
        return null;
    }

    /**
     * 每个Item要处理的逻辑
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        ((RecyclerViewHolderBase) holder).onBindViewHolder(position);
    }

    /**
     * 如果有多种类型的item，用此方法辨别
     *
     * @param position 当前item的位置，从0开始
     */
    @Override
    public int getItemViewType(int position) {
        // Rows are resolved in this order: header, footer, add tile, then list entries. Example
        // with 3 entries and showAdd true: getItemCount is 6, so 0 is the header, 1 to 3 are list
        // indices 0 to 2, 4 is the add tile and 5 is the footer. The footer test comes before the
        // add test, so with showAdd the add tile is always second to last.
        if (position == 0) {
            return CONTENT_TYPE_HEAD;
        } else if (position == getItemCount() - 1) {
            return CONTENT_TYPE_FOOT;
        } else if (showAdd && position == getItemCount() - 2) {
            return CONTENT_TYPE_ADD;
        } else if (listItem.get(position - getHeaderCount()).getID() == 1) {
            return CONTENT_TYPE_BOOK;
        } else {
            return CONTENT_TYPE_GROUP;
        }
    }

    /**
     * 返回Item的总数
     *
     * @return 个数
     */
    @Override
    public int getItemCount() {
        // Starts at 2 for the header and footer rows, which are always present, even when the list
        // is null or empty.
        int result = 2;
        if (listItem != null) {
            result += listItem.size();
        }
        if (showAdd) {
            result++;
        }
        return result;
    }

    /**
     * 拖动处理
     *
     * @param fromPositionHOLD 开始的位置
     * @param toPositionHOLD   结束的位置
     */
    @Override
    public void onItemMove(int fromPositionHOLD, int toPositionHOLD) {
        try {
            // Converts both adapter positions to list indices before moving. Example: moving from
            // position 2 to 4 removes list index 1 and reinserts it at index 3, then notifies the
            // RecyclerView with the original adapter positions. remove(Object) takes out the first
            // equal element. Any exception is caught and printed, and no notification is sent.
            BookshelfModel vo = listItem.get(fromPositionHOLD - getHeaderCount());
            listItem.remove(vo);
            listItem.add(toPositionHOLD - getHeaderCount(), vo);
            notifyItemMoved(fromPositionHOLD, toPositionHOLD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查两个书籍是否可以合并
     *
     * @param dragged
     * @param target
     * @return true可以合并 否则不合并
     */
    @Override
    public boolean checkMerge(RecyclerView.ViewHolder dragged, RecyclerView.ViewHolder target) {
        // Returns false when no listener is set, so no merge happens. Otherwise both layout
        // positions are converted to list indices before the listener decides.
        if (onCheckMergeListener != null) {
            int fromPos = dragged.getLayoutPosition() - getHeaderCount();
            int toPos = target.getLayoutPosition() - getHeaderCount();
            return onCheckMergeListener.onCheckMerge(fromPos, toPos);
        } else {
            return false;
        }
    }

    /**
     * 获取书籍数量
     *
     * @return
     */
    private int getBookCount() {
        // Counts books, not shelf entries. An entry with ID 1 counts as one; any other entry adds
        // the size of its children. Example: two single books plus a group of 4 children gives 6.
        if (listItem == null) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).getID() == 1) {
                result++;
            } else {
                result += listItem.get(i).getChildren().size();
            }
        }
        return result;
    }

    /**
     * 获取头部item的数量
     *
     * @return 数量
     */
    public int getHeaderCount() {
        // The shelf always has exactly one header row; every conversion between adapter position
        // and list index in this adapter goes through this value.
        return 1;
    }

    /**
     * 顶部信息
     */
    class HeadViewHolder extends RecyclerViewHolderBase implements OnDragVHListener {
        @BindView(R.id.iv_manage)
        ImageView ivManage;
        @BindView(R.id.iv_record)
        ImageView ivRecord;
        @BindView(R.id.tv_count)
        TextView tvCount;
        @BindView(R.id.ll_head)
        LinearLayout llHead;
        @BindView(R.id.iv_circle)
        ImageView ivCircle;
        @BindView(R.id.tv_circle_num)
        TextView tvCircleNum;
        @BindView(R.id.tv_circle_small_red)
        TextView tvCircleSmallRed;

        public HeadViewHolder(View view) {
            super(view);
        }

        @Override
        public void onCreateViewHolder(View view) {
            // Binds the annotated view fields to the inflated header layout before
            // onBindViewHolder uses them.
            ButterKnife.bind(this, view);
        }

        @Override
        public void onBindViewHolder(int position) {
            // The whole bind sits in a try block: any exception is printed, and views not yet
            // updated keep their previous state.
            try {
                if (showHead) {
                    if (edit) {
                        // Dims the header to 30% opacity while editing and restores it otherwise,
                        // so it has to be set on every bind.
                        llHead.setAlpha(0.3f);
                    } else {
                        llHead.setAlpha(1);
                    }
                    if (activityBase.IsNightMode.equals("0")) {
                        tvCount.setTextColor(Color.BLACK);
                        ivManage.setImageResource(R.drawable.ic_my_book_manage);
                        ivRecord.setColorFilter(Color.BLACK);
                    } else {
                        tvCount.setTextColor(0xffa6abb3);
                        ivManage.setImageResource(R.drawable.ic_my_book_manage_1);
                        ivRecord.setColorFilter(0xffa6abb3);
                    }
                    //书籍总数
                    tvCount.setText("共计" + getBookCount() + "本");
                    // The manage button is shown only when the shelf has entries and belongs to
                    // the user; with an empty list it is hidden whatever isMine is.
                    if (listItem.size() > 0) {
                        ivManage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onManageClickListener != null) {
                                    onManageClickListener.onClick(v);
                                }
                            }
                        });
                        if (isMine) {
                            ivManage.setVisibility(View.VISIBLE);
                        } else {
                            ivManage.setVisibility(View.GONE);
                        }
                    } else {
                        ivManage.setVisibility(View.GONE);
                    }
                    if (showRecord) {
                        ivRecord.setVisibility(View.VISIBLE);
                    } else {
                        ivRecord.setVisibility(View.GONE);
                    }
                    // The purchase record button always gets its click handler, but it is visible
                    // only when showRecord is set.
                    ivRecord.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activityBase.startActivity(PurchaseHistoryActivity.class);
                        }
                    });
                    String circleGroupid = null;
                    // The circle icon and its badges are shown only when circleGroupid is
                    // non-empty; otherwise all three are hidden.
                    if (!TextUtils.isEmpty(circleGroupid)) {
                        ivCircle.setVisibility(View.VISIBLE);
                        ivCircle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activityBase.startActivity(StudyCircleActivity.class);
                            }
                        });
                        int circleNumChat = MyBottomBarUtil.getInstance().getCircleRedNumChat();
                        // A positive chat count shows the number badge and hides the small dot,
                        // capped as text: 150 becomes "99+", 42 stays "42". With no chat count the
                        // dot shows only if the other count is positive, and the number badge is
                        // made invisible.
                        if (circleNumChat > 0) {
                            tvCircleNum.setVisibility(View.VISIBLE);
                            tvCircleSmallRed.setVisibility(View.GONE);
                            if (circleNumChat > 99) {
                                tvCircleNum.setText("99+");
                            } else {
                                tvCircleNum.setText(Integer.toString(circleNumChat));
                            }
                        } else {
                            int circleNumFruit = MyBottomBarUtil.getInstance().getCircleRedNumFruit();
                            if (circleNumFruit > 0) {
                                tvCircleSmallRed.setVisibility(View.VISIBLE);
                            } else {
                                tvCircleSmallRed.setVisibility(View.GONE);
                            }
                            tvCircleNum.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        ivCircle.setVisibility(View.GONE);
                        tvCircleNum.setVisibility(View.GONE);
                        tvCircleSmallRed.setVisibility(View.GONE);
                    }
                    llHead.setVisibility(View.VISIBLE);
                } else {
                    // With showHead false the row stays in the list, but its content is hidden.
                    llHead.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // The header cannot be swiped or long-press dragged, so it stays at position 0.
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {

        }
    }

    /**
     * 底部信息
     */
    class FooterViewHolder extends RecyclerViewHolderBase implements OnDragVHListener {
        public FooterViewHolder(View view) {
            super(view);
        }

        @Override
        public void onCreateViewHolder(View view) {

        }

        @Override
        public void onBindViewHolder(int position) {
            try {
                // The footer only pads the end of the list: INVISIBLE keeps its layout space,
                // unlike GONE.
                itemView.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {

        }

        /**
         * Not draggable, so it stays at the last position that getItemViewType expects.
         */
        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }
    }

    /**
     * 添加按钮
     */
    class AddViewHolder extends RecyclerViewHolderBase implements OnDragVHListener {

        @BindView(R.id.iv_cover)
        ImageView ivCover;

        public AddViewHolder(View view) {
            super(view);
        }

        @Override
        public void onCreateViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Override
        public void onBindViewHolder(int position) {
            // The click is passed on to onAddClickListener; nothing happens when none is set.
            ivCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddClickListener != null) {
                        onAddClickListener.onClick(v);
                    }
                }
            });
            // Day mode uses a white tile and the day icon; any other IsNightMode value uses the
            // dark background and the night icon.
            if (activityBase.IsNightMode.equals("0")) {
                ivCover.setImageResource(R.drawable.ic_my_book_add);
                ivCover.setBackgroundColor(Color.WHITE);
            } else {
                ivCover.setImageResource(R.drawable.ic_my_book_add_1);
                ivCover.setBackgroundColor(0xff292a2f);
            }
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        /**
         * The add tile cannot be dragged, which keeps it second to last so getItemViewType can
         * find it.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {

        }
    }

    /**
     * 文件夹
     */
    class GroupViewHolder extends RecyclerViewHolderBase implements OnDragVHListener, OnMergeListener {
        @BindView(R.id.rv_list)
        RecyclerView rvList;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.v_click)
        View vClick;
        @BindView(R.id.fl_frame)
        FrameLayout flFrame;
        @BindView(R.id.tv_edit)
        TextView tvEdit;

        public GroupViewHolder(View view) {
            super(view);
        }

        @Override
        public void onCreateViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Override
        public void onBindViewHolder(final int position) {
            try {
                // The click handler reads getLayoutPosition() when it fires, not the bound
                // position, so after a drag it still reports the group's current list index.
                vClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, getLayoutPosition() - getHeaderCount());
                        }
                    }
                });
                if (edit) {
                    tvEdit.setVisibility(View.VISIBLE);
                } else {
                    tvEdit.setVisibility(View.GONE);
                }
                // Clears any merge highlight left by onPrepareMerge, since the holder may be
                // recycled from a row that was highlighted.
                flFrame.setBackground(null);
                final List<MyEBookModel> bookModels = new ArrayList<>();
                // Shows at most 9 children as a 3-column grid, so a group of 12 shows its first 9
                // covers in a 3 by 3 block. A new inner adapter is built on each bind from this
                // trimmed copy.
                int size = listItem.get(position - getHeaderCount()).getChildren().size();
                if (size > 9) {
                    size = 9;
                }
                for (int i = 0; i < size; i++) {
                    bookModels.add(listItem.get(position - getHeaderCount()).getChildren().get(i));
                }
                rvList.setLayoutManager(new GridLayoutManager(activityBase, 3));
                rvList.setAdapter(new RecyclerView.Adapter() {
                    @NonNull
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                        // Inflated without a parent, so the item_image root's layout parameters
                        // are not applied by the inflater.
                        View view = LayoutInflater.from(activityBase).inflate(R.layout.item_image, null);
                        return new RecyclerView.ViewHolder(view) {
                        };
                    }

                    @Override
                    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                        ImageView ivContent = viewHolder.itemView.findViewById(R.id.iv_content);
                        ivContent.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Covers are stretched with FIT_XY to fill each grid cell, and ImageLoader
                        // loads each one from the child's product photo.
                        ImageLoader.getInstance().displayImage(bookModels.get(i).getProductPhoto(), ivContent);
                    }

                    @Override
                    public int getItemCount() {
                        return bookModels.size();
                    }
                });
                // The title comes from the first child's category name, so this relies on the
                // group having at least one child. An empty or null name falls back to the
                // placeholder text.
                String categoryName = bookModels.get(0).getCategoryName();
                if (TextUtils.isEmpty(categoryName)) {
                    categoryName = "未命名";
                }
                tvTitle.setText(categoryName);
                // Day mode uses the day title colour, light edit text on a dark semi-transparent
                // label, and a white grid; other modes use night colours.
                if (activityBase.IsNightMode.equals("0")) {
                    tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                    tvEdit.setTextColor(Color.WHITE);
                    tvEdit.setBackgroundColor(0xcc000000);
                    rvList.setBackgroundColor(Color.WHITE);
                } else {
                    tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    tvEdit.setTextColor(0xffa6abb3);
                    tvEdit.setBackgroundColor(0xff0c0f13);
                    rvList.setBackgroundColor(0xff292a2f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemSelected() {
            // Saves the list index at drag start so onItemFinish can tell whether the drag changed
            // the position; the listener also receives that index.
            startPosition = getLayoutPosition() - getHeaderCount();
            if (onStartDragListener != null) {
                onStartDragListener.onStartDrag(getLayoutPosition() - getHeaderCount());
            }
        }

        @Override
        public void onItemFinish() {
            // Example: a drag that starts at list index 2 and ends at index 4 reports change =
            // true; dropping back at 2 reports false.
            boolean change = startPosition != getLayoutPosition() - getHeaderCount();
            if (onStartDragListener != null) {
                onStartDragListener.onEndDrag(getLayoutPosition() - getHeaderCount(), change);
            }
        }

        private int startPosition;

        @Override
        public void onPrepareMerge() {
            // Highlights the frame while it is a merge candidate; onCancelMerge and the next bind
            // clear it again.
            if (activityBase.IsNightMode.equals("0")) {
                flFrame.setBackgroundResource(R.drawable.shape_frame_e8e9ea_10dp);
            } else {
                flFrame.setBackgroundResource(R.drawable.shape_frame_292a2f_10dp);
            }
        }

        @Override
        public void onPrepareBeMerge() {

        }

        @Override
        public void onCancelMerge() {
            flFrame.setBackground(null);
        }

        @Override
        public boolean canBeMerged() {
            // A group is never a merge target, while a book is (see BookViewHolder.canBeMerged).
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Groups and books are the only rows that start a drag on long press; the header, add
            // tile and footer return false.
            return true;
        }

        @Override
        public void onMerge(RecyclerView.ViewHolder source) {

        }
    }

    /**
     * 书籍
     */
    class BookViewHolder extends RecyclerViewHolderBase implements OnDragVHListener, OnMergeListener {
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_e_book)
        TextView tvEBook;
        @BindView(R.id.fl_frame)
        FrameLayout flFrame;
        @BindView(R.id.piv_status)
        ProgressImageView pivStatus;
        @BindView(R.id.iv_selector)
        ImageView ivSelector;

        public BookViewHolder(View view) {
            super(view);
        }

        @Override
        public void onCreateViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Override
        public void onBindViewHolder(final int position) {
            try {
                // Like the group click, the reported index is read from getLayoutPosition() when
                // the click happens, so it stays right after moves.
                ivCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, getLayoutPosition() - getHeaderCount());
                        }
                    }
                });
                BookshelfModel bookshelfModel = listItem.get(position - getHeaderCount());
                // A single-book entry keeps its book as the first child; cover, title and download
                // data all come from it.
                MyEBookModel myEBookModel = bookshelfModel.getChildren().get(0);
                ImageLoader.getInstance().displayImage(myEBookModel.getProductPhoto(), ivCover);
                // The product name is passed through StringUtil.htmlDecode before it is shown.
                tvTitle.setText(StringUtil.htmlDecode(myEBookModel.getProductName()));
                // Clears a merge highlight left from a previous use of this recycled holder.
                flFrame.setBackground(null);
                if (myEBookModel.getProductType() == 5) {
                    tvEBook.setVisibility(View.GONE);
                } else {
                    tvEBook.setVisibility(View.GONE);
                }
                // Selected books get a grey multiply tint; unselected ones get a transparent
                // filter. A later download-status case can override this tint.
                if (bookshelfModel.isSelected()) {
                    ivCover.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                } else {
                    ivCover.setColorFilter(Color.TRANSPARENT);
                }
                // Edit mode shows the selection marker with the model's selected state and hides
                // the download status, so the two never show together.
                if (edit) {
                    ivSelector.setSelected(bookshelfModel.isSelected());
                    ivSelector.setVisibility(View.VISIBLE);
                    pivStatus.setVisibility(View.GONE);
                } else {
                    ivSelector.setVisibility(View.GONE);
                    // Download status is shown only on the user's own shelf and only for product
                    // type 1; all other books hide it.
                    if (isMine && myEBookModel.getProductType() == 1) {
                        // Status 1 or 5 shows the stop icon with progress and greys the cover; -1
                        // or -2 shows the download icon at zero progress on white; 0, 2 or 3 shows
                        // the start icon with progress; any other value hides the indicator.
                        switch (myEBookModel.getDownloadStatus()) {
                            case 1:
                            case 5: {
                                pivStatus.setVisibility(View.VISIBLE);
                                // Progress is taken as a fraction and scaled to a whole percent by
                                // truncation: 0.457 gives 45.
                                pivStatus.setProgress((int) (myEBookModel.getDownloadProgress() * 100));
                                ivCover.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                                pivStatus.setImageResource(R.drawable.ic_book_progress_button_stop);
                                pivStatus.setBackgroundColor(0xffe1e1e1);
                                break;
                            }
                            case -1:
                            case -2: {
                                pivStatus.setVisibility(View.VISIBLE);
                                pivStatus.setProgress(0);
                                pivStatus.setImageResource(R.drawable.ic_book_progress_button_download);
                                pivStatus.setBackgroundColor(0xffffffff);
                                break;
                            }
                            case 0:
                            case 2:
                            case 3: {
                                pivStatus.setVisibility(View.VISIBLE);
                                pivStatus.setProgress((int) (myEBookModel.getDownloadProgress() * 100));
                                pivStatus.setImageResource(R.drawable.ic_book_progress_button_start);
                                pivStatus.setBackgroundColor(0xffe1e1e1);
                                break;
                            }
                            default: {
                                pivStatus.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        pivStatus.setVisibility(View.GONE);
                    }
                }
                // Only the title colour depends on IsNightMode; the selector drawable is the same
                // in both branches.
                if (activityBase.IsNightMode.equals("0")) {
                    tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                    ivSelector.setImageResource(R.drawable.selector_recharge);
                } else {
                    tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    ivSelector.setImageResource(R.drawable.selector_recharge);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private int startPosition;

        @Override
        public void onItemSelected() {
            try {
                // Wrapped in a try block so an exception from the drag listener is printed instead
                // of passed on.
                startPosition = getLayoutPosition() - getHeaderCount();
                if (onStartDragListener != null) {
                    onStartDragListener.onStartDrag(getLayoutPosition() - getHeaderCount());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemFinish() {
            // Compares the list index at drag end with the one saved in onItemSelected, so the
            // listener learns whether the book moved.
            boolean change = startPosition != getLayoutPosition() - getHeaderCount();
            if (onStartDragListener != null) {
                onStartDragListener.onEndDrag(getLayoutPosition() - getHeaderCount(), change);
            }
        }

        @Override
        public void onPrepareMerge() {
            // The same highlight as in GroupViewHolder, shown while this book is part of a
            // possible merge.
            if (activityBase.IsNightMode.equals("0")) {
                flFrame.setBackgroundResource(R.drawable.shape_frame_e8e9ea_10dp);
            } else {
                flFrame.setBackgroundResource(R.drawable.shape_frame_292a2f_10dp);
            }
        }

        @Override
        public void onPrepareBeMerge() {

        }

        @Override
        public void onCancelMerge() {
            flFrame.setBackground(null);
        }

        @Override
        public boolean canBeMerged() {
            // Books accept a merge while groups refuse it; checkMerge still gets the final say
            // through onCheckMergeListener.
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onMerge(RecyclerView.ViewHolder source) {

        }
    }
}

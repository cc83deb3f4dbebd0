/*
 * Shows a full-screen dialog that lists book categories so the user can pick one for the given
 * book, with an extra first row that passes its clicks to a listener the caller supplies. The
 * constructor filters and preselects entries in the caller's own list, then inflates and binds the
 * layout. onCreate later installs that view, sizes the window and attaches the adapter. After any
 * row click at most one entry stays selected, the list redraws and the confirm text is recolored.
 * Callers read the choice back through getListItem and attach their own actions to the cancel and
 * confirm views.
 */
package com.obvetro.client.activity;

import android.app.Dialog;
import android.net.Uri;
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
import com.obvetro.client.model.BookCategoryModel;
import com.obvetro.client.model.BookListModel;

import java.util.List;

public class BookJoinInGroupDialog2 extends Dialog {

    private Adapter adapter;
    private View contentView;
    private ActivityBase activityBase;
    /**
     * This is the caller's list object, not a copy, so the constructor's removals and selection
     * flags also change what the caller holds, and getListItem returns this same list.
     */
    private List<BookCategoryModel> bookCategoryModelList;
    private BookListModel bookListModel;
    /**
     * Optional: the add row forwards taps only when this is non-null, so it should be set before
     * the user can tap.
     */
    private View.OnClickListener newGroupClickListener;

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.v_divider1)
    View vDivider1;
    @BindView(R.id.v_divider2)
    View vDivider2;

    public void setNewGroupClickListener(View.OnClickListener listener) {
        newGroupClickListener = listener;
    }

    public TextView getTvCancel() {
        return tvCancel;
    }

    public TextView getTvConfirm() {
        return tvConfirm;
    }

    /**
     * Returns the live list, whose isSelected flags record the user's choice; callers find the
     * chosen category by scanning it for the selected entry.
     */
    public List<BookCategoryModel> getListItem() {
        return bookCategoryModelList;
    }

    public BookJoinInGroupDialog2(ActivityBase activityBase, BookListModel bookListModel,  List<BookCategoryModel> bookCategoryModelList) {
        super(activityBase, R.style.comment_dialog);
        this.activityBase = activityBase;
        this.bookCategoryModelList = bookCategoryModelList;
        this.bookListModel = bookListModel;

        // drop the category with id 1 from the choices
        for (int i = 0; i < bookCategoryModelList.size(); i++) {
            if (bookCategoryModelList.get(i).getCategoryid() == 1) {
                // The removal acts on the caller's list itself.
                bookCategoryModelList.remove(i);
            }
        }

        // preselect the book's current category
        for (int i = 0; i < bookCategoryModelList.size(); i++) {
            // Entries are matched by id, and every entry whose id equals the book's category id is
            // marked. If none match, nothing is preselected and the confirm text starts in its
            // unselected color.
            if (bookListModel.getCategoryID() == bookCategoryModelList.get(i).getCategoryid()) {
                bookCategoryModelList.get(i).setSelected(true);
            }
        }

        // Inflation and binding happen here rather than in onCreate, so tvConfirm and tvCancel
        // already exist when the constructor returns and callers can attach listeners to them
        // before the dialog is shown.
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Runs after setContentView and makes the window fill the screen in both directions, with
        // its content centered.
        initWindowParams();
        initData();
    }

    private void initWindowParams() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    private void initData() {
        try {
            adapter = new Adapter();
            rvList.setLayoutManager(new LinearLayoutManager(activityBase));
            rvList.setAdapter(adapter);
            // Colors the confirm text for the preselection made in the constructor, before any
            // click happens.
            updateBtnConfirm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            contentView = LayoutInflater.from(activityBase).inflate(R.layout.layout_book_join_in_group, null);
            // Fills the @BindView fields of this dialog from views found in contentView.
            ButterKnife.bind(this, contentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recolors the confirm text from the current selection count: the first color when no entry is
     * selected, the second when one or more are. It runs once during setup and again after each
     * row click.
     */
    public void updateBtnConfirm() {
        try {
            if (getSelectedCount() == 0) {
                tvConfirm.setTextColor(0xFF9B9B9B);
            } else {
                tvConfirm.setTextColor(0xFF212732);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getSelectedCount() {
        // A null list counts as zero selections.
        if(bookCategoryModelList == null){
            return 0;
        }
        int count = 0;
        for (int i = 0; i < bookCategoryModelList.size(); i++) {
            if (bookCategoryModelList.get(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Row layout: position 0 is the add row (view type 1), and each later position p shows list
     * index p - 1. For example, three categories give four rows, and row 2 shows index 1.
     */
    private class Adapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View itemView = getLayoutInflater().inflate(R.layout.item_book_group_add, parent, false);
                return new ViewHolderAdd(itemView);
            } else {
                View itemView = getLayoutInflater().inflate(R.layout.item_book_group, parent, false);
                return new ViewHolderGroup(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((RecyclerViewHolderBase) holder).onBindViewHolder(position);
        }

        @Override
        public int getItemCount() {
            // The list size plus the single header row.
            return bookCategoryModelList.size() + getHeaderCount();
        }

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

        private class ViewHolderGroup extends RecyclerViewHolderBase {

            private TextView tvName;
            private LinearLayout llContent;

            public ViewHolderGroup(View itemView) {
                super(itemView);
            }

            @Override
            public void onCreateViewHolder(View itemView) {
                llContent = itemView.findViewById(R.id.ll_content);
                tvName = itemView.findViewById(R.id.tv_name);
            }

            @Override
            public void onBindViewHolder(int position) {
                try {
                    llContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Converts the row to a list index by subtracting the header. For
                            // example, tapping row 3 gives index 2: that entry flips its flag and
                            // every other entry is cleared, so tapping an already selected entry
                            // leaves nothing selected.
                            int index = getLayoutPosition() - getHeaderCount();
                            for (int i = 0; i < bookCategoryModelList.size(); i++) {
                                if(index == i){
                                    bookCategoryModelList.get(i).setSelected(!bookCategoryModelList.get(i).isSelected());
                                }else{
                                    bookCategoryModelList.get(i).setSelected(false);
                                }
                            }
                            // Redraws the whole list because any row's selected state may have
                            // changed.
                            adapter.notifyDataSetChanged();
                            updateBtnConfirm();
                        }
                    });
                    // Uses the same header offset as the click handler, based on getLayoutPosition
                    // rather than the position argument.
                    BookCategoryModel bookCategoryModel = bookCategoryModelList.get(getLayoutPosition() - getHeaderCount());
                    // Category names go through Uri.decode before display, so percent-escapes
                    // appear as their characters.
                    tvName.setText(Uri.decode(bookCategoryModel.getCategoryname()));
                    // Copies the model's flag onto the row view's selected state, and the text
                    // color below switches along with it.
                    llContent.setSelected(bookCategoryModel.isSelected());
                    if (bookCategoryModel.isSelected()) {
                        tvName.setTextColor(0xFFFFFFFF);
                    } else {
                        tvName.setTextColor(0xFF8B919B);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private class ViewHolderAdd extends RecyclerViewHolderBase {

            public ViewHolderAdd(View itemView) {
                super(itemView);
            }

            /**
             * The add row needs no child view lookups.
             */
            @Override
            public void onCreateViewHolder(View itemView) {

            }

            @Override
            public void onBindViewHolder(int position) {
                // The listener covers the whole row; with no caller listener set, taps on it do
                // nothing.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if(newGroupClickListener != null){
                                newGroupClickListener.onClick(v);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}

/*
 * A multi-type bookstore section adapter built on BaseMultiItemQuickAdapter: type 0 is a full book
 * row, 1 an ad slot, 2 a horizontally scrolling strip of books with its own nested adapter, and
 * 101 a section header with a "more" link. convert dispatches on the holder's view type, and each
 * builder reads IsNightMode from the host activity to pick colours and backgrounds. Book taps in
 * both the rows and the strips go through onItemClicked, which logs a statistic chosen by class id
 * and opens BookDetailsActivity. Header "more" taps either open BooksListActivity for class -3 or
 * pass the class id to OnClickMoreListener. setIsNightMode writes the new mode onto the activity
 * and reloads the data so that every row is rebound.
 */
package com.obvetro.client.adapter.bookstore;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.BooksListActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.ttad.AdPool;
import com.obvetro.client.util.ttad.AdViewProxy;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SectionBookAdapter extends BaseMultiItemQuickAdapter<BookStoreDataModel, BaseViewHolder> {

    private ActivityBase activityBase;
    /**
     * Null until setOnClickMoreListener is called; until then, header "more" taps for classes
     * other than -3 only log their statistic.
     */
    private OnClickMoreListener onClickMoreListener;
    private AdViewProxy adViewProxy;
    /**
     * One pool per adapter instance, handed to every ad bind in convert.
     */
    private AdPool adPool;

    public SectionBookAdapter(ActivityBase activityBase, List<BookStoreDataModel> bookStoreDataModelList) {
        super(bookStoreDataModelList);
        this.activityBase = activityBase;
        // These ids must match what each BookStoreDataModel returns as its item type, since the
        // base adapter picks the layout by that value.
        addItemType(0, R.layout.books_list_item);
        addItemType(1, R.layout.item_simple_advertisement);
        addItemType(2, R.layout.item_book_store_horizontal);
        addItemType(101, R.layout.item_group_header);
        adViewProxy = AdViewProxy.getInstance(activityBase);
        adPool = new AdPool(activityBase, 2);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookStoreDataModel item) {
        // Any exception while binding is caught and printed, so a malformed item leaves its row
        // partly bound instead of crashing the list.
        try {
            int itemViewType = helper.getItemViewType();
            switch (itemViewType) {
                case 0:
                    convertNormal(helper, item);
                    if (activityBase.IsNightMode.equals("0")) {
                        helper.itemView.setBackgroundResource(R.color.color_container_bg);
                    } else {
                        helper.itemView.setBackgroundResource(R.color.color_container_bg_1);
                    }
                    break;
                case 1:
                    // The click callback collapses the ad row without removing the item from the
                    // data: it drops the item's ad, shrinks the row to 0×0 and hides it, so
                    // positions of later items do not shift.
                    adViewProxy.convertAd(helper, item, adPool, false, false, 104, new ChannelInfoModel("a3-4"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.setAdModel(null);
                            // Width and height are set to zero as well as hiding the view, because
                            // a GONE child still keeps whatever size its layout params give it
                            // inside a RecyclerView.
                            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                            layoutParams.height = 0;
                            layoutParams.width = 0;
                            helper.itemView.setLayoutParams(layoutParams);
                            helper.itemView.setVisibility(View.GONE);
                        }
                    });
                    if (activityBase.IsNightMode.equals("0")) {
                        helper.itemView.setBackgroundResource(R.color.color_container_bg);
                    } else {
                        helper.itemView.setBackgroundResource(R.color.color_container_bg_1);
                    }
                    break;
                case 2:
                    convertHorizontal(helper, item);
                    if (activityBase.IsNightMode.equals("0")) {
                        helper.itemView.setBackgroundResource(R.color.color_container_bg);
                    } else {
                        helper.itemView.setBackgroundResource(R.color.color_container_bg_1);
                    }
                    break;
                // Headers set their own backgrounds inside convertHead, so no itemView background
                // is applied here.
                case 101:
                    convertHead(helper, item);
                    break;


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void convertHorizontal(BaseViewHolder helper, BookStoreDataModel item) {
        RecyclerView recyclerView = helper.getView(R.id.rv_list);
        List<BookStoreDataModel> bookList = item.getBookList();
        // A new layout manager and a new nested adapter are created on every bind, so the strip
        // always shows the current item's bookList.
        recyclerView.setLayoutManager(new LinearLayoutManager(activityBase, RecyclerView.HORIZONTAL, false));
        BaseQuickAdapter<BookStoreDataModel, BaseViewHolder> adapter = new BaseQuickAdapter<BookStoreDataModel, BaseViewHolder>(R.layout.books_list_item_horizontal) {
            @Override
            protected void convert(BaseViewHolder helper, BookStoreDataModel bookStoreDataModel) {
                RelativeLayout rlItem = helper.getView(R.id.layout_rel_1);
                ImageView ivPhoto = helper.getView(R.id.iv_book_photo);
                ImageView ivIcon = helper.getView(R.id.iv_icon);
                TextView tvTitle = helper.getView(R.id.tv_book_title);
                TextView tvAuthor = helper.getView(R.id.tv_book_author);
                RelativeLayout rlPhoto = helper.getView(R.id.layout_rel_photo);
                // The title is HTML-decoded, while the author is shown as given.
                tvTitle.setText(StringUtil.htmlDecode(bookStoreDataModel.getProductName()));
                tvAuthor.setText(bookStoreDataModel.getProductAuthor());
                rlItem.setOnClickListener(v -> onItemClicked(bookStoreDataModel));
                ImageLoader.getInstance().displayImage(bookStoreDataModel.getProductPhoto(), ivPhoto);
                if (bookStoreDataModel.getIsVipBook() == 1) {
                    ivIcon.setVisibility(View.VISIBLE);
                } else {
                    ivIcon.setVisibility(View.GONE);
                }
                // The "0" value selects full-opacity covers and the first palette; any other value
                // dims the cover container to 0.4 alpha.
                if (activityBase.IsNightMode.equals("0")) {
                    tvTitle.setTextColor(0xff212732);
                    tvAuthor.setTextColor(0xffafafaf);
                    rlPhoto.setAlpha(1f);
                } else {
                    tvTitle.setTextColor(0xffa6abb3);
                    tvAuthor.setTextColor(0xff6f747b);
                    rlPhoto.setAlpha(0.4f);
                }

            }
        };
        adapter.setNewData(bookList);
        recyclerView.setAdapter(adapter);
        // The same decoration instance is removed before being added, so rebinding a recycled
        // strip does not stack its offsets twice.
        recyclerView.removeItemDecoration(horizontalItemDecoration);
        recyclerView.addItemDecoration(horizontalItemDecoration);
    }


    /**
     * Shared by every horizontal strip: the outer edges get 12dp and every inner side gets 6dp, so
     * neighbouring items end up 12dp apart. For three items, item 0 gets left 12 and right 6, item
     * 1 gets 6 and 6, and item 2 gets 6 and 12. A single item gets 12dp on both sides.
     */
    private RecyclerView.ItemDecoration horizontalItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The dp values are converted on each call through activityBase, which is read only
            // when offsets are computed and not when the field is initialised.
            int firstLastMarginLeft = DensityUtil.dip2px(activityBase, 12);
            int horizontalSpace = DensityUtil.dip2px(activityBase, 6);
            int itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition == 0) {
                outRect.left = firstLastMarginLeft;
            } else {
                outRect.left = horizontalSpace;
            }
            if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                outRect.right = firstLastMarginLeft;
            } else {
                outRect.right = horizontalSpace;
            }
        }
    };

    /**
     * Logs one of three statistics by class id (-4, -3 or any other), then opens the details
     * screen with the product type and id; failures are caught and printed.
     */
    private void onItemClicked(BookStoreDataModel bookStoreDataModel) {
        try {
            int classID = bookStoreDataModel.getClassID();
            if (classID == -4) {
                ClickStatUtil.stat("54-1-99");
            } else if (classID == -3) {//新书上架
                ClickStatUtil.stat("54-1-54");
            } else {//其他分类
                ClickStatUtil.stat("54-1-100");
            }
            Intent intent = new Intent();
            intent.setClass(activityBase, BookDetailsActivity.class);
            intent.putExtra("producttype", bookStoreDataModel.getProductType());
            intent.putExtra("productid", bookStoreDataModel.getProductID());
            activityBase.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void convertNormal(BaseViewHolder helper, BookStoreDataModel bookStoreDataModel) {
        RelativeLayout rlItem = helper.getView(R.id.layout_rel_1);
        ImageView ivPhoto = helper.getView(R.id.iv_book_photo);
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        TextView tvTitle = helper.getView(R.id.tv_book_title);
        TextView tvAuthor = helper.getView(R.id.tv_book_author);
        TextView tvAbstract = helper.getView(R.id.tv_book_abstract);
        TextView tvTag = helper.getView(R.id.tv_tag);
        TextView tvClassName = helper.getView(R.id.tv_class_name);
        RelativeLayout rlPhoto = helper.getView(R.id.layout_rel_photo);
        tvTitle.setText(StringUtil.htmlDecode(bookStoreDataModel.getProductName()));
        tvAuthor.setText(bookStoreDataModel.getProductAuthor());
        tvAbstract.setText(bookStoreDataModel.getAppIntroduction());
        ImageLoader.getInstance().displayImage(bookStoreDataModel.getProductPhoto(), ivPhoto);
        if (bookStoreDataModel.getProductType() == 1) {
            tvTag.setVisibility(View.GONE);
            tvTag.setText("电子书");
        } else if (bookStoreDataModel.getProductType() == 5) {
            tvTag.setVisibility(View.GONE);
            tvTag.setText("电子书");
        } else {
            tvTag.setVisibility(View.GONE);
        }
        // When the class name is shown after the author, the author's width is capped so both fit
        // on one line: the screen width minus 141dp, minus the measured class text, minus 10px.
        // For example, on a 1080px screen at density 3, 141dp is 423px, leaving 657px; a class
        // text of 150px caps the author at 497px.
        if (bookStoreDataModel.isShowClassName()) {
            tvClassName.setVisibility(View.VISIBLE);
            tvClassName.setText(" · " + bookStoreDataModel.getClassName());
            int padding = activityBase.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(activityBase, 141);
            float width = tvClassName.getPaint().measureText(tvClassName.getText().toString());
            tvAuthor.setMaxWidth(padding - (int) width - 10);
        } else {
            tvClassName.setVisibility(View.GONE);
        }

        // The badge is set in both branches because holders are recycled between VIP and non-VIP
        // books.
        if (bookStoreDataModel.getIsVipBook() == 1) {
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }

        // The listener is rebound on every bind so a recycled row opens the book it currently
        // shows.
        rlItem.setOnClickListener(v -> onItemClicked(bookStoreDataModel));

        if (activityBase.IsNightMode.equals("0")) {
            tvTitle.setTextColor(0xff212732);
            tvAuthor.setTextColor(0xffafafaf);
            tvAbstract.setTextColor(0xff939393);
            tvClassName.setTextColor(0xffafafaf);
            rlPhoto.setAlpha(1f);
        } else {
            tvTitle.setTextColor(0xffa6abb3);
            tvAuthor.setTextColor(0xff6f747b);
            tvAbstract.setTextColor(0xff6f747b);
            tvClassName.setTextColor(0xff6f747b);
            rlPhoto.setAlpha(0.4f);
        }
    }

    /**
     * Binds a section header; its divider, "more" link and info line each depend on the position
     * and on the item's class.
     */
    private void convertHead(BaseViewHolder helper, BookStoreDataModel item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvInfo = helper.getView(R.id.tv_info);
        TextView tvMore = helper.getView(R.id.tv_more);
        View vDivider = helper.getView(R.id.v_divider_1);
        LinearLayout llContainer = helper.getView(R.id.ll_container);
        RelativeLayout rlContent = helper.getView(R.id.rl_content);
        // The header at layout position 0 hides its top divider, and every later header shows one.
        if (helper.getLayoutPosition() == 0) {
            vDivider.setVisibility(View.GONE);
        } else {
            vDivider.setVisibility(View.VISIBLE);
        }
        // Class -4 has no "more" link, and its books use their own statistic in onItemClicked.
        if (item.getClassID() == -4) {
            tvMore.setVisibility(View.GONE);
        } else {
            tvMore.setVisibility(View.VISIBLE);
        }
        // TextUtils.isEmpty also covers null, so a missing class info hides the line instead of
        // showing empty text.
        if (!TextUtils.isEmpty(item.getClassInfo())) {
            tvInfo.setText(item.getClassInfo());
            tvInfo.setVisibility(View.VISIBLE);
        } else {
            tvInfo.setVisibility(View.GONE);
        }
        tvTitle.setText(item.getClassName());

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Class -3 opens BooksListActivity directly with a fixed class name and type 1;
                // every other class logs a different statistic and is handed to the listener, if
                // one is set.
                if (item.getClassID() == -3) {//新书上架
                    //统计
                    ClickStatUtil.stat("54-1-55");
                    Intent intent = new Intent();
                    intent.putExtra("classname", "新书上架");
                    intent.putExtra("type", 1);
                    intent.setClass(activityBase, BooksListActivity.class);
                    activityBase.startActivity(intent);
                } else {
                    //统计
                    ClickStatUtil.stat("54-1-101");
                    if (onClickMoreListener != null) {
                        onClickMoreListener.onClick(item.getClassID());
                    }
                }
            }
        });

        // The "0" branch uses the light resource set and every other value uses the dark one,
        // including the "more" arrow drawable.
        if (activityBase.IsNightMode.equals("0")) {
            tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_plus));
            tvInfo.setTextColor(0xffafafaf);
            tvMore.setTextColor(0xffafafaf);
            llContainer.setBackgroundResource(R.color.color_container_bg_f5);
            rlContent.setBackgroundResource(R.drawable.shape_fff_8_top);
            vDivider.setBackgroundResource(R.drawable.shape_fff_8_bottom);
            tvMore.setCompoundDrawablesWithIntrinsicBounds(null, null, activityBase.getResources().getDrawable(R.drawable.ic_book_more), null);
        } else {
            tvTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            tvInfo.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
            tvMore.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
            llContainer.setBackgroundResource(R.color.color_container_bg_gray_1);
            rlContent.setBackgroundResource(R.drawable.shape_17191d_8_top);
            vDivider.setBackgroundResource(R.drawable.shape_17191d_8_bottom);
            tvMore.setCompoundDrawablesWithIntrinsicBounds(null, null, activityBase.getResources().getDrawable(R.drawable.ic_book_more_1), null);
        }
    }

    public void setOnClickMoreListener(OnClickMoreListener onClickMoreListener) {
        this.onClickMoreListener = onClickMoreListener;
    }

    /**
     * The mode is written onto the shared activity field that every builder here reads. Each
     * item's load flag is then cleared and the same data is set again, which makes the base
     * adapter rebind every row with the new colours.
     */
    public void setIsNightMode(String isNightMode) {
        activityBase.IsNightMode = isNightMode;
        List<BookStoreDataModel> data = getData();
        if (data == null && data.size() == 0) return;
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setLoad(false);
        }
        setNewData(getData());
    }

    /**
     * Receives the class id of the header whose "more" link was tapped, for any class other than
     * -3.
     */
    public interface OnClickMoreListener {
        void onClick(int classId);
    }
}

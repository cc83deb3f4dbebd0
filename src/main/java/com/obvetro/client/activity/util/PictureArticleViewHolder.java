/*
 * Binds a home-page block that shows the content items of the first HomePageModel in a
 * horizontally scrolling two-row grid, where the first item is a large picture that fills both
 * rows. The holder finds its views once, at construction. On each bind, initData installs a new
 * GridLayoutManager and InnerAdapter, and adds the spacing decoration only the first time a given
 * RecyclerView is bound. InnerAdapter sets each item's image, title and night-mode text color, and
 * opens Article on tap. Exceptions are printed and swallowed, so a failing step just ends that
 * call early.
 */
package com.obvetro.client.activity.util;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.Article;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.HomePageContentModel;
import com.obvetro.client.model.HomePageDisplayModel;
import com.obvetro.client.model.HomePageModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.SettingHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Holder for one home-page row; its activityBase is both the inflation context and the starter of
 * Article screens.
 */
public class PictureArticleViewHolder extends RecyclerView.ViewHolder {

    private ActivityBase activityBase;

    private TextView txtDailySubjectTit;//标题
    private View lineDailySubject;//分隔线
    private RelativeLayout layoutMain;
    private RecyclerView recyclerView;

    /**
     * Set by initData; adjustUIByNightMode relies on it, and before the first initData that call
     * throws after the background is already painted, and the exception is printed.
     */
    InnerAdapter innerAdapter;

    public PictureArticleViewHolder(ActivityBase activityBase, View itemView) {
        super(itemView);
        this.activityBase = activityBase;

        // Only bindView2 looks up lineDailySubject and recyclerView, which initData needs, so the
        // constructor uses it rather than bindView.
        bindView2(itemView);
    }

    public void bindView(View itemView) {
        try {
            txtDailySubjectTit = itemView.findViewById(R.id.txtDailySubjectTit);
            layoutMain = itemView.findViewById(R.id.layoutMain);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindView2(View itemView) {
        try {
            txtDailySubjectTit = itemView.findViewById(R.id.txtDailySubjectTit);
            lineDailySubject = itemView.findViewById(R.id.lineDailySubject);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            layoutMain = itemView.findViewById(R.id.layoutMain);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化数据
    public void initData(final HomePageDisplayModel listDisplayModel) {
        try {
            // A null model throws on purpose; the catch below prints it and the bind is skipped,
            // so the row keeps whatever it showed before.
            if (listDisplayModel == null) {
                throw new RuntimeException("listDisplayModel is null");
            } else {
                // Detaching the old adapter first means a row recycled from another position never
                // shows stale items while the new layout manager is set.
                recyclerView.setAdapter(null);
                // Only the first HomePageModel is shown; an empty list throws here and is caught
                // like any other failure.
                HomePageModel homePageModel = listDisplayModel.getListHomePageModel().get(0);

                final ArrayList<HomePageContentModel> list = (ArrayList<HomePageContentModel>) homePageModel.
                        getListsContentModel();

                // With HORIZONTAL orientation the two spans are rows, so items fill columns top to
                // bottom: item 1 is in the top row, item 2 in the bottom row, item 3 in the top
                // row, and so on.
                GridLayoutManager layoutManager = new GridLayoutManager(activityBase, 2);
                //设置Recyclerview水平滑动的方向
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Item 0 takes both spans, so it occupies the whole first column as the
                        // large picture.
                        if (position == 0) {
                            return 2;
                        } else {
                            return 1;
                        }

                    }

                });
                recyclerView.setLayoutManager(layoutManager);

                innerAdapter = new InnerAdapter(activityBase, list);
                recyclerView.setAdapter(innerAdapter);
                // The tag marks that this recycled RecyclerView already has the decoration, so
                // offsets don't stack on rebinding. The decoration reads the item count from the
                // current state, so its size checks follow the list now bound.
                if (recyclerView.getTag() == null) {
                    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            // Every offset is a multiple of this 5dp space; for example item 0
                            // gets 15dp left, 10dp top, 5dp right and 15dp bottom.
                            int space = DensityUtil.dip2px(activityBase, 5);
                            int position = parent.getChildAdapterPosition(view);
                            if (position==0) {
                                //大图
                                outRect.set(3*space,2*space,space,3*space);
                            } else if (position==state.getItemCount()-1 && position%2==0) {
                                // The last two branches give the final column a 15dp right edge.
                                // A bottom-row item there is always the last item; a top-row item
                                // there is the last or second-to-last item.
                                outRect.set(space,space,3*space,3*space);
                            } else if (position>=state.getItemCount()-2 && position%2==1) {
                                outRect.set(space,2*space,3*space,space);
                            } else {
                                // Bottom-row items (even positions) get 5dp top and 15dp bottom,
                                // and top-row items (odd positions) get 10dp top and 5dp bottom,
                                // so the outer edges of the grid have the wider margins.
                                if (position%2==0) {
                                    outRect.set(space,space,space,3*space);
                                } else {
                                    outRect.set(space,2*space,space,space);
                                }
                            }
                        }
                    };
                    // The decoration object itself serves as the marker tag checked above.
                    recyclerView.setTag(itemDecoration);
                    recyclerView.addItemDecoration(itemDecoration);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only "1" selects the night background; any other value gives white.
     */
    public void adjustUIByNightMode() {
        try {
            if (activityBase.IsNightMode.equals("1")) {
                layoutMain.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_2_night));
            } else {
                layoutMain.setBackgroundColor(0xffffffff);
            }
            // Rebinding the inner items reapplies their text colors, which they read from
            // SettingHelper.
            innerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over the content list of one block; position 0 is drawn larger to match the two-row
     * span given by the layout manager.
     */
    class InnerAdapter extends RecyclerView.Adapter<InnerViewHolder> {
        ArrayList<HomePageContentModel> list;

        ActivityBase activityBase;


        public InnerAdapter(ActivityBase activityBase, ArrayList<HomePageContentModel> list) {
            try {

                this.list = list;
                this.activityBase = activityBase;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public InnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item layout's root layout params are not applied;
            // the image size is set in code during the bind.
            View view = LayoutInflater.from(activityBase).inflate(R.layout.item_view_picture_article, null);
            InnerViewHolder innerViewHolder = new InnerViewHolder(view);
            return innerViewHolder;
        }

        @Override
        public void onBindViewHolder(final InnerViewHolder holder, final int position) {
            try {

                final HomePageContentModel currModel = list.get(position);
                String imagepath = currModel.getImagepath();
                String articletitle = currModel.getArticletitle();

                // An empty path clears whatever image a recycled holder showed before.
                if (!TextUtils.isEmpty(imagepath)) {
                    if (imagepath.startsWith("http")) {
                        ImageLoader.getInstance().displayImage(imagepath, holder.imgContent);
                    } else {
                        ImageLoader.getInstance().displayImage("file://" + imagepath, holder.imgContent);
                    }
                } else {
                    // Cancelling first stops an earlier load into this recycled ImageView from
                    // finishing after the image is cleared.
                    ImageLoader.getInstance().cancelDisplayTask(holder.imgContent);
                    holder.imgContent.setImageDrawable(null);
                }

                // An empty title clears the recycled holder's earlier text.
                if (!TextUtils.isEmpty(articletitle)) {
                    holder.txtContent.setText(articletitle);
                } else {
                    holder.txtContent.setText("");
                }

                int txtColor = 0xffffffff;
                // Night mode gives grey #bbbbbb text and day mode gives white; the title sits on
                // the picture, so it stays light in both modes.
                if (SettingHelper.getInstance().ReadItem("IsNightMode").equals("1")) {
                    txtColor = Color.parseColor("#bbbbbb");
                } else {
                    txtColor = Color.parseColor("#ffffff");
                }
                holder.txtContent.setTextColor(txtColor);

                // The listener captures currModel, so each rebind replaces it with one for the
                // newly bound item.
                holder.layoutAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When CacheUtility reports too little memory, a dialog is shown instead
                        // of opening the article.
                        if (CacheUtility.hasEnoughMemory()) {
                            Intent intent = new Intent();
                            // artID and itemid both carry the article id; cid "-60" and the
                            // "search" source values go to Article as they are.
                            intent.putExtra("artID", String.valueOf(currModel.getArticleid()));
                            intent.putExtra("itemid", String.valueOf(currModel.getArticleid()));
                            intent.putExtra("cid", "-60");
                            intent.putExtra("art", "search");
                            intent.putExtra("cFrom", "search");
                            intent.putExtra("FromHomePage", "1");
                            intent.putExtra("saverName", currModel.getUsername());
                            String saverUserID = String.valueOf(currModel.getSaveruserid());
                            if (saverUserID != null && !saverUserID.equals("")) {
                                intent.putExtra("saverUserID", saverUserID);//存在保存者时才进行传递
                            }
                            intent.setClass(activityBase, Article.class);
                            activityBase.startActivity(intent);
                        } else {
                            CacheUtility.AlertDialogResidual(activityBase);
                        }
                    }
                });

                // Item 0 gets a 175x195dp image; every other item gets 135x92.5dp, so two small
                // items stacked in one column come close to the large item's height.
                if (position == 0) {
                    int width = DensityUtil.dip2px(activityBase, 175);
                    int height = DensityUtil.dip2px(activityBase, 195);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    holder.imgContent.setLayoutParams(layoutParams);
                } else {
                    int width = DensityUtil.dip2px(activityBase, 135);
                    int height = DensityUtil.dip2px(activityBase, 92.5f);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    holder.imgContent.setLayoutParams(layoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the grid shows nothing instead of throwing.
            return list == null ? 0 : list.size();
        }
    }

    class InnerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgContent;
        public TextView txtContent;
        public View layoutAll;
        private RelativeLayout rlContainer;

        public InnerViewHolder(View itemView) {
            super(itemView);
            imgContent = itemView.findViewById(R.id.imgContent);
            txtContent = itemView.findViewById(R.id.txtContent);
            // layoutAll and rlContainer both point to the same rl_container view; layoutAll is the
            // one that takes the click.
            layoutAll = itemView.findViewById(R.id.rl_container);

            rlContainer = itemView.findViewById(R.id.rl_container);
        }
    }
}

/*
 * Renders book search results in a single-view-type list adapter. A row is either a plain keyword
 * entry (product ID -1) or a book card with a cover, highlighted title, author, class name, VIP
 * badge and, when dimensions is not 1, a collect button. Tapping any row opens BookDetailsActivity
 * with the item's product type and ID. The collect button calls collect, which checks
 * connectivity, sends the favorite request on the application thread pool, and returns to the UI
 * thread to mark the item selected and refresh. Colors follow activityBase.IsNightMode, which
 * setIsNightMode writes before rebinding every item.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.BookListModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SearchBookAdapter extends BaseMultiItemQuickAdapter<BookListModel, BaseViewHolder> {
    private ActivityBase activityBase;
    /**
     * Layout switch read in convertNormal: 1 hides the collect button, and any other value shows
     * it and reserves room for it when sizing the author text.
     */
    private int dimensions = -1;

    public SearchBookAdapter(ActivityBase activityBase, int dimensions) {
        super(new ArrayList<BookListModel>());
        // Only view type 0 is registered, so convert binds only items that report type 0.
        addItemType(0, R.layout.books_search_item);
        this.activityBase = activityBase;
        this.dimensions = dimensions;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookListModel item) {
        // Exceptions thrown while binding are printed and swallowed, so a bad item leaves its row
        // partly bound rather than stopping the list.
        try {
            switch (helper.getItemViewType()) {
                case 0:
                    convertNormal(helper, item);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void convertNormal(BaseViewHolder helper, final BookListModel item) {
        View view = helper.getConvertView();
        RelativeLayout layout_rel_photo = (RelativeLayout) view.findViewById(R.id.layout_rel_photo);
        ImageView iv_book_photo = (ImageView) view.findViewById(R.id.iv_book_photo);
        ImageView iv_vip_icon = (ImageView) view.findViewById(R.id.iv_vip_icon);
        LinearLayout layout_line_info = (LinearLayout) view.findViewById(R.id.layout_line_info);
        TextView tv_book_title = (TextView) view.findViewById(R.id.tv_book_title);
        TextView tv_book_author = (TextView) view.findViewById(R.id.tv_book_author);
        TextView tv_book_abstract = (TextView) view.findViewById(R.id.tv_book_abstract);
        RelativeLayout layout_rel_item = (RelativeLayout) view.findViewById(R.id.layout_rel_item);
        LinearLayout layout_line_search = (LinearLayout) view.findViewById(R.id.layout_line_search);
        TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
        TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
        RelativeLayout layout_1 = (RelativeLayout) view.findViewById(R.id.layout_1);
        TextView tv_class_name = helper.getView(R.id.tv_class_name);
        ImageView iv_collect = helper.getView(R.id.iv_collect);
        // Product ID -1 marks a keyword entry: only the keyword text is shown and the book layout
        // is hidden, so no book fields are bound.
        if (item.getProductID() == -1L) {
            tv_key.setText(item.getProductName());
            layout_line_search.setVisibility(View.VISIBLE);
            layout_rel_item.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(item.getProductPhoto(), iv_book_photo);
            // The name is HTML-decoded first, so the highlight list is matched against the decoded
            // text.
            tv_book_title.setText(StringUtil.markHighlight(StringUtil.htmlDecode(item.getProductName()), item.getHighlightList()));
            tv_book_author.setText(item.getProductAuthor());
            tv_book_abstract.setText(item.getAppIntroduction());
            if (item.getProductType() == 1) {   //电子书
                tv_tag.setVisibility(View.GONE);
                tv_tag.setText("电子书");
            } else if (item.getProductType() == 5) {
                tv_tag.setVisibility(View.GONE);
                tv_tag.setText("电子书");
            } else {
                tv_tag.setVisibility(View.GONE);
            }
            tv_class_name.setVisibility(View.VISIBLE);
            tv_class_name.setText(" · " + item.getClassName());
            // Screen width minus 123 dp is the space left for the author and class name. For
            // example, on a 1080 px screen where 123 dp converts to 369 px, this is 711. With a
            // class name measuring 200 px, the author gets 711 - 200 - 10 = 501 px, or 294 px if
            // 69 dp converts to 207 px for the collect button.
            int mWidth = activityBase.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(activityBase, 123);
            // Measured after setText, so the " · " prefix is counted in the width.
            int tv_class_name_width = (int) tv_class_name.getPaint().measureText(tv_class_name.getText().toString());
            if (dimensions == 1) {
                iv_collect.setVisibility(View.GONE);
                tv_book_author.setMaxWidth(mWidth - tv_class_name_width - 10);
            } else {
                iv_collect.setVisibility(View.VISIBLE);
                tv_book_author.setMaxWidth(mWidth - tv_class_name_width - 10 - DensityUtil.dip2px(activityBase, 69));
                // The selected state mirrors item.isSelected, so a book already collected shows
                // the selected drawable and its clicks return early.
                iv_collect.setSelected(item.isSelected());
                iv_collect.setOnClickListener(v -> {
                    // Already collected: no click stat and no second request.
                    if (v.isSelected()) {
                        return;
                    }
                    StatManager.INSTANCE.statClick("a18-p9-b1");
                    collect(item);
                });
            }
            if (item.getIsVipBook() == 1) {   //vip图标
                iv_vip_icon.setVisibility(View.VISIBLE);
            } else {
                iv_vip_icon.setVisibility(View.GONE);
            }
            layout_line_search.setVisibility(View.GONE);
            layout_rel_item.setVisibility(View.VISIBLE);
        }

        // Set for keyword rows too, so a keyword entry also starts BookDetailsActivity, carrying
        // product ID -1.
        view.setOnClickListener(view1 -> {
            Intent intent = new Intent();
            intent.setClass(mContext, BookDetailsActivity.class);
            intent.putExtra("producttype", item.getProductType());
            intent.putExtra("productid", item.getProductID());
            mContext.startActivity(intent);
        });
        // "0" means day mode and any other value takes the night branch. Both branches set every
        // color, because a recycled row keeps the colors from its previous bind. Night mode also
        // dims the cover to 40% opacity.
        if (activityBase.IsNightMode.equals("0")) {
            tv_book_title.setTextColor(-14604494);
            tv_book_abstract.setTextColor(-7630437);
            tv_book_author.setTextColor(-5263441);
            tv_class_name.setTextColor(-5263441);
            iv_book_photo.setAlpha(1f);
            iv_collect.setImageResource(R.drawable.selector_search_collect);
        } else {
            tv_book_title.setTextColor(-5854285);
            tv_book_author.setTextColor(-9472901);
            tv_class_name.setTextColor(-9472901);
            tv_book_abstract.setTextColor(-9472901);
            iv_book_photo.setAlpha(0.4f);
            iv_collect.setImageResource(R.drawable.selector_search_collect_1);
        }
    }

    /**
     * Adds the book to favorites. When offline it only shows the network-error message. Otherwise
     * the HTTP call runs on the thread pool, and every toast or adapter change is posted back with
     * runOnUiThread, because views and notifyDataSetChanged must run on the main thread.
     */
    private void collect(BookListModel bookListModel) {
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试");
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    final String strReturn = RequestServerUtil.GetDataStringWithHost(activityBase.getString(R.string.app_product_api_host) + "/ajax/mybook.ashx?" + CommClass.urlparam + "&op=favoriteproduct&productid=" + bookListModel.getProductID(), true);
                    // An empty response or the literal "-2000" is treated as a network failure.
                    if (TextUtils.isEmpty(strReturn) || strReturn.equals("-2000")) {
                        activityBase.runOnUiThread(() -> activityBase.ShowTiShi("当前网络异常，请稍后重试"));
                    } else {
                        final JSONObject join = new JSONObject(strReturn);
                        // getInt throws when "status" is missing or not a number; the outer catch
                        // then shows the network-error message.
                        final int status = join.getInt("status");
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Status 1 marks the item selected, rebinds all rows so the
                                    // button turns selected, and posts an EventModel with code 33
                                    // on the default EventBus. Status -100 shows the network-error
                                    // message, and 10001 shows the server's URL-decoded message.
                                    // Any other status shows nothing.
                                    if (status == 1) {
                                        bookListModel.setSelected(true);
                                        notifyDataSetChanged();
                                        activityBase.ShowTiShi("加入馆藏成功");
                                        EventBus.getDefault().post(new EventModel<>(33));
                                    } else if (status == -100)//网络异常
                                    {
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试");
                                    } else if (status == 10001)//各种异常
                                    {
                                        String msg = Uri.decode(join.getString("message"));
                                        activityBase.ShowTiShi(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activityBase.runOnUiThread(() -> activityBase.ShowTiShi("当前网络异常，请稍后重试"));
                }
            }
        });

    }

    /**
     * Writes the mode into the activity field that convertNormal reads, clears each item's load
     * flag, then resubmits the same list so every row rebinds with the new colors. With an empty
     * or null list, only the field changes.
     */
    public void setIsNightMode(String IsNightMode) {
        activityBase.IsNightMode = IsNightMode;
        List<BookListModel> bookListModels = getData();
        if (bookListModels == null || bookListModels.size() == 0) {
            return;
        }
        for (int i = 0; i < bookListModels.size(); i++) {
            bookListModels.get(i).setLoad(false);
        }
        setNewData(getData());
    }
}

/*
 * Builds rows for a daily home-page list on top of HomePageDetailAdapter, inflating a new row for
 * each getView call. Rows at positions 0 and 5 are headlines with a larger bold title and optional
 * pictures. One or two image URLs show the first one in a single view; three or more fill a
 * three-image strip. All other rows show only a title in a lighter style. Colours and image loader
 * options follow the activity's night-mode flag, and tapping a row opens its article through the
 * inherited showArticle.
 */
package com.obvetro.client.adapter.HomePage;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.HomePageContentModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomepageDailyAdapter extends HomePageDetailAdapter {
    private ActivityBase activityBase;

    List<HomePageContentModel> datas;
    private LinearLayout.LayoutParams imageLayoutParams;

    public HomepageDailyAdapter(ActivityBase activityBase, List<HomePageContentModel> datas) {
        super(activityBase, datas);
        this.activityBase = activityBase;
        this.datas = datas;
    }

    @Override
    public View getView(final int position) {
        View view = null;
        try {
            // The night-mode flag is refreshed from the activity for every row; "1" selects night
            // colours.
            isNightMode = activityBase.IsNightMode;
            view = (LinearLayout) (mContext.getLayoutInflater().inflate(R.layout.item_daliy_subject, null));
            LinearLayout itemView = (LinearLayout) view.findViewById(R.id.layoutItemView);
            View mLine = view.findViewById(R.id.line);
            HomePageContentModel item = this.getItem(position);

            AppCompatImageView imageView = (AppCompatImageView) view.findViewById(R.id.iv_img1);
            LinearLayout imageLayout = (LinearLayout) view.findViewById(R.id.ll_image_three);
            AppCompatImageView imageView1 = (AppCompatImageView) view.findViewById(R.id.iv_img2);
            AppCompatImageView imageView2 = (AppCompatImageView) view.findViewById(R.id.iv_img3);
            AppCompatImageView imageView3 = (AppCompatImageView) view.findViewById(R.id.iv_img4);


            if (isNightMode.equals("1")) {
                itemView.setBackgroundResource(R.drawable.listview_setting_bg_1);
                mLine.setBackgroundColor(Color.parseColor("#464648"));
            } else {
                itemView.setBackgroundResource(R.drawable.listview_setting_bg);
                mLine.setBackgroundColor(Color.parseColor("#d8d8d8"));
            }

            TextView txtTil = (TextView) view.findViewById(R.id.txtTit);


            TextPaint paint = txtTil.getPaint();
            // Only these two fixed positions are styled as headlines, whatever the item content.
            if (position == 0 || position == 5) {
                // The theme attribute gives a size in pixels, with 19dp converted to pixels as the
                // fallback, so the unit must be PX.
                txtTil.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommClass.resolveCurrentThemeAttribute(activityBase, R.attr.homepagesingleitem1_title_fontsize, DensityUtil.dip2px(MyApplication.getMyApplication(), 19)));
                paint.setFakeBoldText(true);
                if (isNightMode.equals("1")) {
                    txtTil.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                } else {
                    txtTil.setTextColor(Color.parseColor("#282828"));
                }
                if (TextUtils.isEmpty(item.getImagepath())) {
                    imageView.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.GONE);
                } else {
                    // Three images share the screen width minus 50dp. If the screen is 1080px and
                    // 50dp is 150px, the width is (1080 - 150) / 3 = 310, and the height is 310 *
                    // 72 / 108 = 206 after integer division.
                    int width2 = (activityBase.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(activityBase, 50)) / 3;
                    int height2 = width2 * 72 / 108;
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams1.width = width2;
                    layoutParams1.height = height2;
                    imageView.setLayoutParams(layoutParams1);
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
                    layoutParams2.width = width2;
                    layoutParams2.height = height2;
                    // Margins give 5dp gaps between the three strip images; the first image sits
                    // flush on the left.
                    layoutParams2.leftMargin = 0;
                    layoutParams2.rightMargin = DensityUtil.dip2px(activityBase, 5);
                    imageView1.setLayoutParams(layoutParams2);
                    LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
                    layoutParams3.width = width2;
                    layoutParams3.height = height2;
                    layoutParams3.leftMargin = DensityUtil.dip2px(activityBase, 5);
                    layoutParams3.rightMargin = DensityUtil.dip2px(activityBase, 5);
                    imageView2.setLayoutParams(layoutParams3);
                    LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
                    layoutParams4.width = width2;
                    layoutParams4.height = height2;
                    layoutParams4.leftMargin = DensityUtil.dip2px(activityBase, 5);
                    layoutParams4.rightMargin = DensityUtil.dip2px(activityBase, 5);
                    imageView3.setLayoutParams(layoutParams4);

                    String imageUrls = item.getImagepath();
                    // The path field holds comma-separated URLs, and empty pieces are skipped. For
                    // example, "a.jpg,,b.jpg" yields two URLs, so the single-image layout is used.
                    // Pieces are not trimmed.
                    String[] split = imageUrls.split(",");
                    List<String> imageList = new ArrayList<>();
                    for (int j = 0; j < split.length; j++) {
                        if (TextUtils.isEmpty(split[j])) {
                            continue;
                        }
                        imageList.add(split[j]);
                    }
                    // A value made only of commas still ends here with both image areas hidden.
                    if (imageList.isEmpty()) {
                        imageView.setVisibility(View.GONE);
                        imageLayout.setVisibility(View.GONE);
                    } else if (imageList.size() < 3) {
                        imageView.setVisibility(View.VISIBLE);
                        imageLayout.setVisibility(View.GONE);
                        // This check tests IsNightMode against "0", so any value other than "0"
                        // picks the night loader options.
                        if (activityBase.IsNightMode.equals("0")) {
                            ImageLoader.getInstance().displayImage(imageList.get(0), imageView, ImageUtil.readRoomImgOptions);
                        } else {
                            ImageLoader.getInstance().displayImage(imageList.get(0), imageView, ImageUtil.readRoomImgOptions_1);
                        }

                    } else {
                        imageView.setVisibility(View.GONE);
                        imageLayout.setVisibility(View.VISIBLE);
                        if (activityBase.IsNightMode.equals("0")) {
                            ImageLoader.getInstance().displayImage(imageList.get(0), imageView1, ImageUtil.readRoomImgOptions);
                            ImageLoader.getInstance().displayImage(imageList.get(1), imageView2, ImageUtil.readRoomImgOptions);
                            ImageLoader.getInstance().displayImage(imageList.get(2), imageView3, ImageUtil.readRoomImgOptions);
                        } else {
                            ImageLoader.getInstance().displayImage(imageList.get(0), imageView1, ImageUtil.readRoomImgOptions_1);
                            ImageLoader.getInstance().displayImage(imageList.get(1), imageView2, ImageUtil.readRoomImgOptions_1);
                            ImageLoader.getInstance().displayImage(imageList.get(2), imageView3, ImageUtil.readRoomImgOptions_1);

                        }

                    }


                }


            } else {
                // Plain rows hide both image areas explicitly, so no headline layout shows
                // through.
                imageView.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);

                txtTil.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommClass.resolveCurrentThemeAttribute(activityBase, R.attr.homepagesingleitem2_title_fontsize, DensityUtil.dip2px(MyApplication.getMyApplication(), 19)));
                paint.setFakeBoldText(false);


                if (isNightMode.equals("1")) {
                    txtTil.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                } else {
                    txtTil.setTextColor(Color.parseColor("#595959"));
                }
            }

            // The last row hides its divider but keeps its space.
            if (position == datas.size() - 1) {
                mLine.setVisibility(View.INVISIBLE);
            } else {
                mLine.setVisibility(View.VISIBLE);
            }

            //标题
            String mTil = this.getItem(position).getArticletitle();
            // An empty title leaves the layout's default text.
            if (!TextUtils.isEmpty(mTil)) {
                txtTil.setText(StringUtil.htmlDecode(mTil));
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The item fields are read again at click time, so the tap uses the list's
                    // current item at this position.
                    showArticle(String.valueOf(getItem(position).getArticleid()), getItem(position).getID(), getItem(position).getUsername(), String.valueOf(getItem(position).getSaveruserid()), getItem(position).getArttype());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a caught exception, the partly filled row, or null if inflation failed, is still
        // returned.
        return view;
    }

    @Override
    public HomePageContentModel getItem(int position) {
        return datas.get(position);
    }
}

/*
 * Binds hot-list items to rows with a thumbnail. getView reuses or inflates a row for the item's
 * night mode and picks a local image path from the item's offline and cache flags. It passes that
 * path to AsyncImageLoader, whose callback updates an image only if a view in the list still
 * carries that path as its tag. It also sizes the title from the display width and sets padding,
 * background and text colors from position, night mode and read flag.
 */
package com.obvetro.util;

import com.obvetro.client.util.DensityUtil;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.model.HotListContentInfo;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.StringUtil;

import java.io.File;
import java.util.List;

public class HotListAdapter extends ArrayAdapter<Object> {
	private AsyncImageLoader asyncImageLoader;
	private Activity currActivity;
	private CommClass comm;
	/**
	 * Kept so the image callback can find the current view by tag after rows have been recycled.
	 */
	private ListView listView;
	List<HotListContentInfo> hot;
	public HotListAdapter(Activity activity, List<Object> listItem,
			ListView listView) {
		super(activity, 0, listItem);
		this.listView = listView;
		currActivity = activity;
		comm = new CommClass();
		asyncImageLoader = new AsyncImageLoader(activity);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		View rowView = convertView;
		HotListContentInfo imageAndText = (HotListContentInfo) getItem(position);
		int IsNightMode = Integer.parseInt(imageAndText.getIsNightMode());
		// A recycled row is reused only if its Integer tag equals this item's night mode;
		// otherwise the layout for the mode is inflated and tagged.
		if (rowView == null || !Integer.valueOf(IsNightMode).equals(rowView.getTag())) {
			LayoutInflater inflater = activity.getLayoutInflater();

			if (IsNightMode == 0)
				rowView = inflater.inflate(R.layout.list_items_hot, null);
			else
				rowView = inflater.inflate(R.layout.list_items_hot_2, null);
			rowView.setTag(Integer.valueOf(IsNightMode));
		}
		String imageUrl = imageAndText.getImageUrl();
		String txtTit = StringUtil.unescape(imageAndText.getTit());
		String txtSNName = StringUtil.unescape(imageAndText.getSNName());
		int inID = imageAndText.getID();
		int inAid = imageAndText.getAid();
		// 是否可离线 0 不可离线 1 可离线
		int olstatus = imageAndText.getOLstatus();
		// 是否可本地缓存 0 否 1 可
		int chstatus = imageAndText.getCHstatus();

		RelativeLayout RelativeLayout01 = (RelativeLayout) rowView
				.findViewById(R.id.RelativeLayout01);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.ItemImg);
		ImageView olimageView = (ImageView) rowView
				.findViewById(R.id.ItemOLImg);
		TextView txtViewTit = (TextView) rowView.findViewById(R.id.ItemTit);
		TextView txtViewSNName = (TextView) rowView
				.findViewById(R.id.ItemSNName);
		TextView txtViewID = (TextView) rowView.findViewById(R.id.ItemID);
		TextView txtViewAid = (TextView) rowView.findViewById(R.id.ItemAid);
		TextView txtViewOLstatus = (TextView) rowView
				.findViewById(R.id.ItemOLstatus);

		// Both branches set visibility, so a recycled row does not keep the previous item's state.
		// The tag below stores the status as text, "0" or "1".
		if (olstatus == 1)
			txtViewOLstatus.setVisibility(TextView.VISIBLE);
		else
			txtViewOLstatus.setVisibility(TextView.GONE);

		txtViewOLstatus.setTag(Integer.toString(olstatus));
		Display display = currActivity.getWindowManager().getDefaultDisplay();

		// The title width is the display width minus 126dp. For example, if dip2px gives 378 px
		// for 126dp, a 1080-pixel-wide display leaves 702 px.
		int txtTit_width = display.getWidth();

		txtTit_width = txtTit_width - DensityUtil.dip2px(currActivity, 126);

		olimageView
				.setVisibility(View.GONE);

		RelativeLayout.LayoutParams lp_txtTit = new RelativeLayout.LayoutParams(
				txtTit_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_txtTit.setMargins(0, 0, DensityUtil.dip2px(currActivity, 10), 0);
		lp_txtTit.addRule(RelativeLayout.RIGHT_OF, R.id.ItemOLImg);
		txtViewTit.setLayoutParams(lp_txtTit);

		// An olstatus of 1 picks the offline cache path, a chstatus of 1 picks the local cache
		// path, and otherwise the raw URL is used. Whenever no file exists at the chosen path, the
		// local cache path replaces it. Any exception here leaves the raw URL.
		String savePath = "";
		try {

			if (olstatus == 1) {
				savePath = LocalStorageUtil.getPath(imageUrl,
						CacheUtility.CACHETYPE_OFFLINE,
						CacheUtility.CACHE_IMAGE, comm.artID);
			} else if (chstatus == 1 && olstatus != 1) {
				savePath = LocalStorageUtil.getPath(imageUrl, CacheUtility.CACHETYPE_LOCAL,
						CacheUtility.CACHE_IMAGE, comm.artID);
			} else {
				savePath = imageUrl;
			}

			if (!new File(savePath).exists()) {
				savePath = LocalStorageUtil.getPath(imageUrl, CacheUtility.CACHETYPE_LOCAL,
						CacheUtility.CACHE_IMAGE, comm.artID);
			}

		} catch (Exception ex) {
			savePath = imageUrl;
		}

		// The tag is set before loading so the callback's findViewWithTag matches only a view
		// still bound to this path. The string the loader passes back must equal savePath for the
		// image to be applied, and views recycled for other rows carry a different tag and are
		// left alone.
		imageView.setTag(savePath);
		// The placeholder replaces the previous item's image at once when the row is recycled.
		imageView.setImageResource(R.drawable.imgloading);
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
				savePath, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {

						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							if (imageDrawable != null)
								imageViewByTag.setImageDrawable(imageDrawable);
							else
								imageViewByTag
										.setImageResource(R.drawable.imgloading);
						}

					}
				});
		// A non-null return is shown at once; otherwise the placeholder stays until the callback
		// fires.
		if (cachedImage == null) {
			imageView.setImageResource(R.drawable.imgloading);
		} else {
			imageView.setImageDrawable(cachedImage);
		}
		txtViewTit.setText(txtTit);
		txtViewSNName.setText(txtSNName);
		txtViewID.setText(Integer.toString(inID));
		txtViewAid.setText(Integer.toString(inAid));
		// Left padding is 13dp on every row. The top is 13dp for the first row and 6dp for the
		// others, and the bottom is 6dp on all.
		if (position == 0) {
			RelativeLayout01.setPadding(DensityUtil.dip2px(currActivity, 13),
					DensityUtil.dip2px(currActivity, 13), 0,
					DensityUtil.dip2px(currActivity, 6));
		} else {
			RelativeLayout01.setPadding(DensityUtil.dip2px(currActivity, 13),
					DensityUtil.dip2px(currActivity, 6), 0,
					DensityUtil.dip2px(currActivity, 6));
		}

		if (IsNightMode == 0) {
			RelativeLayout01.setBackgroundResource(R.drawable.listview_bg);
		} else {
			RelativeLayout01.setBackgroundResource(R.drawable.listview_bg_1);
		}

		// An isread value of 1 selects the read colors and any other value the unread ones. The
		// unread name color is the same in both modes.
		if (imageAndText.getIsread() == 1) {
			if (Integer.parseInt(imageAndText.getIsNightMode()) == 0) {
				txtViewTit.setTextColor(getContext().getResources().getColor(
						R.color.color_7f));
				txtViewSNName.setTextColor(getContext().getResources().getColor(
						R.color.list_item_bg_isread_name_0));
			} else {
				txtViewTit.setTextColor(getContext().getResources().getColor(
						R.color.color_45));
				txtViewSNName.setTextColor(getContext().getResources().getColor(
						R.color.list_item_bg_isread_name_1));
			}
		} else {
			if (Integer.parseInt(imageAndText.getIsNightMode()) == 0) {
				txtViewTit.setTextColor(getContext().getResources().getColor(
						R.color.btn_button_text));
				txtViewSNName.setTextColor(getContext().getResources()
						.getColor(R.color.list_item_bg_noread_name));
			} else {
				txtViewTit.setTextColor(getContext().getResources().getColor(
						R.color.color_66));
				txtViewSNName.setTextColor(getContext().getResources()
						.getColor(R.color.list_item_bg_noread_name));
			}
		}

		return rowView;
	}

	/**
	 * Delegates to the image loader's RecycleDrawable.
	 */
	public void RecycleDrawable() {
		asyncImageLoader.RecycleDrawable();
	}

	public void setViewImage(ImageView v, int value) {
		v.setImageResource(value);
	}

}

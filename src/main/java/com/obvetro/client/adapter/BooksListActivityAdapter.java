/*
 * Feeds a book list view with two kinds of rows: book entries and ad slots, chosen by each model's
 * item type. Ad rows get their ad lazily from the activity's AdPool. The request flag, the loaded
 * ad and its render state all live on the BookStoreDataModel, so they survive view recycling. A
 * finished request calls notifyDataSetChanged, and getView then rebinds the row through showAd.
 * Book rows are filled from the same models and recolored for day or night mode. Dismissing an ad
 * through its dislike or close dialog deletes the model from the shared list and refreshes the
 * view.
 */
package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.R;
import com.obvetro.client.activity.BooksListActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.BookStoreDataModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.ttad.AdPool;
import com.obvetro.client.util.ttad.AdViewProxy;
import com.obvetro.client.widget.api.OnAdCallback;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

public class BooksListActivityAdapter extends BaseAdapter {

	/**
	 * Shared with the caller, who sees items removed from it in place when an ad is dismissed.
	 */
	List<BookStoreDataModel> listItem;
	ActivityBase activityBase;
	private boolean isVipFree = false;
	private OnItemClickListener onItemClickListener;
	/**
	 * Set only when the adapter is built for a BooksListActivity; for any other activity it stays
	 * null.
	 */
	private AdPool adPool;
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public BooksListActivityAdapter(ActivityBase activity, List<BookStoreDataModel> list) {
		this.activityBase = activity;
		this.listItem = list;
		if(activity instanceof BooksListActivity){
			adPool = ( (BooksListActivity) activity).getAdPool();
		}
	}
	@Override
	public int getViewTypeCount() {
		// Item types returned by getItemViewType must stay within 0 and 1, so the list can keep a
		// separate recycle pool for each kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return listItem.get(position).getItemType();
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Type 1 marks an ad slot; every other type is drawn as a book row.
		if (listItem.get(position).getItemType() == 1) {
			return getAdView(position, convertView, parent);
		}
		return getNormalView(position, convertView, parent);
	}

	public View getAdView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		AdViewHolder adViewHolder;
		try{
			// Holders are kept in the view tag, so a recycled row skips the findViewById lookups.
			if (view == null) {
				view = LayoutInflater.from(activityBase).inflate(R.layout.item_simple_advertisement,null);
				adViewHolder = new AdViewHolder();
				adViewHolder.imageClose = (ImageView) view.findViewById(R.id.image_close);
				adViewHolder.tvDesc = (TextView) view.findViewById(R.id.tv_desc);
				adViewHolder.adContainer = (FrameLayout) view.findViewById(R.id.framelayout);
				adViewHolder.line1 = view.findViewById(R.id.line1);
				adViewHolder.line2 = view.findViewById(R.id.line2);
				adViewHolder.rootView = view.findViewById(R.id.root_view);
				view.setTag(adViewHolder);
			}else{
				adViewHolder = (AdViewHolder) view.getTag();
			}
			onBindAdView(position, view, parent, adViewHolder);
		}catch (Exception e){
			e.printStackTrace();
		}
		return view;
	}

	private void onBindAdView(final int position, View itemView, ViewGroup parent, AdViewHolder adViewHolder) throws Exception {
		final BookStoreDataModel item = listItem.get(position);
		//如果广播未请求或者加载失败，先拿广告数据
		adViewHolder.rootView.setVisibility(View.GONE);
		Object adModel = item.getAdModel();
		// The row was just hidden and only showAd makes it visible again. The requested flag is
		// set before the call, so rebinds while the request is in flight do not ask the pool
		// again; while a request is pending and no model has arrived, the row simply stays hidden.
		if (!item.isRequested()) {
			item.setRequested(true);
			adPool.getAd(new OnAdCallback() {
				@Override
				public void onAdCallback(Object object) {
					item.setAdModel(object);
					// The list is refreshed so that whichever row holds this item now shows the ad,
					// not the view and holder captured when the request was made.
					notifyDataSetChanged();
				}

				@Override
				public void onLoadError() {
					// Clearing the flag lets the next bind of this row request an ad again.
					item.setRequested(false);
				}
			});
		}else if (adModel != null) {
			//如果广告数据已加载过，直接展示
			showAd(itemView, adViewHolder, item);
		}
	}

	private void showAd(View itemView, AdViewHolder adViewHolder, BookStoreDataModel item) {
		adViewHolder.line2.setVisibility(View.GONE);
		Object adModel = item.getAdModel();
		if (adModel instanceof TTNativeExpressAd) {
			// 穿山甲广告模版渲染
			adViewHolder.imageClose.setVisibility(View.GONE);
			final TTNativeExpressAd ad = (TTNativeExpressAd) adModel;
			// isLoad turns true only after a successful render, so until then every bind
			// re-attaches the dislike dialog and listeners and calls render again.
			if (!item.isLoad()) {
				ad.setDislikeDialog(AdViewProxy.createBuyVipDialog(activityBase, 104, new ChannelInfoModel("a3-4"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removing by object rather than by index stays correct even if the row
						// has moved since the dialog was built.
						listItem.remove(item);
						notifyDataSetChanged();
					}
				}));
				int type = (int) ad.getExpressAdView().getTag(R.id.ad_type);
				//设置渲染监听
				ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
					@Override
					public void onAdClicked(View view, int type) {
						MLog.i("TTAD", "广告被点击");
					}

					@Override
					public void onAdShow(View view, int type) {
						MLog.i("TTAD", "广告展示");
					}

					@Override
					public void onRenderFail(View view, String msg, int code) {
						MLog.i("TTAD", "渲染失败：code=" + code + ",msg=" + msg);
					}

					@Override
					public void onRenderSuccess(View view, float width, float height) {
						MLog.i("TTAD", "渲染成功：width=" + width + ",height=" + height);
						// Marking the item loaded here is what lets later binds skip rendering and
						// show the row straight away.
						item.setLoad(true);
						adViewHolder.rootView.setVisibility(View.VISIBLE);
					}
				});
				//设置下载监听
				if (ad.getInteractionType() == 4) {
					ad.setDownloadListener(new TTAppDownloadListener() {
						@Override
						public void onIdle() {

						}

						@Override
						public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

						}

						@Override
						public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

						}

						@Override
						public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

						}

						@Override
						public void onDownloadFinished(long totalBytes, String fileName, String appName) {

						}

						@Override
						public void onInstalled(String fileName, String appName) {

						}
					});
				}
				//调用render开始渲染广告
				ad.render();
			}
			// A View can have only one parent, and Android throws if it is added while still
			// attached, so the ad view is first detached from whichever recycled row last held it.
			View expressAdView = ad.getExpressAdView();
			if (expressAdView != null) {
				if (expressAdView.getParent() != null) {
					((ViewGroup) expressAdView.getParent()).removeView(expressAdView);
				}
				adViewHolder.adContainer.removeAllViews();
				adViewHolder.adContainer.addView(expressAdView);
			}
		} else if (adModel instanceof NativeExpressADView) {
			// 广点通广告
			adViewHolder.imageClose.setVisibility(View.VISIBLE);
			adViewHolder.imageClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					AdViewProxy.createBuyVipDialog(activityBase, 104, new ChannelInfoModel("a3-4"), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							listItem.remove(item);
							notifyDataSetChanged();
						}
					}).show();
				}
			});
			NativeExpressADView view = (NativeExpressADView) adModel;
			// If this holder already shows this exact ad view, the row is made visible and
			// rendering is skipped.
			if (adViewHolder.adContainer.getChildCount() > 0 && adViewHolder.adContainer.getChildAt(0) == view) {
				MLog.e("TTAD", "优量汇return");
				adViewHolder.rootView.setVisibility(View.VISIBLE);
				return;
			}
			// Loaded is set before rendering here, so the check at the end always shows the row
			// for this ad type.
			item.setLoad(true);
			if (adViewHolder.adContainer.getChildCount() > 0) {
				adViewHolder.adContainer.removeAllViews();
			}
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// Font sizes reach the ad view as pixel tags: 17 dp for the title and 14 dp for the
			// description.
			view.setTag(R.id.ad_title_size, DensityUtil.dip2px(activityBase, 17));
			view.setTag(R.id.ad_desc_size, DensityUtil.dip2px(activityBase, 14));
			adViewHolder.adContainer.addView(view);
			view.render();
		}
		// For the template ad this depends on whether a render has succeeded. An ad model of
		// neither known type leaves the row hidden unless isLoad is already true.
		if(item.isLoad()){
			adViewHolder.rootView.setVisibility(View.VISIBLE);
		}else{
			adViewHolder.rootView.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches the views of one ad row and is stored in that row's tag.
	 */
	public class AdViewHolder {
		ImageView imageClose;
		TextView tvTitle;
		TextView tvDesc;
		FrameLayout adContainer;
		View line1;
		View line2;
        RelativeLayout rootView;

	}

    public View getNormalView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		NormalViewHolder viewHolder;
        try {
			if (view == null) {
				view = LayoutInflater.from(activityBase).inflate(R.layout.books_list_activity_item, null);
				viewHolder = new NormalViewHolder();
				viewHolder.layoutRel1 = (RelativeLayout) view.findViewById(R.id.layout_rel_1);
				viewHolder.ivBookPhoto = (ImageView) view.findViewById(R.id.iv_book_photo);
				viewHolder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
				viewHolder.layoutLineInfo = (LinearLayout) view.findViewById(R.id.layout_line_info);
				viewHolder.tvBookTitle = (TextView) view.findViewById(R.id.tv_book_title);
				viewHolder.tvBookAuthor = (TextView) view.findViewById(R.id.tv_book_author);
				viewHolder.tvBookAbstract = (TextView) view.findViewById(R.id.tv_book_abstract);
				viewHolder.tvTag = (TextView) view.findViewById(R.id.tv_tag);
				viewHolder.top = (TextView) view.findViewById(R.id.top);
				viewHolder.tvClassName = (TextView) view.findViewById(R.id.tv_class_name);
				viewHolder.layoutRelPhoto = (RelativeLayout) view.findViewById(R.id.layout_rel_photo);
                viewHolder.vTopMargin = view.findViewById(R.id.v_top_margin);
				view.setTag(viewHolder);
			}else{
				viewHolder = (NormalViewHolder)view.getTag();
			}

			// Only the first row shows the top spacer. The else branch is needed because a
			// recycled first-row view can be reused lower down.
			if(position ==0){
                viewHolder.vTopMargin.setVisibility(View.VISIBLE);
            }else{
                viewHolder.vTopMargin.setVisibility(View.GONE);
            }
			BookStoreDataModel item = listItem.get(position);
			ImageLoader.getInstance().displayImage(item.getProductPhoto(), viewHolder.ivBookPhoto);
	        viewHolder.tvBookTitle.setText(StringUtil.htmlDecode(item.getProductName()));
			viewHolder.tvBookAuthor.setText(item.getProductAuthor());
			viewHolder.tvBookAbstract.setText(item.getAppIntroduction());
            viewHolder.tvClassName.setText(" · "+item.getClassName());

            // The author text gets the width left after 123 dp of margins, the measured class name
            // and 10 px. For example, with 123 dp converting to 369 px on a 1080 px wide screen
            // and a 120 px class name, the author is capped at 1080 - 369 - 120 - 10 = 581 px.
            int phoneWidth = activityBase.getResources().getDisplayMetrics().widthPixels;
            int middleMarginTotalWidth = DensityUtil.dip2px(activityBase, 50+72+1);
            int className_width = (int) viewHolder.tvClassName.getPaint().measureText(viewHolder.tvClassName.getText().toString());
            int maxWidth = phoneWidth - middleMarginTotalWidth - className_width - 10;
            viewHolder.tvBookAuthor.setMaxWidth(maxWidth);
			// In all three branches the tag stays hidden; types 1 and 5 only set its text.
			if (item.getProductType() == 1) {
                viewHolder.tvTag.setVisibility(View.GONE);
                viewHolder.tvTag.setText("电子书");
			} else if(item.getProductType() == 5){
                viewHolder.tvTag.setVisibility(View.GONE);
                viewHolder.tvTag.setText("电子书");
			}else{
                viewHolder.tvTag.setVisibility(View.GONE);
            }

			if (item.getIsvipproduct() == 1) {
				viewHolder.ivIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ivIcon.setVisibility(View.GONE);
			}
			final NormalViewHolder hold = viewHolder;
			// The listener is replaced on every bind, so it reports the row's current position
			// rather than the position it had when the view was created.
			hold.layoutRel1.setOnClickListener(view1 -> {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(hold.layoutRel1, position);
				}
			});
			// Colors are reapplied on each bind because a recycled view keeps whatever palette it
			// was last given.
			setResourceForNightMode(viewHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return view;
	}

    class NormalViewHolder {

		private RelativeLayout layoutRel1;
		private RelativeLayout layoutRelPhoto;
        private ImageView ivBookPhoto;
		private ImageView ivIcon;
		private LinearLayout layoutLineInfo;
		private TextView tvBookTitle;
		private TextView tvBookAuthor;
		private TextView tvBookAbstract;
		private TextView tvTag;
        private TextView top;
        private TextView tvClassName;
        private View vTopMargin;

    }

    public void setVipFree(boolean vipFree) {
        isVipFree = vipFree;
    }

    /**
     * 样式资源文件的日夜间切换
     */
    public void setResourceForNightMode(NormalViewHolder bookHolder) {
        if (bookHolder != null) {
            try {
                // Any IsNightMode value other than "0" selects the night palette, where the cover
                // is dimmed to 40 percent opacity.
                if (activityBase.IsNightMode.equals("0")) {
                    bookHolder.tvBookTitle.setTextColor(0xff212732);
                    bookHolder.tvBookAuthor.setTextColor(0xffafafaf);
                    bookHolder.tvClassName.setTextColor(0xffafafaf);
                    bookHolder.tvBookAbstract.setTextColor(0xff939393);
                    bookHolder.layoutRel1.setBackgroundColor(0xffffffff);
                    bookHolder.layoutRelPhoto.setAlpha(1);
                } else {
                    bookHolder.tvBookTitle.setTextColor(0xffa6abb3);
                    bookHolder.tvBookAuthor.setTextColor(0xff6f747b);
                    bookHolder.tvClassName.setTextColor(0xff6f747b);
                    bookHolder.tvBookAbstract.setTextColor(0xff6f747b);
                    bookHolder.layoutRel1.setBackgroundColor(0xff17191d);
                    bookHolder.layoutRelPhoto.setAlpha(0.4f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Shows photos full screen in a ViewPager and lets the user tick them into a selection capped at
 * maxnum, then send it. Subclasses fill photos and current and then call bindData; onCreate has
 * already built the views and read the 'page' and 'maxnum' extras. Every selection or
 * original-size change is reported to the live PhotoSelectorActivity through its handlerRefresh,
 * message 2 to refresh and message 4 with arg1 1 or 0 for the original flag, and Send passes
 * selected and Original to its SendImage before finishing. Tapping a photo slides the top bar and
 * toolbar out; tapping again brings them back.
 */
package com.obvetro.client.photoselector.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.photoselector.util.AnimationUtil;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.widget.ChoiceDialog;

import java.util.ArrayList;

/**
 * 图片预览（查看大图，预览选择）
 *
 */
public class BasePhotoPreviewActivity extends ActivityBase implements OnPageChangeListener {
	
	/**
	 * 是否选择原图
	 */
	public boolean Original = false;

	private ViewPager mViewPager;

	/**
	 * 顶部栏与工具栏是否已收起
	 */
	protected boolean isUp;
	private TextView img_Original;
	private RelativeLayout layout_rel_send;
	private RelativeLayout layout_rel_checkbox;
	private RelativeLayout layout_rel_original;
	private CheckBox cb_photo_lpsi;

	/**
	 * 工具栏布局：原图+发送
	 */
	private RelativeLayout layout_toolbar_ar;
	/**
	 * 占位百分比
	 */
	protected TextView tvPercent;

	protected TextView btn_Send;

	private TextView tvTip;

	private RelativeLayout layoutTop;

	protected TextView txt_Original;

	/**
	 * Index of the page on screen; subclasses set it before bindData, and onPageSelected keeps it
	 * current.
	 */
	protected int current;

	/**
     * 可选择的照片列表
     */
    protected ArrayList<PhotoModel> photos;

    /**
     * 已选择的照片列表
     */
    protected ArrayList<PhotoModel> selected;

	/**
	 * Page count taken from the adapter in bindData.
	 */
	protected int photoscount = 0;

	PhotoSelectorActivity currPhotoSelectorActivity = null;

	/**
	 * Mode read from the 'page' extra: editor, feedback or any other value.
	 */
	private String page = "";
	/**
	 * Cap on selected photos, replaced in initData by the 'maxnum' extra, which itself defaults to
	 * 9.
	 */
	public int maxnum = 9;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initView must come first, because initData uses tvTip, layout_rel_original and
		// mViewPager.
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		// The 'page' extra is required, since equals is called on it directly below.
		page = intent.getStringExtra("page");

		selected = new ArrayList<PhotoModel>();

		// Editor mode hides the original toggle and forces Original true, so editor sends always
		// carry it; feedback hides the toggle and leaves Original false.
		if (page.equals("editor")) {
			tvTip.setVisibility(View.VISIBLE);
			layout_rel_original.setVisibility(View.GONE);
			Original = true;
		} else if (page.equals("feedback")) {
			tvTip.setVisibility(View.GONE);
			layout_rel_original.setVisibility(View.GONE);
		}else{
			tvTip.setVisibility(View.GONE);
			layout_rel_original.setVisibility(View.VISIBLE);
		}

		maxnum	= intent.getIntExtra("maxnum", 9);

		mViewPager.setOnPageChangeListener(this);
	}





	private void initView() {
	    
		setContentView(R.layout.activity_photopreview);

		initBaseUI();

		layoutTop = (RelativeLayout) findViewById(R.id.layout_top_app);
		layout_toolbar_ar = (RelativeLayout) findViewById(R.id.layout_toolbar_ar);
		// layoutRelReturn is an inherited view; clicking it only finishes this page.
		layoutRelReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ClosePage();

			}
		});
		
		tvPercent = (TextView) findViewById(R.id.tv_percent_app);

        mViewPager = (ViewPager) findViewById(R.id.vp_base_app);
		
		layout_rel_send = (RelativeLayout) findViewById(R.id.layout_rel_send);
		layout_rel_checkbox = (RelativeLayout) findViewById(R.id.layout_rel_checkbox);
		layout_rel_original = (RelativeLayout) findViewById(R.id.layout_rel_original);
		cb_photo_lpsi = (CheckBox) findViewById(R.id.cb_photo_lpsi);
		btn_Send = (TextView) findViewById(R.id.btn_Send);
		
		txt_Original = (TextView) findViewById(R.id.txt_Original);
		img_Original = (TextView) findViewById(R.id.img_Original);
		tvTip = (TextView) findViewById(R.id.tv_tip);

		layout_rel_checkbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				try {

					// Clicks past the last page are ignored; a null photos throws into the catch
					// below, so the click changes nothing.
					if (current < photos.size()) {
						
						currPhotoSelectorActivity = PhotoSelectorActivity.getCurrInstance();

						PhotoModel curphotos = photos.get(current);

						int index = -1;

						Boolean isContaint = false;

						// Membership is decided by image path, not object identity, so a
						// PhotoModel from another list with the same path still matches.
						for (int i = 0; i < selected.size(); i++) {
							if (selected.get(i).getImagePath().equals(curphotos.getImagePath())) {
								index = i;
								isContaint = true;
								break;
							}
						}

						// A selected photo is unselected; otherwise it is added unless the cap is
						// reached, e.g. with maxnum 9 and 9 selected the dialog shows and nothing
						// changes.
						if (isContaint) {
							curphotos.setChecked(false);
							selected.remove(index);
							cb_photo_lpsi.setSelected(false);
						} else {
							int selectedcount = selected.size();
							if (selectedcount >= maxnum) {
								currPhotoSelectorActivity = null;
								ShowDialog();
							} else {
								curphotos.setChecked(true);
								selected.add(curphotos);
								cb_photo_lpsi.setSelected(true);
							}
						}
						
						if (selected.isEmpty()) {
							btn_Send.setSelected(false);
						} else {
							btn_Send.setSelected(true);
						}
						
						// The size text and the selector page are refreshed after every click,
						// even when the cap blocked the change.
						setImageSize();
						
						refreshLastPage();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		layout_rel_original.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Grey text means off and white means on; the same flag goes to the selector page
				// as message 4 so both screens agree.
				if (Original) {
					Original = false;
					txt_Original.setTextColor(Color.parseColor("#999999"));
				} else {
					Original = true;
					txt_Original.setTextColor(Color.parseColor("#ffffff"));
				}
				
				setImageSize();
				
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = Original ? 1 : 0;// 用于是否允许原图
				PhotoSelectorActivity.getCurrInstance().handlerRefresh
						.sendMessage(msg);
			}
		});
		
		layout_rel_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty selection makes Send do nothing; otherwise the selector page, if still
				// present, gets the list and the Original flag, and this page closes either way.
				if (!selected.isEmpty()) {
					PhotoSelectorActivity curPhoto = PhotoSelectorActivity.getCurrInstance();
					if(curPhoto!=null){
						curPhoto.SendImage(selected, Original);
					}
					ClosePage();
				}
			}
		});

		setResourceByIsNightMode(IsNightMode);
	}
	
	@Override
	/**
	 * 设置夜间模式
	 */
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);

		try {

			// '0' picks the day colours; any other value picks the _1 resources and the night tip
			// colour.
			if (IsNightMode.equals("0")) {
				layoutTop.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
				layout_toolbar_ar.setBackgroundColor(0xFF2B2C30);

				tvPercent.setTextColor(getResources().getColor(R.color.color_head_title));
				tvTip.setTextColor(0xFFFFFFFF);
			} else {

				layoutTop.setBackgroundColor((getResources().getColor(R.color.color_head_bg_1)));
				layout_toolbar_ar.setBackgroundColor((getResources().getColor(R.color.color_head_bg_1)));
				tvPercent.setTextColor((getResources().getColor(R.color.color_head_title_1)));
				tvTip.setTextColor(getResources().getColor(R.color.text_tip_night));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshLastPage() {
		// Message 2 asks PhotoSelectorActivity's handler to refresh; getCurrInstance must return a
		// live instance here.
		PhotoSelectorActivity.getCurrInstance().handlerRefresh.sendEmptyMessage(2);
	}
	
	/**
	 * 设置预览图大小
	 */
	protected void setImageSize(){
		// Sizes are summed as an int, e.g. 1,048,576 and 524,288 bytes give 1,572,864, which
		// CacheUtility.FormetFileSize formats for the 原图 label and the tip.
		int size = 0;

		// Totals appear only with Original on; the tip shows the cap while nothing is selected.
		if (Original) {
			img_Original.setSelected(true);

			for (int i = 0; i < selected.size(); i++) {
				size = (int) (size + selected.get(i).getImageSize());
			}

			txt_Original.setText("原图（"
					+ CacheUtility.FormetFileSize((float) size) + "）");
			if (selected.isEmpty()) {
				tvTip.setText("每次最多选择" + maxnum + "张图片");
			} else {
				tvTip.setText("本次上传约为"
						+ CacheUtility.FormetFileSize((float) size));
			}
		} else {
			img_Original.setSelected(false);
			txt_Original.setText("原图");
		}
		
		// The send button's selected state tracks whether anything is selected.
		if (selected.isEmpty()) {
			btn_Send.setSelected(false);
		} else {
			btn_Send.setSelected(true);
		}
	}

	/**
	 * 设置选择提示的弹窗
	 */
	public void ShowDialog() {
		// Shown when a new tick would go past maxnum.
		ChoiceDialog.showTishiDialog2(getActivity(), IsNightMode, "每次最多只能选择"
				+ maxnum + "张图片", "我知道了");
	}

    /**
     * 初始化界面数据
     */
    protected void bindData() {
        // The adapter is set first, then setCurrentItem, so the pager opens on current; photos
        // must be filled before this call.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(current);

		photoscount = mPagerAdapter.getCount();
    }

    /**
     * 图片展示适配器
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        // getCount is 0 until photos is set, so the adapter shows no pages before then.
        @Override
        public int getCount() {
            if (photos == null) {
                return 0;
            }
            return photos.size();
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Each page is a new PhotoPreview on the application context; it is added to the pager
            // and returned as its own key, which isViewFromObject checks by identity.
            PhotoPreview photoPreview = new PhotoPreview(getApplicationContext());
            ((ViewPager) container).addView(photoPreview);

            photoPreview.loadImage(photos.get(position));

            // Tapping any page toggles the bars.
            photoPreview.setOnClickListener(photoItemClickListener);
            return photoPreview;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, and restoreState ignores its input.
            return null;
        }
    };

    private OnClickListener photoItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // isUp records which way the bars were last sent; setFillAfter keeps each bar where
            // its animation ends.
            if (!isUp) {
                AnimationUtil transUp = new AnimationUtil(getApplicationContext(), R.anim.translate_up)
                        .setInterpolator(new LinearInterpolator()).setFillAfter(true);
                transUp.startAnimation(layoutTop);

                AnimationUtil transDown = new AnimationUtil(getApplicationContext(), R.anim.translate_down)
                        .setInterpolator(new LinearInterpolator()).setFillAfter(true);
                transDown.startAnimation(layout_toolbar_ar);

                isUp = true;
            } else {
                AnimationUtil transUp = new AnimationUtil(getApplicationContext(), R.anim.translate_down_current)
                        .setInterpolator(new LinearInterpolator()).setFillAfter(true);
                transUp.startAnimation(layoutTop);

                AnimationUtil transDown = new AnimationUtil(getApplicationContext(), R.anim.translate_up_current)
                        .setInterpolator(new LinearInterpolator()).setFillAfter(true);
                transDown.startAnimation(layout_toolbar_ar);

                isUp = false;
            }
        }
    };

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        updatePercent();
    }

    /**
     * 更新占位百分比
     */
    protected void updatePercent() {
        // Shows a 1-based counter, e.g. position 2 of 10 gives 3/10, and sets the checkbox from
        // the photo's isChecked flag.
        tvPercent.setText((current+1) + "/" + photos.size());
        if (photos.get(current).isChecked()) {
            cb_photo_lpsi.setSelected(true);
        } else {
            cb_photo_lpsi.setSelected(false);
        }
    }
	public void ClosePage() {
		// finish is wrapped so a failure is only printed.
		try {
			finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}

/*
 * A grid cell for one photo in the selector. For type 0 it shows a Glide thumbnail and a numbered
 * check badge; for other types it shows a fixed icon with no checkbox. Tapping the checkbox area
 * toggles selection through onPhotoItemCheckedListener, whose returned index is stored with
 * updateIndex. Tapping anywhere else forwards the cell's position to onItemClickListener. The
 * owning PhotoSelectorActivity's page, maxnum and selected fields decide the badge text, the badge
 * background and the selection limit.
 */
package com.obvetro.client.photoselector.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvetro.client.R;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.util.LocalStorageUtil;

import java.lang.ref.WeakReference;

public class PhotoItem extends LinearLayout implements View.OnClickListener {

	public interface onPhotoItemCheckedListener {
		int onCheckedChanged(PhotoModel photo, boolean isCheckedNow);
	}

	public interface onItemClickListener {
		void onItemClick(int position);
	}

	private onItemClickListener itemClickListener;

	private ImageView ivPhoto;
	private TextView tvPhoto;

	private PhotoModel photo;
	private onPhotoItemCheckedListener listener;
	private int position;
	private Context context;

	/**
	 * Used only through this(context) by the public constructor.
	 */
	private PhotoItem(Context context) {
		super(context);
	}

	private RelativeLayout layout_rel_checkbox;

	private PhotoSelectorActivity photoSelectorActivity;

	/**
	 * The activity is kept because setSelected and onClick read its page, maxnum and selected
	 * fields.
	 */
	public PhotoItem(PhotoSelectorActivity context, onPhotoItemCheckedListener listener) {
		this(context);
		this.context = context;
		this.photoSelectorActivity = context;
		LayoutInflater.from(context).inflate(R.layout.layout_photoitem, this, true);
		this.listener = listener;
		// The whole cell and the checkbox area share this handler; onClick tells them apart by
		// view id.
		setOnClickListener(this);
		ivPhoto = (ImageView) this.findViewById(R.id.iv_photo_lpsi);

		tvPhoto = (TextView) this.findViewById(R.id.tv_photo_lpsi);
		layout_rel_checkbox = (RelativeLayout) findViewById(R.id.layout_rel_checkbox);

		layout_rel_checkbox.setOnClickListener(this);
	}

	public void setModel(final PhotoModel photo) {
		try {
			this.photo = photo;
			// Type 0 is a real photo; any other type gets the icon on a dark grey background.
			if (photo.getType() == 0) {
				// The model holds only a weak handle to this cell's badge, so it does not keep the
				// view alive.
				this.photo.setTextViewWeakReference(new WeakReference<TextView>(tvPhoto));
				tvPhoto.setTag(photo);
				// this.photo is assigned first because setSelected returns early while photo is
				// null.
				setSelected(photo.isChecked());
				if (LocalStorageUtil.useNewDir) {
                    // 新目录模式下优先加载Uri
                    if(photo.getUri() != null){
                        Glide.with(photoSelectorActivity).load(photo.getUri()).into(ivPhoto);
                    }else{
						// Without a Uri the path is used; if both are missing no load is issued
						// and ivPhoto keeps its current image.
						if (!TextUtils.isEmpty(photo.getImagePathQ())) {
                            Glide.with(photoSelectorActivity).load(photo.getImagePathQ()).into(ivPhoto);
                        }
					}
				} else {
					if (!TextUtils.isEmpty(photo.getImagePath())) {
						Glide.with(photoSelectorActivity).load(photo.getImagePath()).into(ivPhoto);
					}
				}
				layout_rel_checkbox.setVisibility(VISIBLE);
				this.ivPhoto.setBackgroundColor(Color.TRANSPARENT);
				ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				layout_rel_checkbox.setVisibility(GONE);
				ivPhoto.setImageResource(R.drawable.icon_photograph);
				ivPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				this.ivPhoto.setBackgroundColor(0xFF4A4A4A);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void setSelected(boolean isChecked) {
		// Overrides View.setSelected, so it can be reached before setModel; it does nothing until
		// a photo is set.
		if (photo == null) {
			return;
		}
		tvPhoto.setSelected(isChecked);
		if (isChecked) {
			// In editor mode with a limit of one the badge stays blank. Otherwise it shows the
			// 1-based order, e.g. selectedIndex 2 displays "3".
			if (photoSelectorActivity.page.equals("editor") && photoSelectorActivity.maxnum == 1) {
				tvPhoto.setText("");
			} else {
				tvPhoto.setText(Integer.toString(photo.getSelectedIndex() + 1));
			}
			// Darkens a selected thumbnail by multiplying it with mid grey.
			ivPhoto.setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
		} else {
			ivPhoto.clearColorFilter();

			tvPhoto.setText("");
		}

		if (photoSelectorActivity.page.equals("editor") && photoSelectorActivity.maxnum == 1) {
			tvPhoto.setBackgroundResource(R.drawable.selector_photo_indicate_no_text);
		} else {
			tvPhoto.setBackgroundResource(R.drawable.selector_photo_indicate);
		}
	}

	public void setOnClickListener(onItemClickListener listener, int position) {
		this.itemClickListener = listener;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		try{
			if (v.getId() == R.id.layout_rel_checkbox) {
				if (photo.isChecked()) { // 当前要取消了
					photo.setChecked(false);
					// The listener returns the photo's new index; the badge is redrawn before
					// updateIndex stores that index.
					int index = listener.onCheckedChanged(photo, false);
					setSelected(false);
					// 取消勾选以后重新更新选择顺序的序号
					photo.updateIndex(index);

				} else { // 要勾选了
					// 是否已经达到可最大可以勾选的数量
					if (photoSelectorActivity.selected.size() >= photoSelectorActivity.maxnum) {
						// Selecting is refused once the limit is reached, e.g. with maxnum 9 and
						// nine photos already selected.
						photoSelectorActivity.ShowDialog();
					} else {
						photo.setChecked(true);
						int index = listener.onCheckedChanged(photo, true);
						setSelected(true);
						photo.updateIndex(index);
					}
				}
			} else {
				// Cell taps are ignored until setOnClickListener(listener, position) has been
				// called.
				if (itemClickListener != null) {
					itemClickListener.onItemClick(position);
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}

	}

}

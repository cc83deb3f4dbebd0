/*
 * Shows a full-screen coupon dialog only after its background image has loaded. The constructor
 * inflates the layout and fills a vertical RecyclerView with a copy of the given coupon models. It
 * then asks the shared ImageLoader for the background image. The load callback sets that
 * background, registers the dialog with the activity through pushDialog and shows it, while a
 * dismiss listener calls removeDialog. The receive button sends users without a stored user id to
 * the login screen; otherwise it just cancels the dialog.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.DialogCouponAdapter;
import com.obvetro.client.model.BookCouponModel;
import com.obvetro.client.util.SettingHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class CouponDialog extends Dialog {

	private View view;
	private LinearLayout vgContent;
	private RelativeLayout layoutRel;
	private RecyclerView recyclerView;
	private Button btnReceive;
	private Button btnClose;
	public ActivityBase activityBase;
	private List<BookCouponModel> listItem;
	private DialogCouponAdapter couponAdapter;
	private String bgUrl;

	/**
	 * All setup happens here rather than in onCreate, because showing is triggered from the image
	 * callback. If the image fails to load or is cancelled, the empty listeners leave the dialog
	 * unshown. Any exception during setup is printed and swallowed, which also leaves it unshown.
	 */
	public CouponDialog(final ActivityBase activity, List<BookCouponModel> listItemTemp, String bgbUrl) {
		super(activity, R.style.progress_dialog);

		this.activityBase = activity;

		try {
			// initView must come first because it creates the view and recyclerView that the
			// following steps use. onCreate later passes that same view to setContentView.
			initView();

			listItem = new ArrayList<>();
			couponAdapter = new DialogCouponAdapter(CouponDialog.this, listItem);
			// The items are copied into the dialog's own list, so later additions or removals in
			// listItemTemp are not seen here.
			listItem.addAll(listItemTemp);
			bgUrl = bgbUrl;
			recyclerView.setAdapter(couponAdapter);
			LinearLayoutManager layoutManager = new LinearLayoutManager(activityBase, LinearLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(layoutManager);
			ImageLoader.getInstance().loadImage(bgUrl, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The load finishes asynchronously, so the activity may already be
							// closing by then; in that case the callback returns without setting
							// the background or showing the dialog.
							if (activity.isFinishing()) {
								return;
							}
							vgContent.setBackground(new BitmapDrawable(activity.getResources(), loadedImage));
							// pushDialog here is paired with removeDialog in the dismiss listener,
							// and both happen only once the image has arrived.
							activity.pushDialog(CouponDialog.this);
							CouponDialog.this.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									activity.removeDialog(CouponDialog.this);
								}
							});
							CouponDialog.this.show();
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the view inflated in the constructor, so the content, adapter and click listeners
		// all exist before the first show.
		setContentView(view);
		initWindowParams();
	}

	private void initWindowParams() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Both dimensions are MATCH_PARENT, so the dialog window covers the whole screen and the
		// layout positions the content inside it.
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
	}

	private void initView() {
		view = getLayoutInflater().inflate(R.layout.coupondialog, null);
		vgContent = (LinearLayout) view.findViewById(R.id.vg_content);
		layoutRel = (RelativeLayout) view.findViewById(R.id.layout_rel);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		btnReceive = (Button) view.findViewById(R.id.btn_receive);
		btnClose = (Button) view.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		btnReceive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing user id or the value "0" counts as not logged in.
				String UserID = SettingHelper.getInstance().ReadItem("userid");
				if(TextUtils.isEmpty(UserID)||UserID.equals("0")){
					Intent intent = new Intent();
					intent.putExtra("page", "coupondialog");
					intent.setClass(activityBase, LoginBack.class);
					// The page extra is passed to LoginBack with the value "coupondialog". The
					// dialog is then dismissed rather than cancelled, so a cancel listener does
					// not fire, though the dismiss listener still calls removeDialog.
					activityBase.startActivity(intent);
					dismiss();
				}else {
					cancel();
				}
			}
		});
	}
	
}

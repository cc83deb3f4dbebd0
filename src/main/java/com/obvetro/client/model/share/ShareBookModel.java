/*
 * Builds a book share card from the activity's intent extras and hands it to the inherited sharing
 * flow. The constructor reads cover path, name, author, description, link, read count, book type
 * and target media. install inflates the card once and places it in rootView at screen width. It
 * then fills the text, QR code and tag and loads images asynchronously, reporting through two
 * callbacks posted to the UI thread. getShareImagePath draws flContainer into a JPEG and share
 * proceeds only if that file exists, so the calls must run in the order install,
 * getShareImagePath, share.
 */
package com.obvetro.client.model.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.QrCodeUtils;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

public class ShareBookModel extends ShareModel {

	/**
	 * Target platform read from the "media" extra and returned by getSHARE_MEDIA.
	 */
	private SHARE_MEDIA share_media;

	private String coverPath;
	private String bookName;
	private String authorName;
	private String content;
	private int readNum;
	private int bookType;
	private Bitmap qrBitmap;
	private LinearLayout llContent;
	private ScrollView svContent;
	private ImageView ivCover;
	private TextView tvTitle;
	private TextView tvAuthor;
	private TextView tagEBook;
	private TextView tvDescription;
	private TextView tvBookName;
	private TextView tvReadNum;
	private ImageView ivPhoto;
	private ImageView ivQr;
	private FrameLayout flContainer;
	private ImageView ivVip;
	private View contentView;
	/**
	 * Counter and failure flag shared by the cover and avatar listeners of the signed-in branch. A
	 * result is reported only once the counter reaches 2.
	 */
	private int loadImageCount;
	private boolean loadImageFailed;
	private String shareUrl;
	private RelativeLayout rootView;

	/**
	 * All extras are read once, here. Missing string extras come back null, a missing readNum
	 * gives 0, and a missing bookType gives 1, which shows the e-book tag. The cast throws
	 * ClassCastException if "media" holds some other Serializable type.
	 */
	public ShareBookModel(ActivityBase activityBase,RelativeLayout rootView) {
		this.activityBase = activityBase;
		Intent intent = activityBase.getIntent();
		coverPath = intent.getStringExtra("coverPath");
		bookName = intent.getStringExtra("bookName");
		authorName = intent.getStringExtra("authorName");
		content = intent.getStringExtra("content");
		shareUrl = intent.getStringExtra("url");
		readNum = intent.getIntExtra("readNum", 0);
		bookType = intent.getIntExtra("bookType", 1);
		share_media = (SHARE_MEDIA) intent.getSerializableExtra("media");
		this.rootView = rootView;
	}

	/**
	 * Sets up the card and returns before the images finish, so callers must wait for onFinished
	 * or onFailed, either of which may be null. Any exception thrown during setup runs onFailed
	 * right away on the caller's thread, not through post.
	 */
	@Override
	public void install(final Runnable onFinished, final Runnable onFailed) {
		try {
			// Views are inflated and looked up only on the first call. Later calls reuse them and
			// only refresh their contents.
			if (contentView == null) {
				contentView = activityBase.getLayoutInflater().inflate(R.layout.layout_share_book_model, null);
				svContent = contentView.findViewById(R.id.sv_content);
				llContent = contentView.findViewById(R.id.ll_content);
				ivCover = contentView.findViewById(R.id.iv_cover);
				tvTitle = contentView.findViewById(R.id.tv_title);
				tvAuthor = contentView.findViewById(R.id.tv_author);
				tagEBook = contentView.findViewById(R.id.tag_ebook);
				tvDescription = contentView.findViewById(R.id.tv_description);
				ivQr = contentView.findViewById(R.id.iv_qr);
				flContainer = contentView.findViewById(R.id.fl_container);
				ivPhoto = contentView.findViewById(R.id.iv_photo);
				ivVip = contentView.findViewById(R.id.iv_vip);
				tvBookName = contentView.findViewById(R.id.tv_book_name);
				tvReadNum = contentView.findViewById(R.id.tv_read_num);
			}
			DisplayMetrics metrics = activityBase.getResources().getDisplayMetrics();
			int sw = metrics.widthPixels;
			// Clearing first leaves exactly one card in rootView on repeat calls. The width is
			// fixed to the screen width in pixels and the height wraps the card.
			rootView.removeAllViews();
			rootView.addView(contentView,new ViewGroup.LayoutParams(sw,ViewGroup.LayoutParams.WRAP_CONTENT));

			tvBookName.setText(bookName);
			tvAuthor.setText(authorName);
			// The count is followed by a fixed label, so readNum 120 shows "120" plus that label.
			tvReadNum.setText(readNum + "人在读");
			tvDescription.setText(content);
			// The QR code encodes shareUrl at 90 dp converted to pixels, and the bitmap is also
			// put in the image loader's memory cache under "qr_app".
			qrBitmap = QrCodeUtils.create2DCode(shareUrl, DensityUtil.dip2px(activityBase, 90f));
			ivQr.setImageBitmap(qrBitmap);
			ImageLoader.getInstance().getMemoryCache().put("qr_app", qrBitmap);

			// Types 1 and 5 show the same e-book label. Every other type hides the tag with GONE,
			// so it takes no space.
			switch (bookType) {
				case 1:
					tagEBook.setText("电子书");
					tagEBook.setVisibility(View.VISIBLE);
					break;
				case 5:
					tagEBook.setText("电子书");
					tagEBook.setVisibility(View.VISIBLE);
					break;
				default:
					tagEBook.setVisibility(View.GONE);
					break;
			}

			// userid "0" takes the branch with the app title, the launcher icon and no VIP badge.
			// A null userid throws here; the catch runs onFailed.
			String userId = SettingHelper.getInstance().ReadItem("userid");
			if (userId.equals("0")) {
				tvTitle.setText("个人图书馆");
				tvTitle.append(TextColorSpan.getTextSpan("  邀您一起读好书", Color.parseColor("#212732"), null));
				ivPhoto.setImageResource(R.drawable.ic_launcher);
				ivVip.setVisibility(View.GONE);
				// Only the cover is awaited in this branch, so its single result picks the
				// callback. post runs that callback on ivCover's UI thread.
				ImageLoader.getInstance().displayImage(coverPath, ivCover, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ivCover.post(new Runnable() {
							@Override
							public void run() {
								if (onFailed != null) {
									onFailed.run();
								}
							}
						});
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						ivCover.post(new Runnable() {
							@Override
							public void run() {
								if (onFinished != null) {
									onFinished.run();
								}
							}
						});
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						// Cancellation is reported as a failure with a null reason.
						onLoadingFailed(imageUri, view, null);
					}
				});
			} else {
				UserInfoController contorller = new UserInfoController();
				// Looked up on the calling thread. A null result makes the next line throw, which
				// the outer catch turns into onFailed.
				UserInfoModel userInfo = contorller.getDataByUserID(userId);
				// The nickname goes through StringUtil.cutStr1 with a limit of 7 before the
				// invitation suffix is appended.
				String nickName = StringUtil.cutStr1(userInfo.getNickName(), 7);
				tvTitle.setText(nickName);
				tvTitle.append(TextColorSpan.getTextSpan("  邀您一起读好书", Color.parseColor("#212732"), null));

				// The badge shows only when the expiry flag is 0. The icon is picked from the
				// level, that flag and the activity's night mode.
				if (userInfo.getVipIsExpired() == 0) {
					ivVip.setVisibility(View.VISIBLE);
					int icon = VipLevelIconEnum.getDrawableIdByLevel(userInfo.getVipLevel()
							, userInfo.getVipIsExpired(), activityBase.IsNightMode);
					ivVip.setImageResource(icon);
				} else {
					ivVip.setVisibility(View.GONE);
				}

				ImageLoader.getInstance().getMemoryCache().put("qr_app", qrBitmap);
				// Cover and avatar both have to finish before the callbacks fire
				ImageLoader.getInstance().displayImage(coverPath, ivCover, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// loadImageCount is shared by both listeners and counts failures and
						// successes alike. Once both results are in, onFailed runs if either image
						// failed, otherwise onFinished runs.
						loadImageFailed = true;
						loadImageCount++;
						if (loadImageCount < 2) return;
						ivCover.post(new Runnable() {
							@Override
							public void run() {
								if (onFailed != null) {
									onFailed.run();
								}
							}
						});
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loadImageCount++;
						if (loadImageCount < 2) return;
						// Example: the avatar fails first (flag set, count 1, return), then the
						// cover completes (count 2). The flag is already true, so onFailed is
						// chosen even on this success path.
						final Runnable onDone = loadImageFailed ? onFailed : onFinished;
						ivCover.post(new Runnable() {
							@Override
							public void run() {
								if (onDone != null) {
									onDone.run();
								}
							}
						});
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						onLoadingFailed(imageUri, view, null);
					}
				});

				// Mirrors the cover listener, so the callback comes from whichever of the two
				// images finishes second.
				ImageLoader.getInstance().displayImage(userInfo.getUserHead(), ivPhoto, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						loadImageFailed = true;
						loadImageCount++;
						if (loadImageCount < 2) return;
						ivCover.post(new Runnable() {
							@Override
							public void run() {
								if (onFailed != null) {
									onFailed.run();
								}
							}
						});
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loadImageCount++;
						if (loadImageCount < 2) return;
						final Runnable onDone = loadImageFailed ? onFailed : onFinished;
						ivCover.post(new Runnable() {
							@Override
							public void run() {
								if (onDone != null) {
									onDone.run();
								}
							}
						});
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						// Routed into this listener's own failure path, which counts toward the
						// shared total.
						onLoadingFailed(imageUri, view, null);
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (onFailed != null) {
				onFailed.run();
			}
		}
	}

	/**
	 * Always empty for this model.
	 */
	@Override
	protected String getShareText() {
		return "";
	}

	/**
	 * May be null if the intent carried no "media" extra.
	 */
	@Override
	protected SHARE_MEDIA getSHARE_MEDIA() {
		return share_media;
	}

	/**
	 * Captures flContainer as it is drawn now, so install must have run first. The JPEG goes to
	 * LocalStorageUtil.getFilePath(1), and that path is stored in the inherited shareImagePath
	 * before the superclass call.
	 */
	@Override
	public String getShareImagePath() {
		shareImagePath = LocalStorageUtil.getFilePath(1);
		Bitmap bitmap = ImageUtil.getBitmapByCanvas(flContainer);
		ImageUtil.saveImageJpg(bitmap, shareImagePath);
		return super.getShareImagePath();
	}

	/**
	 * Shares only when the file at shareImagePath exists and otherwise returns quietly. A null
	 * shareImagePath makes new File throw NullPointerException, which is caught and printed.
	 */
	@Override
	public void share() {
		try {
			File file = new File(shareImagePath);
			if (file.exists()) {
				super.share();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

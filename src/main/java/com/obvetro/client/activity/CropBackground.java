/*
 * Crops a picked image inside a frame whose size depends on the intent's "type" extra and saves
 * the crop as a JPEG in the local cache. The saved file is then either uploaded as the user's
 * background on a pool thread or passed by path and pixel width to identity-photo screens.
 * successHandler carries results back to the UI: what 1 stores the new background, posts event 26
 * and closes the page, 2 shows a failure notice, and 3 shows a network notice. onCreate calls
 * initWidget before sizing, because the sizing code uses the views it looks up.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.WaterMarkText;
import com.obvetro.client.widget.crop_image.ClipImageLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CropBackground extends ActivityBase implements android.view.View.OnClickListener {

	private Button btnCrop;
	private ClipImageLayout clipImageLayout;
	private RelativeLayout layoutWaterMark;

	private RelativeLayout layout_rel_return;
	private TextView tit_text;
	private WaterMarkText tvWaterMark;

	private String strFilePath = "";
	private File file;
	private String UPhoto = "";
	private String strImgPath = "";
	private String type = "";

	/**
	 * Built with the no-argument constructor on the main thread, so it handles messages on that
	 * thread; UpLoadImage runs on a pool thread and sends its results here so that UI work stays
	 * on the main thread. Case 1 uses UPhoto, which UpLoadImage sets before it sends that message.
	 */
	Handler successHandler = new Handler() {
		// 根据msg中what的值判断是否执行后续操作
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					new UserInfoController().updateByUserID("background", UPhoto, userID);
					EventBus.getDefault().post(new EventModel<>(26, UPhoto));
					closePage();
					break;
				case 2:  //修改失败
					ShowTiShi("修改失败", 3000, true);
					break;
				case 3:  //断网
					ShowTiShi("当前网络异常，请稍后重试", 3000, true);
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_background);
		initWidget();

		Intent intent = getIntent();    //获取Intent对象

		strImgPath = intent.getStringExtra("imapath");   //获取数据
		type = intent.getStringExtra("type");   //获取数据

		// The three branches differ only in frame margin and aspect ratio; the two identity-photo
		// branches also show the watermark overlay that initWidget hides.
		if (type.equals("applywallet_user_photo")) {
			Display display = getWindowManager().getDefaultDisplay();

			tit_text.setText("证件照剪裁");

			int statusBarHeight = getStatusBarHeight(MyApplication.getMyApplication());

			int screenw = display.getWidth();

			int scrrenH = display.getHeight();

			//设置照片裁剪框的宽度和高度
			int cropw = screenw - DensityUtil.dip2px(MyApplication.getMyApplication(), 30) * 2;
			// Height is 1.5 times width; for example, a 1080 px wide screen at density 3 gives a
			// 90 px margin, so cropw = 900 and cropH = 1350.
			int cropH = (int) ((double) cropw * ((double) 36 / (double) 24));

			// Splits the height left after the frame, the 45dp title bar and the status bar into
			// equal top and bottom padding; e.g. (1920 - 1350 - 135 - 72) / 2 = 181.
			int h = (scrrenH - cropH - DensityUtil.dip2px(MyApplication.getMyApplication(), 45) - statusBarHeight) / 2;

			clipImageLayout.setVerticalPadding(h);
			clipImageLayout.setHorizontalPadding(DensityUtil.dip2px(MyApplication.getMyApplication(), 30));

			layoutWaterMark.setPadding(DensityUtil.dip2px(MyApplication.getMyApplication(), 25), h, DensityUtil.dip2px(MyApplication.getMyApplication(), 25), h);

			layoutWaterMark.setVisibility(View.VISIBLE);
		}
		else if (type.equals("applywallet_Identity_photo")) {
			Display display = getWindowManager().getDefaultDisplay();

			tit_text.setText("证件照剪裁");

			int statusBarHeight = getStatusBarHeight(MyApplication.getMyApplication());

			int screenw = display.getWidth();

			int scrrenH = display.getHeight();

			//设置照片裁剪框的宽度和高度
			int cropw = screenw - DensityUtil.dip2px(MyApplication.getMyApplication(), 25) * 2;
			// Card-shaped frame with width 1.6 times height; 1080 - 150 = 930 gives 930 / 1.6 =
			// 581.25, which the int cast truncates to 581.
			int cropH = (int) (cropw/1.6);

			int h = (scrrenH - cropH - DensityUtil.dip2px(MyApplication.getMyApplication(), 45) - statusBarHeight) / 2;

			clipImageLayout.setVerticalPadding(h);
			clipImageLayout.setHorizontalPadding(DensityUtil.dip2px(MyApplication.getMyApplication(), 25));

			layoutWaterMark.setPadding(DensityUtil.dip2px(MyApplication.getMyApplication(), 25), h, DensityUtil.dip2px(MyApplication.getMyApplication(), 25), h);

			layoutWaterMark.setVisibility(View.VISIBLE);
		}
		else {

			Display display = getWindowManager().getDefaultDisplay();

			tit_text.setText("背景图裁剪");

			int statusBarHeight = getStatusBarHeight(MyApplication.getMyApplication());

			int screenw = display.getWidth();

			int scrrenH = display.getHeight();

			//设置照片裁剪框的宽度和高度
			int cropw = screenw - DensityUtil.dip2px(MyApplication.getMyApplication(), 20) * 2;
			// Multiplying before dividing keeps integer precision: 960 * 730 / 750 = 934, whereas
			// 960 / 750 * 730 would give 730.
			int cropH = (cropw * 730 / 750);

			int h = (scrrenH - cropH - DensityUtil.dip2px(MyApplication.getMyApplication(), 45) - statusBarHeight) / 2;

			clipImageLayout.setVerticalPadding(h);
            clipImageLayout.setHorizontalPadding(DensityUtil.dip2px(MyApplication.getMyApplication(), 20));
		}

		// When the file cannot be decoded, the failure notice is shown but the page stays open
		// with no image to crop.
		if (!TextUtils.isEmpty(strImgPath)) {
			Bitmap bitmap = BitmapFactory.decodeFile(strImgPath);
			if (bitmap != null) {
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				clipImageLayout.setmZoomImageView(drawable);
			} else {
				successHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Must run after setContentView so that the findViewById lookups resolve. Any exception is
	 * only printed, so a view that was not found stays null for later code.
	 */
	private void initWidget() {
		try {
			tvWaterMark = (WaterMarkText) findViewById(R.id.tv_water_mark);

			layoutWaterMark = (RelativeLayout) findViewById(R.id.layout_water_mark);

			clipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
			btnCrop = (Button) findViewById(R.id.btnCrop);
			layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
			tit_text = (TextView) findViewById(R.id.tit_text);

			layout_rel_return.setOnClickListener(this);


			// Only changes the text colour while the button is pressed; returning false lets the
			// click still reach onClick.
			btnCrop.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							btnCrop.setTextColor(Color.parseColor("#333333"));
							break;
						case MotionEvent.ACTION_UP:
							// "0" is day mode, in which the text returns to white on release; any
							// other value gives grey.
							if (IsNightMode.equals("0")) {
								btnCrop.setTextColor(Color.parseColor("#ffffff"));
							} else {
								btnCrop.setTextColor(Color.parseColor("#666666"));
							}
							break;
					}
					return false;
				}
			});
			btnCrop.setOnClickListener(this);

			super.initBaseUI();

			layoutWaterMark.setVisibility(View.GONE);

			setResourceByIsNightMode(IsNightMode);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);

		if (IsNightMode.equals("0")) // 日间模式
		{
			tit_text.setTextColor(getResources().getColor(R.color.color_head_title));

			btnCrop.setTextColor(getResources().getColor(R.color.color_head_title));
		} else if (IsNightMode.equals("1")) // 夜间模式
		{
			tit_text.setTextColor(getResources().getColor(R.color.color_head_title_1));

			btnCrop.setTextColor(getResources().getColor(R.color.color_head_title_1));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnCrop:
				try {
					Bitmap bitmap = clipImageLayout.clip();

					// The file name comes from the current time down to the second, with "hh" as
					// the 12-hour clock.
					String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
					strFilePath = LocalStorageUtil.getPath(name, CacheUtility.CACHETYPE_LOCAL, 1, "");

					File myCaptureFile = new File(strFilePath);

					if (!myCaptureFile.exists())
					{
						myCaptureFile.createNewFile();
					}

					// The file is opened before the bitmap is checked, so a null clip leaves a
					// zero-length file, which UpLoadImage rejects with message 2.
					FileOutputStream fos = new FileOutputStream(strFilePath);

					// Remains 0 when clip returns null and is passed to the identity screens as
					// arg1.
					int width = 0;

					if (bitmap != null) {
						if (bitmap != null) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

							width = bitmap.getWidth();
						}

					}

					if (bitmap != null) {
						// Recycled only after compress has written the JPEG; the pixel data cannot
						// be used again after this call.
						bitmap.recycle();
					}

					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// 保存到本地什么的也OK了 下面更新显示界面还有上传服务器
					if (NetworkManager.isConnection()) {
						if (layout_rel_loading != null)
							layout_rel_loading.setVisibility(View.VISIBLE);

						// Only the library background is uploaded here, on the pool thread,
						// because Android forbids network I/O on the main thread.
						if(type.equals("mylibrary_bg"))
						{
							MyApplication.executeInThreadPool(new Runnable() {
								@Override
								public void run() {
									UpLoadImage();
								}
							});
						}
						else if(type.equals("applywallet_user_photo") || type.equals("applywallet_Identity_photo")) {

							  //实名认证提交认证信息页面
							SetRealNameUploadIdentity setRealNameUploadIdentity = SetRealNameUploadIdentity.getCurrInstance();
							if (setRealNameUploadIdentity != null){
								Message message = new Message();
								message.obj = strFilePath;
								message.what = 200;
								message.arg1 = width;
								setRealNameUploadIdentity.handlerPhoto.sendMessage(message);
							}

                            //申诉申请人身份证照片
							AppealUploadIdentityActivity appealUploadIdentityActivity = AppealUploadIdentityActivity.getCurrInstance();
							if (appealUploadIdentityActivity != null){
								Message message = new Message();
								message.obj = strFilePath;
								message.what = 200;
								message.arg1 = width;
								appealUploadIdentityActivity.handlerPhoto.sendMessage(message);
							}

							closePage();
						}

					} else {
						successHandler.sendEmptyMessage(3);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					successHandler.sendEmptyMessage(2);
				}
				break;
			case R.id.layout_rel_return:
				closePage();
				break;
		}
	}

	public void closePage() {
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After closePage the event still goes to the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePage();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 修改背景图
	 */
	private void UpLoadImage() {
		// Posts the cropped file as a multipart request and reads "status" and "UBgPhoto" from the
		// JSON reply. On status "1" it replaces the local file with the copy the server returns,
		// then sends message 1. UPhoto is assigned before the status check, so it holds the server
		// value even when the upload fails.
		try {
			File file = new File(strFilePath);
			// A missing or empty file, such as one left by a null clip, is reported as a failure
			// without contacting the server.
			if (!file.exists() || file.length() <= 0) {
				successHandler.sendEmptyMessage(2);
				return;
			}
			// The path is relative; RequestServerUtil resolves it, and CommClass.urlparam supplies
			// the shared query parameters.
			String url = "/Ajax/AvatarImgUploadASHX.ashx?" + CommClass.urlparam + "&op=uploadbgimg&ext=jpg&type=1";
			HashMap<String, ContentBody> parameters = new HashMap<String, ContentBody>();
			parameters.put("userCode", new StringBody(UserCodeValue));
			parameters.put("android_image1", new FileBody(file));

			String result = RequestServerUtil.HttpPostData(parameters, url);

			if (!TextUtils.isEmpty(result)) {
				JSONObject object = new JSONObject(result);
				String status = object.getString("status");
				UPhoto = object.getString("UBgPhoto");

				if (status.equals("1")) {

					// The file is deleted and recreated so that downloadFile writes into an empty
					// target of the same name.
					this.file = new File(strFilePath);
					if (this.file.exists())
					{
						this.file.delete();
						this.file.createNewFile();
					}

					RequestServerUtil.downloadFile(UPhoto, this.file,"");
					successHandler.sendEmptyMessage(1);

				} else {
					//失败
					successHandler.sendEmptyMessage(2);
				}
			} else {
				successHandler.sendEmptyMessage(2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			successHandler.sendEmptyMessage(2);
		} finally {
			// Runs on every path, including early returns and exceptions, and hides the loading
			// overlay on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (layout_rel_loading != null) {
						layout_rel_loading.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Reads the platform's internal status_bar_height resource id by reflection and converts it to
	 * pixels. Any failure returns 0, which makes each vertical padding in onCreate larger by half
	 * the real bar height.
	 */
	public static int getStatusBarHeight(Context context){

		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			result = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result ;

	}

}

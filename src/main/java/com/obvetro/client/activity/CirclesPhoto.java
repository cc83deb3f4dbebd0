/*
 * Final step of creating a study circle: it takes the circle's settings from the launching intent,
 * lets the user take or pick an avatar photo, and creates the circle on the server when save is
 * tapped. Camera and gallery choices both pass through onActivityResult into crop(), and the
 * cropped file is scaled into a full image and a thumbnail for upload. On a successful create,
 * save() writes the new circle, a task row and the creator's member record to local storage, then
 * sends status 1 to handler. handler starts UpLoadImage() on a pool thread when a cropped avatar
 * exists, and successHandler reports the outcome and closes the page.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CircleListController;
import com.obvetro.client.controller.CircleMemberController;
import com.obvetro.client.controller.MyGroupTaskController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.CircleListModel;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.MyGroupTaskModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.FileUtilsToQ;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class CirclesPhoto extends ActivityBase {

	TextView tv_name;
	TextView tv_text1;
	Button btn_Camera;
	Button btn_Picture;
	ImageView iv_userhead;
	/**
	 * 头部-返回按钮
	 */
	private RelativeLayout layout_rel_return;
	/**
	 * 头部
	 */
	private RelativeLayout layout_rel_head;

	/**
	 * filePath is the camera or gallery target built when a button is tapped; newfilePath is the
	 * crop output and smallFilePath the thumbnail, and both files must exist and be non-empty for
	 * UpLoadImage() to send anything.
	 */
	String fileName = "";
	String filePath = "";
	String newfilePath = "";
	String smallFilePath = "";
	Bitmap bitmap = null;// 原始图像
	Bitmap smallBitmap = null;// 压缩后图像
	/**
	 * 上传原始图缩放宽
	 */
	int PressImageWidth = 600;
	/**
	 * 上传压缩图缩放宽
	 */
	int PressImageSmallWidth = 50;
	/**
	 * These settings come from intent extras in initData(); groupid is not read from the intent,
	 * so it starts null and is set only once the server creates the circle, which is what save()
	 * tests to choose between creating and uploading.
	 */
	String groupname;
	String gtag;
	String gtype;
	String visible;
	String maxnum;
	String dec;
	String groupid;
	/**
	 * Null until an upload response arrives, so the local circle record is first written with
	 * whatever value this holds.
	 */
	String GPhoto;
	Button btn_save;
	private RelativeLayout RelativeLayout01;
	private TextView txt_tit;
	private TextView txt_txt1;
	private String page = "";
	/**
	 * Written from posted runnables; createtime is shared: save() sets it from the create
	 * response, then createTask() overwrites it with the task's time.
	 */
	private String taskid="";
	private String createtime="";
	/**
	 * Asks the server for a sample topic in the new circle, with a fixed far-future end time, on a
	 * posted runnable; on status 1 with a taskid it keeps taskid and createtime, and any failure
	 * is only printed.
	 */
	private void createTask(){
		MyApplication.handlerMsgProcess.post(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "/Ajax/task.ashx?" + CommClass.urlparam + "&op=addtask&groupid=" + groupid + "&taskname=" + URLEncoder.encode("自由交流") + "&endtime=2099-12-31" + "&parttype=0";
					HashMap<String, ContentBody> reqParam = new HashMap<String, ContentBody>();
					reqParam.put("userCode", new StringBody(UserCodeValue));
					reqParam.put("taskdesc", new StringBody(URLEncoder.encode("欢迎使用学习圈！这是一个系统自动创建的示例主题。在“讨论”中大家可以自由交流，在“分享”中可以分享主题相关的点点滴滴。还有更多功能，期待你的发掘！")));
					String result = RequestServerUtil.HttpPostData(reqParam, url);
					MLog.i("创建主题",result);
					// Both empty text and the literal "-2000" are treated as no answer, so JSON is
					// parsed only for a real body.
					if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.getInt("status") == 1) {
							if (!jsonObject.isNull("taskid")){
								taskid=jsonObject.getString("taskid");
								createtime=jsonObject.getString("createtime");
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView() must run before initData(), because initData() writes into tv_name, which
		// initView() binds; an exception in either is printed and the activity stays open.
		super.onCreate(savedInstanceState);
		try{
			initView();
			initData();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void initData(){
		groupname = getIntent().getStringExtra("groupname");
		gtag = getIntent().getStringExtra("gtag");
		gtype = getIntent().getStringExtra("gtype");
		visible = getIntent().getStringExtra("visible");
		maxnum = getIntent().getStringExtra("maxnum");
		dec = getIntent().getStringExtra("dec");
		tv_name.setText(groupname);
	}

	private void initView(){
		setContentView(R.layout.circlesphoto);
		initBaseUI();
		tv_text1 = (TextView) findViewById(R.id.tv_text1);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_Camera = (Button) findViewById(R.id.btn_Camera);
		btn_Picture = (Button) findViewById(R.id.btn_Picture);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_userhead = (ImageView) findViewById(R.id.iv_userhead);
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new OnClickListener() {// 返回按钮

					@Override
					public void onClick(View v) {
						closePage();
					}
				});
		btn_save.setOnClickListener(new OnClickListener() {// 创建按钮

					@Override
					public void onClick(View arg0) {
						save();
					}
				});
		// 拍照
		btn_Camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try{
					PermissionUtil.requestStoragePermission(new Runnable() {

						@Override
						public void run() {
							PermissionUtil.requestCameraPermission(new Runnable() {

								@Override
								public void run() {
									// The camera writes straight to a file, so external storage
									// must be mounted; otherwise only a prompt is shown.
									if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 如果有sd卡
										Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										// hh is the 12-hour field, so the name carries no AM/PM
										// marker.
										fileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + "";
										filePath = LocalStorageUtil.getPath(fileName, 1, 1, "");
										MLog.i("filePath",filePath);
										// The path is saved through sh and read back in
										// onActivityResult, because the activity can be destroyed
										// and recreated while the camera app is in front, which
										// would lose the field.
										sh.WriteItem("filePath", filePath);

										File photo = new File(filePath);
										Uri fileURI = null;
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上 设置为临时文件
											fileURI = FileProvider.getUriForFile(getActivity(),"com.obvetro.client.Doc360FileProvider", photo);
										}else {
											fileURI = Uri.fromFile(photo);
										}
										intent.putExtra(MediaStore.EXTRA_OUTPUT, fileURI);
										startActivityForResult(intent, CommClass.CAMERA);
									} else {
										ShowTiShi("请插入SD卡", 3000);
									}
								}
							},getActivity());
						}
					},getActivity());
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		});
		// 在相册中选取
		btn_Picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try{
					PermissionUtil.requestStoragePermission(new Runnable() {
						@Override
						public void run() {
									fileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + "";
									// The gallery image ends up elsewhere, but filePath is still
									// set here because crop() derives newfilePath from filePath,
									// not from its argument.
									filePath = LocalStorageUtil.getPath(fileName, 1, 1, "");
									Intent intent = new Intent();
									intent.setType("image/*");
									intent.addCategory(Intent.CATEGORY_OPENABLE);
									intent.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(intent, CommClass.PICTURE);
						}
					},getActivity());
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		});

		RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		txt_tit = (TextView) findViewById(R.id.txt_tit);
		txt_txt1 = (TextView) findViewById(R.id.txt_txt1);


		// Called last because it sets colors on views bound above, including RelativeLayout01,
		// txt_tit and txt_txt1.
		setResourceByIsNightMode(IsNightMode);
	}
	// 判断创建还是保存
	private void save() {
		if (NetworkManager.isConnection()) {
			// Disabled to block double submits; handler re-enables it on every message it
			// receives.
			btn_save.setEnabled(false);
			// An empty groupid means the circle does not exist yet; otherwise the else branch
			// skips creation and goes straight to the avatar step.
			if (TextUtils.isEmpty(groupid))
				MyApplication.handlerMsgProcess.post(new Runnable() {
					@Override
					public void run() {
						try {
							String url = "/Ajax/group.ashx?" + CommClass.urlparam
									+ "&op=create&groupname="
									+ URLEncoder.encode(groupname)
									+ "&visible="+visible
									+ "&groupdesc="
									+ URLEncoder.encode(dec) + "&maxnum="
									+ maxnum + "&gtype=" + gtype + "&gtab="
									+ URLEncoder.encode(gtag);
							String result = RequestServerUtil.GetDataString(
									url, true);
							MLog.i("创建学习圈",result);
							// "-2000" is the failure marker; it and any exception both reach
							// handler as -2000, the network error prompt.
							if (!result.equals("-2000")) {
								JSONObject jobject = new JSONObject(result);
								int status = jobject.getInt("status");
								if (status == 1) {
									if (!jobject.isNull("groupid")) {
										// groupid is set before the later steps, so if one of them
										// throws, the next tap on save takes the existing-circle
										// branch instead of creating again.
										groupid = jobject.getString("groupid");

										if (!jobject.isNull("createtime")){
											createtime = jobject.getString("createtime");
										}
										CircleListModel model = new CircleListModel();
										model.setGroupID(groupid);
										model.setName(groupname);
										model.setHeadUrl(GPhoto);
										// createtime must parse as a long; if the response lacks
										// it, the field still holds "" or an older value, and an
										// empty string makes parseLong throw into the catch, which
										// reports -2000.
										model.setTime(Long
												.parseLong(createtime));
										model.setTaskNum(0);
										model.setType(2);
										model.setMemberNum(1);
										model.setRole("1");
										model.setGroupType(Integer.parseInt(gtype));
										CircleListController controller = new CircleListController(
												userID);
										controller.insert(model);// 存储到本地数据库
										StudyCircleActivity main = StudyCircleActivity.getCurrInstance();// 获取主界面的对象
										if (main != null) {
											// Message 1 asks the main circle list to refresh so
											// the new circle shows.
											main.handlerRefresh.sendEmptyMessage(1);
										}


										MyGroupTaskController myTaskDB = new MyGroupTaskController(userID);
										MyGroupTaskModel myGroupTaskModel = new MyGroupTaskModel();
										myGroupTaskModel.setGroupID(groupid);
										myGroupTaskModel.setTaskID("0");
										// Stores a local task row for the new circle with task id
										// "0".
										myTaskDB.insert(myGroupTaskModel);

										//创建示例主题
										createTask();
										UserInfoController userInfoController = new UserInfoController();
										UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
										CirclesMemberModel circlesMemberModel = new CirclesMemberModel();
										circlesMemberModel.setGroupid(groupid);
										circlesMemberModel.setNickname(userInfoModel.getNickName());
										circlesMemberModel.setUserphoto(userInfoModel.getUserHead());
										circlesMemberModel.setUserid(userID);
										circlesMemberModel.setRole(1);
										//刷新内存中成员
										if(PushMsgService.circlesUserHashMap!=null){
											// In-memory member cache key is userID and groupid
											// joined by an underscore, e.g. user 42 in circle 7
											// gives "42_7".
											String key = userID+"_"+groupid;
											PushMsgService.circlesUserHashMap.put(key,circlesMemberModel);
										}
										new CircleMemberController(userID).insertUserList(circlesMemberModel);
									}
								}
								// The server status is forwarded as is: 1 continues to the avatar
								// upload, while -1, -20, -2 and -3 show their prompts in handler.
								handler.sendEmptyMessage(status);
							} else
								handler.sendEmptyMessage(Integer
										.parseInt("-2000"));
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(Integer
									.parseInt("-2000"));
						}
					}
				});
			else {
				handler.sendEmptyMessage(1);
			}
		} else {
			// -1000 means no connection; nothing is sent to the server.
			handler.sendEmptyMessage(-1000);
		}
	}

	/**
	 * Created during construction, so its messages run on the main thread and may touch views;
	 * each message first re-enables save, and case 1 disables it again while the upload runs.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				btn_save.setEnabled(true);
				switch (msg.what) {
					case 1://创建学习圈成功，上传头像
						btn_save.setEnabled(false);
						if (!TextUtils.isEmpty(newfilePath)) {
							if (NetworkManager.isConnection()) {
								// The upload runs off the main thread; success message 5 follows
								// it whatever the upload's outcome, because UpLoadImage() reports
								// nothing back.
								MyApplication.executeInThreadPool(new Runnable() {

									@Override
									public void run() {
										UpLoadImage();
										successHandler
												.sendEmptyMessage(5);
									}
								});
							}
						} else
							successHandler.sendEmptyMessage(5);
						break;
					case 2:
						ShowTiShi("请输入学习圈名称", 3000);
						break;
					case 3:
						ShowTiShi("请输入学习圈简介", 3000);
						break;
					case 4:
						ShowTiShi("名称最多15个汉字，30个英文", 3000);
						break;
					case 5:
						ShowTiShi("简介最多300个汉字，600个英文", 3000);
						break;
					case 6:
						ShowTiShi("请选择类型", 3000);
						break;
					case -1:// 该名称已被注册
						ShowTiShi("该名称已注册，换一个吧", 3000);
						break;
					case -20:
						ShowTiShi("学习圈名称含有敏感词语", 3000);
						break;
					case -2:
						ShowTiShi("已经创建了3个圈子，无法再创建", 3000);
						break;
					case -3:
						ShowTiShi("已经加入了10个圈子，无法再创建", 3000);
						break;
					case -2000:
					case -1000:
					case -100:
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	};

	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);

		// "0" is day and "1" is night; any other value keeps only the base class changes.
		if (IsNightMode.equals("0")) {
			RelativeLayout01.setBackgroundResource(R.color.color_body_bg);
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
			btn_save.setTextColor(getResources().getColor(R.color.color_head_title));
			txt_txt1.setTextColor(0xFF999999);
			tv_name.setTextColor(0xFF383838);
			btn_Camera.setBackgroundResource(R.drawable.login_btn_login_bg);
			btn_Picture.setBackgroundResource(R.drawable.login_btn_register_bg);
			btn_Camera.setTextColor(0xffffffff);
			btn_Picture.setTextColor(0xff000000);
		} else if (IsNightMode.equals("1")) {
			RelativeLayout01
					.setBackgroundResource(R.color.bg_level_1_night);
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
			btn_save.setTextColor(getResources().getColor(R.color.color_head_title_1));
			txt_txt1.setTextColor(getResources().getColor(R.color.text_tip_night));
			tv_name.setTextColor(getResources().getColor(R.color.text_tit_night));
			btn_Camera.setBackgroundResource(R.drawable.login_btn_login_bg);
			btn_Picture.setBackgroundResource(R.drawable.login_btn_register_bg);
			btn_Camera.setTextColor(0xffffffff);
			btn_Picture.setTextColor(0xff000000);

		}

	}

	/**
	 * Maps the EXIF orientation to a clockwise angle of 0, 90, 180 or 270; flips, a missing tag or
	 * an IOException all give 0.
	 */
	private int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/*
	 * 旋转图片
	 */
	private void rotate(int degree) {
		// 0 means no rotation is needed, so the file is left untouched and not decoded.
		if (degree == 0)
			return;
		Bitmap tempbitmap = null;
		try {
			tempbitmap = BitmapFactory.decodeFile(filePath);
			int rotate = degree;
			if (rotate != 0 && tempbitmap != null) {
				// Getting width & height of the given image.
				int w = tempbitmap.getWidth();
				int h = tempbitmap.getHeight();
				// Setting rotation
				Matrix mtx = new Matrix();
				// createBitmap sizes the output to the rotated bounds, so the pivot does not
				// change the result; e.g. 4000×3000 rotated 90 becomes 3000×4000.
				mtx.setRotate(rotate, w, h);
				// Rotating Bitmap
				Bitmap bitmap1 = Bitmap.createBitmap(tempbitmap, 0, 0, w, h, mtx, true);// 旋转后bitmap
				// createBitmap can return the same instance, so the source is recycled only when a
				// new bitmap was made.
				if (tempbitmap != bitmap1) {
					tempbitmap.recycle();
					tempbitmap = bitmap1;
				}
				File imageFile = new File(filePath);
				FileOutputStream fos = new FileOutputStream(filePath);
				// Overwrites the photo so the crop screen receives upright pixels; quality 100
				// keeps JPEG loss low.
				tempbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}

		} catch (Exception e) {
			MLog.i("rotate", "rotate==");
			e.printStackTrace();
		} finally {
			try {
				// Recycles whichever bitmap is current, decoded or rotated, on success or error.
				if (tempbitmap != null)
					tempbitmap.recycle();
			} catch (Exception e) {

			}
		}

	}

	// 启动剪切页面
	private void crop(final String path) {
		try{
			PermissionUtil.requestStoragePermission(new Runnable() {

				@Override
				public void run() {
					newfilePath = filePath.replace(".+", "new.jpg");
					// Persisted for the same reason as the camera path, because the crop result is
					// read back from sh.
					sh.WriteItem("newfilePath",newfilePath);
					Intent intent = new Intent(getActivity(),ImageCropActivity.class);
					intent.putExtra("path", path);
					intent.putExtra("newImagePath", newfilePath);
					intent.putExtra(ImageCropActivity.EXTRA_SHOW_RECOVERY,false);
					// Forces a square 1:1 crop with the bottom controls hidden.
					intent.putExtra("com.yalantis.ucrop.AspectRatioX",1.0f);
					intent.putExtra("com.yalantis.ucrop.AspectRatioY",1.0f);
					intent.putExtra("com.yalantis.ucrop.HideBottomControls",true);
					startActivityForResult(intent,3);
				}
			},getActivity());
		}
		catch (Exception ex){
			ex.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancel or failure only releases bitmaps; the earlier crop path is kept, so a previous
		// avatar is still uploaded.
		if (resultCode != RESULT_OK) {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			if (smallBitmap != null) {
				smallBitmap.recycle();
				smallBitmap = null;
			}
			return;
		}

		FileOutputStream fs = null;
		FileOutputStream fsSmall = null;
		try {
			if (requestCode == CommClass.CAMERA && resultCode == RESULT_OK) {
				filePath = sh.ReadItem("filePath");
				int degree = readPictureDegree(filePath);
				rotate(degree);
				// The rotated file is passed to crop, since rotate() rewrote it in place.
				crop(filePath);

			} else if (requestCode == CommClass.PICTURE && resultCode == RESULT_OK) {
				Uri uri = null;
				try {
					if (data == null)
						return;
					String uploadFilePath = "";
					try {
						// With useNewDir the picked content is copied into a new local file
						// through FileUtilsToQ; otherwise a path is resolved from the intent.
						if (LocalStorageUtil.useNewDir){//新版本的本地文件存储逻辑

							//新的存放文件的绝对路径
							String filename = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + "";
							uploadFilePath = LocalStorageUtil.getPath(filename,CacheUtility.CACHETYPE_LOCAL,1,"");

							File file = new File(uploadFilePath);
							FileUtilsToQ.Companion.writeFile(MyApplication.getMyApplication(),data.getData(),file);
						}else{
							if (data.toString().indexOf("file://") == -1)
							{
								uri = data.getData();
								uploadFilePath = LocalStorageUtil.getPath(getApplicationContext(), uri);
							} else {
								uploadFilePath = data.getDataString().replace("file://", "");//路径中不含"file://"
							}
						}
						crop(uploadFilePath);
					} catch (Exception e) {
						bitmap = null;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}else if (requestCode == 3 && resultCode == RESULT_OK) {

				newfilePath = sh.ReadItem("newfilePath");
				File f = new File(newfilePath);
				if(f.exists()) {
					// Index 0 is scaled by PressImageWidth and index 1 by PressImageSmallWidth;
					// either entry may be null.
					Bitmap[] bmps = ImageUtil.GetPressImage(newfilePath,PressImageWidth,PressImageSmallWidth);
					bitmap = bmps[0];
					smallBitmap = bmps[1];

					// Replaces the crop output with the scaled full image, which is what gets
					// uploaded.
					fs = new FileOutputStream(newfilePath);
					if (bitmap != null && bitmap != null)
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fs);
					smallFilePath = newfilePath.replace("new.jpg",
							"_uPhotoSmall.+");
					fsSmall = new FileOutputStream(smallFilePath);
					if (smallBitmap != null)
						smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								fsSmall);
				}else{
					fs = null;
					fsSmall = null;
				}

				if(smallBitmap != null && bitmap != null){
					// A corner radius of half the view width turns the square crop into a circle,
					// e.g. a 120 px view gets radius 60.
					ImageLoader.getInstance().displayImage("file://" + newfilePath, iv_userhead, ImageUtil.getCornerOptions(iv_userhead.getWidth()/2,R.drawable.create_quan_tou_image));
				}else{
					//图片处理失败，显示默认图像
					successHandler.sendEmptyMessage(2);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Runs for every request code, so bitmap and smallBitmap are always null afterwards
			// and both streams are closed.
			try {
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				if (smallBitmap != null) {
					smallBitmap.recycle();
					smallBitmap = null;
				}
				if (fs != null) {
					fs.flush();
					fs.close();
				}
				if (fsSmall != null) {
					fsSmall.flush();
					fsSmall.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Runs on a pool thread and sends the full image and thumbnail as multipart parts named
	 * android_image1 and android_image2 for the circle in groupid.
	 */
	private void UpLoadImage() {
		btn_save.setEnabled(false);
		File file = null;
		try {
			file = new File(newfilePath);
			File file_small = new File(smallFilePath);
			// Both files must be present and non-empty; if not, no request is made, but the full
			// image is still deleted in finally.
			if (file.exists() && file.length() > 0
					&& file_small.exists() && file_small.length() > 0) {
				String url2 = "/Ajax/GroupAvatarImgUpload.ashx?"
						+ CommClass.urlparam + "&op=uploadgroupava&groupid="
						+ groupid + "&ext=jpg";
				MLog.i("创建学习圈上传图片", url2);
				LinkedHashMap<String, ContentBody> reqParam = new LinkedHashMap<String, ContentBody>();
				reqParam.put("userCode", new StringBody(UserCodeValue));
				reqParam.put("android_image1", new FileBody(file));
				reqParam.put("android_image2", new FileBody(file_small));
				String result = RequestServerUtil.HttpPostData(reqParam, url2);
				if (!result.equals("")) {
					MLog.i("创建学习圈上传图片", result);
					JSONObject jsonObject2 = new JSONObject(result);
					String status = jsonObject2.getString("status");
					// GPhoto is read before status is checked, so a response without it throws
					// into the catch and nothing is stored.
					GPhoto = jsonObject2.getString("GPhoto");
					if (status.equals("1")) {
						CircleListController controller = new CircleListController(
								userID);
						// Only status "1" updates the local avatar URL and refreshes the main
						// list; other statuses change nothing.
						controller.update(groupid, new KeyValueModel(
								"headUrl", GPhoto));// 更新本地数据库
						if (StudyCircleActivity.getCurrInstance() != null)
							StudyCircleActivity.getCurrInstance().handlerRefresh
									.sendEmptyMessage(1);
					} else if (status.equals("-100")) {

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
				// The full-size file is removed after every attempt, success or not; the thumbnail
				// is kept.
				if(file.exists())
					file.delete();
		}
	}

	/**
	 * Reports results on the main thread; messages 3, -100 and -2000 show the default avatar and
	 * close after 100 ms, and -1000 only shows a prompt.
	 */
	private Handler successHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {
					case 1://更改头像成功
						iv_userhead.setImageBitmap(bitmap);
						layout_rel_tishi.setVisibility(View.GONE);
						break;
					case 2://文件找不到
						iv_userhead
								.setImageResource(R.drawable.default_quan_tou_image);
						ShowTiShi("找不到文件", 3000);
						break;
					case 3:// 上传头像失败
						sendEmptyMessageDelayed(6,100);
						ShowTiShi("上传头像失败，请重试",3000);
						iv_userhead
								.setImageResource(R.drawable.default_quan_tou_image);
						break;
					case 4:
						// Retries the upload when a cropped avatar exists; without one it goes
						// straight to the success path.
						if (!TextUtils.isEmpty(newfilePath)){
							if (NetworkManager.isConnection()) {
								MyApplication.executeInThreadPool(new Runnable() {
									@Override
									public void run() {
										UpLoadImage();
									}
								});

							} else
								successHandler.sendEmptyMessage(-1000);
						}

						else {
							CirclesPhoto.this.successHandler.sendEmptyMessage(5);
						}
						break;
					case 5:
						ShowTiShi("创建成功",3000);
						if(CirclesCreate.getCirclesCreate()!=null){
							CirclesCreate.getCirclesCreate().closePage();
						}
						// The 1 s delay before message 6 lets the success prompt show before this
						// page finishes.
						sendEmptyMessageDelayed(6, 1000);
						break;
					case 6:
						closePage();
						break;
					case -100:
						sendEmptyMessageDelayed(6, 100);
						ShowTiShi("当前网络异常，请稍后重试",3000);
						iv_userhead
								.setImageResource(R.drawable.default_quan_tou_image);
						break;
					case -1000:// 网络连接异常
						ShowTiShi("当前网络异常，请稍后重试",3000);
						break;
					case -2000:
						sendEmptyMessageDelayed(6, 100);
						ShowTiShi("当前网络异常，请稍后重试",3000);
						iv_userhead
								.setImageResource(R.drawable.default_quan_tou_image);
						break;
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
	};

	public void closePage() {
		try{
			finish();
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page, and the key still goes to the base class, whose result is
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePage();
		}
		return super.onKeyDown(keyCode, event);
	}



}

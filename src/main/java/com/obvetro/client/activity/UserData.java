/*
 * Shows and edits the signed-in user's profile: a cached record is drawn first, then a server
 * reply replaces it and rebuilds three grouped lists. Sex is changed in an in-page panel whose
 * Save button sends the new value. The avatar goes through camera or gallery, EXIF rotation, a
 * crop activity, shrinking into a large and a small JPEG, and a multipart upload. Network work
 * runs off the UI thread and reports back through three Handlers keyed by message codes, while
 * userInfoModel, userSexTemp and the path fields carry state between those steps.
 */
package com.obvetro.client.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.UserDataListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserDataContentInfo;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.FileUtilsToQ;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Most members assume that onCreate has found every view, and that BindData or a handler has set
 * userInfoModel before the sex panel, Save or any list update runs.
 */
public class UserData extends ActivityBase {

    /**
     * Static handle to the instance created most recently. onCreate sets it, and onDestroy clears
     * it only while it still points at this object, so destroying an older instance never clears a
     * newer one.
     */
    static UserData currUserData;
    public static UserData getCurrInstance(){
        return currUserData;
    }

    final int OPTYPE_GETUSERDATA = 1;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell apart the
     * camera capture, the gallery pick and the crop result.
     */
    final int CAMERA = 1;
    final int PICTURE = 2;
    final int PHOTO_REQUEST_CUT = 3;
    //listview列表
    ListView listView_1 = null;
    ListView listView_2 = null;
    ListView listView_3 = null;

    /**
     * One adapter and one item list per ListView. They stay null until BindDataList runs, and
     * listSetDataChange and updateUserArtNum edit the items in place and notify the adapter
     * instead of rebuilding it.
     */
    UserDataListAdapter userDataListAdapter_1 = null;
    UserDataListAdapter userDataListAdapter_2 = null;
    UserDataListAdapter userDataListAdapter_3 = null;
    ArrayList<UserDataContentInfo> listItem_1 = null;
    ArrayList<UserDataContentInfo> listItem_2 = null;
    ArrayList<UserDataContentInfo> listItem_3 = null;
    UserDataContentInfo content_1 = null;
    UserDataContentInfo content_2 = null;
    UserDataContentInfo content_3 = null;

    /**
     * Setting type of the row being edited. Message 2 of handlerDataChange uses it to choose which
     * row receives newTextValue.
     */
    public String editType = "";
    /**
     * Text delivered with message 2 of handlerDataChange, then written into the matching row by
     * listSetDataChange.
     */
    String newTextValue = "";
    TextView tit_text;

    RelativeLayout layout_classlist;
    RelativeLayout layout_rel_sex;
    RelativeLayout layout_rel_sex1;
    RelativeLayout layout_rel_sex2;
    RelativeLayout layout_rel_sex_Menuline0;
    RelativeLayout layout_rel_sex_Menuline1;
    RelativeLayout layout_rel_sex_Menuline2;
    TextView txt_sex1;
    TextView txt_sex2;
    TextView txtSave;
    ImageView image_radio1;
    ImageView image_radio2;
    RelativeLayout layout_rel_head;
    RelativeLayout layout_rel_return;

    TextView txtRealNameLink;
    TextView txtRealNameTip;
    RelativeLayout layoutRealNameTip;

    /**
     * Avatar path chain. filePath is set when a capture or pick starts and is the base for
     * newfilePath, the crop output that later holds the large image; smallFilePath holds the small
     * image. Each step reads the field the previous step set.
     */
    String fileName = "";
    String filePath = "";
    String newfilePath = "";
    String smallFilePath = "";
    /**
     * These hold the large and small bitmaps between decoding and writing in the crop branch of
     * onActivityResult. Both are recycled and nulled before the upload starts.
     */
    Bitmap bitmap = null;
    Bitmap smallBitmap = null;
    String urlHost = "";
    LinearLayout layout_rel_userinfo;

    /**
     * Used for every local read and write of the user record on this screen, both the lookup by
     * userID and the updates after each server change.
     */
    private UserInfoController userInfoController = new UserInfoController();
    /**
     * Current profile. It is null until BindData finds a cached copy or the server reply is
     * parsed, and it must be set before the sex panel, Save or a list update runs.
     */
    private UserInfoModel userInfoModel;

    //大图片宽高
    int PressImageWidth = 600;
    //小图片宽高
    int PressImageSmallWidth = 50;
    //选中的性别
    int userSexTemp;


    /**
     * Containers around the three lists; setResourceByIsNightMode restyles them for each mode.
     */
    private RelativeLayout rlDivider1;
    private RelativeLayout rlDivider2;
    private RelativeLayout rlDivider3;

    private TextView tvAgreement;

    /**
     * Finds views, wires listeners and loads data. The whole body sits in one try, so a failure
     * part-way leaves the later views and listeners unset and is only printed.
     */
    @SuppressLint("SetTextI18n")
    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {

        try{
            urlHost = getString(R.string.app_Resaveart_api_host);
            // Registered before super.onCreate, so getCurrInstance returns this screen from the
            // very start of creation.
            currUserData = this;
            MobclickAgentPageNmae = "UserData";
            super.onCreate(savedInstanceState);
            setContentView(R.layout.userdata);
            initBaseUI();

            tit_text = (TextView) findViewById(R.id.tit_text);
            listView_1 = (ListView) findViewById(R.id.listView_1);
            listView_2 = (ListView) findViewById(R.id.listView_2);
            listView_3 = (ListView) findViewById(R.id.listView_3);

            layout_rel_sex = (RelativeLayout) findViewById(R.id.layout_rel_sex_setting);
            layout_rel_sex1 = (RelativeLayout) findViewById(R.id.layout_rel_sex1);
            layout_rel_sex2 = (RelativeLayout) findViewById(R.id.layout_rel_sex2);

            layout_rel_sex_Menuline0 = (RelativeLayout) findViewById(R.id.layout_rel_sex_Menuline0);
            layout_rel_sex_Menuline1 = (RelativeLayout) findViewById(R.id.layout_rel_sex_Menuline1);
            layout_rel_sex_Menuline2 = (RelativeLayout) findViewById(R.id.layout_rel_sex_Menuline2);

            txt_sex1 = (TextView) findViewById(R.id.txt_sex1);
            txt_sex2 = (TextView) findViewById(R.id.txt_sex2);
            txtRealNameTip = (TextView) findViewById(R.id.txtRealNameTip);

            image_radio1 = (ImageView) findViewById(R.id.image_radio1);
            image_radio2 = (ImageView) findViewById(R.id.image_radio2);

            layout_rel_userinfo = (LinearLayout) findViewById(R.id.layout_rel_userinfo);

            layoutRealNameTip = (RelativeLayout) findViewById(R.id.layoutRealNameTip);

            txtRealNameLink = (TextView)findViewById(R.id.txtRealNameLink);

            layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);

            txtSave = (TextView) findViewById(R.id.txtSave);

            // Save on the sex panel sends the chosen sex only when it differs from the stored one;
            // otherwise it just closes the panel. Results go to successHandler as 1 (saved), 5
            // (failed) or 6 (offline).
            txtSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(userInfoModel.getSex() != userSexTemp)
                    {
                        if (NetworkManager.isConnection()) {
                            layout_rel_sex.setVisibility(View.GONE);
                            tit_text.setText("个人资料");
                            txtSave.setVisibility(View.GONE);

                            // The loading cover stays up until successHandler hides it, whatever
                            // the result.
                            if(layout_rel_loading!=null){layout_rel_loading.setVisibility(View.VISIBLE);}

                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    String strState = "";
                                    Message msg = new Message();
                                    try {
                                        // Posts form body USex=1 or USex=2 to the editinfo
                                        // operation. A reply of -2000, an empty reply, a status
                                        // other than 1, or any exception ends as message 5. A null
                                        // reply throws at equals and also lands in the catch.
                                        strState = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=editinfo", "USex=" + userSexTemp, true);
                                        if(!strState.equals("-2000")){
                                            if(strState==null || strState.equals("")){
                                                msg.what = 5;
                                            }else{
                                                JSONObject json = new JSONObject(strState);
                                                String status = json.getString("status").toString();
                                                if(status.equals("1")){
                                                    msg.what = 1;
                                                }else{
                                                    msg.what = 5;
                                                }
                                            }
                                        }else{
                                            msg.what = 5;
                                        }
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                        msg.what = 5;
                                    }
                                    // The message is sent from a pool thread. successHandler was
                                    // built on the UI thread while the activity was constructed,
                                    // so its handleMessage runs there.
                                    successHandler.sendMessage(msg);
                                }
                            });
                        } else {
                            successHandler.sendEmptyMessage(6);
                        }
                    }
                    else{
                        layout_rel_sex.setVisibility(View.GONE);
                        tit_text.setText("个人资料");
                        txtSave.setVisibility(View.GONE);
                    }
                }
            });

            // userID must be read before BindData, which looks the cached record up by it, and
            // before any message handler compares incoming user ids against it.
            userID = sh.ReadItem("userid");
            btnReturn.setVisibility(View.VISIBLE);

            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClosePage();
                }
            });

            // The refresh link appears after a failed load; tapping it repeats the full load.
            txt_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BindData();
                }
            });

            // Tapping a row only changes the pending choice and the radio marks. Nothing is saved
            // until Save is pressed.
            layout_rel_sex1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userSexTemp = 1;
                    setSex(userSexTemp);
                }
            });
            layout_rel_sex2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userSexTemp = 2;
                    setSex(userSexTemp);
                }
            });

            // setResourceByIsNightMode styles these views, so they are found before it is called
            // below.
            layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);
            rlDivider1 = findViewById(R.id.rl_divider1);
            rlDivider2 = findViewById(R.id.rl_divider2);
            rlDivider3 = findViewById(R.id.rl_divider3);

            tvAgreement = findViewById(R.id.tv_agreement);
            setResourceByIsNightMode(IsNightMode);
            tvAgreement.setText("查看");
            // Appends a tappable span after the plain text. The LinkMovementMethod set below is
            // what lets the span receive clicks.
            tvAgreement.append(TextColorSpan.getTextSpan("《用户账号信息内容规范》"
                    , 0xff61749c, view -> {
                        Intent intent=new Intent();
                        intent.setClass(getActivity(), BrowserActivity.class);
                        intent.putExtra("frompage","accountAgreement");
                        startActivity(intent);
                    }));
            tvAgreement.setMovementMethod(new LinkMovementMethod());
            // Data loads only after every view is found and themed, because BindData shows and
            // hides several of them.
            BindData();

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (currUserData == this) {
            currUserData = null;
        }
        super.onDestroy();
    }

    //退出登录
    public void ExitLogin() {
        // Writes loginbefore as 1 and asks MineActivity to reload if it is alive, then calls
        // ClosePage. If the sex panel is open, only that panel closes and the activity stays.
        try {
            sh.WriteItem("loginbefore", "1");
            MineActivity currIns = MineActivity.getCurrInstance();
            if (currIns != null) {
                currIns.initData();
            }
            ClosePage();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	private int readPictureDegree(String path) {
		// Maps the EXIF orientation to 0, 90, 180 or 270. Mirrored or transposed orientations give
		// 0, and so does an unreadable file, so such images are left unrotated.
		int degree = 0;
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            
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

    /**
     * Rewrites the file at filePath, not a passed path, as rotated JPEG at quality 80. A degree of
     * 0 returns at once without touching the file.
     */
    private void rotate(int degree) {
        if (degree == 0) {
            return;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath);
            if (degree != 0 && bitmap != null) {
                Matrix m = new Matrix();
                // createBitmap sizes its result to the rotated bounds, so a 90 or 270 turn swaps
                // the sides; for example, 4000x3000 becomes 3000x4000.
                m.setRotate(degree, bitmap.getWidth(), bitmap.getHeight());
                Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // createBitmap may return the source itself. Recycling only when the two differ
                // keeps the bitmap that is about to be written valid.
                if (bitmap != bmp2) {
                    bitmap.recycle();
                    bitmap = bmp2;
                }
                File m_cacheFile = new File(filePath);
                try (FileOutputStream fos = new FileOutputStream(filePath)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally {
            // Recycles the final bitmap, rotated or not, after it has been written.
            if (bitmap!=null){
                try{
                    bitmap.recycle();
                }catch (Exception ex){}
            }
        }
    }

    /**
     * 裁剪图片
     */
    private void crop(final String path) {
        // ImageCropActivity starts only after storage permission is granted. The lambda may run
        // later, so the path fields are read at that point, not when crop is called.
        try {
            PermissionUtil.requestStoragePermission(() -> {
                try{
                    // 创建一个新的文件来存放裁剪后的图片
                    newfilePath = filePath.replace(".+", "new.jpg");
                    // newfilePath comes from filePath, not from path, through a literal text
                    // replacement (String.replace takes no pattern). The crop branch of
                    // onActivityResult reads the same field to find the cropped file.
                    Intent intent = new Intent(getActivity(), ImageCropActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("newImagePath", newfilePath);
                    intent.putExtra(ImageCropActivity.EXTRA_SHOW_RECOVERY, false);
                    // Asks for a square 1:1 crop with the bottom controls hidden, passed under
                    // com.yalantis.ucrop extra keys.
                    intent.putExtra("com.yalantis.ucrop.AspectRatioX", 1f);
                    intent.putExtra("com.yalantis.ucrop.AspectRatioY", 1f);
                    intent.putExtra("com.yalantis.ucrop.HideBottomControls", true);
                    startActivityForResult(intent, PHOTO_REQUEST_CUT);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }, getActivity());
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped, so each path field keeps whatever an earlier
        // attempt left in it.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Declared outside the try so the finally block can flush and close both streams on every
        // path.
        FileOutputStream out = null;
        FileOutputStream out2 = null;
        try {
            if (requestCode == CAMERA && resultCode == RESULT_OK) {
                MLog.d("zero", "result: " + filePath);
                // The camera wrote to filePath through EXTRA_OUTPUT, so the result carries no
                // intent data. The rotation is fixed in that same file before it is cropped.
                int degree = readPictureDegree(filePath); // 读取图片属性：旋转的角度
                rotate(degree);
                crop(filePath);
            } else if (requestCode == PICTURE && resultCode == RESULT_OK && data != null) {
                Uri uri = null;
                String picPath = "";
                try {
                    if (LocalStorageUtil.useNewDir) {
                        picPath = LocalStorageUtil.getPath(DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString(), CacheUtility.CACHETYPE_LOCAL, 1, "");
                        FileUtilsToQ.Companion.writeFile(MyApplication.getMyApplication(), data.getData(), new File(picPath));
                    } else {
                        if(data.toString().indexOf("file://") == -1){
                            uri = data.getData();
                            picPath = LocalStorageUtil.getPath(this.getApplicationContext(), uri);
                        }else{
                            picPath = data.getDataString().replace("file://", "");
                        }
                    }
                    crop(picPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                }
            } else if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {
                // Crop finished. The two sizes are made only when the cropped file exists;
                // otherwise no bitmaps are decoded here, and the check below ends in message 5.
                File file_uPhotoSmall_temp = new File(newfilePath);
                if(file_uPhotoSmall_temp.exists()){
                    //1.缩放大小图，并获取
                    //将图片生成大小图片
                    Bitmap[] pressBitmap = ImageUtil.GetPressImage(newfilePath, PressImageWidth, PressImageSmallWidth);
                    // GetPressImage is called with widths 600 and 50. Element 0 is written over
                    // newfilePath as the large image, and element 1 is written as the small one.
                    bitmap = pressBitmap[0];
                    smallBitmap = pressBitmap[1];
                    //2.保存大图
                    out = new FileOutputStream(newfilePath);
                    if (bitmap != null && bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    }
                    //3.保存小图
                    smallFilePath = newfilePath.replace("new.jpg", "_uPhotoSmall.+");
                    // The small file name comes from newfilePath by literal replacement of
                    // new.jpg. Both files must be non-empty for UpLoadImage to send anything.
                    out2 = new FileOutputStream(smallFilePath);
                    if (smallBitmap != null) {
                        smallBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out2);
                    }
                }
                //4.请求服务器更新本地并添加至队列
                if (smallBitmap != null && bitmap != null) {
                    // 释放Bitmap
                    if (bitmap != null) {
                        // The bitmaps can be freed before uploading because UpLoadImage sends the
                        // files on disk, not the bitmaps.
                        bitmap.recycle();
                        bitmap = null;
                    }
                    if (smallBitmap != null) {
                        smallBitmap.recycle();
                        smallBitmap = null;
                    }
                    // The upload runs on the thread pool and reports 2 or 5 to successHandler; 6
                    // reports that there is no network and nothing is uploaded.
                    if (NetworkManager.isConnection()) {
                        if (layout_rel_loading != null) {layout_rel_loading.setVisibility(View.VISIBLE);}

                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                UpLoadImage();
                            }
                        });
                    } else {
                        successHandler.sendEmptyMessage(6);
                    }
                } else {
                    successHandler.sendEmptyMessage(5);
                }
            }
        } catch (FileNotFoundException e) {
            // A FileNotFoundException from opening either output stream frees both bitmaps. Other
            // exceptions are not caught here and propagate out of onActivityResult after the
            // finally block.
            e.printStackTrace();
            // 释放Bitmap
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if(smallBitmap!=null){
                smallBitmap.recycle();
                smallBitmap = null;
            }
        } finally {
            // Each stream is flushed and closed here, even when writing to it failed.
            if (out != null){
                try{
                    out.flush();
                    out.close();
                    out = null;
                }catch(IOException ex2){
                    ex2.printStackTrace();
                }
            }
            if(out2 != null){
                try{
                    out2.flush();
                    out2.close();
                    out2 = null;
                }catch(IOException ex3){
                    ex3.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on a pool thread. It sends both files as multipart parts together with the user code.
     * Status 1 stores the returned UPhoto as the new head and sends message 2; any other outcome
     * sends message 5.
     */
    private void UpLoadImage() {
        File file1 = null;
        File file2 = null;
        try{
            file1 = new File(newfilePath);
            file2 = new File(smallFilePath);
            // Both files must exist and be non-empty; otherwise nothing is sent and message 5
            // follows.
            if (file1.exists() && file1.length() > 0 && file2.exists() && file2.length() > 0) {
                String strUrlPart = "/Ajax/AvatarImgUploadASHX.ashx?"+CommClass.urlparam+"&op=uploadava&ext=jpg&type=1";//大小图路径
                LinkedHashMap<String, ContentBody> params = new LinkedHashMap<String, ContentBody>();
                params.put("userCode", new StringBody(UserCodeValue));
                params.put("android_image1", new FileBody(file1));
                params.put("android_image2", new FileBody(file2));
                String Json = RequestServerUtil.HttpPostData(params, strUrlPart);
                if(!TextUtils.isEmpty(Json)) {
                    JSONObject obj = new JSONObject(Json);
                    String Status = obj.getString("status");
                    String UPhoto = obj.getString("UPhoto");
                    // The value is discarded, but getString throws when UPhotoSmall is absent, so
                    // a reply without it ends in the catch with message 5.
                    obj.getString("UPhotoSmall");
                    if (Status.equals("1")) {
                        userInfoModel.setUserHead(UPhoto);
                        successHandler.sendEmptyMessage(2);
                    } else {
                        successHandler.sendEmptyMessage(5);
                    }
                }else{
                    successHandler.sendEmptyMessage(5);
                }
            }else{
                successHandler.sendEmptyMessage(5);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            successHandler.sendEmptyMessage(5);
        }finally {
            // Only the large file is deleted afterwards, on success or failure; the small file
            // stays on disk.
            if (file1 != null) {
                if (file1.exists()) {
                    file1.delete();
                }
            }
        }
    }

    /**
     * 处理修改性别、头像的结果
     */
    private Handler successHandler = new Handler() {
        // Message codes: 1 means sex saved, 2 avatar saved, 5 failure, 6 no network. The loading
        // cover and the tip view are hidden before the switch, so the ShowTiShi call in each case
        // decides what stays visible.
        @Override
        public void handleMessage(Message msg) {
            if(layout_rel_loading!=null){layout_rel_loading.setVisibility(View.GONE);}
            layout_rel_tishi.setVisibility(View.GONE);
            try{
                switch (msg.what) {
                    case 1:
                        // The stored sex takes the pending value only on success, so a failed
                        // request leaves the model unchanged. The list row, the local store and an
                        // EventBus event with code 30 and arg1 2 follow, in that order.
                        userInfoModel.setSex(userSexTemp);
                        ShowTiShi("修改成功", 3000, false);
                        listSetDataChange(UserDataContentInfo.SETTING_TYPE_Sex);

                        userInfoController.updateByUserID("sex", userSexTemp, userID);

                        EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(30).bindArg1(2L).bindArg2(userSexTemp).build());
                        break;
                    case 2:
                        ShowTiShi("修改成功", 3000, false);
                        listSetDataChange(UserDataContentInfo.SETTING_TYPE_UserHead);

                        // The local record gets the new head before the Setting screen, if one is
                        // alive, is asked to rebuild its head image.
                        Setting setting = Setting.getCurrInstance();
                        userInfoController.updateByUserID("userHead", userInfoModel.getUserHead(), userID);
                        if (setting != null) {
                            Message msg2 = new Message();
                            msg2.what = 2;
                            msg2.obj = userInfoModel.getUserHead();
                            setting.CreateUserHeadImage();
                        }
                        // Posts event code 30 with arg1 4 and the new head value in str1, in the
                        // same form as the sex event, which uses arg1 2.
                        EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(30).bindArg1(4L).bindStr1(userInfoModel.getUserHead()).build());
                        break;
                    case 5:
                        ShowTiShi("修改失败", 3000, true);
                        break;
                    case 6:
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        break;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * 资料修改后刷新列表
     */
    public Handler handlerDataChange = new Handler() {
        // Updates rows from delivered values. Message 1 redraws the head row from the model, 2
        // writes the msg.obj text into the row named by editType, and 3 hides the real-name tip.
        // The loading cover is hidden first.
        @Override
        public void handleMessage(Message msg) {
            try{
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1:
                        listSetDataChange(UserDataContentInfo.SETTING_TYPE_UserHead);
                        break;
                    case 2:
                        // editType must be set before message 2 arrives, and obj must not be null;
                        // otherwise toString throws into the catch and the row stays as it was.
                        newTextValue = msg.obj.toString();
                        listSetDataChange(editType);
                        break;
                    case 3:
                        if(layoutRealNameTip!=null){layoutRealNameTip.setVisibility(View.GONE);}
                        break;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * 处理个人资料请求结果
     */
    Handler handler = new Handler() {
        // Result of BindData: message 1 carries the raw reply string, empty after a failed
        // request; message 3 means no network. Only a usable reply in case 1 replaces
        // userInfoModel; in every other case 1 outcome the refresh link appears.
        @Override
        public void handleMessage(Message msg) {
            try{
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1:
                        String strResult = msg.obj.toString();
                        if(!strResult.equals("-2000")){
                            if(!TextUtils.isEmpty(strResult)){
                                // The profile is the first element of the NAItem array. A parse
                                // error falls to the catch, which shows the refresh link only when
                                // no cached model was drawn.
                                JSONObject jsonObject = new JSONObject(strResult).getJSONArray("NAItem").getJSONObject(0);
                                userInfoModel = UserInfoController.getUserInfoModel(jsonObject);
                                // The pending sex resets to the server value, so Save compares
                                // against fresh data.
                                userSexTemp = userInfoModel.getSex();
                                layout_rel_userinfo.setVisibility(View.VISIBLE);
                                BindDataList();
                                // The server copy is written to the local store after the lists
                                // have been rebuilt from it.
                                userInfoController.updateUserInfoModel(userInfoModel, true);
                            }else{
                                txt_refresh.setVisibility(View.VISIBLE);
                            }
                        }else{
                            txt_refresh.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        // Offline: cached lists drawn by BindData stay on screen, and the refresh
                        // link appears only when there was no cached model.
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        if(userInfoModel==null){
                            txt_refresh.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }catch (Exception ex){
                ex.printStackTrace();
                if(userInfoModel==null){
                    txt_refresh.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Opens (true) or closes the sex chooser, starting from the stored sex.
     */
    public void chooseSex(boolean show) {
        // Opening always starts from the stored sex, discarding any earlier unsaved pick.
        if (show) {
            userSexTemp = userInfoModel.getSex();
            setSex(userSexTemp);
        } else {
            // This hides only the panel and leaves the title and the Save button as they are;
            // ClosePage and Save reset those as well.
            layout_rel_sex.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the home page background, as the library page does.
     */
    public void chooseBg() {
        // Opens the background chooser with type mylibrary_bg; nothing here waits for a result.
        Intent intent = new Intent(this, ChooseBackgroundSource.class);
        intent.putExtra("type", "mylibrary_bg");
        startActivity(intent);
    }

    /**
     * Picks a birthday and saves it with the other profile fields (op=editinfo), then reloads.
     */
    public void chooseBirthday() {
        // Shows a date picker that opens on today. The chosen date is sent on the thread pool, and
        // the outcome comes back through runOnUiThread.
        Calendar calendar = Calendar.getInstance();
        new android.app.DatePickerDialog(this, (view, year, month, day) -> {
            // DatePicker months are zero-based, so one is added. Fields are zero-padded as
            // year-month-day, and Locale.US keeps the digits ASCII.
            String birthday = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
            MyApplication.executeInThreadPool(() -> {
                try {
                    // Only the Birthday field goes to editinfo. Success means a non-empty reply,
                    // other than -2000, whose status is 1.
                    String result = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=editinfo", "Birthday=" + birthday, true);
                    boolean ok = !TextUtils.isEmpty(result) && !result.equals("-2000") && new JSONObject(result).getString("status").equals("1");
                    runOnUiThread(() -> {
                        if (ok) {
                            // The whole screen reloads instead of one row being edited, since
                            // BindDataList builds no birthday row.
                            BindData();
                        } else {
                            ShowTiShi("保存失败");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> ShowTiShi("保存失败"));
                }
            });
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /*
    * 显示选择性别
    * */
    public void setSex(int sex)
    {
        try{
            // The first call opens the panel, sets the title and shows Save; later calls only move
            // the mark.
            if(layout_rel_sex.getVisibility()== View.GONE)
            {
                layout_rel_sex.setVisibility(View.VISIBLE);
                txtSave.setVisibility(View.VISIBLE);
                tit_text.setText("选择性别");
            }
            // Sex codes 1 and 2 each mark one row. Any other value, such as 0, clears both marks.
            if (sex == 1) {
                image_radio1.setBackgroundResource(R.drawable.radio_choose_sex);
                image_radio2.setBackgroundDrawable(null);
            } else if (sex == 2) {
                image_radio2.setBackgroundResource(R.drawable.radio_choose_sex);
                image_radio1.setBackgroundDrawable(null);
            } else {
                image_radio2.setBackgroundDrawable(null);
                image_radio1.setBackgroundDrawable(null);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Updates one row by setting type without rebuilding the adapters. Head, nickname, real name,
     * signature and email are looked up in list 1; sex, interest and description in list 2. A type
     * in neither set changes nothing, and a call before BindDataList throws into the catch because
     * the item lists are still null.
     */
    private void listSetDataChange(String type) {
        try{
            if (type.equals(UserDataContentInfo.SETTING_TYPE_UserHead)
                    || type.equals(UserDataContentInfo.SETTING_TYPE_NickName) || type.equals(UserDataContentInfo.SETTING_TYPE_RealName)
                    || type.equals(UserDataContentInfo.SETTING_TYPE_Signature) || type.equals(UserDataContentInfo.SETTING_TYPE_Email)) {
                for (int i = 0; i < listItem_1.size(); i++) {
                    UserDataContentInfo item = listItem_1.get(i);
                    // Stops at the first row whose type matches. When no row matches, the list is
                    // unchanged but the adapter is still notified.
                    if (item.getSetType().equals(type)) {
                        if (type.equals(UserDataContentInfo.SETTING_TYPE_UserHead)) {
                            // The head row takes its value from the model, not from newTextValue.
                            item.setDescrip(userInfoModel.getUserHead());
                        } else if (type.equals(UserDataContentInfo.SETTING_TYPE_NickName)) {
                            item.setDescrip(newTextValue);
                        } else if (type.equals(UserDataContentInfo.SETTING_TYPE_RealName)) {
                            item.setDescrip(newTextValue);
                        } else if (type.equals(UserDataContentInfo.SETTING_TYPE_Signature)) {
                            item.setDescrip(newTextValue);
                            // A new signature can change the row height, so list 1 is measured
                            // again once the adapter has redrawn.
                            listView_1.post(new Runnable() {
                                @Override
                                public void run() {
                                    int height = getAllItemListViewHeight(listView_1);
                                    ViewGroup.LayoutParams rParams = listView_1.getLayoutParams();
                                    rParams.height = height;
                                    listView_1.setLayoutParams(rParams);
                                }
                            });
                        } else if (type.equals(UserDataContentInfo.SETTING_TYPE_Email)) {
                            item.setDescrip(newTextValue);
                        } else if (type.equals(UserDataContentInfo.SETTING_TYPE_Sex)) {
                            item.setDescrip(newTextValue);
                        }
                        break;
                    }
                }
                userDataListAdapter_1.notifyDataSetChanged();
            } else if (type.equals(UserDataContentInfo.SETTING_TYPE_Sex) || type.equals(UserDataContentInfo.SETTING_TYPE_UIntwd) || type.equals(UserDataContentInfo.SETTING_TYPE_UDesc)) {
                for (int i = 0; i < listItem_2.size(); i++) {
                    UserDataContentInfo item = listItem_2.get(i);
                    if (item.getSetType().equals(type)) {
                        if(type.equals(UserDataContentInfo.SETTING_TYPE_Sex)){
                            // The sex row holds the stored sex code as text, for example "2"; how
                            // that code is shown is up to the adapter.
                            item.setDescrip(userInfoModel.getSex()+"");
                        }else{
                            item.setDescrip(newTextValue);
                            if(type.equals(UserDataContentInfo.SETTING_TYPE_UDesc)){
                                // A new description can change the row height, so list 2 is
                                // measured again.
                                SetListParam(newTextValue);
                            }
                        }
                        break;
                    }
                }
                userDataListAdapter_2.notifyDataSetChanged();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 网络请求个人中心
     */
    private void BindData() {
        // Hides both the refresh link and the content, then shows the cached record at once if
        // there is one. The server reply later replaces it through handler.
        txt_refresh.setVisibility(View.GONE);
        layout_rel_userinfo.setVisibility(View.GONE);
        //从本地取数据
        userInfoModel = userInfoController.getDataByUserID(userID);
        if(userInfoModel!=null){
            layout_rel_userinfo.setVisibility(View.VISIBLE);
            BindDataList();
        }
        if (NetworkManager.isConnection()) {
            // The request is posted to handlerMsgProcess. The finally block sends message 1 in
            // every case, with an empty string after an exception, so the screen gets an answer
            // even when the request throws.
            MyApplication.handlerMsgProcess.post(new Runnable() {
                @Override
                public void run() {
                    String strResult = "";
                    Message message = new Message();
                    try {
                        // Requests the op=ginf profile query with reqType=java; the raw reply is
                        // logged under the page name.
                        strResult = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&userType=my&op=ginf"+"&reqType=java",true);
                        MLog.i(MobclickAgentPageNmae,strResult);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }finally {
                        message.what = 1;
                        message.obj = strResult;
                        handler.sendMessage(message);
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     *绑定数据
     */
    private void BindDataList() {
        // Rebuilds all three lists and their adapters from userInfoModel. Null real name, verified
        // mobile and mobile are first replaced with empty strings on the model itself.
        try{
            //第一组
            userSexTemp = userInfoModel.getSex();
            if(userInfoModel.getRealName()==null){userInfoModel.setRealName("");}
            if(userInfoModel.getVerifyMobile()==null){userInfoModel.setVerifyMobile("");}
            if(userInfoModel.getMobile()==null){userInfoModel.setMobile("");}
            listItem_1 = new ArrayList<UserDataContentInfo>();
            content_1 = new UserDataContentInfo(UserDataContentInfo.SETTING_TYPE_UserHead, "头像", userInfoModel.getUserHead(),IsNightMode);
            listItem_1.add(content_1);
            content_1 = new UserDataContentInfo(UserDataContentInfo.SETTING_TYPE_NickName,"馆名",userInfoModel.getNickName(),IsNightMode);
            listItem_1.add(content_1);
            // The organization row appears only when the organization verify status is 1. The same
            // status hides the sex and interest rows in the second list.
            if(userInfoModel.getOrganizationVerifyStatus()==1){
                content_1 = new UserDataContentInfo(UserDataContentInfo.SETTING_TYPE_Organization,"机构名称",userInfoModel.getOrganizationVerifyInfo(),IsNightMode);
                listItem_1.add(content_1);
            }
            userDataListAdapter_1 = new UserDataListAdapter(this, listItem_1, listView_1);
            listView_1.setAdapter(userDataListAdapter_1);
            // Height is set inside a post because the measuring step uses listView.getWidth(),
            // which is 0 before layout.
            listView_1.post(new Runnable() {
                @Override
                public void run() {
                    int height = getAllItemListViewHeight(listView_1);
                    ViewGroup.LayoutParams rParams = listView_1.getLayoutParams();
                    rParams.height = height;
                    MLog.i("listView_1",height + "----");
                    listView_1.setLayoutParams(rParams);
                }
            });

            // The real-name tip shows when IsValid is 0, and its link opens identity confirmation.
            // This method never hides the tip; that happens through handlerDataChange message 3 or
            // a verify message.
            if(userInfoModel.getIsValid() == 0){
                layoutRealNameTip.setVisibility(View.VISIBLE);
                txtRealNameLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseContext(), ConfirmIdentityNew.class);
                        intent.putExtra("fromp", "confirmIdentityuserdata");
                        startActivity(intent);
                    }
                });
            }
            //第二组
            listItem_2 = new ArrayList<UserDataContentInfo>();
            if(userInfoModel.getOrganizationVerifyStatus()!=1){
                content_2 = new UserDataContentInfo(UserDataContentInfo.SETTING_TYPE_Sex, "性别", Integer.toString(userInfoModel.getSex()),IsNightMode);
                listItem_2.add(content_2);
                content_2 = new UserDataContentInfo(UserDataContentInfo.SETTING_TYPE_UIntwd, "兴趣", userInfoModel.getInterest(),IsNightMode);
                listItem_2.add(content_2);
            }
            content_2 = new UserDataContentInfo(UserDataContentInfo.SETTING_TYPE_UDesc, "简介", userInfoModel.getDescription(),IsNightMode);
            listItem_2.add(content_2);
            userDataListAdapter_2 = new UserDataListAdapter(this, listItem_2, listView_2);
            listView_2.setAdapter(userDataListAdapter_2);



            //第三组
            listItem_3 = new ArrayList<UserDataContentInfo>();
            // The third list holds read-only figures. The creation time is read as milliseconds
            // since the epoch and formatted yyyy-MM-dd in the default locale and time zone.
            content_3 = new UserDataContentInfo(UserDataContentInfo.SETTING_TYPE_UDegree, "星级", Integer.toString(userInfoModel.getStarRank()),IsNightMode);
            listItem_3.add(content_3);
            content_3 = new UserDataContentInfo(UserDataContentInfo.SETTING_TYPE_DegreeValue, "贡献值", Integer.toString(userInfoModel.getDegreeValue()),IsNightMode);
            listItem_3.add(content_3);
            content_3 = new UserDataContentInfo(UserDataContentInfo.SETTING_TYPE_UANum, "馆藏数", Integer.toString(userInfoModel.getArticleNum()),IsNightMode);
            listItem_3.add(content_3);
            content_3 = new UserDataContentInfo(UserDataContentInfo.SETTING_TYPE_CreateTime, "建馆时间", new SimpleDateFormat("yyyy-MM-dd").format(new Date(userInfoModel.getCreateTime())),IsNightMode);
            listItem_3.add(content_3);
            userDataListAdapter_3 = new UserDataListAdapter(this, listItem_3, listView_3);
            listView_3.setAdapter(userDataListAdapter_3);

            // List 2 is measured here, while lists 1 and 3 are sized by their own posts.
            SetListParam(userInfoModel.getDescription());
            listView_3.post(new Runnable() {
                @Override
                public void run() {
                    int height = getAllItemListViewHeight(listView_3);
                    ViewGroup.LayoutParams rParams = listView_3.getLayoutParams();
                    rParams.height = height;
                    listView_3.setLayoutParams(rParams);
                }
            });
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Posts a new measurement of list 2. The UDesc argument is not read; the height comes from the
     * rows now in the adapter.
     */
    @SuppressWarnings("unused")
    public void SetListParam(final String UDesc) {
        try {
            listView_2.post(new Runnable() {
                @Override
                public void run() {
                    int height = getAllItemListViewHeight(listView_2);
                    ViewGroup.LayoutParams rParams = listView_2.getLayoutParams();
                    rParams.height = height;
                    MLog.i("listView_2",height + "----");
                    listView_2.setLayoutParams(rParams);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /*
    * 关闭子层页面
    * */
    @SuppressWarnings("unused")
    private void ClosePage() {
        // When the sex panel is open, this closes it and restores the title; otherwise it finishes
        // the activity. An exception also finishes the activity.
        try{
            if (layout_rel_sex.getVisibility() == View.VISIBLE) {
                txtSave.setVisibility(View.GONE);
                layout_rel_sex.setVisibility(View.GONE);
                tit_text.setText("个人资料");
            }else{
                finish();
            }
        }catch(Exception ex){
            ex.printStackTrace();
            finish();
        }

    }

    //实体返回键
    @Override
    @SuppressWarnings("unused")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, so the event is reported as unconsumed even after ClosePage
        // has handled back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ClosePage();
        }
        return false;
    }

    /*
    * 计算列表所有项的总高度
    * */
    @SuppressWarnings("unused")
    private int getAllItemListViewHeight(ListView listView) {
        // Sums the measured row heights and the dividers, starting from -1. With 3 rows of 50 px
        // and a divider of 1: -1 + 150 + 1*2 = 151. With no adapter the result is -1, and with an
        // empty one -1 + 1*(-1) = -2; as LayoutParams heights these values equal MATCH_PARENT and
        // WRAP_CONTENT.
        int totalHeight = -1;
        // The cast needs an ArrayAdapter and sits outside the try, so any other adapter type
        // throws to the caller.
        ArrayAdapter<?> arrAdapter = (ArrayAdapter<?>) listView.getAdapter();
        if (arrAdapter != null) {
            try{
                int itemsHeight = -1;
                for (int i = 0, len = listView.getCount(); i < len; i++) {
                    View listItem = arrAdapter.getView(i, null, listView);
                    // Each row is measured with the list width as an AT_MOST limit and a height
                    // spec of 0, which is UNSPECIFIED, so text wraps as it would on screen.
                    listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST), 0);
                    itemsHeight += listItem.getMeasuredHeight();
                }
                totalHeight = (itemsHeight + (listView.getDividerHeight() * (arrAdapter.getCount() - 1)));
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        return totalHeight;
    }

    /**
     * 显示修改图像的对话框
     */
    @SuppressWarnings("unused")
    public void showLayoutHeadPhoto() {
        // Offers the camera on the first button and the gallery on confirm. Each path asks for
        // permission first and starts its intent only from the permission callback.
        try{
            PromptDialog promptDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
                @Override
                public void onPop1Click() {
                    PermissionUtil.requestStoragePermission(new Runnable() {
                        @Override
                        public void run() {
                            PermissionUtil.requestCameraPermission(new Runnable() {
                                @Override
                                public void run() {
                                    // The camera's output file needs mounted external storage;
                                    // otherwise a tip is shown and nothing starts.
                                    String sdState = Environment.getExternalStorageState(); // 判断sd卡是否存在
                                    if (sdState.equals(Environment.MEDIA_MOUNTED)) {
                                        Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动照相
                                        // A timestamp name gives the capture its own file.
                                        // filePath is later rotated and cropped, and it also names
                                        // the crop output.
                                        fileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
                                        filePath = LocalStorageUtil.getPath(fileName, CacheUtility.CACHETYPE_LOCAL, 1, "");
                                        MLog.i("filePath", filePath);
                                        File file = new File(filePath);
                                        Uri imageUri;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            imageUri = FileProvider.getUriForFile(getActivity(), "com.obvetro.client.Doc360FileProvider", file);
                                        } else {
                                            imageUri = Uri.fromFile(file);
                                        }
                                        in.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 指定图片存放位置，指定后，在onActivityResult里得到的Data将为null
                                        startActivityForResult(in, CAMERA);
                                    }else{
                                        ShowTiShi("请插入SD卡", 3000, true);
                                    }
                                }
                            }, getActivity());
                        }
                    }, getActivity());

                }

                @Override
                public void onConfirmClick() {
                    PermissionUtil.requestStoragePermission(new Runnable() {
                        @Override
                        public void run() {
                            // 激活系统图库，选择一张图片
                            fileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
                            // The gallery flow also sets filePath, even though the picked image is
                            // read from the result Uri. crop derives newfilePath from filePath, so
                            // this line decides where the cropped file goes.
                            filePath = LocalStorageUtil.getPath(fileName, CacheUtility.CACHETYPE_LOCAL, 1, "");
                            Intent intent = new Intent();
                            // 开启Pictures画面Type设定为image
                            intent.setType("image/*");
                            // 使用Intent.ACTION_GET_CONTENT这个Action
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // 取得相片后返回到本画面
                            startActivityForResult(intent, PICTURE);
                        }
                    }, getActivity());
                }

                @Override
                public void onCancelClick() {
                    MLog.d("zero", "anniu3");
                }
            });
            promptDialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2);
            promptDialog.setPop1Text("拍照");
            promptDialog.setConfirmText("从手机相册中选择");
            promptDialog.getBtnPop1().setTextColor(getResources().getColor(R.color.color_7a));
            promptDialog.getBtnConfirmPop().setTextColor(getResources().getColor(R.color.color_7a));
            promptDialog.show();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Routes a pushed JSON message by its type, after the base class has handled it: 930 reloads
     * the profile from the local store, 931 handles identity verification, and 935, 936 and 948
     * refresh the article count.
     */
    @Override
    public void refreshByMessage(JSONObject dataJson){
        try {
            super.refreshByMessage(dataJson);
            int messageType = dataJson.getInt("type");
            switch (messageType){
                case 930:
                    editUserInfo(dataJson);
                    break;
                case 931:
                    dealAfterVerify(dataJson);
                    break;
                case 935:
                case 936:
                case 948:
                    updateUserArtNum();
                    break;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
    @Override
    public void reloadData(){
        super.reloadData();
    }
    /**
     * Acts only for the current user. It rebuilds from the local record, not the server, and keeps
     * the old lists when no record is found.
     */
    private void editUserInfo(JSONObject dataJson){
        try {
            if (dataJson.getString("userid").equals(userID)) {
                userInfoModel = userInfoController.getDataByUserID(userID);
                if(userInfoModel!=null){
                    BindDataList();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Finds the article-count row in list 3 and reloads its value from the local record, replacing
     * userInfoModel as well. A row whose text is still empty is skipped, and a call before
     * BindDataList throws into the catch.
     */
    public void updateUserArtNum(){
        try {
            for (int i = 0; i < listItem_3.size(); i++) {
                UserDataContentInfo item = listItem_3.get(i);
                if (item.getSetType().equals(UserDataContentInfo.SETTING_TYPE_UANum)) {
                    if(!TextUtils.isEmpty(item.getDescrip())){
                        userInfoModel = userInfoController.getDataByUserID(userID);
                        if(userInfoModel!=null){
                            item.setDescrip(String.valueOf(userInfoModel.getArticleNum()));
                            userDataListAdapter_3.notifyDataSetChanged();
                        }
                    }
                    break;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * For the current user, opcode 1 or 2 hides the real-name tip; other opcodes leave it as it
     * is.
     */
    private void dealAfterVerify(JSONObject dataJson){
        try {
            if (dataJson.getString("userid").equals(userID)) {
                int rstState = dataJson.getInt("opcode");
                if(rstState == 1 || rstState == 2){
                    if(layoutRealNameTip!=null){layoutRealNameTip.setVisibility(View.GONE);}
                    MLog.d("cgmsg", "UserData:接受到消息（身份验证通过）,bIsPassVerify变为true");
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    @Override
    public String getStatCode() {
        return "a13-p7";
    }

    /**
     * Applies night or day colors: "1" selects night, and any other string selects day. onCreate
     * calls it only after every view it touches is found, and a null argument throws into the
     * catch.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void setResourceByIsNightMode(String IsNightModeResLoc) {
        try{
            super.setResourceByIsNightMode(IsNightModeResLoc);
            if(IsNightModeResLoc.equals("1")){//1为夜间，0为日间
                //公共
                layout_classlist.setBackgroundResource(R.color.bg_level_1_night);
                tit_text.setTextColor(getResources().getColor(R.color.text_tit_night));

                //3个列表
                listView_1.setBackgroundResource(R.color.bg_level_2_night);
                listView_1.setDivider(new ColorDrawable(getResources().getColor(R.color.line_night)));
                listView_1.setDividerHeight(1);

                listView_2.setBackgroundResource(R.color.bg_level_2_night);
                listView_2.setDivider(new ColorDrawable(getResources().getColor(R.color.line_night)));
                listView_2.setDividerHeight(1);

                listView_3.setBackgroundResource(R.color.bg_level_2_night);
                listView_3.setDivider(new ColorDrawable(getResources().getColor(R.color.line_night)));
                listView_3.setDividerHeight(1);

                //编辑性别
                layout_rel_sex.setBackgroundResource(R.color.bg_level_1_night);
                layout_rel_sex1.setBackgroundResource(R.color.bg_level_2_night);
                txt_sex1.setTextColor(getResources().getColor(R.color.text_tit_night));
                layout_rel_sex_Menuline0.setBackgroundColor(getResources().getColor(R.color.line_night));
                layout_rel_sex_Menuline1.setBackgroundColor(getResources().getColor(R.color.line_night));
                layout_rel_sex_Menuline2.setBackgroundColor(getResources().getColor(R.color.line_night));
                layout_rel_sex2.setBackgroundResource(R.color.bg_level_2_night);
                txt_sex2.setTextColor(getResources().getColor(R.color.text_tit_night));

                txtRealNameTip.setTextColor(getResources().getColor(R.color.text_tip_night));

                // In both modes the divider containers get 1 dp of top and bottom padding,
                // converted to pixels.
                int divHeight = DensityUtil.dip2px(getContext(),1);
                rlDivider1.setBackgroundResource(R.drawable.shape_divider_bg_1);
                rlDivider2.setBackgroundResource(R.drawable.shape_divider_bg_1);
                rlDivider3.setBackgroundResource(R.drawable.shape_divider_bg_1);
                rlDivider1.setPadding(0,divHeight,0,divHeight);
                rlDivider2.setPadding(0,divHeight,0,divHeight);
                rlDivider3.setPadding(0,divHeight,0,divHeight);
            } else {
                //公共
                layout_classlist.setBackgroundColor(Color.parseColor("#EFEFF4"));
                tit_text.setTextColor(getResources().getColor(R.color.color_head_title));

                //3个列表
                listView_1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // Day mode uses literal colors instead of color resources for the lists, the
                // dividers and the sex panel.
                listView_1.setDivider(new ColorDrawable(0xffededed));
                listView_1.setDividerHeight(1);

                listView_2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                listView_2.setDivider(new ColorDrawable(0xffededed));
                listView_2.setDividerHeight(1);

                listView_3.setBackgroundColor(Color.parseColor("#FFFFFF"));
                listView_3.setDivider(new ColorDrawable(0xffededed));
                listView_3.setDividerHeight(1);

                //编辑性别
                layout_rel_sex.setBackgroundColor(Color.parseColor("#EFEFF4"));
                layout_rel_sex1.setBackgroundColor(Color.parseColor("#ffffff"));
                txt_sex1.setTextColor(Color.parseColor("#000000"));
                layout_rel_sex_Menuline0.setBackgroundColor(Color.parseColor("#dddddd"));
                layout_rel_sex_Menuline1.setBackgroundColor(Color.parseColor("#dddddd"));
                layout_rel_sex_Menuline2.setBackgroundColor(Color.parseColor("#dddddd"));
                layout_rel_sex2.setBackgroundColor(Color.parseColor("#ffffff"));
                txt_sex2.setTextColor(Color.parseColor("#000000"));
                txtRealNameTip.setTextColor(Color.parseColor("#999999"));
                int divHeight = DensityUtil.dip2px(getContext(),1);
                rlDivider1.setBackgroundResource(R.drawable.shape_divider_bg);
                rlDivider2.setBackgroundResource(R.drawable.shape_divider_bg);
                rlDivider3.setBackgroundResource(R.drawable.shape_divider_bg);
                rlDivider1.setPadding(0,divHeight,0,divHeight);
                rlDivider2.setPadding(0,divHeight,0,divHeight);
                rlDivider3.setPadding(0,divHeight,0,divHeight);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

}

/*
 * Lets the user take a photo or pick an image, then normalises it into a scaled, upright JPEG and
 * hands it to CropBackground. A click starts the camera or gallery through PermissionUtil,
 * onActivityResult resolves a readable file path, and cropPicture scales, rotates by EXIF,
 * compresses and launches the next screen. The filePath field is shared by all of these steps: it
 * is set before launching the picker, kept across recreation, and is where the final JPEG is
 * written. The "type" extra decides the page text and is passed on unchanged.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.FileUtilsToQ;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.StatManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class ChooseBackgroundSource extends ActivityBase implements View.OnClickListener {
    /**
     * Default type, used when the caller passes no "type" extra; it is the only type that shows
     * the description text and divider.
     */
    public static final String TYPE_Mylibrary_bg = "mylibrary_bg";
    private Button mBtnChooseFromPhoto;
    private Button mBtnChooseFromGallery;
    private Button mBtnChooseCancel;
    private RelativeLayout mLayoutAll;
    private TextView txtHorizontalLine;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    final int CAMERA = 1;//照相
    final int PICTURE = 2;//相册
    /**
     * Both widths are passed to ImageUtil.GetPressImage in cropPicture, and only the first
     * returned bitmap is used.
     */
    int PressImageWidth = 600;
    int PressImageSmallWidth = 50;
    private String fileName = "";
    /**
     * Target file for the final JPEG; for camera captures it is also the file the camera writes,
     * so the capture gets overwritten by the compressed copy.
     */
    private String filePath = "";
    private RelativeLayout layoutBgSourcePop;
    private View lineCancel;
    /**
     * Kept as a field, so cropPicture can see a bitmap left over from an earlier attempt when the
     * source file is missing.
     */
    private Bitmap bitmap = null;
    /**
     * Forwarded to CropBackground as its "type" extra.
     */
    private String TYPE = "";
    private TextView tvDesc;
    private View vDivider;
    public static final String TYPE_ApplyWallet_UserPhoto = "applywallet_user_photo";
    public static final String TYPE_ApplyWallet_IdentityPhoto = "applywallet_Identity_photo";

    /**
     * Applies the translucent theme before the layout is inflated, then settles TYPE and the saved
     * file path before the views are bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTheme(R.style.Translucent2);//设置自定义背景
        super.setImmersionStatusBarEnable(false);
        setContentView(R.layout.choose_bg_source);
        TYPE = getIntent().getStringExtra("type");
        // The camera app may cause this activity to be recreated; restoring filePath lets
        // onActivityResult still find the captured file.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filePath", "");
        }
        // A null or empty extra falls back to the library background type.
        if (TYPE == null || TYPE.equals("")) {
            TYPE = TYPE_Mylibrary_bg;
        }
        initWidget();
        if (TYPE.equals(TYPE_Mylibrary_bg)) {
            tvDesc.setVisibility(View.VISIBLE);
            vDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pairs with the restore in onCreate; without it a recreated activity would have an empty
     * filePath and the camera result would be ignored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", filePath);
    }

    private void initWidget() {

        initBaseUI();

        this.mLayoutAll = (RelativeLayout) findViewById(R.id.layoutAll);
        this.mBtnChooseFromGallery = (Button) findViewById(R.id.btnChooseFromGallery);
        this.mBtnChooseFromPhoto = (Button) findViewById(R.id.btnChooseFromPhoto);
        this.mBtnChooseCancel = (Button) findViewById(R.id.btnChooseCancel);
        this.txtHorizontalLine = (TextView) findViewById(R.id.txtHorizontalLine);
        this.layoutBgSourcePop = (RelativeLayout) findViewById(R.id.layoutBgSourcePop);
        this.lineCancel = findViewById(R.id.lineCancel);
        tvDesc = findViewById(R.id.tv_desc);
        vDivider = findViewById(R.id.v_divider);

        this.mBtnChooseFromGallery.setOnClickListener(this);
        this.mBtnChooseFromPhoto.setOnClickListener(this);
        this.mLayoutAll.setOnClickListener(this);
        this.mBtnChooseCancel.setOnClickListener(this);

        // Runs after every view is bound, because the palette method dereferences those fields.
        setResourceByIsNightMode(IsNightMode);
    }


    /**
     * Only the value "1" picks the night palette; any other value, including "0", gets the day
     * colours.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);

        if (IsNightMode.equals("1")) {
            this.mBtnChooseFromPhoto.setBackgroundColor(Color.parseColor("#2b2c30"));
            this.mBtnChooseFromGallery.setBackgroundColor(Color.parseColor("#2b2c30"));
            this.mBtnChooseCancel.setBackgroundColor(Color.parseColor("#2b2c30"));
            this.txtHorizontalLine.setBackgroundColor(Color.parseColor("#464648"));
            this.layoutBgSourcePop.setBackgroundColor(Color.parseColor("#2b2c30"));
            this.lineCancel.setBackgroundColor(Color.parseColor("#1e1e21"));
            vDivider.setBackgroundColor(Color.parseColor("#464648"));
            tvDesc.setTextColor(0xff666666);
        } else {
            this.mBtnChooseFromPhoto.setBackgroundColor(Color.parseColor("#FFFFFF"));
            this.mBtnChooseFromGallery.setBackgroundColor(Color.parseColor("#FFFFFF"));
            this.mBtnChooseCancel.setBackgroundColor(Color.parseColor("#FFFFFF"));
            this.txtHorizontalLine.setBackgroundColor(Color.parseColor("#dddddd"));
            this.lineCancel.setBackgroundColor(Color.parseColor("#ececec"));
            this.layoutBgSourcePop.setBackgroundColor(Color.parseColor("#ffffff"));
            this.vDivider.setBackgroundColor(Color.parseColor("#dddddd"));
            tvDesc.setTextColor(0xff8b919b);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnChooseFromGallery:
                StatManager.INSTANCE.statClick("a46-p0-b10");
                // The gallery action is handed to PermissionUtil as a Runnable together with the
                // storage permission request.
                PermissionUtil.requestStoragePermission(new Runnable() {
                    @Override
                    public void run() {
                        chooseFromGallery();//相册
                    }
                },getActivity());
                break;
            case R.id.btnChooseFromPhoto:
                StatManager.INSTANCE.statClick("a46-p0-b9");
                PermissionUtil.requestCameraPermission(new Runnable() {
                    @Override
                    public void run() {
                        chooseFromPhoto();//拍照
                    }
                },getActivity());
                break;
            // A tap on the outer layout and a tap on the cancel button both close the page, giving
            // no result.
            case R.id.layoutAll:
            case R.id.btnChooseCancel:
                closePage();//取消
                break;
            default:
                break;
        }

    }

    //拍照
    public void chooseFromPhoto() {
        // Creates a timestamped file path and asks the camera app to write the full-size photo
        // there through EXTRA_OUTPUT, so the result Intent is not needed later.
        try {
            //判断SD卡是否存在
            boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            if (sdCardExist) {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                Calendar c = Calendar.getInstance(Locale.CHINA);
                fileName = DateFormat.format("yyyyMMdd_hhmmss", c).toString();
                filePath = LocalStorageUtil.getPath(fileName, CacheUtility.CACHETYPE_LOCAL, 1, "");
                MLog.i("filePath", filePath);
                File file = new File(filePath);

                // From Android N onward, file URIs cannot be handed to other apps, so a
                // FileProvider content URI is used; its authority must match a provider declared
                // for this app.
                Uri uriData = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(getActivity(), "com.obvetro.client.Doc360FileProvider", file)
                        : Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriData);

                startActivityForResult(intent, CAMERA);

            } else {

                // Without mounted external storage no capture is started and the page stays open.
                ShowTiShi("请插入SD卡", 3000, true);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ShowTiShi("修改失败", 3000, true);
        }
    }

    /**
     * Sets filePath only as the output location for the compressed JPEG; the picked image itself
     * is read from a different path in onActivityResult.
     */
    public void chooseFromGallery() {
        try {
            Calendar c = Calendar.getInstance(Locale.CHINA);
            fileName = DateFormat.format("yyyyMMdd_hhmmss", c).toString();
            filePath = LocalStorageUtil.getPath(fileName, CacheUtility.CACHETYPE_LOCAL, 1, "");
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, PICTURE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any non-OK result, such as the user backing out of the camera or gallery, closes this page
     * at once.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode != RESULT_OK) {
            closePage();
            return;
        }
        if (requestCode == CAMERA && resultCode == RESULT_OK) {
            // The camera wrote to filePath, so it is both the source and the destination of
            // cropPicture.
            if (filePath != null && !filePath.equals("")) {
                cropPicture(filePath);
            }
        } else if (requestCode == PICTURE && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    String path = "";
                    // In this storage mode the picked content URI is copied into a new timestamped
                    // local file, and that copy is what gets decoded.
                    if (LocalStorageUtil.useNewDir){
                        Calendar c = Calendar.getInstance(Locale.CHINA);
                        String name = DateFormat.format("yyyyMMdd_hhmmss", c).toString();
                        path = LocalStorageUtil.getPath(name, CacheUtility.CACHETYPE_LOCAL, 1, "");
                        FileUtilsToQ.Companion.writeFile(MyApplication.getMyApplication(),data.getData(),new File(path));
                    }else {
                        if (data.toString().indexOf("file://") == -1) {
                            //来自相册
                            Uri uri = data.getData();
                            path = LocalStorageUtil.getPath(getApplicationContext(), uri);
                        }else{
                            //来自相机
                            path = data.getDataString().replace("file://","");
                        }
                    }
                    cropPicture(path);
                } catch (Exception e) {
                    // A failure to resolve or copy the file is swallowed, and the page stays open
                    // with no message.
                    bitmap = null;
                }

            }

        }
    }

    /**
     * Passing 0, 0 right after finish turns off the exit animation.
     */
    public void closePage() {
        finish();
        this.overridePendingTransition(0, 0);
    }

    /**
     * Decodes and scales the source image, turns it upright, writes it as JPEG quality 80 to
     * filePath, then opens CropBackground with that path and closes this page.
     */
    public void cropPicture(String strFilePath) {

        FileOutputStream fileOutputStream = null;

        try {

            File file = new File(strFilePath);
            // When the source file is missing, bitmap keeps its previous value, which is null on
            // first use and leads to the error message below.
            if (file.exists()) {
                bitmap = ImageUtil.GetPressImage(strFilePath, PressImageWidth, PressImageSmallWidth)[0];

                // For example, EXIF ROTATE_90 returns 90, and a copy of the bitmap is created
                // through a matrix that rotates it by 90 degrees.
                int rotate = dealRotateImg(strFilePath);
                if (rotate != 0) {
                    Matrix m = new Matrix();
                    m.reset();
                    m.postRotate(rotate);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                }
            }

            if (bitmap == null || bitmap.isRecycled()) {
                ShowTiShi("修改失败", 3000, true);
                return;
            }

            // The JPEG goes to filePath, not to strFilePath, so gallery images end up in this
            // app's own timestamped file.
            fileOutputStream = new FileOutputStream(filePath);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            }

            // CropBackground reads the image path from the "imapath" key.
            Intent intent = new Intent(this, CropBackground.class);
            intent.putExtra("imapath", filePath);
            intent.putExtra("type", TYPE);

            startActivity(intent);

            closePage();

        } catch (Exception e) {
            e.printStackTrace();
            ShowTiShi("修改失败", 3000, true);
            // After a failure the bitmap is recycled and cleared, so a later attempt cannot reuse
            // it.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        } finally {
            // Flushing and closing here covers both the success path and the error path; the
            // stream stays null when the early return fires.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Back closes the page first, and the key is still passed on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closePage();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    //用于处理图片的自动旋转
    public int dealRotateImg(String strImgPath) {
        //图片旋转角度
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(strImgPath);
            //获取图片的旋转方向 :ExifInterface.ORIENTATION_NORMAL 不需要进行旋转
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the four plain rotations are mapped; mirrored or transposed orientations, and
            // any read error, leave the rotation at 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90: //需要顺时针旋转90度
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotation;
    }

}

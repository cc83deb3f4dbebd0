/*
 * Collects two photos for a self-service appeal, the user's upper-body photo and the front of an
 * identity card, and uploads them one after the other before opening AppealEditorMobileActivity.
 * Each choose button sets orderphoto to the slot it fills and opens ChooseBackgroundSource. A
 * message with what 200 on handlerPhoto then decodes the chosen file into that slot. The Next
 * button checks both paths and calls uploadIdentityImage, which posts one file on a pool thread
 * and reports the server status back to handlerPhoto. On status 1 the handler advances from slot 1
 * to slot 2 and uploads again, so the second photo is sent only after the first succeeds.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.WaterMarkText;
import com.obvetro.client.widget.ShowLoadingTiShiDialog;

import java.io.File;
import java.util.HashMap;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

//用户申诉上传照片
public class AppealUploadIdentityActivity extends ActivityBase {
    /**
     * Static reference to the live activity, exposed through getCurrInstance so code outside the
     * activity can reach it and its public handlerPhoto; closePage and onDestroy clear it.
     */
    private static AppealUploadIdentityActivity instance = null;
    public static AppealUploadIdentityActivity getCurrInstance(){
        return instance;
    }


    /**
     * Slot that selection results and uploads apply to: 1 is the upper-body photo and 2 is the
     * identity photo. The choose buttons, the Next button and the success branch of handlerPhoto
     * all rewrite it, and handlerPhoto reads it to decide which path, preview and message a result
     * belongs to.
     */
    private int orderphoto=1;
    private RelativeLayout relContent;
    private TextView txtTit;
    private TextView tvTip1;
    private LinearLayout llContentPhoto;
    private TextView tvTip9;
    private ImageView ivPhoto;
    private WaterMarkText tvWaterMarkPhoto;
    private TextView tvTip2;
    private Button btnChoosePhoto;
    private TextView tvTip7;
    private LinearLayout llContentPhotoIdentity;
    private TextView tvTip10;
    private ImageView ivPhotoIdentity;
    private WaterMarkText tvWaterMarkPhoto2;
    private TextView tvTip8;
    private Button btnChoosePhotoIdentity;
    private Button btnNext;
    private ShowLoadingTiShiDialog tishi;

    /**
     * Local file paths of the chosen photos, where empty means nothing has been chosen yet. Only
     * the 200 branch of handlerPhoto sets them, and only when decoding the file produced a bitmap.
     */
    private String photoPath="";
    private String photoPathidentity="";
    /**
     * True once the matching photo has been accepted by the server with status 1. Picking a new
     * file for a slot resets its flag, so that photo is sent again.
     */
    private boolean successphoto=false;
    private boolean successphotoidentity=false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(R.layout.appeal_upload_identity);
        // initBaseUI runs before initview, which reads the inherited layoutRelReturn and
        // IsNightMode.
        initBaseUI();
        initview();
        initdata();
    }

    /**
     * Width bound in pixels for previews: a chosen image wider than this is decoded through
     * GetPressImage with this bound instead of through GetUserHeadImage.
     */
    private final int MAX_Width=1600;
    private void initview() {
        try{
            relContent = (RelativeLayout) findViewById(R.id.rel_content);
            txtTit = (TextView) findViewById(R.id.txt_tit);
            tvTip1 = (TextView) findViewById(R.id.tv_tip1);
            llContentPhoto = (LinearLayout) findViewById(R.id.ll_content_photo);
            tvTip9 = (TextView) findViewById(R.id.tv_tip9);
            ivPhoto = (ImageView) findViewById(R.id.iv_photo);
            tvWaterMarkPhoto = (WaterMarkText) findViewById(R.id.tv_water_mark_photo);
            tvTip2 = (TextView) findViewById(R.id.tv_tip2);
            btnChoosePhoto = (Button) findViewById(R.id.btn_choose_photo);
            tvTip7 = (TextView) findViewById(R.id.tv_tip7);
            llContentPhotoIdentity = (LinearLayout) findViewById(R.id.ll_content_photo_identity);
            tvTip10 = (TextView) findViewById(R.id.tv_tip10);
            ivPhotoIdentity = (ImageView) findViewById(R.id.iv_photo_identity);
            tvWaterMarkPhoto2 = (WaterMarkText) findViewById(R.id.tv_water_mark_photo2);
            tvTip8 = (TextView) findViewById(R.id.tv_tip8);
            btnChoosePhotoIdentity = (Button) findViewById(R.id.btn_choose_photo_identity);
            btnNext = (Button) findViewById(R.id.btn_next);

            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage();
                }
            });


            btnChoosePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the slot before leaving, because the result comes back later as a
                    // message and handlerPhoto files it under whichever slot orderphoto names at
                    // that time.
                    orderphoto=1;
                    Intent intent = new Intent(getActivity(), ChooseBackgroundSource.class);
                    intent.putExtra("type","applywallet_user_photo");
                    startActivity(intent);
                }
            });
            btnChoosePhotoIdentity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderphoto=2;
                    Intent intent = new Intent(getActivity(), ChooseBackgroundSource.class);
                    intent.putExtra("type","applywallet_Identity_photo");
                    startActivity(intent);
                }
            });
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled to block repeated taps while an upload runs; handlerPhoto enables
                    // it again on every message it handles.
                    btnNext.setEnabled(false);
                    orderphoto=1;
                    if(photoPath.equals("")){
                        ShowTiShi("请上传本人上半身照");
                        return;
                    }
                    if(photoPathidentity.equals("")){
                        ShowTiShi("请上传身份证正面照");
                        return;
                    }
                    // Skips a photo already stored on the server. Example: the upper-body photo
                    // returned 1 and the identity photo returned -1; the next tap finds
                    // successphoto true, sets orderphoto to 2, and sends only the identity photo
                    // again. Choosing a new upper-body photo clears successphoto, so both photos
                    // go up again.
                    if(successphoto){
                        //判断第一张图片是否上传成功
                        orderphoto=2;
                    }
                    uploadIdentityImage();
                }
            });
            // Applied after every view above is found, since setResourceByIsNightMode colours them
            // directly. Next starts disabled until both photos are chosen.
            setResourceByIsNightMode(IsNightMode);
            setBtnNextStyle(false);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void initdata() {
        // Passed on unchanged to AppealEditorMobileActivity once both uploads succeed. The empty
        // default is replaced by whatever the intent carries, which is null if the extra is
        // absent.
        type=getIntent().getStringExtra("type");
        tishi=new ShowLoadingTiShiDialog(getActivity());

        txtTit.setText("自助修改");
    }
    private String type="";
    /**
     * Enables or disables Next and picks its text colour from the mode: "0" uses the day colours
     * and any other value uses the night colours.
     */
    private void setBtnNextStyle(boolean enabled){
        try{
            if(enabled){
                btnNext.setEnabled(true);
                if(IsNightMode.equals("0")){
                    btnNext.setTextColor(Color.WHITE);
                }else{
                    btnNext.setTextColor(0xffd2d2d2);
                }
            }else{
                btnNext.setEnabled(false);
                if(IsNightMode.equals("0")){
                    btnNext.setTextColor(0xff86d6a8);
                }else{
                    btnNext.setTextColor(0xff72b28d);
                }
            }
        }catch(Exception ex){ex.printStackTrace();}
    }
    /**
     * Uploads the single photo named by orderphoto and turns every outcome into a message for
     * handlerPhoto. A readable reply sends the server's JSON status. A missing file, an empty
     * reply or a "-2000" reply sends -100. No connection, or any step that throws, sends -1000.
     * The loading dialog is shown here and hidden only by the handler.
     */
    private void uploadIdentityImage() {
        if(!NetworkManager.isConnection()){
            handlerPhoto.sendEmptyMessage(-1000);
            return;
        }
        tishi.showTiShiDialog("正在处理中");
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    File file;
                    // orderphoto is read on the pool thread when the task runs, and handlerPhoto
                    // reads it again when the status arrives, so both must still name the same
                    // slot.
                    if(orderphoto==1){
                        file= new File(photoPath);
                    }else{
                        file= new File(photoPathidentity);
                    }
                    if (file.exists()) {
                        // The slot number goes into the order query parameter, next to
                        // CommClass.urlparam and the fixed op and ext values.
                        String imguploadurl=getResources().getString(R.string.app_account_api_host) + "/Ajax/imghandler.ashx?" + CommClass.urlparam + "&op=uploadidentitycard&ext=jpg&order="+orderphoto;
                        HashMap<String, ContentBody> params = new HashMap<String, ContentBody>();
                        params.put("userCode",new StringBody(UserCodeValue));
                        params.put("image",new FileBody(file));
                        String response = RequestServerUtil.HttpPostDataWithHost(params,imguploadurl);
                        // A reply of "-2000" is treated the same as an empty one and reported as
                        // -100. Any other reply must be JSON with an integer status, or the parse
                        // throws and -1000 is sent.
                        if (!TextUtils.isEmpty(response)&&!response.equals("-2000")) {
                            JSONObject resultjson = new JSONObject(response);
                            int status = resultjson.getInt("status");
                            handlerPhoto.sendEmptyMessage(status);
                        } else {
                            handlerPhoto.sendEmptyMessage(-100);
                        }
                    } else {
                        handlerPhoto.sendEmptyMessage(-100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handlerPhoto.sendEmptyMessage(-1000);
                }
            }
        });

    }


    /**
     * Created on the activity's main thread, so its cases can touch views. It receives upload
     * statuses from uploadIdentityImage and selection results as what 200, with the image width in
     * arg1 and the file path in obj. Status codes with no case only re-enable Next.
     */
    public Handler handlerPhoto = new Handler() {
        public void handleMessage(Message msg) {
            try{
                // Re-enabled first for every message; the 200 branch disables it again until both
                // paths are set.
                btnNext.setEnabled(true);
                switch(msg.what){
                    case 1:
                        //上传成功
                        if(orderphoto==1){
                            successphoto=true;
                            orderphoto=2;
                            uploadIdentityImage();
                            return;
                        }else if(orderphoto==2){
                            successphotoidentity=true;
                            tishi.hide();
                            Intent intent = new Intent();
                            intent.putExtra("type",type);
                            intent.setClass(getActivity(), AppealEditorMobileActivity.class);
                            startActivity(intent);
                            // Finishes this screen so it is removed from the back stack; onDestroy
                            // then clears instance.
                            finish();
                        }
                        break;
                    case -1://上传失败
                        tishi.hide();
                        if(orderphoto==1){
                            ShowTiShi("上半身照上传失败，请重新选择图片");
                        }else{
                            ShowTiShi("身份证正面照上传失败，请重新选择图片");
                        }
                        break;
                    // -100 and -1000 are produced locally by uploadIdentityImage rather than by
                    // the server, and both show the same message.
                    case -100://网络异常
                    case -1000://全局错误
                        tishi.hide();
                        ShowTiShi("当前网络异常，请稍后重试");
                        break;
                    // -1, -2 and -3 come from the server's status, and each message names the
                    // photo of the slot that was being uploaded.
                    case -2://图片过大
                        tishi.hide();
                        if(orderphoto==1){
                            ShowTiShi("上半身照不能超过5M");
                        }else{
                            ShowTiShi("身份证正面照不能超过5M");
                        }
                        break;
                    case -3://图片格式错误
                        tishi.hide();
                        if(orderphoto==1){
                            ShowTiShi("上半身照格式不正确");
                        }else{
                            ShowTiShi("身份证正面照格式不正确");
                        }
                        break;
                    case 200:
                        setBtnNextStyle(false);
                        // Example: a 3000-pixel-wide image exceeds MAX_Width of 1600 and goes
                        // through GetPressImage with 1600, while a 1200-pixel one goes through
                        // GetUserHeadImage.
                        int widthpress = msg.arg1;
                        final String path = (String) msg.obj;
                        Bitmap headimage=null;
                        if (widthpress > MAX_Width) {
                            headimage=ImageUtil.GetPressImage(path,MAX_Width);
                        } else {
                            headimage=ImageUtil.GetUserHeadImage(path);
                        }
                        if(orderphoto==1){
                            // A null bitmap leaves the slot's path, preview and success flag
                            // unchanged, so a file that cannot be decoded is not recorded.
                            if(headimage!=null){
                                photoPath=path;
                                ivPhoto.setImageBitmap(headimage);
                                successphoto=false;
                                // Next is enabled only once both slots hold a path, matching the
                                // checks in the Next listener.
                                if(!TextUtils.isEmpty(photoPath)&&!TextUtils.isEmpty(photoPathidentity)){
                                    setBtnNextStyle(true);
                                }
                            }
                        }else{
                            if(headimage!=null){
                                photoPathidentity=path;
                                ivPhotoIdentity.setImageBitmap(headimage);
                                successphotoidentity=false;
                                if(!TextUtils.isEmpty(photoPath)&&!TextUtils.isEmpty(photoPathidentity)){
                                    setBtnNextStyle(true);
                                }
                            }
                        }

                        break;

                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if(IsNightMode.equals("0")){
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
            relContent.setBackgroundColor(0xffefeff4);
            tvTip1.setTextColor(Color.GRAY);
            tvTip2.setTextColor(Color.GRAY);
            tvTip7.setTextColor(Color.GRAY);
            tvTip8.setTextColor(Color.GRAY);
            tvTip9.setTextColor(Color.BLACK);
            tvTip10.setTextColor(Color.BLACK);

            btnNext.setBackgroundResource(R.drawable.login_btn_login_bg);

            llContentPhoto.setBackgroundResource(R.drawable.ll_line_bg);
            llContentPhotoIdentity.setBackgroundResource(R.drawable.ll_line_bg);
        }else{
            txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
            relContent.setBackgroundResource(R.color.bg_level_1_night);
            tvTip1.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvTip2.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvTip7.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvTip8.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvTip9.setTextColor(getResources().getColor(R.color.text_tip_night));
            tvTip10.setTextColor(getResources().getColor(R.color.text_tip_night));

            btnNext.setBackgroundResource(R.drawable.login_btn_login_bg_1);
            llContentPhoto.setBackgroundResource(R.drawable.ll_line_bg_1);
            llContentPhotoIdentity.setBackgroundResource(R.drawable.ll_line_bg_1);
        }

    }
    /**
     * Clears instance before finishing, so getCurrInstance returns null at once rather than only
     * after onDestroy.
     */
    private void closePage() {
        try{
            //关闭页面
            instance = null;
            finish();
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still points at this activity, so destroying an older
        // instance does not drop a newer one that replaced it in onCreate.
        if(instance==this){
            instance = null;
        }
        super.onDestroy();
    }
}

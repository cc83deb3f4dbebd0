package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvetro.client.R;

import butterknife.ButterKnife;

public class BindWxQrCodeDialog extends Dialog {
    ImageView ivQrCode;

    public BindWxQrCodeDialog(Context context, String qrCodeUrl) {
        super(context, R.style.comment_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bind_wx_qr_code, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        ImageLoader.getInstance().displayImage(qrCodeUrl, ivQrCode);
    }

    void onViewLongClicked() {
        Drawable drawable = ivQrCode.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) return;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        String uri = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, "qrcode", null);
        Toast.makeText(getContext(), uri != null ? "二维码已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
    }

    void onViewClicked() {
        dismiss();
    }
}

package com.obvetro.client.activity;

import android.os.Bundle;

import com.obvetro.client.util.CommClass;

/**
 * 图片库：与“我的图片”相同的多选列表（"maxnum"，结果 "imgs"），图片来自馆方图片库
 */
public class ImageLibraryActivity extends MyImageFolderActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (txtTit != null) {
            txtTit.setText("图片库");
        }
    }

    @Override
    protected String getImageListOp() {
        return "/ajax/user.ashx?" + CommClass.urlparam + "&op=getimagelibrarypic";
    }
}

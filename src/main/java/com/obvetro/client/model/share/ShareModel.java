/*
 * Base for share cards: subclasses build their view in install and set shareImagePath, and share
 * sends that image, with the subclass's text, through UmShareUtil.
 */
package com.obvetro.client.model.share;

import android.text.TextUtils;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.UmShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class ShareModel {

    protected ActivityBase activityBase;

    protected String shareImagePath;

    /**
     * 注册【安装】动作
     *
     * @param onFinished 安装成功
     * @param onFailed   安装失败或者被取消
     */
    public abstract void install(Runnable onFinished, Runnable onFailed);


    /**
     * 获取待分享图片的路径
     *
     * @return
     */
    public String getShareImagePath() {
        return shareImagePath;
    }


    /**
     * 获分享文字
     *
     * @return
     */
    protected abstract String getShareText();

    /**
     * 执行 分享动作
     */
    public void share() {
        // With an empty image path nothing is shared. When getSHARE_MEDIA returns null, as it does
        // by default, the general share is used; otherwise the image goes straight to that
        // platform.
        if (!TextUtils.isEmpty(shareImagePath)) {
            if (getSHARE_MEDIA() == null) {
                new UmShareUtil(activityBase).shareImage(shareImagePath, getShareText());
            } else {
                new UmShareUtil(activityBase).shareImageToMedia(getSHARE_MEDIA(), shareImagePath, getShareText());
            }
        }
    }

    /**
     * 派生类如果要定义分享的指定类型，重写此方法
     *
     * @return
     */
    protected SHARE_MEDIA getSHARE_MEDIA() {
        return null;
    }
}

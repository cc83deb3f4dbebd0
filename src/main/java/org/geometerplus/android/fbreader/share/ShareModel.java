package org.geometerplus.android.fbreader.share;

import android.text.TextUtils;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.UmShareUtil;

/**
 * Base for share templates. Subclasses set activityBase, bookName and shareImagePath.
 */
abstract class ShareModel {
    protected ActivityBase activityBase;
    protected String shareImagePath;
    protected String bookName;

    /**
     * 获取分享图路径
     *
     * @return
     */
    public String getShareImagePath() {
        return shareImagePath;
    }

    /**
     * 安装模版；完成后执行回调
     */
    public abstract void install(Runnable onFinished);

    /**
     * 分享
     */
    public void share() {
        // Nothing is shared while no image path has been produced.
        if (!TextUtils.isEmpty(shareImagePath)) {
            UmShareUtil umShareUtil = new UmShareUtil(activityBase);
            umShareUtil.shareImage(shareImagePath, "我分享了《" + bookName + "》的一段话：");
        }
    }
}

/*
 * Builds and launches social shares through the Umeng ShareAction API for the ActivityBase it
 * wraps: images, web links, book and article pages, WEIXIN mini-program cards and plain text.
 * Public entry points either open Umeng's share board, whose click callback routes the picked
 * SHARE_MEDIA to a distribute method, or build one ShareAction for a given platform directly. The
 * distribute methods pick thumbnails, shape the text per platform and attach a UMWeb or UMImage.
 * For WEIXIN targets they share only when the package com.tencent.mm is installed, and otherwise
 * show a ShowTiShi notice. Results come back through UMShareListener instances that show a toast,
 * post EventModel codes on the default EventBus and, in some paths, recycle a decoded bitmap;
 * board methods first copy title, text and URL into instance fields that the click callback later
 * reads.
 */
package com.obvetro.client.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.EventModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.greenrobot.eventbus.EventBus;

/**
 * Each instance is bound to one activity. getInstance builds a fresh one per call, so the stored
 * share fields carry over between calls only when a caller keeps and reuses the same instance.
 */
public class UmShareUtil {
    private static final String UM_COPY = "um_copy";
    /**
     * Compared with SnsPlatform.mKeyword in the boolean shareArtDistribute to recognise the circle
     * board entry, which arrives with a null SHARE_MEDIA.
     */
    private static final String UM_CIRCLE = "um_circle";
    /**
     * Title, text and target URL last stored by a board method. A field is overwritten only by a
     * non-null argument, so passing null keeps whatever an earlier call on this instance stored,
     * and a fresh instance starts with empty strings. Example: shareUrl("A", "u", "B") followed by
     * shareUrl("C", null, null) leaves the URL as "u" and the text as "B", while the title becomes
     * "C".
     */
    String strShareTitle = "";
    String strShareText = "";
    String strShareTargetUrl = "";
    /**
     * Prefix placed before the text for SINA in both shareArtDistribute variants.
     * shareCircleDistribute2 adds only the suffix, and shareGiveBookDistribute starts the text
     * with the title instead.
     */
    final String SINE_SHARE_TITLE = "推荐：";
    /**
     * Context for every UMImage and ShareAction, for the install check and for ShowTiShi notices.
     * The listeners test it with instanceof BookDetailsActivity to decide whether to show the
     * success toast.
     */
    ActivityBase currentActivity;

    public UmShareUtil(ActivityBase activity) {
        currentActivity = activity;
    }

    /**
     * Does not cache. Each call returns a new UmShareUtil, so fields set through one returned
     * object are not seen through another.
     */
    public static UmShareUtil getInstance(ActivityBase activity) {
        return new UmShareUtil(activity);
    }

    /**
     * Opens the board with the five image-capable platforms in displaylistImage, once the storage
     * permission helper runs the Runnable. The chosen platform, together with the original path
     * and text, goes to the path-based shareImageToMedia. No listener list is set on the board
     * itself, so results arrive only through the callback that shareImageToMedia attaches.
     */
    public void shareImage(final String imagePath, final String text) {
        try {
            PermissionUtil.requestStoragePermission(new Runnable() {
                @Override
                public void run() {
                    new com.umeng.socialize.ShareAction(currentActivity).setDisplayList(displaylistImage).setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            shareImageToMedia(share_media, imagePath, text);
                        }
                    }).open();
                }
            }, currentActivity);

        } catch (Exception ex) {
            // Catches only what is thrown while the permission request is being made. An exception
            // inside the Runnable reaches this catch only if the helper runs the Runnable before
            // returning.
            ex.printStackTrace();
        }
    }

    /**
     * Decodes the file at imagePath into one Bitmap, uses it as both the image and its thumbnail,
     * and shares it to a single platform. BitmapFactory.decodeFile returns null for a missing or
     * undecodable file, and the listener's null checks cover that case. Text is attached only for
     * SINA; every other platform receives the image alone.
     */
    public void shareImageToMedia(SHARE_MEDIA share_media, String imagePath, String text) {
        try {
            // Declared final so the anonymous listener below can recycle it once the share
            // finishes.
            final Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            UMImage umImage = new UMImage(currentActivity, bitmap);
            umImage.setThumb(new UMImage(currentActivity, bitmap));
            ShareAction action = new ShareAction(currentActivity);
            action.setPlatform(share_media);
            action.setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    // The toast is skipped for the two WEIXIN platforms and whenever the activity
                    // is a BookDetailsActivity. For example, a QQ success in any other activity
                    // shows the toast, while a WEIXIN success shows none.
                    if (share_media != SHARE_MEDIA.WEIXIN && share_media != SHARE_MEDIA.WEIXIN_CIRCLE && !(currentActivity instanceof BookDetailsActivity)) {
                        Toast.makeText(currentActivity, " 分享成功啦", Toast.LENGTH_SHORT).show();
                    }

                    // Code 4104 is posted only for platforms outside QQ, QZONE, WEIXIN and
                    // WEIXIN_CIRCLE, such as SINA. The empty then-branch is what keeps those four
                    // silent.
                    if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE || share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    } else {
                        EventBus.getDefault().post(new EventModel<>(4104));
                    }
                    // Recycled before 4108 is posted, so the bitmap must not be drawn again from
                    // this point on.
                    if (bitmap != null) bitmap.recycle();
                    // Posted on result, error and cancel, so subscribers receive 4108 once per
                    // finished share whatever the outcome.
                    EventBus.getDefault().post(new EventModel<>(4108));
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    // Here the decoded bitmap is recycled on result, error and cancel alike.
                    if (bitmap != null) bitmap.recycle();
                    EventBus.getDefault().post(new EventModel<>(4108));
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    // Cancel mirrors result: 4105 is posted only for platforms outside the four
                    // listed, and 4108 follows for all of them.
                    if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE || share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    } else {
                        EventBus.getDefault().post(new EventModel<>(4105));
                    }
                    if (bitmap != null) bitmap.recycle();
                    EventBus.getDefault().post(new EventModel<>(4108));
                }
            });
            // The UMImage wrapping the decoded bitmap is the only media attached.
            action.withMedia(umImage);
            if (share_media.equals(SHARE_MEDIA.SINA)) {
                action.withText(text);
            }
            // WEIXIN targets share only when CommClass.checkInstallByPackage finds com.tencent.mm.
            // Otherwise ShowTiShi shows a notice and share() is not called, so this action
            // produces no listener callbacks.
            if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                if (CommClass.checkInstallByPackage("com.tencent.mm", currentActivity)) {
                    action.share();
                } else {
                    currentActivity.ShowTiShi("没有安装微信客户端", 3000, true);
                }
            } else {
                action.share();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ///<summary>执行步骤
    ///实现图片分享到微信朋友圈，新浪微博等
    ///</summary>
    public void shareImageToMedia(SHARE_MEDIA share_media, final Bitmap bitmap, String text) {
        // In this overload the caller supplies the bitmap, and this method's listener recycles it
        // on result, error or cancel. Unlike the path overload, the listener shows the toast on
        // every success and posts no EventBus codes. Non-SINA platforms receive the app_name
        // string as text.
        try {
            UMImage umImage = new UMImage(currentActivity, bitmap);
            umImage.setThumb(new UMImage(currentActivity, bitmap));
            ShareAction action = new ShareAction(currentActivity);
            action.setPlatform(share_media);
            action.setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {

                    // The toast is unconditional here, so it also appears for WEIXIN targets and
                    // inside BookDetailsActivity, unlike the other listeners in this class.
                    Toast.makeText(currentActivity, " 分享成功啦", Toast.LENGTH_SHORT).show();
                    if (bitmap != null) bitmap.recycle();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    if (bitmap != null) bitmap.recycle();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    if (bitmap != null) bitmap.recycle();
                }
            });
            action.withMedia(umImage);
            if (share_media.equals(SHARE_MEDIA.SINA)) {
                action.withText(text);
            } else {
                // Non-SINA shares carry the app_name resource as text alongside the image.
                action.withText(currentActivity.getString(R.string.app_name));
            }

            if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                if (CommClass.checkInstallByPackage("com.tencent.mm", currentActivity)) {
                    action.share();
                } else {
                    currentActivity.ShowTiShi("没有安装微信客户端", 3000, true);
                }
            } else {
                action.share();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ///<summary>执行步骤
    ///分享结果回调，通过EventBus发出通知
    ///</summary>
    private UMShareListener umShareListener = new UMShareListener() {
        // Shared listener used by the board methods and by the distribute, mini-program and text
        // methods. It follows the same toast and EventBus rules as the path-based image listener
        // but recycles nothing. onStart is empty.
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (share_media != SHARE_MEDIA.WEIXIN && share_media != SHARE_MEDIA.WEIXIN_CIRCLE && !(currentActivity instanceof BookDetailsActivity)) {
                Toast.makeText(currentActivity, " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

            if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE || share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            } else {
                EventBus.getDefault().post(new EventModel<>(4104));
            }
            EventBus.getDefault().post(new EventModel<>(4108));
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // On error only 4108 is posted, followed by a stack trace when a throwable is
            // supplied.
            EventBus.getDefault().post(new EventModel<>(4108));
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE || share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            } else {
                EventBus.getDefault().post(new EventModel<>(4105));
            }
            EventBus.getDefault().post(new EventModel<>(4108));
        }
    };

    ///<summary>执行步骤
    ///分享显示列表
    ///</summary>
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.SINA,
            SHARE_MEDIA.SMS,
            SHARE_MEDIA.EMAIL,
    };

    ///<summary>执行步骤
    ///图片分享显示列表
    ///</summary>
    final SHARE_MEDIA[] displaylistImage = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.SINA,
    };

    ///<summary>执行步骤
    ///分享Url
    ///</summary>
    public void shareUrl(final String title, final String url, final String text) {
        // Stores the non-null arguments into the share fields, then opens the seven-platform board
        // with umShareListener attached. The click callback reads the fields rather than the
        // parameters. It calls the boolean shareArtDistribute with requestPermission false, so the
        // permission helper is not called a second time, and passes no circle Runnable.
        try {
            PermissionUtil.requestStoragePermission(new Runnable() {
                @Override
                public void run() {
                    // Null keeps the previous value, whereas an empty string does replace it.
                    if (title != null) strShareTitle = title;
                    if (text != null) strShareText = text;
                    if (url != null) strShareTargetUrl = url;
                    new com.umeng.socialize.ShareAction(currentActivity).setDisplayList(displaylist).setListenerList(umShareListener).setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            shareArtDistribute(false, snsPlatform, share_media, strShareTitle, strShareText, strShareTargetUrl, null);
                        }
                    }).open();
                }
            }, currentActivity);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ///<summary>执行步骤
    ///文章分享: the share board; its circle entry runs onCircle
    ///</summary>
    public void shareArticle(final String strTitle, final String strText, final String strTargetUrl, final Runnable onCircle) {
        // Works like shareUrl but passes onCircle through. A board entry with keyword UM_CIRCLE
        // and no SHARE_MEDIA therefore runs onCircle instead of sharing.
        try {
            PermissionUtil.requestStoragePermission(new Runnable() {
                @Override
                public void run() {
                    if (strTitle != null) strShareTitle = strTitle;
                    if (strText != null) strShareText = strText;
                    if (strTargetUrl != null) strShareTargetUrl = strTargetUrl;
                    new com.umeng.socialize.ShareAction(currentActivity).setDisplayList(displaylist).setListenerList(umShareListener).setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            shareArtDistribute(false, snsPlatform, share_media, strShareTitle, strShareText, strShareTargetUrl, onCircle);
                        }
                    }).open();
                }
            }, currentActivity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ///<summary>执行步骤
    ///文章只可分享到圈子: the circle share, onCircle, is the only one offered
    ///</summary>
    public void shareArticleToCircle(final String strTitle, final String strText, final String strTargetUrl, final Runnable onCircle) {
        // Stores the non-null arguments, then runs onCircle on the calling thread without any
        // permission request or board. When onCircle is null, the call only updates the fields.
        if (strTitle != null) strShareTitle = strTitle;
        if (strText != null) strShareText = strText;
        if (strTargetUrl != null) strShareTargetUrl = strTargetUrl;
        if (onCircle != null) {
            onCircle.run();
        }
    }

    ///<summary>执行步骤
    ///分享朋友圈
    ///</summary>
    public void shareCircle(final String strTitle, final String strText, final String strTargetUrl) {
        // Opens the board for the circle share. It stores the fields and registers umShareListener
        // through setListenerList. On click, the stored values go to shareCircleDistribute.
        try {
            PermissionUtil.requestStoragePermission(new Runnable() {
                @Override
                public void run() {
                    if (strTitle != null) strShareTitle = strTitle;
                    if (strText != null) strShareText = strText;
                    if (strTargetUrl != null) strShareTargetUrl = strTargetUrl;
                    new com.umeng.socialize.ShareAction(currentActivity).setDisplayList(displaylist).setListenerList(umShareListener, umShareListener).setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            shareCircleDistribute(snsPlatform, share_media, strShareTitle, strShareText, strShareTargetUrl);
                        }
                    }).open();
                }
            }, currentActivity);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes an empty imageUrl, which sends shareCircleDistribute2 into its TextUtils.isEmpty
     * branch so the bundled drawables are used.
     */
    private void shareCircleDistribute(SnsPlatform snsPlatform, SHARE_MEDIA share_media, String strTitle, String strText, final String strTargetUrl) {
        shareCircleDistribute2(snsPlatform, share_media, strTitle, strText, strTargetUrl, "");
    }

    ///<summary>执行步骤
    ///分享图书
    ///</summary>
    public void shareBook(final String strTitle, final String strText, final String strTargetUrl, final String imageUrl) {
        // Opens the book share board. It stores the fields, and each click records a ClickStatUtil
        // code for WEIXIN, WEIXIN_CIRCLE, QZONE, QQ or SINA; SMS, EMAIL and any other platform
        // record nothing. The stored values and imageUrl are then handed to
        // shareGiveBookDistribute.
        try {
            PermissionUtil.requestStoragePermission(new Runnable() {
                @Override
                public void run() {
                    if (strTitle != null) strShareTitle = strTitle;
                    if (strText != null) strShareText = strText;
                    if (strTargetUrl != null) strShareTargetUrl = strTargetUrl;
                    new com.umeng.socialize.ShareAction(currentActivity).setDisplayList(displaylist).setListenerList(umShareListener, umShareListener).setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            // Only the statistics call depends on the platform. Every branch falls
                            // through to the same distribute call below.
                            if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
                                ClickStatUtil.stat("54-15-4");
                            } else if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                ClickStatUtil.stat("54-15-5");
                            } else if (share_media.equals(SHARE_MEDIA.QZONE)) {
                                ClickStatUtil.stat("54-15-8");
                            } else if (share_media.equals(SHARE_MEDIA.QQ)) {
                                ClickStatUtil.stat("54-15-7");
                            } else if (share_media.equals(SHARE_MEDIA.SINA)) {
                                ClickStatUtil.stat("54-15-6");
                            } else if (share_media.equals(SHARE_MEDIA.SMS)) {
                            } else if (share_media.equals(SHARE_MEDIA.EMAIL)) {
                            } else {
                            }
                            // imageUrl is the captured final parameter; unlike the other three
                            // values, it is not kept in a field.
                            shareGiveBookDistribute(snsPlatform, share_media, strShareTitle, strShareText, strShareTargetUrl, imageUrl);
                        }
                    }).open();
                }
            }, currentActivity);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Convenience overload that passes a null Runnable, so nothing extra runs after share() is
     * called.
     */
    public void shareArtDistribute(final String strTitle, final String strText, final String strTargetUrl, final String imageUrl, final SHARE_MEDIA share_media) {
        try {
            shareArtDistribute(strTitle, strText, strTargetUrl, imageUrl, share_media, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ///<summary>执行步骤
    ///文章分享
    ///</summary>
    public void shareArtDistribute(final String strTitle, final String strText, final String strTargetUrl, final String imageUrl, final SHARE_MEDIA share_media, Runnable runnable) {
        // Shares an article to one platform from inside the storage permission helper. The image
        // source is chosen from imageUrl. Null or empty uses the bundled drawables, a value
        // starting with "http" (which also matches https) is loaded as a URL, and anything else is
        // decoded as a local file path. The Runnable runs right after share() is called and only
        // then, so it is skipped when a WEIXIN target lacks the client.
        try {
            // Copied into a final local so the anonymous Runnable can read it.
            final Runnable onShare = runnable;
            PermissionUtil.requestStoragePermission(new Runnable() {
                @Override
                public void run() {
                    UMImage image = new UMImage(currentActivity, R.drawable.ic_launcher);
                    UMImage umImageShare;
                    UMImage umImageLogo;
                    UMImage umImage_ic_launcher;

                    if (TextUtils.isEmpty(imageUrl)) {
                        umImageShare = new UMImage(currentActivity, R.drawable.ic_launcher_share);
                        umImageLogo = new UMImage(currentActivity, R.drawable.sharelogo);
                        umImage_ic_launcher = new UMImage(currentActivity, R.drawable.ic_launcher);
                    } else if (imageUrl.startsWith("http")) {
                        umImageShare = new UMImage(currentActivity, imageUrl);
                        umImageLogo = new UMImage(currentActivity, imageUrl);
                        umImage_ic_launcher = new UMImage(currentActivity, imageUrl);
                    } else {
                        // decodeFile returns null for an unreadable path. The same bitmap backs
                        // all three images and is not recycled by umShareListener.
                        final Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
                        umImageShare = new UMImage(currentActivity, bitmap);
                        umImageLogo = new UMImage(currentActivity, bitmap);
                        umImage_ic_launcher = new UMImage(currentActivity, bitmap);
                    }

                    ShareAction action = new ShareAction(currentActivity);
                    action.setPlatform(share_media);
                    action.setCallback(umShareListener);
                    // When strText is null, no text is attached and the UMWeb description below
                    // receives null.
                    if (strText != null) {
                        String text = strText;
                        // SINA text example: strText "X" becomes SINE_SHARE_TITLE, then "X", then
                        // the " (来自@个人图书馆)" suffix, all in one string.
                        if (share_media != null && share_media.equals(SHARE_MEDIA.SINA)) {
                            text = SINE_SHARE_TITLE + strText + " (来自@个人图书馆)";
                        }
                        action.withText(text);
                    }
                    // SMS and EMAIL receive text only; other platforms also get a UMWeb link card.
                    // WEIXIN targets use the share thumbnail. SINA gets the web card plus a
                    // separate logo image, and the remaining platforms use the umImage_ic_launcher
                    // thumbnail.
                    if (share_media != null && !share_media.equals(SHARE_MEDIA.SMS) && !share_media.equals(SHARE_MEDIA.EMAIL)) {
                        if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                            UMWeb web = new UMWeb(strTargetUrl);
                            web.setTitle(strTitle);
                            web.setThumb(umImageShare);
                            web.setDescription(strText);
                            action.withMedia(web);
                        } else if (share_media.equals(SHARE_MEDIA.SINA)) {
                            UMWeb web = new UMWeb(strTargetUrl);
                            web.setTitle(strTitle);
                            web.setDescription(strText);
                            action.withMedia(web);
                            action.withMedia(umImageLogo);
                        } else {
                            UMWeb web = new UMWeb(strTargetUrl);
                            web.setTitle(strTitle);
                            web.setThumb(umImage_ic_launcher);
                            web.setDescription(strText);
                            action.withMedia(web);
                        }
                    }
                    // WEIXIN targets share only after com.tencent.mm is found installed. Otherwise
                    // a ShowTiShi notice appears and onShare does not run.
                    if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                        if (CommClass.checkInstallByPackage("com.tencent.mm", currentActivity)) {
                            action.share();
                            if (onShare != null)
                                onShare.run();
                        } else {
                            currentActivity.ShowTiShi("没有安装微信客户端", 3000, true);
                        }
                    } else {
                        action.share();
                        if (onShare != null)
                            onShare.run();
                    }
                }
            }, currentActivity);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shares a WEIXIN mini-program card. webpageUrl goes to the UMMin constructor, miniId goes to
     * setUserName, path goes to setPath, and the bitmap becomes the thumbnail through the
     * application context. Unlike the other WEIXIN paths, it has no install check, no permission
     * request and no catch, so exceptions reach the caller. The bitmap is not recycled here.
     */
    public void shareToWxMini(String webpageUrl, String miniId, String path, String title, String desc, final Bitmap bitmap) {
        UMMin umMin = new UMMin(webpageUrl);
        umMin.setThumb(new UMImage(currentActivity.getApplicationContext(), bitmap));
        umMin.setTitle(title);
        umMin.setDescription(desc);
        umMin.setPath(path);
        umMin.setUserName(miniId);
        new ShareAction(currentActivity).withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * 向分发平台分享文章
     *
     * @param requestPermission 是否先申请存储权限再分享
     */
    public void shareArtDistribute(final boolean requestPermission, final SnsPlatform snsPlatform, final SHARE_MEDIA share_media, final String strTitle, final String strText, final String strTargetUrl, final Runnable runnable) {
        // Board click target for shareUrl and shareArticle. The share work is wrapped in a
        // Runnable so it can either run at once (requestPermission false, as the board callers
        // pass) or be handed to PermissionUtil.requestStoragePermission. Unlike the imageUrl
        // overload, it uses only bundled drawables, and it runs the supplied Runnable only for the
        // circle entry, never after a share.
        try {
            Runnable share = new Runnable() {
                @Override
                public void run() {
                    // A board entry with no SHARE_MEDIA and keyword UM_CIRCLE is treated as the
                    // circle entry. It runs the supplied Runnable, if any, and returns before any
                    // ShareAction is built. A null share_media with any other keyword falls
                    // through to the share code.
                    if (share_media == null && snsPlatform.mKeyword.equals(UM_CIRCLE)) {
                        if (runnable != null)
                            runnable.run();
                        return;
                    }
                    // The launcher drawable serves as the thumbnail for platforms other than
                    // WEIXIN and SINA.
                    UMImage image = new UMImage(currentActivity, R.drawable.ic_launcher);
                    UMImage umImageShare = new UMImage(currentActivity, R.drawable.ic_launcher_share);
                    UMImage umImageLogo = new UMImage(currentActivity, R.drawable.sharelogo);

                    ShareAction action = new ShareAction(currentActivity);
                    action.setPlatform(share_media);
                    action.setCallback(umShareListener);
                    if (strText != null) {
                        String text = strText;
                        // Uses the same SINA prefix and suffix as the imageUrl overload.
                        if (share_media != null && share_media.equals(SHARE_MEDIA.SINA)) {
                            text = SINE_SHARE_TITLE + strText + " (来自@个人图书馆)";
                        }
                        action.withText(text);
                    }
                    // SMS and EMAIL receive text only. WEIXIN gets the share drawable as
                    // thumbnail, SINA the web card plus the logo image, and the others the
                    // launcher drawable.
                    if (share_media != null && !share_media.equals(SHARE_MEDIA.SMS) && !share_media.equals(SHARE_MEDIA.EMAIL)) {
                        if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                            UMWeb web = new UMWeb(strTargetUrl);
                            web.setTitle(strTitle);
                            web.setThumb(umImageShare);
                            web.setDescription(strText);
                            action.withMedia(web);
                        } else if (share_media.equals(SHARE_MEDIA.SINA)) {
                            UMWeb web = new UMWeb(strTargetUrl);
                            web.setTitle(strTitle);
                            web.setDescription(strText);
                            action.withMedia(web);
                            action.withMedia(umImageLogo);
                        } else {
                            UMWeb web = new UMWeb(strTargetUrl);
                            web.setTitle(strTitle);
                            web.setThumb(image);
                            web.setDescription(strText);
                            action.withMedia(web);
                        }
                    }
                    if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                        if (CommClass.checkInstallByPackage("com.tencent.mm", currentActivity)) {
                            action.share();
                        } else {
                            currentActivity.ShowTiShi("没有安装微信客户端", 3000, true);
                        }
                    } else {
                        action.share();
                    }
                }
            };
            // True defers the work to the permission helper; false runs it immediately on the
            // calling thread.
            if (requestPermission) {
                PermissionUtil.requestStoragePermission(share, currentActivity);
            } else {
                share.run();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Circle variant of the distribute step, reached through shareCircleDistribute with an empty
     * imageUrl. Any non-empty imageUrl goes to the UMImage URL constructor, since there is no
     * local-file branch. SINA text gets only the suffix, without SINE_SHARE_TITLE. SINA also
     * receives the logo both as the card thumbnail and as a separate image.
     */
    public void shareCircleDistribute2(SnsPlatform snsPlatform, SHARE_MEDIA share_media, String strTitle, String strText, final String strTargetUrl, String imageUrl) {
        try {
            UMImage image = new UMImage(currentActivity, R.drawable.ic_launcher);
            UMImage umImageShare;
            UMImage umImageLogo;
            UMImage umImage_ic_launcher;

            if (TextUtils.isEmpty(imageUrl)) {
                umImageShare = new UMImage(currentActivity, R.drawable.ic_launcher_share);
                umImageLogo = new UMImage(currentActivity, R.drawable.sharelogo);
                umImage_ic_launcher = new UMImage(currentActivity, R.drawable.ic_launcher);
            } else {
                umImageShare = new UMImage(currentActivity, imageUrl);
                umImageLogo = new UMImage(currentActivity, imageUrl);
                umImage_ic_launcher = new UMImage(currentActivity, imageUrl);
            }

            ShareAction action = new ShareAction(currentActivity);
            action.setPlatform(share_media);
            action.setCallback(umShareListener);
            if (strText != null) {
                String text = strText;
                if (share_media != null && share_media.equals(SHARE_MEDIA.SINA)) {
                    text = text + " (来自@个人图书馆)";
                }
                // Reassigning the parameter puts the SINA suffix into the web description as well.
                // For example, "X" becomes "X (来自@个人图书馆)" in both places.
                strText = text;
                action.withText(text);
            }
            if (share_media != null && !share_media.equals(SHARE_MEDIA.SMS) && !share_media.equals(SHARE_MEDIA.EMAIL)) {
                if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    UMWeb web = new UMWeb(strTargetUrl);
                    web.setTitle(strTitle);
                    web.setThumb(umImageShare);
                    web.setDescription(strText);
                    action.withMedia(web);
                } else if (share_media.equals(SHARE_MEDIA.SINA)) {
                    UMWeb web = new UMWeb(strTargetUrl);
                    web.setTitle(strTitle);
                    web.setThumb(umImageLogo);
                    web.setDescription(strText);
                    action.withMedia(web);
                    action.withMedia(umImageLogo);
                } else {
                    UMWeb web = new UMWeb(strTargetUrl);
                    web.setTitle(strTitle);
                    web.setThumb(umImage_ic_launcher);
                    web.setDescription(strText);
                    action.withMedia(web);
                }
            }
            if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                if (CommClass.checkInstallByPackage("com.tencent.mm", currentActivity)) {
                    action.share();
                } else {
                    currentActivity.ShowTiShi("没有安装微信客户端", 3000, true);
                }
            } else {
                action.share();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Book share to one platform, called by the shareBook board. The image source follows the same
     * three-way rule on imageUrl as the imageUrl overload of shareArtDistribute. A bitmap decoded
     * from a local path is recycled by this method's own listener on result, error or cancel, and
     * that listener repeats umShareListener's toast and EventBus rules.
     */
    public void shareGiveBookDistribute(SnsPlatform snsPlatform, SHARE_MEDIA share_media, String strTitle, String strText, final String strTargetUrl, String imageUrl) {
        try {
            UMImage image = new UMImage(currentActivity, R.drawable.ic_launcher);
            UMImage umImageShare;
            UMImage umImageLogo;

            Bitmap bitmap = null;
            UMImage umImage_ic_launcher;
            if (TextUtils.isEmpty(imageUrl)) {
                umImageShare = new UMImage(currentActivity, R.drawable.ic_launcher_share);
                umImageLogo = new UMImage(currentActivity, R.drawable.sharelogo);
                umImage_ic_launcher = new UMImage(currentActivity, R.drawable.ic_launcher);
            } else if (imageUrl.startsWith("http")) {
                umImageShare = new UMImage(currentActivity, imageUrl);
                umImageLogo = new UMImage(currentActivity, imageUrl);
                umImage_ic_launcher = new UMImage(currentActivity, imageUrl);
            } else {
                bitmap = BitmapFactory.decodeFile(imageUrl);
                umImageShare = new UMImage(currentActivity, bitmap);
                umImageLogo = new UMImage(currentActivity, bitmap);
                umImage_ic_launcher = new UMImage(currentActivity, bitmap);
            }

            ShareAction action = new ShareAction(currentActivity);
            action.setPlatform(share_media);
            // Final copy so the listener can reach the bitmap. It stays null for drawable and URL
            // sources, which turns the recycle calls into no-ops.
            final Bitmap shareBitmap = bitmap;
            action.setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {

                    if (share_media != SHARE_MEDIA.WEIXIN && share_media != SHARE_MEDIA.WEIXIN_CIRCLE && !(currentActivity instanceof BookDetailsActivity)) {
                        Toast.makeText(currentActivity, " 分享成功啦", Toast.LENGTH_SHORT).show();
                    }

                    if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE || share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    } else {
                        EventBus.getDefault().post(new EventModel<String>(4104));
                    }

                    if (shareBitmap != null) shareBitmap.recycle();
                    EventBus.getDefault().post(new EventModel<String>(4108));
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    if (shareBitmap != null) shareBitmap.recycle();
                    EventBus.getDefault().post(new EventModel<String>(4108));
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE || share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    } else {
                        EventBus.getDefault().post(new EventModel<String>(4105));
                    }
                    if (shareBitmap != null) shareBitmap.recycle();
                    EventBus.getDefault().post(new EventModel<String>(4108));
                }
            });
            if (strText != null) {
                String text = strText;
                if (share_media != null && share_media.equals(SHARE_MEDIA.SINA)) {
                    // SINA gets a self-contained post made of the title, a newline, the text with
                    // its suffix, a newline and the URL. Example: a null title, text "X" and url
                    // "u" give "\nX (来自@个人图书馆)\nu", because the null title becomes an empty
                    // string.
                    if (strTitle == null) strTitle = "";
                    text = strTitle + "\n" + strText + " (来自@个人图书馆)" + "\n" + strTargetUrl;
                }
                strText = text;
                action.withText(text);
            }
            if (share_media != null && !share_media.equals(SHARE_MEDIA.SMS) && !share_media.equals(SHARE_MEDIA.EMAIL)) {
                if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    UMWeb web = new UMWeb(strTargetUrl);
                    web.setTitle(strTitle);
                    web.setThumb(umImageShare);
                    web.setDescription(strText);
                    action.withMedia(web);
                } else if (share_media.equals(SHARE_MEDIA.SINA)) {
                    // SINA receives only the logo image and no web card, since the link already
                    // sits inside the text built above.
                    action.withMedia(umImageLogo);
                } else {
                    UMWeb web = new UMWeb(strTargetUrl);
                    web.setTitle(strTitle);
                    web.setThumb(umImage_ic_launcher);
                    web.setDescription(strText);
                    action.withMedia(web);
                }
            }
            if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                if (CommClass.checkInstallByPackage("com.tencent.mm", currentActivity)) {
                    action.share();
                } else {
                    currentActivity.ShowTiShi("没有安装微信客户端", 3000, true);
                }
            } else {
                action.share();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ///<summary>执行步骤
    ///分享文本
    ///</summary>
    public void shareText2(SHARE_MEDIA share_media, String strText) {
        // Returns quietly when the text or platform is null. WEIXIN targets need com.tencent.mm
        // installed; otherwise a notice appears and nothing is shared. Results go through
        // umShareListener, so its toast and EventBus rules apply.
        if (strText == null || share_media == null) return;
        try {
            if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                if (!CommClass.checkInstallByPackage("com.tencent.mm", currentActivity)) {
                    currentActivity.ShowTiShi("没有安装微信客户端", 3000, true);
                    return;
                }
            }
            ShareAction action = new ShareAction(currentActivity);
            action.setPlatform(share_media);
            action.setCallback(umShareListener);
            action.withText(strText);
            action.share();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Works like shareText2 but adds a UMWeb card for url, with the share drawable as thumbnail
     * for every platform, SMS and EMAIL included. strText serves as both the attached text and the
     * card description. Only strText and share_media are checked for null.
     */
    public void shareTextWithUrl(SHARE_MEDIA share_media, String title, String url, String strText) {
        if (strText == null || share_media == null) return;
        try {
            if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                if (!CommClass.checkInstallByPackage("com.tencent.mm", currentActivity)) {
                    currentActivity.ShowTiShi("没有安装微信客户端", 3000, true);
                    return;
                }
            }
            UMImage image = new UMImage(currentActivity, R.drawable.ic_launcher_share);
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setThumb(image);  //缩略图
            web.setDescription(strText);
            ShareAction action = new ShareAction(currentActivity);
            action.setPlatform(share_media);
            action.setCallback(umShareListener);
            action.withText(strText);
            action.withMedia(web);
            action.share();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Callback type that receives a copied URL. The instance to call is stored through
     * setOnCopyListener.
     */
    public interface OnCopyListener {
        void onCopy(String url);
    }

    private OnCopyListener onCopyListener;

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnCopyListener(OnCopyListener onCopyListener) {
        this.onCopyListener = onCopyListener;
    }
}

/*
 * Static image helpers for an Android client: shared Universal Image Loader option sets, loaders
 * that send a Referer header, file-header sniffing, and decoding that reads bounds first, picks an
 * inSampleSize and then finishes with a matrix scale. It also covers SRC_IN masking for rounded or
 * circular bitmaps, EXIF-driven rotation, writers to files, Base64 strings or MediaStore, and
 * image spans for text. Some methods build on others: rotate uses readPictureDegree, the
 * single-width compress uses GetPressImage, saveImageToMediaApi29 asks isGifFile for the MIME
 * type. Shared state is only the public static option fields. Most methods catch their own
 * exceptions, print the trace and return null, false, an empty value or the input.
 */
package com.obvetro.client.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.model.GlideUrl;
import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.widget.VerticalImageSpan;
import com.nostra13.universalimageloader.core.ConnectOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the class is used as a namespace and never holds per-instance state.
 */
public class ImageUtil {

    /**
     * A grey colour stands in for empty, failed and in-progress loads. RGB_565 uses two bytes per
     * pixel instead of four but has no alpha. IN_SAMPLE_INT lets the loader subsample by whole
     * factors. No ConnectOptions is passed as downloader extra, so these downloads carry no
     * Referer.
     */
    public static DisplayImageOptions defaultOptionsNoReferer = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.color.color_bg_no_photo) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.color.color_bg_no_photo) // 设置图片加载/解码过程中错误时候显示的图片
            .showImageOnLoading(R.color.color_bg_no_photo) // 设置图片在下载期间显示的图片
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .build();

    /**
     * Album set: there is no loading placeholder and resetViewBeforeLoading is on.
     * considerExifParams asks the loader to honour EXIF orientation. Images are cached in memory
     * only, never on disk.
     */
    public static  DisplayImageOptions albumDisplayImageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.downloadimageerror) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.downloadimageerror) // 设置图片加载/解码过程中错误时候显示的图片
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .resetViewBeforeLoading(true)
            .considerExifParams(true)
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
            .build();


    /**
     * Avatar set: the default head drawable covers loading, failure and empty URIs, and
     * delayBeforeLoading(0) starts at once. A ConnectOptions carrying a Referer is handed to the
     * downloader as its extra.
     */
    public static DisplayImageOptions userHeadOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .resetViewBeforeLoading(true)
            .showImageOnLoading(R.drawable.ic_head_default)
            .showImageOnFail(R.drawable.ic_head_default)
            .showImageForEmptyUri(R.drawable.ic_head_default)
            .delayBeforeLoading(0)
            .extraForDownloader(new ConnectOptions.Builder().setReferer("http://mobi.sample.example").build())
            .build();

    /**
     * The 4dp corner radius is converted to pixels only once, when the class is first initialised,
     * using whatever MyApplication.getMyApplication() returns at that moment.
     */
    public static DisplayImageOptions readRoomImgOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.imgloading_readroom) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.imgloading_readroom) // 设置图片加载/解码过程中错误时候显示的图片
            .showImageOnLoading(R.drawable.imgloading_readroom) // 设置图片在下载期间显示的图片
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(MyApplication.getMyApplication(), 4f)))
            .extraForDownloader(new ConnectOptions.Builder().setReferer("http://mobi.sample.example").build())
            .build();

    /**
     * ImageScaleType.NONE turns downsampling off, so images decode at full resolution and memory
     * grows with the pixel count.
     */
    public static DisplayImageOptions originalImageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.color.color_bg_no_photo) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.color.color_bg_no_photo) // 设置图片加载/解码过程中错误时候显示的图片
            .showImageOnLoading(R.color.color_bg_no_photo) // 设置图片在下载期间显示的图片
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.NONE)
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .extraForDownloader(new ConnectOptions.Builder().setReferer("http://mobi.sample.example").build())
            .build();

    /**
     * Transparent placeholders keep the view visually empty while loading and after a failure.
     */
    public static DisplayImageOptions transparentOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.color.transparent) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.color.transparent) // 设置图片加载/解码过程中错误时候显示的图片
            .showImageOnLoading(R.color.transparent) // 设置图片在下载期间显示的图片
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .extraForDownloader(new ConnectOptions.Builder().setReferer("http://mobi.sample.example").build())
            .build();

    /**
     * Identical to readRoomImgOptions except for the imgloading_readroom_1 placeholder.
     */
    public static DisplayImageOptions readRoomImgOptions_1 = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.imgloading_readroom_1) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.imgloading_readroom_1) // 设置图片加载/解码过程中错误时候显示的图片
            .showImageOnLoading(R.drawable.imgloading_readroom_1) // 设置图片在下载期间显示的图片
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(MyApplication.getMyApplication(), 4f)))
            .extraForDownloader(new ConnectOptions.Builder().setReferer("http://mobi.sample.example").build())
            .build();

    /**
     * Builds a new option object, and so a new RoundedBitmapDisplayer, on every call. The default
     * head drawable covers all three placeholder states, and the view is not cleared before
     * loading.
     */
    public static DisplayImageOptions getCornerOptions(int roundedPixels) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .resetViewBeforeLoading(false)
                .showImageOnLoading(R.drawable.ic_head_default)
                .showImageOnFail(R.drawable.ic_head_default)
                .showImageForEmptyUri(R.drawable.ic_head_default)
                .delayBeforeLoading(0)
                .displayer(new RoundedBitmapDisplayer(roundedPixels))
                .extraForDownloader(new ConnectOptions.Builder().setReferer("http://mobi.sample.example").build())
                .build();
    }

    /**
     * Only the first two bytes decide the answer, which is one of jpg, png, webp, gif or bmp. Any
     * other header, or any exception such as a missing path, yields the empty string, which
     * callers must read as unknown.
     */
    public static String getImageType(String fPath) {
        try {
            FileInputStream fis = new FileInputStream(fPath);
            int b0 = fis.read();
            int b1 = fis.read();
            fis.close();
            // read() returns -1 at end of file, so an empty or one-byte file never matches any
            // pair.
            if (b0 == 0xff && b1 == 0xd8) {
                return "jpg";
            } else if (b0 == 0x89 && b1 == 0x50) {
                return "png";
            } else if (b0 == 0x52 && b1 == 0x49) {
                return "webp";
            } else if (b0 == 0x47 && b1 == 0x49) {
                return "gif";
            } else if (b0 == 0x42 && b1 == 0x4d) {
                return "bmp";
            }
        } catch (Exception e) {
        }
        //其它图片格式，如tiff,也可根据文件头信息扩展
        return "";
    }

    /**
     * The anonymous GlideUrl overrides getHeaders with a new map holding only the Referer entry.
     * Any headers the base class would supply are therefore replaced, not merged.
     */
    public static GlideUrl bindReferer(String url) {
        return new GlideUrl(url) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("Referer", "http://mobi.sample.example");
                return map;
            }
        };
    }

    /**
     * Same as the single-argument form, but one caller-supplied resource id serves the loading,
     * failure and empty-URI states.
     */
    public static DisplayImageOptions getCornerOptions(int roundedPixels, int errorImg) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .resetViewBeforeLoading(false)
                .showImageOnLoading(errorImg)
                .showImageOnFail(errorImg)
                .delayBeforeLoading(0)
                .displayer(new RoundedBitmapDisplayer(roundedPixels))
                .showImageForEmptyUri(errorImg)
                .extraForDownloader(new ConnectOptions.Builder().setReferer("http://mobi.sample.example").build())
                .build();
    }

    /**
     * This set has only an empty-URI and a failure image, with no loading placeholder, and it is
     * rebuilt on each call.
     */
    public static DisplayImageOptions getDisplayImageOptions(int errorImg) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(errorImg) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(errorImg) // 设置图片加载/解码过程中错误时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .extraForDownloader(new ConnectOptions.Builder().setReferer("http://mobi.sample.example").build())
                .build();
        return options;
    }

    /**
     * Copies the bitmap into a new ARGB_8888 bitmap with fixed 15-pixel corners. The input is not
     * recycled and stays with the caller. Null input gives null, and if drawing throws the
     * untouched input is returned.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            System.out.println("图片是否变成圆角模式了+++++++++++++");
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            float roundPx = 15;

            paint.setAntiAlias(true);
            // The canvas is cleared to fully transparent so the pixels outside the rounded
            // rectangle keep zero alpha.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);

            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN keeps source pixels only where the rounded rectangle was painted, using it as
            // an alpha mask; the grey colour never appears in the result.
            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            System.out.println("pixels+++++++" + roundPx);
            bitmap = output;
            return output;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A string containing no "http" anywhere is decoded as a local file path. Anything else is
     * fetched over a URLConnection with a Referer header. Null input, a failed decode or any
     * exception gives null.
     */
    public static Bitmap GetUserHeadImage(String userheadHttp) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            if (userheadHttp.indexOf("http") == -1){
                return BitmapFactory.decodeFile(userheadHttp);
            }else{
                URL url = new URL(userheadHttp);
                URLConnection conn = url.openConnection();
                //添加Referer
                conn.addRequestProperty("Referer","http://mobi.sample.example");
                inputStream = conn.getInputStream();
                bufferedInputStream = new BufferedInputStream(inputStream);
                bitmap = BitmapFactory.decodeStream(bufferedInputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try {
                if (inputStream != null){
                    inputStream.close();
                }
                if (bufferedInputStream != null){
                    bufferedInputStream.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Crops to a circle whose diameter is the shorter side. The source is drawn unscaled at (0,0),
     * so a 200x100 image gives a 100x100 result showing its left square inside a radius-50 circle,
     * and a portrait image keeps its top square. Null input gives null.
     */
    public static Bitmap GetBitmpCanvas(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap resultBitmap = null;
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (w > h) {
                w = h;
            }
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            //创建一个以短边为边长的正方型Bitmap对象
            resultBitmap = Bitmap.createBitmap(w, w, Config.ARGB_8888);

            Canvas canvas = new Canvas(resultBitmap);
            //画一个内切圆
            canvas.drawCircle(w / 2, w / 2, w / 2, paint);

            // Everything drawn after this point is clipped to the alpha of the circle already on
            // the canvas.
            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }

    /**
     * The output keeps the full source size, but only the top-left square whose side is the
     * shorter dimension is filled; the rest stays transparent. For 300x200 the side is 200 and the
     * radius is (int)(sqrt(80000)/2) = 141, which is larger than half the side. A null input
     * throws inside the try, and null is returned.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            int x = bitmap.getWidth();
            int y = bitmap.getHeight();
            int l, t, r, b;
            int len = 0;
            if (x <= y) {
                len = x;
                l = 0;
                r = x;
                t = 0;
                b = x;
            } else {
                len = y;
                l = 0;
                r = y;
                t = 0;
                b = y;
            }
            Rect rect = new Rect(l, t, r, b);
            RectF rectF = new RectF(rect);
            // The paint colour only provides an opaque mask for SRC_IN; its hue never reaches the
            // output.
            paint.setColor(Color.parseColor("#FF3C30"));
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            canvas.drawARGB(0, 0, 0, 0);
            int radius = (int) (Math.sqrt(len * len * 2.0) / 2.0);
            canvas.drawRoundRect(rectF, radius, radius, paint);

            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns two slots, each filled independently: slot 0 is scaled so its width equals width,
     * and slot 1 so its width equals height. A non-positive argument leaves its slot null. An
     * image already no wider than the target decodes at full size and is never enlarged. The file
     * may be read up to four times.
     */
    public static Bitmap[] GetPressImage(String path, int width, int height) {
        Bitmap[] bitmaps = new Bitmap[]{null, null};
        try {
            if (width > 0) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                if (opts.outWidth > width) {
                    // Integer division gives a coarse factor, e.g. 3000/1000 = 3. The decoder
                    // rounds the sample size down to a power of two and decodes 1500 wide, and the
                    // matrix below brings the result to exactly 1000.
                    opts.inSampleSize = (int) (float) (opts.outWidth / width);
                    opts.inJustDecodeBounds = false;
                    Bitmap bmp = BitmapFactory.decodeFile(path, opts);
                    if (bmp != null) {
                        Matrix matrix = new Matrix();
                        // The scale comes from the decoded width, not the file width, so the
                        // result hits the target however the decoder rounded.
                        float scale = ((float) width / bmp.getWidth());
                        matrix.setScale(scale, scale);
                        bitmaps[0] = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                        // createBitmap may return the source itself, so the intermediate is
                        // recycled only when a distinct bitmap was produced.
                        if (bitmaps[0] != bmp) {
                            bmp.recycle();
                        }
                    }
                } else {
                    float scale = 1f;
                    opts.inSampleSize = (int) scale;
                    opts.inJustDecodeBounds = false;
                    bitmaps[0] = BitmapFactory.decodeFile(path, opts);
                }
            }
            if (height > 0) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                // This branch compares the file width with the height argument and scales the
                // width to it.
                if (opts.outWidth > height) {
                    opts.inSampleSize = (int) (float) (opts.outWidth / height);
                    opts.inJustDecodeBounds = false;
                    Bitmap bmp = BitmapFactory.decodeFile(path, opts);
                    if (bmp != null) {
                        Matrix matrix = new Matrix();
                        float scale = ((float) height / bmp.getWidth());
                        matrix.setScale(scale, scale);
                        bitmaps[1] = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                        if (bitmaps[1] != bmp) {
                            bmp.recycle();
                        }
                    }
                } else {
                    float scale = 1f;
                    opts.inSampleSize = (int) scale;
                    opts.inJustDecodeBounds = false;
                    bitmaps[1] = BitmapFactory.decodeFile(path, opts);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bitmaps;
    }

    /**
     * Single-slot form of the width-bounded decode. It returns null when width is not positive,
     * the file cannot be decoded, or an exception occurs.
     */
    public static Bitmap GetPressImage(String path, int width) {
        Bitmap bitmap = null;
        try {
            if (width > 0) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                if (opts.outWidth > width) {
                    opts.inSampleSize = (int) (float) (opts.outWidth / width);
                    opts.inJustDecodeBounds = false;
                    Bitmap bmp = BitmapFactory.decodeFile(path, opts);
                    if (bmp != null) {
                        Matrix matrix = new Matrix();
                        float scale = ((float) width / bmp.getWidth());
                        matrix.setScale(scale, scale);
                        bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                        if (bitmap != bmp) {
                            bmp.recycle();
                        }
                    }
                } else {
                    float scale = 1f;
                    opts.inSampleSize = (int) scale;
                    opts.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(path, opts);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bitmap;
    }

    /**
     * A bounds-only decode allocates no pixels and decodeFile returns null, so the recycle in
     * finally normally does nothing. The result is {width, height} as the decoder reports them,
     * and it stays {0, 0} if an exception is thrown.
     */
    public static int[] getImageWidthHeight(String path) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = null;
        int[] wh = new int[2];
        try {
            opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(path, opts);
            wh[0] = opts.outWidth;
            wh[1] = opts.outHeight;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return wh;
    }

    /**
     * Chooses which side to bound from orientation and a 4.3 aspect threshold. Landscape at least
     * 4.3:1 bounds width by limitWidth; other landscape bounds height by limitHeight. Portrait or
     * square at least 4.3:1 bounds height by limitWidth; the rest bound width by limitHeight.
     * Example: 2000x1000 with limitHeight 500 samples by 2 and yields 1000x500. Nothing is decoded
     * when limitWidth is not positive.
     */
    public static Bitmap GetPressImageByRatio(String path, int limitWidth, int limitHeight) {
        Bitmap bitmap = null;
        try {
            if (limitWidth > 0) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);
                // Equal sides fall into the else branch with ratio 1, so a square is bounded by
                // its width against limitHeight.
                if (opts.outWidth > opts.outHeight) {
                    if ((float) opts.outWidth / opts.outHeight >= 4.3) {
                        if (opts.outWidth > limitWidth) {
                            opts.inSampleSize = (int) (float) (opts.outWidth / limitWidth);
                            opts.inJustDecodeBounds = false;
                            Bitmap bmp = BitmapFactory.decodeFile(path, opts);
                            if (bmp != null) {
                                Matrix matrix = new Matrix();
                                float scale = ((float) limitWidth / bmp.getWidth());
                                matrix.setScale(scale, scale);
                                bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                                if (bitmap != bmp) {
                                    bmp.recycle();
                                }
                            }
                        } else {
                            float scale = 1f;
                            opts.inSampleSize = (int) scale;
                            opts.inJustDecodeBounds = false;
                            bitmap = BitmapFactory.decodeFile(path, opts);
                        }
                    } else {
                        if (opts.outHeight > limitHeight) {
                            // If limitHeight is 0 and the image has a positive height, this
                            // integer division throws ArithmeticException, and the outer catch
                            // leaves the result null.
                            opts.inSampleSize = (int) (float) (opts.outHeight / limitHeight);
                            opts.inJustDecodeBounds = false;
                            Bitmap bmp = BitmapFactory.decodeFile(path, opts);
                            if (bmp != null) {
                                Matrix matrix = new Matrix();
                                float scale = ((float) limitHeight / bmp.getHeight());
                                matrix.setScale(scale, scale);
                                bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                                if (bitmap != bmp) {
                                    bmp.recycle();
                                }
                            }
                        } else {
                            float scale = 1f;
                            opts.inSampleSize = (int) scale;
                            opts.inJustDecodeBounds = false;
                            bitmap = BitmapFactory.decodeFile(path, opts);
                        }
                    }
                } else {
                    if ((float) opts.outHeight / opts.outWidth >= 4.3) {
                        if (opts.outHeight > limitWidth) {
                            opts.inSampleSize = (int) (float) (opts.outHeight / limitWidth);
                            opts.inJustDecodeBounds = false;
                            Bitmap bmp = BitmapFactory.decodeFile(path, opts);
                            if (bmp != null) {
                                Matrix matrix = new Matrix();
                                float scale = ((float) limitWidth / bmp.getHeight());
                                matrix.setScale(scale, scale);
                                bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                                if (bitmap != bmp) {
                                    bmp.recycle();
                                }
                            }
                        } else {
                            float scale = 1f;
                            opts.inSampleSize = (int) scale;
                            opts.inJustDecodeBounds = false;
                            bitmap = BitmapFactory.decodeFile(path, opts);
                        }
                    } else {
                        if (opts.outWidth > limitHeight) {
                            opts.inSampleSize = (int) (float) (opts.outWidth / limitHeight);
                            opts.inJustDecodeBounds = false;
                            Bitmap bmp = BitmapFactory.decodeFile(path, opts);
                            if (bmp != null) {
                                Matrix matrix = new Matrix();
                                float scale = ((float) limitHeight / bmp.getWidth());
                                matrix.setScale(scale, scale);
                                bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                                if (bitmap != bmp) {
                                    bmp.recycle();
                                }
                            }
                        } else {
                            float scale = 1f;
                            opts.inSampleSize = (int) scale;
                            opts.inJustDecodeBounds = false;
                            bitmap = BitmapFactory.decodeFile(path, opts);
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes the image at stotePath, the second argument, and writes it as a quality-100 JPEG to
     * filePath, the first. Nothing is written when decoding fails. The decoded bitmap is recycled
     * in finally.
     */
    public static void BitmapSwitchFilePath(String filePath, String stotePath) {
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeFile(stotePath);

            if (bitmap != null) {
                FileOutputStream fos = new FileOutputStream(filePath);
                try {
                    if (fos != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
                } finally {
                    fos.close();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Only the three pure rotations give 90,
     * 180 or 270. A missing tag, the mirrored orientations and an IOException all give 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    // 顺时针旋转90度，如果现实的时候旋转-90度，那么会显示竖屏，和原图是相反的
                    // 如果原图是竖屏，显示横屏，如果原图是横屏，会显示竖屏
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    // 顺时针旋转180度
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // 顺时针旋转270度，如果现实的时候旋转-270度，那么会显示是倒着的，和原图相反
                    // 如果是原图是竖屏，显示会显示竖屏倒着显示，如果原图是横屏，会显示横屏倒着显示
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Decodes the whole file, rotates it by the EXIF angle and overwrites the same path as a
     * quality-100 JPEG. Files reporting 0 degrees are left untouched. Memory must hold both the
     * full-size source and its rotated copy at the same time.
     */
    public static void rotate(String photoPath) {
        int degree = readPictureDegree(photoPath);
        if (degree == 0) {
            return;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(photoPath);
            if (degree != 0 && bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.setRotate(degree, (float) bitmap.getWidth(), (float) bitmap.getHeight());
                // createBitmap maps the source rectangle through the matrix and sizes the result
                // to the mapped bounds. So a 90-degree turn of 4000x3000 yields 3000x4000 whatever
                // pivot is used.
                Bitmap changedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (changedBitmap != bitmap) {
                    bitmap.recycle();
                    bitmap = changedBitmap;
                }
                FileOutputStream fos = new FileOutputStream(photoPath);
                try {
                    if (fos != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
                } finally {
                    fos.close();
                }
            }
        } catch (Exception ex) {
            MLog.i("rotate", "rotate==");
            ex.printStackTrace();
        } finally {
            try {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns true only when the first four bytes match the fixed values below and the last byte
     * equals 0x3B. After four reads, available() is the remaining count, so skipping one less
     * reaches the final byte: a 100-byte file skips 95 and then reads byte 99. Any exception,
     * including a missing file, gives false.
     */
    public static boolean isGifFile(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            int[] headByte = new int[5];
            headByte[0] = fis.read();
            headByte[1] = fis.read();
            headByte[2] = fis.read();
            headByte[3] = fis.read();
            fis.skip(fis.available() - 1);
            headByte[4] = fis.read();
            fis.close();
            if (headByte[0] != 0x47 || headByte[1] != 0x49 || headByte[2] != 0x46 || headByte[3] != 0x38 || headByte[4] != 0x3B) {
                return false;
            } else {
                return true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sets five star views from a level. The first level/2 stars get user_degree_1, an odd level
     * gives the next one user_degree_2, and the rest get user_degree_3. Level 7 gives three, one
     * and one; level 10 gives five user_degree_1. Levels outside 1 to 10 look like level 1. Fewer
     * than five views throws inside the try after the earlier views were already changed.
     */
    public static void showStar(ImageView[] imgStars, int level, String IsNightMode) {
        try {
            for (int i_1 = 0; i_1 < imgStars.length; i_1++) {
                // Alpha is 1.0 only when IsNightMode is the string "0"; any other value dims to
                // 0.4. A null value throws at the first view, before any image is set.
                if (IsNightMode.equals("0")) {
                    imgStars[i_1].setAlpha(1.0f);
                } else {
                    imgStars[i_1].setAlpha(0.4f);
                }
            }
            switch (level) {
                case 1:
                    imgStars[0].setImageResource(R.drawable.user_degree_2);
                    imgStars[1].setImageResource(R.drawable.user_degree_3);
                    imgStars[2].setImageResource(R.drawable.user_degree_3);
                    imgStars[3].setImageResource(R.drawable.user_degree_3);
                    imgStars[4].setImageResource(R.drawable.user_degree_3);
                    break;
                case 2:
                    imgStars[0].setImageResource(R.drawable.user_degree_1);
                    imgStars[1].setImageResource(R.drawable.user_degree_3);
                    imgStars[2].setImageResource(R.drawable.user_degree_3);
                    imgStars[3].setImageResource(R.drawable.user_degree_3);
                    imgStars[4].setImageResource(R.drawable.user_degree_3);
                    break;
                case 3:
                    imgStars[0].setImageResource(R.drawable.user_degree_1);
                    imgStars[1].setImageResource(R.drawable.user_degree_2);
                    imgStars[2].setImageResource(R.drawable.user_degree_3);
                    imgStars[3].setImageResource(R.drawable.user_degree_3);
                    imgStars[4].setImageResource(R.drawable.user_degree_3);
                    break;
                case 4:
                    imgStars[0].setImageResource(R.drawable.user_degree_1);
                    imgStars[1].setImageResource(R.drawable.user_degree_1);
                    imgStars[2].setImageResource(R.drawable.user_degree_3);
                    imgStars[3].setImageResource(R.drawable.user_degree_3);
                    imgStars[4].setImageResource(R.drawable.user_degree_3);
                    break;
                case 5:
                    imgStars[0].setImageResource(R.drawable.user_degree_1);
                    imgStars[1].setImageResource(R.drawable.user_degree_1);
                    imgStars[2].setImageResource(R.drawable.user_degree_2);
                    imgStars[3].setImageResource(R.drawable.user_degree_3);
                    imgStars[4].setImageResource(R.drawable.user_degree_3);
                    break;
                case 6:
                    imgStars[0].setImageResource(R.drawable.user_degree_1);
                    imgStars[1].setImageResource(R.drawable.user_degree_1);
                    imgStars[2].setImageResource(R.drawable.user_degree_1);
                    imgStars[3].setImageResource(R.drawable.user_degree_3);
                    imgStars[4].setImageResource(R.drawable.user_degree_3);
                    break;
                case 7:
                    imgStars[0].setImageResource(R.drawable.user_degree_1);
                    imgStars[1].setImageResource(R.drawable.user_degree_1);
                    imgStars[2].setImageResource(R.drawable.user_degree_1);
                    imgStars[3].setImageResource(R.drawable.user_degree_2);
                    imgStars[4].setImageResource(R.drawable.user_degree_3);
                    break;
                case 8:
                    imgStars[0].setImageResource(R.drawable.user_degree_1);
                    imgStars[1].setImageResource(R.drawable.user_degree_1);
                    imgStars[2].setImageResource(R.drawable.user_degree_1);
                    imgStars[3].setImageResource(R.drawable.user_degree_1);
                    imgStars[4].setImageResource(R.drawable.user_degree_3);
                    break;
                case 9:
                    imgStars[0].setImageResource(R.drawable.user_degree_1);
                    imgStars[1].setImageResource(R.drawable.user_degree_1);
                    imgStars[2].setImageResource(R.drawable.user_degree_1);
                    imgStars[3].setImageResource(R.drawable.user_degree_1);
                    imgStars[4].setImageResource(R.drawable.user_degree_2);
                    break;
                case 10:
                    imgStars[0].setImageResource(R.drawable.user_degree_1);
                    imgStars[1].setImageResource(R.drawable.user_degree_1);
                    imgStars[2].setImageResource(R.drawable.user_degree_1);
                    imgStars[3].setImageResource(R.drawable.user_degree_1);
                    imgStars[4].setImageResource(R.drawable.user_degree_1);
                    break;
                default:
                    imgStars[0].setImageResource(R.drawable.user_degree_2);
                    imgStars[1].setImageResource(R.drawable.user_degree_3);
                    imgStars[2].setImageResource(R.drawable.user_degree_3);
                    imgStars[3].setImageResource(R.drawable.user_degree_3);
                    imgStars[4].setImageResource(R.drawable.user_degree_3);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 为资讯类型前加对应的图标
     *
     * @param textView
     * @param type     类型
     * @param oldTitle
     */
    public static void addDocumentIcoForArticleTit(TextView textView, int type, CharSequence oldTitle, int width, int height) {
        // Appends to the text the view already shows, so repeated calls stack icons and titles;
        // the AfterClear variant starts from empty. width and height are in dp and are converted
        // with the application context. Types 7, 9 and 51 to 56 get an icon and one space, and
        // other types get only oldTitle. A null TextView throws inside the try and is only logged.
        try {
            if (textView == null) {
                throw new RuntimeException("addDocumentIcoForArticleTit TextView is null!");
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(textView.getText());

            // Every type that passes this test has a case below, so span is set unless
            // getImageSpan itself yields null.
            if ((51 <= type && type <= 56)
                    || type == 7 //导图
                    || type == 9//视频
            ) {
                SpannableString span = null;
                Rect rect = new Rect(0, 0, DensityUtil.dip2px(MyApplication.getMyApplication(), width), DensityUtil.dip2px(MyApplication.getMyApplication(), height));

                switch (type) {
                    case 7:
                        //导图
                        span = VerticalImageSpan.getImageSpan(R.drawable.ic_mind_map, rect);
                        break;
                    case 9:
                        span = VerticalImageSpan.getImageSpan(R.drawable.ic_video, rect);
                        break;

                    case 51:
                        span = VerticalImageSpan.getImageSpan(R.drawable.ic_txt, rect);
                        break;
                    case 52:
                        span = VerticalImageSpan.getImageSpan(R.drawable.ic_doc, rect);
                        break;
                    case 53:
                        span = VerticalImageSpan.getImageSpan(R.drawable.ic_rtf, rect);
                        break;
                    case 54:
                        span = VerticalImageSpan.getImageSpan(R.drawable.ic_xls, rect);
                        break;
                    case 55:
                        span = VerticalImageSpan.getImageSpan(R.drawable.ic_ppt, rect);
                        break;
                    case 56:
                        span = VerticalImageSpan.getImageSpan(R.drawable.ic_pdf, rect);
                        break;
                    default:
                        break;
                }
                if (span != null) {
                    builder.append(span);
                }

                // The space separates the icon from the oldTitle text appended next.
                builder.append(" ");

            }
            if (oldTitle != null) {
                builder.append(oldTitle);
            }
            textView.setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 为资讯类型前加对应的图标
     *
     * @param textView
     * @param type     类型
     * @param oldTitle
     */
    public static void addDocumentIcoForArticleTitAfterClear(TextView textView, int type, CharSequence oldTitle, int width, int height) {
        // Clearing first means the inner call appends to empty text, so the result is exactly
        // icon, space and oldTitle.
        try {
            if (textView == null) {
                throw new RuntimeException("addDocumentIcoForArticleTit TextView is null!");
            }
            textView.setText("");
            addDocumentIcoForArticleTit(textView, type, oldTitle, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the text with a 30x16 dp top icon and a space when IsTop is 1, and leaves the text
     * empty otherwise. Anything appended later follows the icon.
     */
    public static void clearTextAndAddTopForArticle(TextView txt, int IsTop) {
        try {
            if (txt == null) {
                throw new RuntimeException("addDocumentIcoForArticleTit TextView is null!");
            }
            txt.setText("");

            if (IsTop == 1) {
                int iconWidth = DensityUtil.dip2px(txt.getContext(), 30);
                int iconHeight = DensityUtil.dip2px(txt.getContext(), 16);
                txt.setText(VerticalImageSpan.getImageSpan(R.drawable.ic_article_top, new Rect(0, 0, iconWidth, iconHeight)));
                txt.append(" ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 为列表内容（头像下方）添加【原创图标】与【认证图标】
     *
     * @param IsOriginal 1原创过，2 认证
     * @param IsNightMode 0日间，1夜间
     * @return
     */
    public static SpannableString addOriginalIconForList(int IsOriginal, int IsNightMode) {
        // Returns null for any IsOriginal other than 1 or 2, so callers must check before
        // appending. Value 1 gives a 28x15 dp icon and 2 a 58x15 dp one, both sized with the
        // application context.
        int iconRes = 0;
        int iconWidth = 0;
        int iconHeight = 0;
        boolean bShow = false;
        if (IsOriginal == 1) {
            //原创过
            bShow = true;
            iconRes = R.drawable.article_icon_original;
            iconWidth = 28;
            iconHeight = 15;
        } else if (IsOriginal == 2) {
            //认证
            bShow = true;
            iconRes = R.drawable.article_icon_original_check;
            iconWidth = 58;
            iconHeight = 15;
        }

        SpannableString span = null;
        try {
            if (bShow) {
                span = VerticalImageSpan.getImageSpan(iconRes,
                        new Rect(0, 0, DensityUtil.dip2px(MyApplication.getMyApplication(), iconWidth),
                                DensityUtil.dip2px(MyApplication.getMyApplication(), iconHeight)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return span;
    }

    /**
     * 为列表内容（头像下方）添加【隐藏图标】
     *
     * @param permission  权限，1至4时显示图标
     * @param IsNightModel 0日间，其它为夜间
     * @return
     */
    public static SpannableString addPermissionIconForList(int permission, int IsNightModel) {
        // Permissions 1 to 4 give a 28x15 dp icon, using the _1 drawable whenever IsNightModel is
        // non-zero. Any other permission returns null.
        int iconRes = 0;
        int iconWidth = 0;
        int iconHeight = 0;
        boolean bShow = false;
        if (permission == 1 || permission == 2 || permission == 3 || permission == 4) {
            bShow = true;
            iconRes = IsNightModel == 0 ? R.drawable.article_icon_private : R.drawable.article_icon_private_1;
            iconWidth = 28;
            iconHeight = 15;
        }

        SpannableString span = null;
        try {
            if (bShow) {
                span = VerticalImageSpan.getImageSpan(iconRes,
                        new Rect(0, 0, DensityUtil.dip2px(MyApplication.getMyApplication(), iconWidth),
                                DensityUtil.dip2px(MyApplication.getMyApplication(), iconHeight)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return span;
    }


    /**
     * 根据文件设置一个返回Uri
     *
     * @param context context
     * @param imageFile 目标文件
     * @return 文件的Uri
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        // Looks up the MediaStore row whose DATA column equals the absolute path and builds a
        // content URI from its _ID. With no match and an existing file, a new row pointing at the
        // path is inserted and its URI returned; otherwise the result is null. The cursor is
        // closed on both branches.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            // The id is appended as the final path segment; for example id 42 becomes the last
            // segment "42".
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Renders the view at its current laid-out size into an RGB_565 bitmap, so any transparency is
     * lost. A view with zero width or height makes createBitmap throw, and the catch turns that
     * into null.
     */
    public static Bitmap getBitmapByCanvas(View view){
        Bitmap bitmap=null;
        try{
            MLog.i("getBitmapByCanvas","w="+view.getWidth()+",h="+view.getHeight());
            bitmap=Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas=new Canvas(bitmap);
            // Measuring with EXACTLY specs at the current size keeps the view at those dimensions
            // for the draw that follows.
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(view.getWidth(),
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.getHeight(),
                            View.MeasureSpec.EXACTLY));
            view.draw(canvas);
        }catch (Exception ex){
            ex.printStackTrace();
            bitmap=null;
        }
        return bitmap;
    }

    /**
     * Performs the same capture as getBitmapByCanvas, then crops to rect given in view
     * coordinates. For example (10,20,110,70) yields 100x50, and the full capture is recycled. A
     * rect beyond the view bounds makes createBitmap throw, giving null. A null rect returns the
     * whole capture.
     */
    public static Bitmap getBitmapByCanvasRect(View view,Rect rect){
        Bitmap bitmap=null;
        try{
            bitmap=Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas=new Canvas(bitmap);
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(view.getWidth(),
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.getHeight(),
                            View.MeasureSpec.EXACTLY));
            view.draw(canvas);

            if(rect!=null){
                Bitmap temp=Bitmap.createBitmap(bitmap,rect.left,rect.top,rect.right-rect.left,rect.bottom-rect.top);
                bitmap.recycle();
                bitmap=temp;
            }
        }catch (Exception ex){
            ex.printStackTrace();
            bitmap=null;
        }
        return bitmap;
    }

    /**
     * 存储BitMap为png格式
     *
     * @param bitmap   bitmap to be stored
     * @param pathname 存储路径。特别注意：后缀名应是".png"
     */
    public static void saveBase64Image(Bitmap bitmap, String pathname) {
        // Encodes PNG to pathname and then recycles the bitmap, both on success and in finally, so
        // the caller must not use it after this call. A null bitmap does nothing, and write
        // failures are only logged.
        if (bitmap == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            File pictureFile = new File(pathname);
            fos = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (fos != null){
                    fos.close();
                }
                if (bitmap != null){
                    bitmap.recycle();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    /**
     * 存储BitMap为jpg格式
     *
     * @param bitmap   bitmap to be stored
     * @param pathname 存储路径。特别注意：后缀名应是".jpg"
     */
    public static void saveImageJpg(Bitmap bitmap, String pathname) {
        // Follows the same flow as the PNG saver but writes JPEG at quality 100. The bitmap is
        // recycled here and is unusable afterwards.
        if (bitmap == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            File pictureFile = new File(pathname);
            fos = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (fos != null){
                    fos.close();
                }
                if (bitmap != null){
                    bitmap.recycle();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    /**
     * Decodes the text with Base64.DEFAULT and writes the raw bytes to pathname. Null or empty
     * input, malformed Base64 or any I/O error returns false. The file is opened before decoding,
     * so a failed decode can still leave an empty file.
     */
    public static boolean saveBase64Image(String base64, String pathname) {
        if (TextUtils.isEmpty(base64)) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            File pictureFile = new File(pathname);
            fos = new FileOutputStream(pictureFile);
            fos.write(Base64.decode(base64, Base64.DEFAULT));
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Reads the file into a buffer sized by available() with one read, then encodes with
     * Base64.DEFAULT, which inserts line breaks in the output. A missing file or any exception
     * gives null.
     */
    public static String fileToBase64(String pathname) {
        try {
            FileInputStream fis = null;
            File file = new File(pathname);
            if (!file.exists()) {
                return null;
            }
            fis = new FileInputStream(file);
            byte[] data = new byte[fis.available()];
            fis.read(data);
            fis.close();
            return Base64.encodeToString(data, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 转成Base64字符串(加上图片格式：
     * data:image/jpeg;base64,
     * data:image/png;base64,
     * data:image/gif;base64,
     * data:image/x-icon;base64,
     * data:image/webp;base64,
     * data:image/*;base64,**/
    public static String imageToBase64(String pathname) {
        // Uses the same read and encoding as fileToBase64, prefixed with a data header whose
        // subtype comes from FileUtil.getFileType. Because DEFAULT wraps lines, the returned
        // string contains newlines.
        try {
            FileInputStream fis = null;
            File file = new File(pathname);
            if (!file.exists()) {
                return null;
            }
            fis = new FileInputStream(file);
            byte[] data = new byte[fis.available()];
            fis.read(data);
            fis.close();
            String fileType=FileUtil.getFileType(pathname);
            return "data:image/"+fileType+";base64,"+Base64.encodeToString(data, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 给bitmap取得的图片根据orientationDegree进行旋转
     *
     * @param bm
     * @param orientationDegree 如果非0表示被旋转过了的，需要旋转回来（说明：ExifInterface.getAttributeInt函数获取的旋转角度是按照顺时针旋转的），这里的是逆时针旋转，读取角度后需要顺时针旋转
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bm, final int orientationDegree) {
        // Rotates about the centre, and the result takes the rotated bounds, so 90 degrees turns
        // 400x300 into 300x400. The source is not recycled. A zero angle may return the same
        // instance, so compare before recycling. OutOfMemoryError gives null, and a null bm throws
        // before the try.
        Matrix m = new Matrix();
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);

        Bitmap bm1 = null;
        try {
            bm1 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        } catch (OutOfMemoryError ex) {
            bm1 = null;
        }

        return bm1;
    }



    /**
     * Shorthand with no click listener and the default 33x16 dp size.
     */
    public static SpannableStringBuilder getVIPIconSpannableString(int IsVip,int iVipGrade,String IsNightMode){
        return getVIPIconSpannableString(IsVip,iVipGrade,IsNightMode,null);
    }

    public static SpannableStringBuilder getVIPIconSpannableString(int IsVip, int iVipGrade, String IsNightMode, View.OnClickListener mOnClickListener) {
        // Supplies the default icon size of 33x16 dp.
        return getVIPIconSpannableString(IsVip,iVipGrade,33,16,IsNightMode,mOnClickListener);
    }

    /**
     * IsVip 0 returns an empty builder; otherwise the result is a space followed by the icon span.
     * The second enum argument is 1 - IsVip only when iVipGrade is positive, else 0. So IsVip 1 at
     * grade 3 passes 0, IsVip 2 at grade 3 passes -1, and any IsVip at grade 0 passes 0.
     */
    public static SpannableStringBuilder getVIPIconSpannableString(int IsVip, int iVipGrade,int wDp,int hDp, String IsNightMode, View.OnClickListener mOnClickListener) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (IsVip == 0) {
            return stringBuilder;
        }
        stringBuilder.append(" ");

        int iconWidth = DensityUtil.dip2px(MyApplication.getMyApplication(), wDp);
        int iconHeight = DensityUtil.dip2px(MyApplication.getMyApplication(), hDp);
        SpannableString vipIconSpan = VerticalImageSpan.getImageSpan(VipLevelIconEnum.getDrawableIdByLevel(iVipGrade,iVipGrade>0?(1-IsVip):0,IsNightMode), new Rect(0, 0, iconWidth, iconHeight));
        if(mOnClickListener!=null){
            // The ClickableSpan covers index 0 to 1 of the icon span. The host TextView needs a
            // movement method such as LinkMovementMethod for taps to reach the listener.
            vipIconSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    mOnClickListener.onClick(widget);
                }
            },0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        stringBuilder.append(vipIconSpan);
        return stringBuilder;
    }

    /**
     * 将图片按照某个方向角度合成
     *
     * @param list 要合成的图片数组
     * @param type 图片合成的方向，0-水平方向合成，1-垂直方向合成
     * @return
     */
    public static Bitmap mergeBitmap(List<Bitmap> list, int type) {
        //如果合成横向，要进行bitmap的高度参数获取
        int iMaxHeight=0;
        //如果合成纵向，要进行bitmap的最大宽度参数获取
        int iMaxWidth=0;
        // Type 0 places bitmaps side by side: the width is the sum and the height the tallest. Any
        // other type stacks them: the height is the sum and the width the widest. Example: 100x50
        // and 80x70 with type 0 give 180x70, with the second drawn at x=100 and a transparent
        // strip below the first. An empty list makes a 0x0 size, so createBitmap throws to the
        // caller. The inputs are not recycled.
        for (int i = 0; i < list.size(); i++) {
            if (type == 0) {
                iMaxWidth+=list.get(i).getWidth();
                iMaxHeight=Math.max(list.get(i).getHeight(),iMaxHeight);
            } else {
                iMaxHeight+=list.get(i).getHeight();
                iMaxWidth=Math.max(list.get(i).getWidth(),iMaxWidth);
            }
        }
        Bitmap newBitmap=Bitmap.createBitmap(iMaxWidth,iMaxHeight,Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(newBitmap);

        int skipWH=0;
        for (int i = 0; i < list.size(); i++) {
            if(type==0){
                //横向
                canvas.drawBitmap(list.get(i),skipWH,0,null);
                skipWH+=list.get(i).getWidth();
            }else {
                //纵向
                canvas.drawBitmap(list.get(i),0,skipWH,null);
                skipWH+=list.get(i).getHeight();
            }
        }

        return newBitmap;
    }

    /**
     * 按期望宽度压缩图片，并以jpg覆盖原文件
     *
     * @param filePath 图片路径
     * @param wishWidth 期望压缩的宽度
     */
    public static void compress(final String filePath,int wishWidth) {
        // Overwrites filePath in place with a width-bounded JPEG at quality 100, using slot 0 of
        // GetPressImage. Height -1 skips slot 1. A missing file, a non-positive wishWidth or an
        // undecodable image returns without writing. An image already no wider than wishWidth is
        // still re-encoded at full size.
        try {
            if(!new File(filePath).exists()){
                return ;
            }
            //压缩图片
            Bitmap[] bitmaps= GetPressImage(filePath, wishWidth, -1);
            if(bitmaps==null || bitmaps[0]==null){
                return ;
            }
            //保存图片
            FileOutputStream fos=null;
            try{
                fos=new FileOutputStream(filePath);
                if (bitmaps[0]!=null){
                    bitmaps[0].compress(Bitmap.CompressFormat.JPEG,100,fos);
                    bitmaps[0].recycle();
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }finally {
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /***
     * 压缩图片并保存为jpg，无需压缩时直接复制
     * @param filePath
     * @param filePathSave
     * @param targetW
     * @param targetH
     */
    public static void compress(final String filePath,String filePathSave,float targetW,float targetH ) {
        // Copies the file unchanged only when both sides are strictly smaller than the target, so
        // a side equal to the target forces a re-encode. Otherwise the side that overflows more
        // relative to the target aspect bounds the result. Example: 4000x3000 into 1000x1000 has
        // ratio 1.33 above 1, so the sample is 4, the decode is 1000x750, and scale 1.0 keeps it.
        // 800x2000 has ratio 0.4, so height leads and sample 2 gives 400x1000.
        FileOutputStream baos =null;
        try{
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
            BitmapFactory.decodeFile(filePath, options);
            float actualW = options.outWidth;
            float actualH = options.outHeight;

            if (actualW < targetW && actualH < targetH) {
                try {
                    FileUtil.copyFile(new File(filePath),new File(filePathSave));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                try {
                    MLog.i("compress","无需压缩，直接返回");
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                return ;
            }

            float expectRatio = targetW / targetH;
            float actualRatio = actualW / actualH;

            options.inJustDecodeBounds = false;
            // The cast truncates. A factor below 1, as for 1000x500 into 1000x1000, becomes 0,
            // which the decoder treats like 1.
            options.inSampleSize = (int) (actualRatio>expectRatio? actualW / targetW:actualH / targetH);
            Bitmap actualBitmap = BitmapFactory.decodeFile(filePath,options);
            if(actualBitmap==null){
                return ;
            }

            // The ratio uses the decoded size, which absorbs the decoder's power-of-two rounding.
            // A factor of 3 decodes at 1/2, and the matrix shrinks the remainder.
            float ratio =actualRatio>expectRatio? (targetW/actualBitmap.getWidth()):(targetH/actualBitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(ratio, ratio);

            Bitmap zoomedBitmap = Bitmap.createBitmap(actualBitmap, 0, 0,actualBitmap.getWidth(),actualBitmap.getHeight(), matrix, true);
            if (zoomedBitmap!=actualBitmap)
                actualBitmap.recycle();

            baos = new FileOutputStream(filePathSave);
            zoomedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            MLog.i("compress","需要压缩，压缩结束:w="+zoomedBitmap.getWidth()+",h="+zoomedBitmap.getHeight());
            zoomedBitmap.recycle();

        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * 保存Android10.0以上适配
     * @param context
     * @param inFile
     * @param fileNameWithType
     */
    public static Uri saveImageToMediaApi29(Context context, File inFile, String fileNameWithType) {
        // Inserts a MediaStore row under the Pictures directory with the given display name, then
        // streams the file into it in 4096-byte chunks. The RELATIVE_PATH column needs API 29 or
        // later. The row URI is returned even if the copy fails afterwards.
        Uri imageOutStoreUri = null;
        BufferedInputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // 设置想要的文件名字,修改后缀名注意修改type类型
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DESCRIPTION, "Sample image");
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileNameWithType);
            // isGifFile reads the file once more before the copy. Any read error there returns
            // false, so the MIME type falls back to image/jpeg.
            if (ImageUtil.isGifFile(inFile)) {
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
            } else {
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            }
            contentValues.put(MediaStore.Images.Media.TITLE, "Image");
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/");

            // When insert returns null, no output stream is opened and the copy is skipped, so the
            // method returns null.
            imageOutStoreUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            inputStream = new BufferedInputStream(new FileInputStream(inFile));
            if (imageOutStoreUri != null) {
                outputStream = context.getContentResolver().openOutputStream(imageOutStoreUri);
            }
            if (outputStream != null) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return imageOutStoreUri;
    }
    
    
    
    /**
     * Organisation verification wins over the other two flags and uses its own drawable.
     * Profession or interest shows the general badge. Otherwise the view is set to GONE, so it
     * takes no layout space.
     */
    public static void checkShowVerify(ImageView verify,int IsOrganizationVerify,int IsProfessionVerify,int IsInterestVerify){
        try {
            if (IsOrganizationVerify == 1) {
                verify.setVisibility(View.VISIBLE);
                verify.setImageResource(R.drawable.ic_head_verify_organization);
            } else if (IsProfessionVerify == 1 || IsInterestVerify == 1) {
                verify.setVisibility(View.VISIBLE);
                verify.setImageResource(R.drawable.ic_head_verify);
            } else {
                verify.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * drawable转byte[] png
     * @param drawable
     * @return
     */
    public static byte[] drawableToByte(Drawable drawable) {
        // Renders the drawable at its intrinsic size and returns the PNG bytes; null input returns
        // null. Opaque drawables use RGB_565, and others use ARGB_8888 to keep alpha. A drawable
        // without an intrinsic size, such as a plain colour, reports -1, and createBitmap then
        // throws before the try, so the exception reaches the caller.
        byte[] bytes =null;
        if(drawable != null){
            Bitmap bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
            try {
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.draw(canvas);

                // Four bytes per pixel presizes the output buffer to the uncompressed size of the
                // bitmap.
                int size = bitmap.getWidth() * bitmap.getHeight() * 4;
                ByteArrayOutputStream out = new ByteArrayOutputStream(size);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                bytes =  out.toByteArray();
            }catch (Exception ex){
                ex.printStackTrace();
            }finally {
                bitmap.recycle();
            }
        }
        return bytes;
    }
}

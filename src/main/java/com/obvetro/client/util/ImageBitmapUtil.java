/*
 * Serves bitmaps and drawables loaded from app resources, holding each in a per-ID soft-reference
 * map so repeat requests reuse it until memory pressure or a release clears it. The getters fill
 * the maps on demand and recreate a map if a release has set it to null. The two release methods
 * run on the application's thread pool, wait a second, then take the same instance lock as the
 * getters while they empty their map and drop it.
 */
package com.obvetro.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.obvetro.client.application.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 按资源ID以软引用缓存 Bitmap 和 Drawable
 *
 */
public class ImageBitmapUtil {
	public ImageBitmapUtil() {
		super();
		hashMapBitmap = new HashMap<Integer, SoftReference<Bitmap>>();
		hashMapDrawable = new HashMap<Integer, SoftReference<Drawable>>();
	}

	private HashMap<Integer, SoftReference<Bitmap>> hashMapBitmap = null;
	private HashMap<Integer, SoftReference<Drawable>> hashMapDrawable = null;
	/**
	 * Resources are read through the application context rather than a caller's.
	 */
	private Context currContext = MyApplication.getMyApplication();

	// 根据 drawable id 获取 Bitmap
	public synchronized Bitmap GetImageBitmap(int imageID) {
		if (hashMapBitmap == null) {
			hashMapBitmap = new HashMap<Integer, SoftReference<Bitmap>>();
		}
		Bitmap bitmap = null;
		if (hashMapBitmap.containsKey(imageID)) {
			bitmap = hashMapBitmap.get(imageID).get();
		}
		// 如果bitmap 为 null 则新建 如果bitmap 不为 null 但是已经回收了 则新建 其余情况直接返回
		if (bitmap == null || bitmap.isRecycled()) {
			InputStream is = null;
			try {
				is = currContext.getResources().openRawResource(imageID);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				// Decoded at full resolution with no downsampling, so memory use matches the
				// resource's pixel size.
				opts.inSampleSize = 1;

				bitmap = BitmapFactory.decodeStream(is, null, opts);

				// 如果得到的bitmap是null 就不再添加到hashMap里面去
				if (bitmap != null) {
					hashMapBitmap.put(imageID, new SoftReference<Bitmap>(bitmap));
				}
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			} finally {
				// 关掉流
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Null when the resource cannot be opened or decoded, and nothing is cached in that case.
		return bitmap;
	}

	public void RecycleBitmap() {
		MyApplication.executeInThreadPool(new Runnable() {

			@Override
			public void run() {
				Bitmap info = null;
				try {
					// 延迟1秒 怕正在加载
					Thread.sleep(1000);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				synchronized (ImageBitmapUtil.this) {
				try {
					// hashMap没有的情况 直接返回
					if (hashMapBitmap == null || hashMapBitmap.size() <= 0) {
						return;
					}
					Iterator iter = hashMapBitmap.entrySet().iterator();

					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						SoftReference<Bitmap> value = (SoftReference<Bitmap>) entry.getValue();
						info = value.get();
						if (info != null) {
							// Bitmaps already handed out by GetImageBitmap are recycled as well,
							// so callers must stop drawing them once this runs; the next request
							// decodes a fresh copy.
							info.recycle();
							info = null;
							value.clear();
							MLog.i("ImageBitmapUtil", "RecycleBitmap==========");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 回收过程中出现异常时 再回收一次
					if (info != null) {
						info.recycle();
						info = null;
					}
					// 释放这个hashMap的内存
					if (hashMapBitmap != null) {
						hashMapBitmap.clear();
						// Later requests still work because both getters recreate the map when it
						// is null.
						hashMapBitmap = null;
					}
				}
				}
			}
		});

	}

	// 根据 drawable id 获取 Drawable
	public synchronized Drawable GetImagedrawable(int imageID) {
		if (hashMapDrawable == null) {
			hashMapDrawable = new HashMap<Integer, SoftReference<Drawable>>();
		}
		Drawable drawable = null;
		if (hashMapDrawable.containsKey(imageID)) {
			drawable = hashMapDrawable.get(imageID).get();
		}
		// 如果drawable 为 null 则新建 其余情况直接返回
		if (drawable == null) {
			MLog.i("ImageBitmapUtil", "GetImagedrawable==========" + imageID);
			try {
				drawable = currContext.getResources().getDrawable(imageID);
				if (drawable != null) {
					hashMapDrawable.put(imageID, new SoftReference<Drawable>(drawable));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return drawable;
	}

	public void RecycleDrawable() {
		MyApplication.executeInThreadPool(new Runnable() {

			@Override
			public void run() {
				Drawable info = null;
				try {
					// 延迟1秒 怕正在加载
					Thread.sleep(1000);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				synchronized (ImageBitmapUtil.this) {
				try {
					// hashMap没有的情况 直接返回
					if (hashMapDrawable == null || hashMapDrawable.size() <= 0) {
						// Returning here still runs the finally block, which clears and drops the
						// empty map.
						return;
					}
					Iterator iter = hashMapDrawable.entrySet().iterator();

					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						SoftReference<Drawable> value = (SoftReference<Drawable>) entry.getValue();
						info = value.get();
						if (info != null) {
							// Drawables are not recycled; only their callback is detached before
							// the soft reference is cleared.
							info.setCallback(null);
							info = null;
							value.clear();
							MLog.i("ImageBitmapUtil", "RecycleDrawable==========");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 释放过程中出现异常时 再释放一次
					if (info != null) {
						info.setCallback(null);
						info = null;
					}
					// 释放这个hashMap的内存
					if (hashMapDrawable != null) {
						hashMapDrawable.clear();
						hashMapDrawable = null;
					}
				}
				}
			}
		});

	}

}

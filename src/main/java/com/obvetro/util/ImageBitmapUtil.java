/*
 * Caches images loaded from resource ids so that repeated requests reuse one object. Bitmaps and
 * drawables sit in two separate maps keyed by resource id and held through soft references, so the
 * garbage collector may drop them under memory pressure. The getters are synchronized and rebuild
 * an entry whenever its reference is empty. The two recycle methods each start a thread that waits
 * one second, then releases every live entry under the same instance lock and sets the map to
 * null. The next getter call starts a fresh map.
 */
package com.obvetro.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ImageBitmapUtil {
	private Context currContext;

	/**
	 * Soft references let entries vanish on their own, so every read must treat a null from get()
	 * as a cache miss.
	 */
	private HashMap<Integer, SoftReference<Bitmap>> hashMapBitmap  = null;
	private HashMap<Integer, SoftReference<Drawable>> hashMapDrawable  = null;

	
	public ImageBitmapUtil(Context context) {
		currContext = context;
		hashMapBitmap = new HashMap<Integer, SoftReference<Bitmap>>();
		hashMapDrawable = new HashMap<Integer, SoftReference<Drawable>>();
    }
	

	/**
	 * Synchronized on this instance, the same lock the recycle threads take, so a lookup never
	 * runs while a map is being emptied.
	 */
	public synchronized Bitmap GetImageBitmap(int resId){
		
		// The map is null after RecycleBitmap has run, so it is rebuilt here instead of only in
		// the constructor.
		if(hashMapBitmap == null )
		{
			hashMapBitmap = new HashMap<Integer, SoftReference<Bitmap>>();
		}
		
		Bitmap bitmap = null;

		if(hashMapBitmap.containsKey(resId))
		{
			SoftReference<Bitmap> SfRef = hashMapBitmap.get(resId);
			bitmap = SfRef.get();
		}
		
		// Reloads when the entry is missing, its reference was cleared, or RecycleBitmap already
		// recycled the bitmap; handing back a recycled bitmap would fail once drawn.
		if(bitmap == null || bitmap.isRecycled())
 		{
			InputStream is = null;
			
			try {
				is = currContext.getResources().openRawResource(resId);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes the full image at its original size; a sample size of 1 keeps every
				// pixel.
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1; 
				bitmap = NBSBitmapFactoryInstrumentation.decodeStream(is, null, options);
				if(bitmap!=null)
				{
					// Only a successful decode is stored, so a failed id is tried again on the
					// next call.
					hashMapBitmap.put(resId, new SoftReference<Bitmap>(bitmap));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while opening or decoding yields null, and nothing is cached for
				// that id.
				bitmap = null;
			}
			finally
			{
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
 		}

    	return bitmap; 
	}
	
	/**
	 * Returns at once. The thread waits one second, recycles each bitmap that is still reachable,
	 * clears its reference, and finally empties and drops the map.
	 */
	public void RecycleBitmap(){
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmapTmp = null;
				
				try
				{	
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					synchronized (ImageBitmapUtil.this) {
					if(hashMapBitmap!=null && hashMapBitmap.size()>0)
					{
						Iterator iterClass = hashMapBitmap.entrySet().iterator();
					    while (iterClass.hasNext()) {
							Map.Entry entry = (Map.Entry) iterClass.next();
							SoftReference<Bitmap> SfRef = (SoftReference<Bitmap>)entry.getValue();
							bitmapTmp = SfRef.get();
							
							if(bitmapTmp != null)
							{
								bitmapTmp.recycle();
								bitmapTmp = null;
								SfRef.clear();
								Log.i("ImageBitmapUtil","RecycleBitmap==========");
								
							}
					    }
					}
					}

				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				finally
				{
					// Recycles the bitmap if an exception arrived while bitmapTmp still held it.
					if(bitmapTmp != null){
						bitmapTmp.recycle();
					}
					synchronized (ImageBitmapUtil.this) {
					if(hashMapBitmap != null)
					{
						hashMapBitmap.clear();
						hashMapBitmap = null;
					}
					}
				}
			}
		}).start();
				
	}
	
	
	/**
	 * Unlike bitmaps, drawables have no recycled state to test, so only a cleared reference or a
	 * missing entry triggers a reload.
	 */
	public synchronized Drawable GetImagedrawable(int resId )
	{
		
		
		if(hashMapDrawable == null )
		{
			hashMapDrawable = new HashMap<Integer, SoftReference<Drawable>>();
		}
		
		Drawable img = null;

		if(hashMapDrawable.containsKey(resId))
		{
			SoftReference<Drawable> SfRef = hashMapDrawable.get(resId);
			img = SfRef.get();
		}
		
		if(img == null)
 		{
			Log.i("ImageBitmapUtil","GetImagedrawable==========" + resId);
			
			try
			{
				img = currContext.getResources().getDrawable(resId);
				
				if(img!=null)
				{
					hashMapDrawable.put(resId, new SoftReference<Drawable>(img));
				}

			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				img = null;
			}
		}
		
    	return img; 
	}

	
	/**
	 * Drawables are not recycled; detaching each callback releases its link to whatever view it
	 * was drawn in, and then the map is dropped as for bitmaps.
	 */
	public void RecycleDrawable(){
		
		new Thread(new Runnable() {
			public void run() {
				Drawable imgTmp = null;
				
				try
				{	
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						
						synchronized (ImageBitmapUtil.this) {
						if(hashMapDrawable!=null && hashMapDrawable.size()>0)
						{
							Iterator iterClass = hashMapDrawable.entrySet().iterator();
						    while (iterClass.hasNext()) {
								Map.Entry entry = (Map.Entry) iterClass.next();
								SoftReference<Drawable> SfRef = (SoftReference<Drawable>)entry.getValue();
								imgTmp = SfRef.get();
								
								if(imgTmp != null)
								{
									imgTmp.setCallback(null);
									imgTmp = null;
									SfRef.clear();
									
									Log.i("ImageBitmapUtil","RecycleDrawable==========");
								}
						    }
						}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				finally
				{
					if(imgTmp != null){
						imgTmp.setCallback(null);
					}
					synchronized (ImageBitmapUtil.this) {
					if(hashMapDrawable != null)
					{
						hashMapDrawable.clear();
						hashMapDrawable = null;
					}
					}
				}
			}
		}).start();
				
	}
}

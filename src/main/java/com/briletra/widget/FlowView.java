/*
 * Shows a picture for a FlowTag. A background thread picks a local file path: the offline path
 * when the tag's OLstatus is 1, otherwise the save path. If that file is missing it is downloaded
 * from the tag's file name, then decoded at half size and posted to the UI thread. The bitmap
 * field and imageCache are shared by both loader threads and getBitmap, and each writes to the
 * field. LoadImageShow also sizes the view from the image's aspect ratio, while Reload only sets
 * the image. The context must be an Activity, because results are posted through runOnUiThread.
 */
package com.briletra.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.RequestServerUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class FlowView extends ImageView {
	
	// 图片标签
	private FlowTag flowTag;
	// 列数
	private int columnIndex;
	// 行数
	private int rowIndex;

	private String cid;
	private String tit;
	private String aid;
	//	itemID
	private String itemid;

	private CommClass comm;
	public Bitmap bitmap;

	/**
	 * Keyed by local file path. The soft references let the garbage collector reclaim bitmaps
	 * under memory pressure, so a present key can still yield null; every reader checks for null
	 * or recycled before use.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache=new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Cast to Activity in both loader threads; any other context makes that cast throw, and the
	 * exception is only printed.
	 */
	private Context context;

	public FlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		Init();
	}

	public FlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		Init();
	}

	public FlowView(Context context) {
		super(context);
		this.context=context;
		Init();
	}

	// 释放内存
	public void ClearsoftReference()
	{
		// Drops the map entries only; the bitmaps they point to are not recycled here.
		imageCache.clear();
	}
	
	/**
	 * With adjustViewBounds on, the view resizes to keep the drawable's aspect ratio.
	 */
	private void Init() {
		// 调整大小
		setAdjustViewBounds(true);
	}

	

	public boolean onLongClick(View view) {
		// Consumes every long press that reaches this method.
		return true;
	}

	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
	}

	/**
	 * 异步加载显示图片
	 * @param v
	 */
	public void LoadImageShow(final FlowView v)
	{
        // The thread reads v's tag and clears the shared bitmap when it is constructed, before it
        // starts.
        new LoadImageThread(v).start();
	}
	
	/***
	 * 重新加载
	 */
	public void Reload()
	{
		// Does nothing while a bitmap is held or no tag is set; recycle() nulls the field, so a
		// recycled view can be reloaded.
		if (this.bitmap == null) {
			if(getFlowTag()!=null){
				new ReloadImageThread().start();}
		}
	}
	
	/***
	 * 资源回收
	 */
	public void recycle()
	{
		// The image is detached before recycling so the view never draws a recycled bitmap.
		setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	// Getter and Setter
	public FlowTag getFlowTag() {
		return flowTag;
	}

	public void setFlowTag(FlowTag flowTag) {
		this.flowTag = flowTag;
	}
	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getTit() {
		return tit;
	}

	public void setTit(String tit) {
		this.tit = tit;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	/**
	 * 设置itemid
	 */
	public void setItemID(String item) {
		this.itemid = item;
	}
	/**
	 * 获取itemid
	 */
	public String getItemID() {
		return this.itemid;
	}
	  class LoadImageThread extends Thread {
          FlowView targetView;
          FlowTag tag;
          LoadImageThread(FlowView v){
              targetView=v;
              tag=v.getFlowTag();
              // Resetting the shared field here forces a fresh lookup in run() and keeps a bitmap
              // from an earlier tag from being shown.
              bitmap=null;
          }

          @Override
		  public void run() {
			  String savePath = "";
				  try {
					  if (tag != null) {
						  String urlPath = tag.getFileName();


						  // The same status test picks the path in ReloadImageThread, so both
						  // threads use the same cache key for a tag.
						  if (tag.getOLstatus() == 1) {
							  savePath = tag.getOfflinePath();
						  } else {
							  savePath = tag.getSavePath();
						  }
						  comm = new CommClass();
						  try {
							  // On a cache hit with a live bitmap, no file access happens; a
							  // cleared or recycled entry falls through to getBitmap.
							  if (imageCache.containsKey(savePath)) {
								  SoftReference<Bitmap> softReference = imageCache.get(savePath);
								  bitmap = softReference.get();
								  if (bitmap == null || bitmap.isRecycled()) {
									  getBitmap(savePath, urlPath);
								  }

							  } else {
								  getBitmap(savePath, urlPath);
							  }
						  } catch (Exception e) {
							  e.printStackTrace();
						  }
						  // If the first load produced nothing usable, one more load is
						  // tried here, off the UI thread.
						  if (bitmap == null || bitmap.isRecycled()) {
							  getBitmap(savePath, urlPath);
						  }

						  // Kept for the runnable; it is not read there.
						  final String finalSavePath = savePath;
						  ((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {

								// Layout and image changes run here because views may only be
								// touched on the UI thread.
								if (bitmap != null && !bitmap.isRecycled()) {
									int ywidth = bitmap.getWidth();
									int yheight = bitmap.getHeight();


									ViewGroup.LayoutParams layoutParams = getLayoutParams();


									// An existing LayoutParams is reused unchanged. Otherwise
									// height follows the image ratio: item width 200 and a decoded
									// 400x300 bitmap give 200 * 300 / 400 = 150.
									if (layoutParams == null) {
										layoutParams = new ViewGroup.LayoutParams(tag.getItemWidth(), tag.getItemWidth() * yheight / ywidth);
									}
									targetView.setLayoutParams(layoutParams);
									// The view receives the shared field as it stands when this
									// runnable runs, not a copy taken when the load finished.
									targetView.setImageBitmap(bitmap);
								} else {
									// The one extra load has already run in the background;
									// nothing more is tried here.
									if (bitmap != null && !bitmap.isRecycled()) {
										int ywidth = bitmap.getWidth();
										int yheight = bitmap.getHeight();
										//虚拟 itemview 形状尺寸
										ViewGroup.LayoutParams layoutParams = getLayoutParams();
										//照片现实时 长宽同比例压缩
										if (layoutParams == null) {
											layoutParams = new ViewGroup.LayoutParams(tag.getItemWidth(), tag.getItemWidth() * yheight / ywidth);
										}
										//尺寸和裁剪
										targetView.setLayoutParams(layoutParams);
										targetView.setImageBitmap(bitmap);
									}

								}
							}
						});


					  }

				  } catch (Exception e) {
					  // Any failure, including the Activity cast, is printed and the view is left
					  // as it was.
					  e.printStackTrace();
				  }
			  }

		  }
	
	
	/***
	 * 图片重新加载线程
	 */
	class ReloadImageThread extends Thread {
		/**
		 * Uses the same cache and file logic as getBitmap but inline. It only sets the image,
		 * without touching layout params, and makes a single attempt.
		 */
		@Override
		public void run() {
			try {
	            if (flowTag != null) {
	            	comm = new CommClass();
	            	// Declared outside the inner try so the finally block can close them whichever
	            	// branch opened them.
	            	FileInputStream fis=null;
	            	BufferedInputStream bis=null;
	        			  String savePath="";
	      			  String urlPath = flowTag.getFileName();
						  if( flowTag.getOLstatus() == 1){
							  savePath =  flowTag.getOfflinePath();
						  }else{
							  savePath =  flowTag.getSavePath();
						  }
	    						try {
	    							if(imageCache.containsKey(savePath))
	    							{
	    								SoftReference<Bitmap> softReference=imageCache.get(savePath);
	    								bitmap=softReference.get();
	    								if(bitmap==null || bitmap.isRecycled()){
	    									File file = new File(savePath);
	            							// createNewFile followed by a download fills the file
	            							// in place; a zero-length result is deleted so a later
	            							// attempt downloads again instead of decoding an empty
	            							// file.
	            							if (!file.exists()) {
	            	                			file.createNewFile();
	            	                			try {
	            	                				RequestServerUtil.downloadFile(urlPath, file, "");
	            	                			} finally {
	            	                				if (file.length() == 0) {
	            	                					file.delete();
	            	                				}
	            	                			}
	            	                		}
	            							if (file.exists() && !file.isDirectory()) {
	            								fis = new FileInputStream(savePath);
												bis = new BufferedInputStream(fis, fis.toString().length());
												BitmapFactory.Options options = new BitmapFactory.Options();
												options.inJustDecodeBounds = false;
												// Decodes every second pixel in each dimension, so
												// an 800x600 file becomes a 400x300 bitmap at a
												// quarter of the memory.
												options.inSampleSize = 2;
	            	                    		bitmap=NBSBitmapFactoryInstrumentation.decodeStream(bis, null, options);//返回经过压缩的Bitmap对象
	            	                    		if (bitmap != null) {
	            	                    			// Only successful decodes are cached; a failed
	            	                    			// decode leaves the key absent and the field null.
	            	                    			imageCache.put(savePath, new SoftReference<Bitmap>(bitmap));// 保存到软引用中
	            	                    		}
	    		    						}
	    								}
	    							}else{
										File file=new File(savePath);
										if (!file.exists()) {
											file.createNewFile();
											try {
												RequestServerUtil.downloadFile(urlPath, file, "");
											} finally {
												if (file.length() == 0) {
													file.delete();
												}
											}
										}
										if (file.exists() && !file.isDirectory()) {
											fis = new FileInputStream(
													savePath);
											bis = new BufferedInputStream(fis,
													fis.toString().length());
											BitmapFactory.Options opts = new BitmapFactory.Options();
											opts.inJustDecodeBounds = false;
											opts.inSampleSize = 2;
											bitmap = NBSBitmapFactoryInstrumentation.decodeStream(bis, null, opts);// 返回经过压缩的Bitmap对象
											if (bitmap != null) {
												imageCache.put(savePath, new SoftReference<Bitmap>(bitmap));// 保存到软引用中
											}
										}
	    							}
	    						} catch (Exception e) {
	    							e.printStackTrace();
	    							}finally
	    						{
	    							// Close errors are printed and do not stop the UI update
	    							// below.
	    							try {
	    								if(fis != null)
	                    			  {
	                          			fis.close();}
	    								if(bis != null)
	                          			{
	                          			bis.close();
	                          			}
		    							} catch (Exception e) {
		    								e.printStackTrace();
		    							}
	    							
	    						}
	            	
	            	((Activity) context).runOnUiThread(new Runnable() {
	    				public void run() {
	    					// Same guard as the first loader: nothing is shown if the file was
	    					// missing or the decode failed.
	    					if (bitmap != null && !bitmap.isRecycled()) {
	    						setImageBitmap(bitmap);
	    					}
	    				}
	    			});
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}
	/**
	 * Returns the decoded bitmap and also stores it in the shared field and in the cache. On an
	 * exception it returns null but leaves the field as set so far. If the file is still absent
	 * after the download attempt, the field is returned unchanged.
	 */
	private Bitmap getBitmap(String savePath,String strImageURL)
	{
		String path = savePath;
		//判断存储路径是否存在，如果存在直接读取 否则访问网络下载
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		try {
			File file=new File(savePath);
			// A missing file triggers a download into a newly created empty file at the same path.
			if (!file.exists()) {
				file.createNewFile();
				try {
					RequestServerUtil.downloadFile(strImageURL,file, "");
				} finally {
					// A failed download leaves no empty file behind.
					if (file.length() == 0) {
						file.delete();
					}
				}
			}
			// The directory check keeps a folder at the save path from being opened as a stream.
			if (file.exists() && !file.isDirectory()) {
				fis = new FileInputStream(path);
				bis = new BufferedInputStream(fis, fis.toString().length());
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 2;
				bitmap = NBSBitmapFactoryInstrumentation.decodeStream(bis, null, options);//返回经过压缩的Bitmap对象
				if (bitmap != null) {
					imageCache.put(path, new SoftReference<Bitmap>(bitmap));// 保存到软引用中
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block below still runs and closes any opened streams before null is
			// returned.
			return null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
			}
		}
		return bitmap;
	}


}

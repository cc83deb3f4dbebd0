/*
 * Adds long-press drag reordering to a ListView whose position 0 is a header, active only while
 * ClassIcoEditStatus is true. onInterceptTouchEvent records the pressed row on ACTION_DOWN and
 * attaches a long-click listener to it. A long press right of the row's tv_hint view snapshots the
 * row with a shadow and floats it in a separate window. onTouchEvent then moves that window and
 * auto-scrolls through onDrag, and on release calls stopDrag and then onDrop. onDrop moves the
 * item in the wrapped ClassIcoListAdapter (index = list position - 1) and in CommClass.classData,
 * then saves the new order through Main.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvetro.client.R;
import com.obvetro.client.activity.Main;
import com.obvetro.client.adapter.ClassIcoListAdapter;
import com.obvetro.client.model.ClassIcoContentInfo;
import com.obvetro.client.util.CommClass;

public class DragListView extends ListView {

	/**
	 * When false no drag starts, and move and up events are not acted on even if a floating image
	 * exists.
	 */
	public boolean ClassIcoEditStatus = false;//是否展示删除
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;

	/**
	 * Current target list position, updated while moving; dragSrcPosition keeps where the drag
	 * began.
	 */
	private int dragPosition;
	/**
	 * Touch y relative to the pressed row's top, so the floating image keeps the finger at the
	 * same spot on the row.
	 */
	private int dragPoint;
	/**
	 * rawY minus y, the shift from list coordinates to screen coordinates used to place the
	 * floating window.
	 */
	private int dragOffset;
	private ImageView dragImageView;

	/**
	 * Auto-scroll thresholds in list coordinates, set when a drag starts: above upScrollBounce
	 * scrolls one way, below downScrollBounce the other.
	 */
	private int upScrollBounce;
	private int downScrollBounce;

	private int dragSrcPosition;//开始移动的位置
	private Vibrator mVibrator;//震动
	private int scaledTouchSlop;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
 	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// WriteShowEditClassValue(true) is called on every intercepted event, before the
			// action is checked.
			Main classIcoInstance = (Main) Main.getCurrInstance();

			if (classIcoInstance != null) {classIcoInstance.WriteShowEditClassValue(true);}
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (ClassIcoEditStatus && ev.getAction() == MotionEvent.ACTION_DOWN) {
						final int x = (int) ev.getX();
						final int y = (int) ev.getY();
						final float rawY = ev.getRawY();
						dragPosition = dragSrcPosition = pointToPosition(x, y);
						if (dragPosition == INVALID_POSITION) {
							return super.onInterceptTouchEvent(ev);
						}
						// getChildAt takes a visible-child index, so the adapter position is
						// reduced by the first visible position.
						final ViewGroup itemView = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
						// A new listener replaces the old one on every down, so it always uses the
						// x, y and rawY of the latest press.
						itemView.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								if (ClassIcoEditStatus) {
									// Example: row top 120, y 150 and rawY 400 give dragPoint 30
									// and dragOffset 250, so the window y 150 - 30 + 250 = 370 is
									// the row's top on screen.
									dragPoint = y - itemView.getTop();
									dragOffset = (int) (rawY - y);
									View dragger = itemView.findViewById(R.id.tv_hint);
									// Only presses to the right of tv_hint's left edge start a
									// drag; elsewhere the long click is just consumed.
									if (dragger != null && x > dragger.getLeft()) {
										Log.i("dragPosition", dragPosition + "====");
										mVibrator.vibrate(50);// 震动50毫秒

										// With height 900, slop 16 and y 450, the bounds are
										// min(434, 300) = 300 and max(466, 600) = 600. Near an
										// edge, the start point minus the slop is used instead, so
										// the press itself does not trigger scrolling.
										upScrollBounce = Math.min(y - scaledTouchSlop, getHeight() / 3);
										downScrollBounce = Math.max(y + scaledTouchSlop, getHeight() * 2 / 3);

										itemView.setDrawingCacheEnabled(true);
										// The cache is copied before destroyDrawingCache frees it.
										Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache());
										bm = drawImageDropShadow(bm);
										startDrag(bm, y);
										itemView.destroyDrawingCache();
									}
								}else{
									stopDrag();
								}

								return true;
							}
						});
					}
					break;
				case MotionEvent.ACTION_UP:
					stopDrag();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Always delegates, so interception does not take events from the rows; dragging is
		// handled in onTouchEvent.
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 绘制阴影
	 * 
	 * @param originalBitmap
	 * @return
	 */
	private Bitmap drawImageDropShadow(Bitmap originalBitmap) {
		// Returns null for null input and the original bitmap if drawing fails. extractAlpha with
		// an outer blur yields a larger alpha-only mask and writes the original's offset into
		// offsetXY; drawing the original at minus that offset centres it inside its shadow.
		Bitmap retBitmap = null;
		if (originalBitmap != null) {
			try {
				BlurMaskFilter blurFilter;
				Paint shadowPaint;
				blurFilter = new BlurMaskFilter(2, BlurMaskFilter.Blur.OUTER);
				shadowPaint = new Paint();
				shadowPaint.setMaskFilter(blurFilter);

				int[] offsetXY = new int[2];

				retBitmap = originalBitmap.extractAlpha(shadowPaint, offsetXY);
				// The alpha-only result is copied to a mutable ARGB_8888 bitmap so a Canvas can
				// draw colour onto it.
				retBitmap = retBitmap.copy(Bitmap.Config.ARGB_8888, true);

				Canvas retCavas = new Canvas(retBitmap);
				retCavas.drawBitmap(originalBitmap, -offsetXY[0], -offsetXY[1], null);//把阴影和图片结合
			} catch (Exception e) {
				e.printStackTrace();
				retBitmap = originalBitmap;
			}
		}
		return retBitmap;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			// Events are consumed here only while a floating image exists; otherwise the list
			// scrolls normally.
			if (dragImageView != null && dragPosition != INVALID_POSITION) {
				int action = ev.getAction();
				switch (action) {
					case MotionEvent.ACTION_UP:
						if (ClassIcoEditStatus) {
							int upY = (int) ev.getY();
							// The floating window is removed before the reorder, so it is gone
							// even if onDrop throws.
							stopDrag(); // 去掉拖动时ImageView显示
							onDrop(upY); // 调整Item位置
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (ClassIcoEditStatus) {
							int moveY = (int) ev.getY();
							onDrag(moveY); // 拖动时ImageView显示
						}
						break;
					default:
						break;
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return super.onTouchEvent(ev);
	}

	// 准备拖动，初始化拖动项的图像
	public void startDrag(Bitmap bm, int y) {
		try {
			// Removes any earlier floating image so only one window is ever attached.
			stopDrag();
	
			windowParams = new WindowManager.LayoutParams();
			windowParams.gravity = Gravity.TOP;
			windowParams.x = -1000 ;
			windowParams.y = (y - dragPoint + dragOffset);
	
			windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Not focusable and not touchable, so touches keep reaching the list underneath.
			windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			windowParams.format = PixelFormat.TRANSLUCENT;
			windowParams.windowAnimations = 0;
	
			// Starts faint; the first move raises alpha to 0.9.
			windowParams.alpha = 0.55f;
	
			ImageView imageView = new ImageView(getContext());
			imageView.setImageBitmap(bm);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// "window" is the Context.WINDOW_SERVICE name.
			windowManager = (WindowManager) getContext().getSystemService("window");
			windowManager.addView(imageView, windowParams);
			dragImageView = imageView;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 停止拖动
    public void stopDrag()
    {
    	try {
			if (dragImageView != null) {
				windowManager.removeView(dragImageView);
				dragImageView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    // 拖动移动项目
    public void onDrag(int y)
    {
    	try {
			if (dragImageView != null) {
				windowParams.alpha = 0.9f;
				windowParams.y = y - dragPoint + dragOffset;
				windowManager.updateViewLayout(dragImageView, windowParams);
			}
	
			// Off-row points return INVALID_POSITION and keep the last valid target.
			int tempPosition = this.pointToPosition(0, y);
			if (tempPosition != INVALID_POSITION)
				dragPosition = tempPosition;
			int scrollHeight = 0;
			// 拖动到顶部
			if (y < upScrollBounce) {
				// Placing the target row 8 px lower scrolls the list toward its start; -8 scrolls
				// toward its end, 8 px per move event.
				scrollHeight = 8;
			} else if (y > downScrollBounce) {
				scrollHeight = -8;
			}
	
			if (scrollHeight != 0) {
				this.setSelectionFromTop(dragPosition, this.getChildAt(dragPosition - this.getFirstVisiblePosition()).getTop() + scrollHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    // 拖动释放
    public void onDrop(int y)
    {
    	try {
			Main classIcoInstance = (Main) Main.getCurrInstance();
			// Above row 1 the target is clamped to the first visible row, but never above 1, the
			// first item after the header. Below the last child it is clamped to the last position.
			int tempPosition = this.pointToPosition(0, y);
			if (tempPosition != INVALID_POSITION)
				dragPosition = tempPosition;
			//拖放边界
			if (y < this.getChildAt(1).getTop()) {
				// 拖动到开始处
				dragPosition = Math.max(getFirstVisiblePosition(), 1);
			} else if (y > this.getChildAt(getChildCount() - 1).getBottom()) {
				// 拖动到最后的底边处
				dragPosition = getAdapter().getCount() - 1;
			}
			// Releasing on the start row only clears Main's change flag; no data moves.
			if(dragPosition == dragSrcPosition) {//点击自身或是位置未发生改变时
				if (classIcoInstance != null) {classIcoInstance.isChangeClassData = false;} //未进行移动操作
			} else {//位置发生了改变
				// 数据更换
				if (classIcoInstance != null) {classIcoInstance.isChangeClassData = true;}//进行了移动操作
				// Position 0 is the header, so only positions 1 to count - 1 map to adapter items.
				if (dragPosition > 0 && dragPosition < getAdapter().getCount()) {
					// 取得拖动项
					Log.i("onDrop--移动之前", dragPosition + ":" + CommClass.classData.toString());
					// List positions count the header, so the wrapped adapter index is one lower.
					ClassIcoContentInfo dragObj = (ClassIcoContentInfo) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter().getItem(dragSrcPosition - 1);
					//拖动一个item的同时 它的数据源list进行改变  adaapter进行移除 再进行添加实现排序
					((ClassIcoListAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).remove(dragObj);//根据dragSrcPosition更新位置
					// classData holds entries formatted as "classId:className"; the same key is
					// re-added below at the new index.
					CommClass.classData.remove(dragObj.getClassId() + ":" + dragObj.getClassName());

					// Every item is unselected, so only the moved item ends up selected.
					for (int i = 0, length = ((ClassIcoListAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).getCount(); i < length; i++) {//将列表中的分类选中状态重置为false
						ClassIcoContentInfo item = (ClassIcoContentInfo) ((ClassIcoListAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).getItem(i);
						item.setIsSelectStatus(false);
					}

					dragObj.setIsSelectStatus(true);//被移动的数据归为选中
					((ClassIcoListAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).insert(dragObj, dragPosition - 1);

					((ClassIcoListAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).notifyDataSetChanged();

					// dragPosition - 1 + 1 equals dragPosition, so classData gets index 3 when the
					// adapter gets index 2 for list position 3.
					CommClass.classData.add(dragPosition - 1 + 1, dragObj.getClassId() + ":" + dragObj.getClassName());

					// The new order is passed to Main in the string form of classData.
					if (classIcoInstance != null) {classIcoInstance.savesh(CommClass.classData.toString());}

					Log.i("onDrop--移动之后", dragPosition + ":" + CommClass.classData.toString());
				}else{
					Log.i("onDrop--dragPosition", dragPosition + ":" + getAdapter().getCount());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }


}

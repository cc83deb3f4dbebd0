/*
 * Turns a ListView into a list whose rows can be reordered by dragging while ClassIcoEditStatus is
 * true. A touch-down in edit mode records the pressed row and attaches a long-click listener to
 * it. That listener snapshots the row, adds a shadow and shows it as a floating overlay window.
 * onTouchEvent then sends moves to onDrag, which follows the finger and auto-scrolls. On release
 * it calls stopDrag and onDrop, which moves the item in the wrapped adapter and in
 * CommClass.classData. List positions are one more than wrapped-adapter indexes, because the
 * adapter is a HeaderViewListAdapter.
 */
package com.obvetro.util;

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
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;

import com.obvetro.client.Main;
import com.obvetro.client.R;

public class DragListView extends ListView {
	/**
	 * 判断是否是编辑状态
	 */
	public boolean ClassIcoEditStatus = false;
	/**
	 * 拖拽的时候 开始的坐标
	 */
	private int dragSrcPosition;
	/**
	 * 拖拽的时候 正在拖动的坐标
	 */
	private int dragPosition;
	/**
	 * 可视区域时候的坐标
	 */
	private int dragPoint; // at what offset inside the item did the user grab
							// it
	/**
	 * 屏幕坐标与本控件坐标的垂直偏移
	 */
	private int dragOffset; // the difference between screen coordinates and
							// coordinates in this view
	/**
	 * 窗口对象
	 */
	private WindowManager windowManager;
	/**
	 * 窗口的属性
	 */
	private WindowManager.LayoutParams windowParams;
	/**
	 * 震动对象
	 */
	private Vibrator mVibrator;
	/**
	 * 向上偏移
	 */
	private int upScrollBounce;
	/**
	 * 向下偏移
	 */
	private int downScrollBounce;
	/**
	 * 拖动时显示的图片对象
	 */
	private ImageView dragImageView;

	/**
	 * Read once from ViewConfiguration and used to widen the auto-scroll bands around the point
	 * where the drag starts.
	 */
	private int scaledTouchSlop;

	/**
	 * The vibrator is fetched here once and gives a 50 ms pulse each time a drag begins.
	 */
	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		scaledTouchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// 按下时在编辑状态下为该项注册长按拖动，抬起时停止拖动
			Main main = Main.getCurrInstance();
			// getCurrInstance may return null, so every use of Main in this class is guarded; each
			// intercepted event calls WriteShowEditClassValue(true).
			if (main != null) {
				main.WriteShowEditClassValue(true);
			}
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (ClassIcoEditStatus) {
					if (ev.getAction() == MotionEvent.ACTION_DOWN) {
						final int x = (int) ev.getX();
						final int y = (int) ev.getY();
						final int rawY = (int) ev.getRawY();
						// 获取按下位置对应的项
						dragSrcPosition = dragPosition = pointToPosition(x, y);
						// 如果没有点中任何项 那么不起任何作用
						if (dragPosition == AdapterView.INVALID_POSITION) {
							return super.onInterceptTouchEvent(ev);
						}
						// getChildAt counts only visible children, so the first visible position
						// is subtracted from the list position.
						final ViewGroup itemView = (ViewGroup) getChildAt(dragPosition
								- getFirstVisiblePosition());
						// A fresh listener is set on every down in edit mode; it captures x, y and
						// rawY from this down event for use when the long press fires.
						itemView
								.setOnLongClickListener(new OnLongClickListener() {
									public boolean onLongClick(View v) {
										if (ClassIcoEditStatus) {
											// 找到你点的item在可视区域中的坐标
											dragPoint = y - itemView.getTop();
											// 屏幕坐标与控件坐标的垂直偏移
											dragOffset = rawY - y;
											// 找到拖动的控件
											View dragger = itemView
													.findViewById(R.id.RelativeLayout01);
											// The drag starts only when the press lies to the
											// right of the RelativeLayout01 child's left edge.
											if (dragger != null
													&& x > dragger.getLeft()) {
												Log.i("dragPosition",
														dragPosition + "====");
												// 震动一下
												mVibrator.vibrate(50);
												// Auto-scroll bands, e.g. height 900, slop 16,
												// y=500: up=min(484,300)=300 and
												// down=max(516,600)=600; a press at y=200 gives
												// up=184, so scrolling does not begin at once.
												upScrollBounce = Math.min(y
														- scaledTouchSlop,
														getHeight() / 3);
												downScrollBounce = Math.max(y
														+ scaledTouchSlop,
														getHeight() * 2 / 3);

												// The cache bitmap is copied with createBitmap, so
												// the cache can be destroyed after the snapshot.
												itemView
														.setDrawingCacheEnabled(true);
												// 获取该项的截图
												Bitmap bm = Bitmap
														.createBitmap(itemView
																.getDrawingCache());
												bm = drawImageDropShadow(bm);
												// 开始拖动
												startDrag(bm, y);
												// 销毁
												itemView.destroyDrawingCache();
											}
										} else {
											// 停止拖动
											stopDrag();
										}
										// Returning true consumes the long click, so no normal
										// click handling follows.
										return true;
									}
								});
					}

				}
				break;
			// Any release seen during interception removes a floating image if one exists.
			case MotionEvent.ACTION_UP:
				// 停止拖动
				stopDrag();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 否则直接交给listView来处理
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * extractAlpha with an outer blur gives a mask larger than the source, and offsetXY holds its
	 * shift. Drawing the original at the negated offset onto a mutable ARGB_8888 copy centres the
	 * row in a 2px halo. Null input returns null, and any exception returns the original bitmap.
	 */
	private Bitmap drawImageDropShadow(Bitmap originalBitmap) {
		Bitmap dropBitmap = null;
		try {
			if (originalBitmap != null) {
				BlurMaskFilter blurFilter = new BlurMaskFilter(2,
						BlurMaskFilter.Blur.OUTER);
				Paint shadowPaint = new Paint();
				shadowPaint.setMaskFilter(blurFilter);

				int[] offsetXY = new int[2];
				dropBitmap = originalBitmap.extractAlpha(shadowPaint, offsetXY);
				dropBitmap = dropBitmap.copy(Bitmap.Config.ARGB_8888, true);
				Canvas c = new Canvas(dropBitmap);
				c.drawBitmap(originalBitmap, -offsetXY[0], -offsetXY[1], null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return originalBitmap;
		}
		return dropBitmap;
	}

	/**
	 * 接下来是重写 onTouchEvent 方法，在 ACTION_MOVE 的时候，不停的刷新图片出现的位置使其产生动态的效果。
	 * 同时在 ACTION_UP 的时候停止响应
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			Log.i("ClassIcoEditStatus:onTouchEvent", "ClassIcoEditStatus:"
					+ ClassIcoEditStatus);
			// Events are consumed only while an overlay exists on a valid position; otherwise
			// ListView handles them normally.
			if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION) {
				int action = ev.getAction();
				switch (action) {
				case MotionEvent.ACTION_UP:
					if (ClassIcoEditStatus) {
						// The overlay is removed before onDrop changes the adapter.
						int upY = (int) ev.getY();
						// 停止拖动，并响应其它事件
						stopDrag();
						// 添加事件
						onDrop(upY);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (ClassIcoEditStatus) {
						int moveY = (int) ev.getY();
						onDrag(moveY);
					}
					break;
				case MotionEvent.ACTION_DOWN:
					break;
				default:
					break;
				}
				// Returning true for every action while dragging keeps ListView from scrolling or
				// clicking underneath the drag.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onTouchEvent(ev);
	}

	public void startDrag(Bitmap bm, int y) {
		try {
			// 如果存在拖拽对象 则先停止
			stopDrag();
			// new一个对象
			windowParams = new WindowManager.LayoutParams();
			// 定义风格居上
			windowParams.gravity = Gravity.TOP;
			// 设置x
			windowParams.x = -1000;

			// y:y坐标 dragPoint:拖拽位置 dragOffset 垂直表移量
			windowParams.y = (y - dragPoint) + dragOffset;

			windowParams.alpha = 0.55f;
			windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			windowParams.flags = 408;
			// 半透明
			windowParams.format = PixelFormat.TRANSLUCENT;
			windowParams.windowAnimations = 0;

			ImageView imageView = new ImageView(getContext());
			// 设置像是bitmap
			imageView.setImageBitmap(bm);
			// 满窗
			imageView.setScaleType(ScaleType.FIT_XY);
			windowManager = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			// The ImageView is kept in dragImageView so stopDrag can later remove this window.
			windowManager.addView(imageView, windowParams);

			dragImageView = imageView;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no image is showing. Clearing the reference also stops onTouchEvent from
	 * consuming events.
	 */
	public void stopDrag() {
		try {
			if (dragImageView != null) {
				windowManager.removeView(dragImageView);
				dragImageView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDrag(int y) {
		try {
			if (dragImageView != null) {
				// Opacity rises from 0.55 to 0.9 once the finger moves.
				windowParams.alpha = 0.9f;
				windowParams.y = y - dragPoint + dragOffset;
				windowManager.updateViewLayout(dragImageView, windowParams);
			}
			// Samples at x=0 and keeps the last valid position when y falls between rows or
			// outside the list.
			int tempPosition = pointToPosition(0, y);
			if (tempPosition != AdapterView.INVALID_POSITION) {
				dragPosition = tempPosition;
			}

			int scrollHeight = 0;
			// Above upScrollBounce the row is shifted 8px down on each move; below
			// downScrollBounce it is shifted 8px up, scrolling the list toward the finger.
			if (y < upScrollBounce) {
				scrollHeight = 8;
			} else if (y > downScrollBounce) {
				scrollHeight = -8;
			}
			if (scrollHeight != 0) {
				setSelectionFromTop(
						dragPosition,
						getChildAt(dragPosition - getFirstVisiblePosition())
								.getTop() + scrollHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止拖拽，移动位置
	 * 
	 * @param y
	 */
	public void onDrop(int y) {
		try {
			Main main = Main.getCurrInstance();
			int tempPosition = pointToPosition(0, y);
			if (tempPosition != AdapterView.INVALID_POSITION) {
				dragPosition = tempPosition;
			}
			// Above the second visible child, the drop clamps to the first visible row, but never
			// above position 1, the first row after the header; below the last child, it clamps
			// to the last row.
			if (y < getChildAt(1).getTop()) {
				dragPosition = Math.max(getFirstVisiblePosition(), 1);
			} else if (y > getChildAt(getChildCount() - 1).getBottom()) {
				dragPosition = getAdapter().getCount() - 1;
			}
			// 交换
			if (dragPosition == dragSrcPosition) {
				if (main != null) {
					main.isChangeClassData = false;
				}
			} else {
				if (main != null) {
					main.isChangeClassData = true;
				}
				// Position 0 is the header and is excluded; getAdapter().getCount() includes the
				// header.
				if (dragPosition > 0 && dragPosition < getAdapter().getCount()) {
					Log.i("onDrop--移动之前", dragPosition + ":"
							+ CommClass.classData.toString());
					ClassIcoListAdapter adapter = (ClassIcoListAdapter) ((HeaderViewListAdapter) getAdapter())
							.getWrappedAdapter();
					// Adapter index is list position minus one. E.g. dragSrcPosition 3 and
					// dragPosition 5 remove index 2 and reinsert at index 4, so the item lands at
					// list position 5.
					ClassIcoContentInfo dragItem = (ClassIcoContentInfo) adapter
							.getItem(dragSrcPosition - 1);
					adapter.remove(dragItem);
					CommClass.classData.remove(dragItem.getClassId() + ":"
							+ dragItem.getClassName());
					// Only the moved item ends up with its select status set.
					for (int i = 0; i < adapter.getCount(); i++) {
						ClassIcoContentInfo tempIco = (ClassIcoContentInfo) adapter
								.getItem(i);
						tempIco.setIsSelectStatus(false);
					}
					dragItem.setIsSelectStatus(true);

					adapter.insert(dragItem, dragPosition - 1);

					// classData holds "classId:className" strings kept in the same order as the
					// adapter.
					CommClass.classData.add(dragPosition - 1, dragItem.getClassId()+ ":"+ dragItem.getClassName());
					
					adapter.notifyDataSetChanged();
					if (main != null) {
						// The string form of the reordered classData is passed to main.savesh.
						main.savesh(CommClass.classData.toString());
					}
					Log.i("onDrop--移动之后", dragPosition + ":"
							+ CommClass.classData.toString());
				} else {
					Log.i("onDrop--dragPosition",
							dragPosition + ":" + getAdapter().getCount());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

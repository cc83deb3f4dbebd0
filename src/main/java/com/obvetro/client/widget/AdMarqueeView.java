/*
 * Scrolls a line of text sideways by moving the content of an inner TextView one pixel per step,
 * with the outer scroll view itself never scrolled. setText measures the text width. startScroll
 * compares that width with the view's own width and either posts this view as a Runnable or
 * reports finished at once. run then reschedules itself until the end of the text is reached.
 * Every step is queued with post or postDelayed, so currentX is only changed from those callbacks.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.obvetro.client.util.MLog;
import com.obvetro.client.widget.api.OnFinishedListener;

/**
 * 广告专用跑马灯 高度固定为matchparent
 */
public class AdMarqueeView extends HorizontalScrollView implements Runnable {

	private TextView textView;
	/**
	 * Offset handed to textView.scrollTo; it grows from 0 for right-to-left and goes negative for
	 * left-to-right.
	 */
	private int currentX;// 当前的X方向坐标

	public static final int RIGHT_TO_LEFT = 2;
	public static final int LEFT_TO_RIGHT = 1;
	private boolean repeat;

	private int scrollSpeed = 5;// 滚动速度
	private int scrollDirection = RIGHT_TO_LEFT;// 默认向左移动
	private int viewWidth;
	private String text;
	
	private OnFinishedListener onFinishedListener;

	public void setRepeat(boolean needRepeat) {
		this.repeat = needRepeat;
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		textView.setOnClickListener(l);
	}

	public void setOnFinishedListener(OnFinishedListener listener) {
		onFinishedListener = listener;
	}
	
	public void setText(String text) {
		this.text = text;
		textView.setText(text);
		// The width comes from the paint's current text size, so it must be measured again after a
		// size change, which setTextSize does.
		viewWidth = (int) (textView.getPaint().measureText(text));
		MLog.i("viewWidth=" + viewWidth + " setText:" + text);
	}

	public void setTextSize(int sp) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		if (!TextUtils.isEmpty(text)) {
			viewWidth = (int) (textView.getPaint().measureText(text));
		}
	}

	public AdMarqueeView(Context context) {
		super(context);
		init();
	}

	public AdMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public AdMarqueeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public AdMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	// 初始化数据
	private void init() {
		// scrollview不需要有滚动条
		this.setHorizontalScrollBarEnabled(false);
		this.setFillViewport(true);

		// 实例化TextView对象
		textView = new TextView(this.getContext());
		textView.setGravity(Gravity.CENTER_VERTICAL);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;

		this.addView(textView, lp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Returning false means this view never handles touches itself, so the text cannot be dragged
	 * by hand; clicks reach the TextView through setOnClickListener.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * 开启滚动
	 */
	public void startScroll() {
		// getWidth is 0 before layout, so calling this too early makes any non-empty text scroll.
		// Text that already fits never scrolls and counts as finished at once.
		if (viewWidth > getWidth()) {
			// Dropping a pending step first stops a second call from running two loops that each
			// advance the offset.
			removeCallbacks(this);
			currentX = 0;
			post(this);
		} else {
			if (onFinishedListener != null) {
				onFinishedListener.onFinished();
			}
		}

	}

	/**
	 * 停止滚动
	 */
	public void stopScroll() {
		removeCallbacks(this);
	}

	/**
	 * 设置滚动速度
	 * 
	 * @param scrollSpeed
	 */
	public void setScrollSpeed(int scrollSpeed) {
		// Speed divides 50 ms to give the step delay in whole milliseconds: 5 gives 10 ms, any
		// value above 50 gives 0, and 0 makes run throw ArithmeticException.
		this.scrollSpeed = scrollSpeed;
	}

	/**
	 * 设置滚动方向
	 * 
	 * @param scrollDirection
	 */
	public void setScrollDirection(int scrollDirection) {
		// Expects RIGHT_TO_LEFT or LEFT_TO_RIGHT and takes effect on the next step.
		this.scrollDirection = scrollDirection;
	}

	@Override
	public void run() {
		switch (scrollDirection) {
		case LEFT_TO_RIGHT:
			textView.scrollTo(currentX--, 0);// 滚动到当前位置
			// -currentX is the distance moved so far, so this mirrors the right-to-left end check.
			if (-currentX + getWidth() >= viewWidth) {
				if (repeat) {// 需要重复滚动
					currentX = 0;
					// Repeating restarts from offset 0 after a two-second pause instead of the
					// usual step delay.
					postDelayed(this, 2000);
					return;
				} else {
					// 判断滚动到结尾
					if (onFinishedListener != null) {
						onFinishedListener.onFinished();
					}
					return;
				}

			}
			break;
		case RIGHT_TO_LEFT:
			// Post-increment scrolls to the old value: with a width of 300 and viewWidth 500, the
			// last step scrolls to 199 and leaves currentX at 200, where 200 + 300 reaches 500.
			textView.scrollTo(currentX++, 0);// 滚动到当前位置
			if (currentX + getWidth() >= viewWidth) {
				if (repeat) { // 需要重复滚动
					currentX = 0;
					postDelayed(this, 2000);
					return;
				} else {
					// 判断滚动到结尾
					if (onFinishedListener != null) {
						onFinishedListener.onFinished();
					}
					return;
				}
			}
			break;

		// Any other direction value scrolls nothing but still reschedules the next step below.
		default:
			break;
		}
		// 每步滚动的间隔
		postDelayed(this, 50 / scrollSpeed);
	}
}

/*
 * Passes window insets on to its children with the top system inset removed, so they lay out as if
 * nothing covered the top of the window. The other sides pass through unchanged.
 * dispatchApplyWindowInsets does this on API 29 and later, and fitSystemWindows covers the older
 * path.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class ArticleFrameLayout extends FrameLayout {

	public ArticleFrameLayout(Context context) {
		super(context);
	}

	public ArticleFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArticleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public ArticleFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	@RequiresApi(Build.VERSION_CODES.Q)
	@NonNull
	@Override
	public WindowInsets dispatchApplyWindowInsets(@NonNull WindowInsets insets) {
		if(Build.VERSION.SDK_INT >= 29){
			// Adding the negated top cancels it: a top inset of 72 becomes 72 + (-72) = 0, while
			// left, right and bottom each add 0.
			Insets margin = Insets.of(0, -insets.getSystemWindowInsets().top, 0, 0);
			Insets sum = Insets.add(insets.getSystemWindowInsets(), margin);
			WindowInsets newInsets = new WindowInsets.Builder(insets).setSystemWindowInsets(sum).build();
			return super.dispatchApplyWindowInsets(newInsets);
		}else{
		return super.dispatchApplyWindowInsets(insets);
		}
	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {
		// Zeroes the top in the caller's own Rect before the default handling sees it.
		insets.top=0;
		return super.fitSystemWindows(insets);
	}
}

/*
 * Wraps View.postOnAnimation so the action runs on the next animation frame.
 */
package com.obvetro.client.photo;

import android.view.View;

public class SDK16 {
	public static void postOnAnimation(View view, Runnable action) {
		view.postOnAnimation(action);
	}
}

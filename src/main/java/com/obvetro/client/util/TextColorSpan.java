package com.obvetro.client.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Colours a run of text, without underline; with a listener the run is also clickable (the text
 * view needs a LinkMovementMethod for that).
 */
public class TextColorSpan extends ClickableSpan {

	/**
	 * A click listener named for text: implement OnTextClick.
	 */
	public interface OnClickTextListener extends View.OnClickListener {
		void OnTextClick(View widget);

		@Override
		default void onClick(View v) {
			OnTextClick(v);
		}
	}

	private final View.OnClickListener onClickListener;
	private final int color;
	private boolean fakeBoldText;

	public TextColorSpan(View.OnClickListener onClickListener, int color) {
		this.onClickListener = onClickListener;
		this.color = color;
	}

	public void setFakeBoldText(boolean fakeBoldText) {
		this.fakeBoldText = fakeBoldText;
	}

	/**
	 * The whole text in the colour; clickable when the listener isn't null.
	 */
	public static SpannableString getTextSpan(CharSequence text, int color, View.OnClickListener onClickListener) {
		SpannableString spannableString = new SpannableString(text);
		spannableString.setSpan(new TextColorSpan(onClickListener, color), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	@Override
	public void onClick(View widget) {
		if (onClickListener != null) {
			onClickListener.onClick(widget);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);
		ds.setUnderlineText(false);
		ds.setFakeBoldText(fakeBoldText);
	}
}

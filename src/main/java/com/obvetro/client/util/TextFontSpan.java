package com.obvetro.client.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Description：文字大小
 */
public class TextFontSpan extends ClickableSpan implements View.OnClickListener {

    /**
     * 文字大小
     */
    private int fontSize;
    /**
     * 文字颜色
     */
    private int color;

    public TextFontSpan(int fontSize, int color) {
        this.fontSize = fontSize;
       this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // This overrides ClickableSpan's default link colour and underline. setTextSize takes
        // pixels, so fontSize is in pixels.
        super.updateDrawState(paint);
        paint.setTextSize(fontSize);
        paint.setColor(color);
        paint.setUnderlineText(false);
        paint.clearShadowLayer();
    }

    public static SpannableString getTextSpan(String s,int fontSize,int color){
        SpannableString spannableString = new SpannableString(s);
        // Covers the whole string. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // unstyled.
        spannableString.setSpan(new TextFontSpan(fontSize,color), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    @Override
    public void onClick(View view) {

    }
}

/*
 * A RelativeLayout that inflates combination_ui_cut into itself, so the layout can be used as one
 * reusable view from code or XML.
 */
package com.obvetro.client;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * 公用ui文件
 */
public class CombinationUICutAndBlank extends RelativeLayout {

    public CombinationUICutAndBlank(Context context) {
        super(context);
        // Every constructor inflates the same layout with attachToRoot true, so its views become
        // children of this layout.
        LayoutInflater.from(context).inflate(R.layout.combination_ui_cut, this, true);
    }

    public CombinationUICutAndBlank(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.combination_ui_cut, this, true);
    }

    public CombinationUICutAndBlank(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.combination_ui_cut, this, true);
    }
}

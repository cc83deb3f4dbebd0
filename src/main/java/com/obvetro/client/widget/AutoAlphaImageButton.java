/*
 * Image button that dims itself in night mode, setting alpha 0.4 for night and 1.0 for day, with
 * the mode held as the string "0" for day or "1" for night. The mode can come from a boolean
 * styleable attribute read during XML inflation, or from overloads that set a background, image or
 * visibility together with a mode. All of these funnel into setIsNightMode, which accepts only "0"
 * or "1". That method calls display to change alpha only when the mode differs from the stored
 * one, then records the new mode.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.obvetro.client.R;

public class AutoAlphaImageButton extends ImageButton {
    /**
     * Starts as day mode; since a new view's alpha is already 1.0, reading a false attribute
     * triggers no setAlpha call.
     */
    private String strIsNightMode = "0";
    public static final float DayBgAlpha = 1.0f;
    public static final float NightBgAlpha = 0.4f;

    public AutoAlphaImageButton(Context context) {
        super(context);
    }

    public AutoAlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取是否是夜间模式
        getIsNightFromXml(context, attrs);
    }

    public AutoAlphaImageButton(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 获取是否是夜间模式
        getIsNightFromXml(context, attrs);
    }

    /**
     * Null or any value other than "0" or "1" is ignored, leaving alpha and the stored mode
     * unchanged.
     */
    public void setIsNightMode(String _strIsNightMode) {
        if (_strIsNightMode != null && (_strIsNightMode.equals("0") || _strIsNightMode.equals("1"))) {
            // Must run before the assignment: display compares against the old stored mode, so
            // storing first would always skip the alpha change.
            display(_strIsNightMode);
            strIsNightMode = _strIsNightMode;
        }
    }

    /**
     * Compares with the stored mode but never updates it. For example, with "0" stored,
     * display("1") sets alpha 0.4 while "0" stays stored. Any value other than "0" gets the night
     * alpha.
     */
    public void display(String _strIsNightMode) {
        if (!strIsNightMode.equals(_strIsNightMode)) {
            if (_strIsNightMode.equals("0"))
                setAlpha(DayBgAlpha);
            else
                setAlpha(NightBgAlpha);
        }
    }

    /**
     * Picks the night or day resource by mode; a mode other than "0" or "1" changes neither the
     * background nor the mode.
     */
    public void setBackgroundResource(int resIdDay, int resIdNight, String _strIsNightMode) {
        if (_strIsNightMode != null) {
            try {
                if (_strIsNightMode.equals("1")) {
                    setBackgroundResource(resIdNight);
                    setIsNightMode(_strIsNightMode);
                } else if (_strIsNightMode.equals("0")) {
                    setBackgroundResource(resIdDay);
                    setIsNightMode(_strIsNightMode);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 设置背景图片
     */
    public void setBackgroundResource(int resId, String _strIsNightMode) {
        // The resource is applied whenever the mode is non-null, even if the mode is invalid;
        // setIsNightMode then ignores that invalid mode.
        if (_strIsNightMode != null) {
            try {
                setBackgroundResource(resId);
                setIsNightMode(_strIsNightMode);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 设置布局是否可见
     *
     * @param visibility      是否可见
     * @param _strIsNightMode 是否夜间
     */
    public void setVisibility(int visibility, String _strIsNightMode) {
        // No null check is needed here, since setIsNightMode ignores null and only the visibility
        // changes.
        setIsNightMode(_strIsNightMode);
        setVisibility(visibility);
    }

    /**
     * 设置图片
     */
    public void setImageResource(int resId, String _strIsNightMode) {
        // Same rule as the single-resource background overload: the image is always set for a
        // non-null mode, and the mode is applied only if valid.
        if (_strIsNightMode != null) {
            try {
                setImageResource(resId);
                setIsNightMode(_strIsNightMode);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 设置图片
     */
    public void setImageResource(int resIdDay, int resIdNight, String _strIsNightMode) {
        // Picks the night or day image by mode; an unrecognised mode leaves both the image and the
        // alpha untouched.
        if (_strIsNightMode != null) {
            try {
                if (_strIsNightMode.equals("1")) {
                    setImageResource(resIdNight);
                    setIsNightMode(_strIsNightMode);
                } else if (_strIsNightMode.equals("0")) {
                    setImageResource(resIdDay);
                    setIsNightMode(_strIsNightMode);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 从Xml中读取是否是夜间模式
     */
    public void getIsNightFromXml(Context context, AttributeSet attrs) {
        try {
            // Index 0 below is the first attribute of the AutoAlphaImageButton styleable; when it
            // is absent, day mode is used.
            TypedArray typeArr = context.obtainStyledAttributes(attrs, R.styleable.AutoAlphaImageButton);
            boolean isNight = false;
            if (typeArr.hasValue(0)) {
                isNight = typeArr.getBoolean(0, false);
            }
            // Recycled before the mode is applied, as TypedArray must be returned once its values
            // are read.
            typeArr.recycle();
            if (isNight) {
                setIsNightMode("1");
            } else {
                setIsNightMode("0");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

/*
 * Groups fixed float constants with no logic; SCALE_VALUE_PX evaluates at compile time to 0.5, and
 * SCALE_VALUE_PY is about one third.
 */
package org.geometerplus.android.fbreader.constant;

public class PreviewConfig {

    public static final float PREVIEW_STROKE_WIDTH = 1.3012363f;

    public static final float SCALE_VALUE = 0.7685f;

    public static final float SCALE_MARGIN_VALUE = 0.04814574f;

    public static final float SCALE_VALUE_PX = 1.0f/2f;

    public static final float SCALE_VALUE_PY = 0.333333f;


}

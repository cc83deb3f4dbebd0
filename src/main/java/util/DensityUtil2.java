package util;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil2 {
    private static final DensityUtil2 INSTANCE = new DensityUtil2();
    private static float density = Resources.getSystem().getDisplayMetrics().density;

    public static DensityUtil2 getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        float d = context != null ? context.getResources().getDisplayMetrics().density : density;
        return (int) (dp * d + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(float px) {
        return (int) (px / density + 0.5f);
    }

    public static int pxToDp(float px) {
        return px2dp(px);
    }
}

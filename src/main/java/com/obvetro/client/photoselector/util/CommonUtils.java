package com.obvetro.client.photoselector.util;

import android.content.Context;

public class CommonUtils {

    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenSizeWidth(Context context) {
        return getWidthPixels(context);
    }
}

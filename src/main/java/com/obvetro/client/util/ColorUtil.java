package com.obvetro.client.util;

import android.graphics.Color;

public class ColorUtil {
    /** {alpha, red, green, blue} of a colour int. */
    public static int[] getARGB(int color) {
        return new int[]{Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
    }
}

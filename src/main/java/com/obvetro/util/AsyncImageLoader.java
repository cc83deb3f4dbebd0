package com.obvetro.util;

import android.app.Activity;

/** The older screens' name for the same loader. */
public class AsyncImageLoader extends com.obvetro.client.util.AsyncImageLoader {
    public AsyncImageLoader(Activity activity) {
        super(activity);
    }
}

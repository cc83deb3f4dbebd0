/*
 * Gives AvalonWebView its host's activity and a context.
 */
package com.obvetro.Avalon.api;

import android.app.Activity;
import android.content.Context;

public interface AvalonInterface {
    Activity getActivity();
    Context getContent();
}

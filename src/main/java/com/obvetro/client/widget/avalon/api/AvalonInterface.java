/*
 * Contract that hands out a Context and an Activity from its implementer.
 */
package com.obvetro.client.widget.avalon.api;

import android.app.Activity;
import android.content.Context;

public interface AvalonInterface {
    Context getContext();

    Activity getActivity();
}

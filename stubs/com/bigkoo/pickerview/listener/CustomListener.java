// Stand-in for Android-PickerView: sets up a custom picker header layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}

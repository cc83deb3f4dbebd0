/*
 * Passes on window focus changes, saying whether the window now has focus.
 */
package com.obvetro.client.widget.api;

public interface OnWindowFocusChangedListener {

  void onWindowFocusChanged(boolean hasWindowFocus);

}

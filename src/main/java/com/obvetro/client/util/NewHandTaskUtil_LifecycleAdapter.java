/*
 * Forwards lifecycle events from a LifecycleOwner to a NewHandTaskUtil: ON_RESUME calls its
 * onResume, ON_DESTROY calls its onDestroy, and every other event is ignored.
 */
package com.obvetro.client.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/** @noinspection ALL*/
public class NewHandTaskUtil_LifecycleAdapter implements GeneratedAdapter {
  final NewHandTaskUtil mReceiver;

  NewHandTaskUtil_LifecycleAdapter(NewHandTaskUtil receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Nothing here reacts to the catch-all pass, so it returns before any event is checked.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      // With a logger, the call runs only if the logger approves this method name and call type;
      // without a logger it always runs.
      if (!hasLogger || logger.approveCall("onDestroy", 1)) {
        mReceiver.onDestroy();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("onResume", 1)) {
        mReceiver.onResume();
      }
      return;
    }
  }
}

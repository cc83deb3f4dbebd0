/*
 * A Handler that reaches its Callback only through a weak reference, so queued messages do not
 * keep the callback reachable; after it is collected, incoming messages are silently dropped.
 */
package com.obvetro.client.activity.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakRefHandler extends Handler {
   private WeakReference<Callback> mWeakReference;

   public WeakRefHandler(Callback referent) {
      this.mWeakReference = new WeakReference<>(referent);
   }

   public WeakRefHandler(Callback callback, Looper looper) {
      super(looper);
      this.mWeakReference = new WeakReference<>(callback);
   }

   public void handleMessage(Message msg) {
      if (this.mWeakReference != null && this.mWeakReference.get() != null) {
         this.mWeakReference.get().handleMessage(msg);
      }

   }
}

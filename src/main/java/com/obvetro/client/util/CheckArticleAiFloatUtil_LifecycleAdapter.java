/*
 * Forwards lifecycle events to a CheckArticleAiFloatUtil and calls its onDestroy only for
 * ON_DESTROY.
 */
package com.obvetro.client.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class CheckArticleAiFloatUtil_LifecycleAdapter implements GeneratedAdapter {
    final CheckArticleAiFloatUtil mReceiver;

    CheckArticleAiFloatUtil_LifecycleAdapter(CheckArticleAiFloatUtil receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls flagged onAny are ignored, so only the specific ON_DESTROY dispatch reaches the
        // receiver.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // When a logger is passed, its approval decides whether onDestroy runs.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
        }
    }
}

// Stand-in for the vivo push SDK: answer to a token query.
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String token);

    void onFail(int errorCode);
}

// Stand-in for the vivo push SDK: answer to turning push on or off (0 = success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}

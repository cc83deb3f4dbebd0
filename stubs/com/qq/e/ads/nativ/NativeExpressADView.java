// Stand-in for the Tencent GDT (Youlianghui) ad SDK: a template ad view; the stand-in loads no ad, so none is handed out.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
    }
}

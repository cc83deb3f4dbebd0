package splash;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.mosken.adtemplate.adservice.MosSplashAdListener;
import com.android.mosken.error.AdError;

import model.AdCampaign;

public class SplashHolder {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public final Object lock = new Object();
    public boolean loading;
    public boolean needsBottom;
    public MosSplashAdListener listener;
    public AdCampaign campaign;
    public final Bottom bottom = new Bottom();
    public final Runnable timeoutRunnable = () -> finish(null, "load timeout", listener);

    public static class Bottom {
        public View view;
        public int height;
    }

    // main thread; the first of result and timeout ends the load
    void finish(AdCampaign ad, String error, MosSplashAdListener l) {
        handler.removeCallbacks(timeoutRunnable);
        synchronized (lock) {
            if (!loading) return;
            loading = false;
        }
        if (ad != null) campaign = ad;
        if (error != null && l != null) l.onSplashLoadFail(new AdError(error));
    }
}

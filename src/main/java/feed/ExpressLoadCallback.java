package feed;

import com.android.mosken.adtemplate.feed.expressAd.MosExpressNativeLoadListener;
import com.android.mosken.error.AdError;

import loader.AdLoadCallback;
import model.AdResponse;
import request.AdRequest;
import util.Logger;
import util.ThreadUtils;

public class ExpressLoadCallback implements AdLoadCallback {
    private final NativeAdHolder holder;
    private final AdRequest request;
    private final MosExpressNativeLoadListener listener;

    public ExpressLoadCallback(NativeAdHolder holder, AdRequest request, MosExpressNativeLoadListener listener) {
        this.holder = holder;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onSuccess(AdResponse response) {
        if (holder.finish(response) == null) fail("no ad");
    }

    @Override
    public void onFail(String error) {
        holder.finish(null);
        fail(error);
    }

    private void fail(String error) {
        Logger.log("MosNativeHandler", "load fail:", error, request);
        ThreadUtils.runOnUiThread(() -> {
            if (listener != null) listener.onLoadFail(new AdError(error));
        });
    }
}

package splash;

import com.android.mosken.adtemplate.adservice.MosSplashAdListener;

import loader.AdLoadCallback;
import model.AdCampaign;
import model.AdResponse;
import request.AdRequest;
import util.Logger;
import util.ThreadUtils;

public class SplashLoadCallback implements AdLoadCallback {
    private final SplashHolder holder;
    private final AdRequest request;
    private final MosSplashAdListener listener;

    public SplashLoadCallback(SplashHolder holder, AdRequest request, MosSplashAdListener listener) {
        this.holder = holder;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onSuccess(AdResponse response) {
        AdCampaign ad = response != null && response.ads != null && !response.ads.isEmpty() ? response.ads.get(0) : null;
        ThreadUtils.runOnUiThread(() -> holder.finish(ad, ad == null ? "no ad" : null, listener));
    }

    @Override
    public void onFail(String error) {
        Logger.log("MosSplashHandler", "load fail:", error, request);
        ThreadUtils.runOnUiThread(() -> holder.finish(null, error, listener));
    }
}

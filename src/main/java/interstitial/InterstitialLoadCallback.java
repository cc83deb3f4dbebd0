package interstitial;

import com.android.mosken.adtemplate.Interstitial.MosInterstitialLoadListener;
import com.android.mosken.error.AdError;

import loader.AdLoadCallback;
import model.AdCampaign;
import model.AdResponse;
import request.AdRequest;
import u.FileCache;
import util.Logger;
import util.ThreadUtils;

// The ad is ready once its image or video is in FileCache, where MosInterstitialActivity reads it.
public class InterstitialLoadCallback implements AdLoadCallback {
    private final InterstitialCache cache;
    private final AdRequest request;
    private final MosInterstitialLoadListener listener;

    public InterstitialLoadCallback(InterstitialCache cache, AdRequest request, MosInterstitialLoadListener listener) {
        this.cache = cache;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onSuccess(AdResponse response) {
        AdCampaign ad = response != null && response.ads != null && !response.ads.isEmpty() ? response.ads.get(0) : null;
        if (ad == null) {
            onFail("no ad");
            return;
        }
        ThreadUtils.IO.execute(() -> {
            try {
                if (ad.video != null) FileCache.fetch(ad.video.url, FileCache.getVideoFile(ad.video.url));
                else FileCache.fetch(ad.image.url, FileCache.getImageFile(ad.image.url));
            } catch (Exception e) {
                onFail("media load fail: " + e.getMessage());
                return;
            }
            cache.campaign = ad;
            synchronized (cache.readyLock) {
                cache.ready = true;
            }
            synchronized (cache.loadLock) {
                cache.loading = false;
            }
        });
    }

    @Override
    public void onFail(String error) {
        Logger.log("MosInterstitialAd", "load fail:", error, request);
        synchronized (cache.loadLock) {
            cache.loading = false;
        }
        ThreadUtils.runOnUiThread(() -> {
            if (listener != null) listener.onLoadFail(new AdError(error));
        });
    }
}

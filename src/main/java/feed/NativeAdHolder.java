package feed;

import model.AdCampaign;
import model.AdResponse;

public class NativeAdHolder {
    public final Object lock = new Object();
    public boolean loading;
    public AdCampaign campaign;

    // first ad of a response, or null; ends the load
    AdCampaign finish(AdResponse response) {
        synchronized (lock) {
            loading = false;
        }
        if (response == null || response.ads == null || response.ads.isEmpty()) return null;
        return campaign = response.ads.get(0);
    }
}

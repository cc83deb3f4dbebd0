package loader;

import request.AdRequest;
import util.Logger;
import util.ThreadUtils;

// The ad server can't be had: every load answers "no ad" through the callback, off the caller's thread.
public class AdLoader {
    public void load(AdRequest[] requests, AdLoadCallback callback) {
        ThreadUtils.IO.execute(() -> {
            Logger.log("AdLoader", "no ad for", requests.length > 0 ? requests[0] : null);
            if (callback != null) callback.onFail("no ad");
        });
    }
}

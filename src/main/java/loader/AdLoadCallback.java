package loader;

import model.AdResponse;

public interface AdLoadCallback {
    void onSuccess(AdResponse response);

    void onFail(String error);
}

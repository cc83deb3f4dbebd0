package com.elrilin.sdk.ss;

import com.elrilin.sdk.AdFactory;
import com.elrilin.sdk.NativeAd;
import com.elrilin.sdk.OnEventListener;
import com.elrilin.sdk.OnLoadListener;
import com.elrilin.sdk.OnStatusChangedListener;
import com.elrilin.sdk.Status;

import java.util.List;

// Hands the first ad of a batch to a single-ad listener.
public class NativeAdsLoadAdapter implements OnEventListener<List<NativeAd>> {
  private final AdFactory factory;
  private final OnLoadListener<NativeAd> listener;

  public NativeAdsLoadAdapter(AdFactory factory, OnLoadListener<NativeAd> listener) {
    this.factory = factory;
    this.listener = listener;
  }

  @Override
  public void onLoadFailed(int code, String reason) {
    if (listener != null) {
      listener.onLoadFailed(code, reason);
    }
  }

  @Override
  public void onLoaded(List<NativeAd> ads) {
    if (ads == null || ads.isEmpty()) {
      factory.callbackNoAd(listener);
    } else if (listener != null) {
      listener.onLoaded(ads.get(0));
    }
  }

  @Override
  public void onStatusChanged(Status status) {
    if (listener instanceof OnStatusChangedListener) {
      ((OnStatusChangedListener) listener).onStatusChanged(status);
    }
  }
}

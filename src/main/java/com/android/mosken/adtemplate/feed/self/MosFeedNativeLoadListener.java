package com.android.mosken.adtemplate.feed.self;

import com.android.mosken.error.AdError;

public interface MosFeedNativeLoadListener {
    void onLoadFail(AdError error);
}

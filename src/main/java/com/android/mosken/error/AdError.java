/*
 * Wraps a show-failure message that MosSplashView passes to onShowFailed; toString renders it as
 * AdError{error='...'}.
 */
package com.android.mosken.error;

import common.StringUtil2;

/**
 * 广告展示失败对象，包含失败的原因
 */
public class AdError {

    private String error;

    public AdError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return StringUtil2.concat(new StringBuilder("AdError{error='"), error, "'}");
    }
}

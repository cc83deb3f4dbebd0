// Stand-in for the Aliyun one-key sign-in SDK: a view added to the sign-in page.
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {
    private AuthRegisterViewConfig() {
    }

    public static class Builder {
        public Builder setView(View view) {
            return this;
        }

        public Builder setRootViewId(int id) {
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig();
        }
    }
}

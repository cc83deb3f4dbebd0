// Stand-in for the Aliyun one-key sign-in SDK: the sign-in page's look; the settings are kept but no page is shown.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String key, Object... value) {
            values.put(key, value.length == 1 ? value[0] : value);
            return this;
        }

        public Builder setAppPrivacyOne(String v0, String v1) { return put("AppPrivacyOne", v0, v1); }
        public Builder setAppPrivacyTwo(String v0, String v1) { return put("AppPrivacyTwo", v0, v1); }
        public Builder setAppPrivacyColor(int v0, int v1) { return put("AppPrivacyColor", v0, v1); }
        public Builder setSwitchAccHidden(boolean v0) { return put("SwitchAccHidden", v0); }
        public Builder setLogBtnToastHidden(boolean v0) { return put("LogBtnToastHidden", v0); }
        public Builder setNavHidden(boolean v0) { return put("NavHidden", v0); }
        public Builder setStatusBarColor(int v0) { return put("StatusBarColor", v0); }
        public Builder setStatusBarUIFlag(int v0) { return put("StatusBarUIFlag", v0); }
        public Builder setWebViewStatusBarColor(int v0) { return put("WebViewStatusBarColor", v0); }
        public Builder setWebNavColor(int v0) { return put("WebNavColor", v0); }
        public Builder setWebNavTextColor(int v0) { return put("WebNavTextColor", v0); }
        public Builder setWebNavReturnImgDrawable(Drawable v0) { return put("WebNavReturnImgDrawable", v0); }
        public Builder setLightColor(boolean v0) { return put("LightColor", v0); }
        public Builder setWebNavTextSizeDp(int v0) { return put("WebNavTextSizeDp", v0); }
        public Builder setAuthPageActIn(String v0, String v1) { return put("AuthPageActIn", v0, v1); }
        public Builder setAuthPageActOut(String v0, String v1) { return put("AuthPageActOut", v0, v1); }
        public Builder setProtocolShakePath(String v0) { return put("ProtocolShakePath", v0); }
        public Builder setVendorPrivacyPrefix(String v0) { return put("VendorPrivacyPrefix", v0); }
        public Builder setVendorPrivacySuffix(String v0) { return put("VendorPrivacySuffix", v0); }
        public Builder setPageBackgroundDrawable(Drawable v0) { return put("PageBackgroundDrawable", v0); }
        public Builder setLogBtnBackgroundPath(String v0) { return put("LogBtnBackgroundPath", v0); }
        public Builder setLogBtnText(String v0) { return put("LogBtnText", v0); }
        public Builder setLogBtnHeight(int v0) { return put("LogBtnHeight", v0); }
        public Builder setScreenOrientation(int v0) { return put("ScreenOrientation", v0); }
        public Builder setSloganOffsetY(int v0) { return put("SloganOffsetY", v0); }
        public Builder setSloganTextSizeDp(int v0) { return put("SloganTextSizeDp", v0); }
        public Builder setSloganTextColor(int v0) { return put("SloganTextColor", v0); }
        public Builder setNumFieldOffsetY(int v0) { return put("NumFieldOffsetY", v0); }
        public Builder setNumberColor(int v0) { return put("NumberColor", v0); }
        public Builder setNumberSizeDp(int v0) { return put("NumberSizeDp", v0); }
        public Builder setUncheckedImgDrawable(Drawable v0) { return put("UncheckedImgDrawable", v0); }
        public Builder setCheckedImgDrawable(Drawable v0) { return put("CheckedImgDrawable", v0); }
        public Builder setPrivacyAlertIsNeedShow(boolean v0) { return put("PrivacyAlertIsNeedShow", v0); }
        public Builder setPrivacyAlertIsNeedAutoLogin(boolean v0) { return put("PrivacyAlertIsNeedAutoLogin", v0); }
        public Builder setPrivacyAlertAlignment(int v0) { return put("PrivacyAlertAlignment", v0); }
        public Builder setPrivacyAlertBackgroundColor(int v0) { return put("PrivacyAlertBackgroundColor", v0); }
        public Builder setPrivacyAlertMaskAlpha(float v0) { return put("PrivacyAlertMaskAlpha", v0); }
        public Builder setPrivacyAlertWidth(int v0) { return put("PrivacyAlertWidth", v0); }
        public Builder setPrivacyAlertHeight(int v0) { return put("PrivacyAlertHeight", v0); }
        public Builder setPrivacyAlertCornerRadiusArray(int[] v0) { return put("PrivacyAlertCornerRadiusArray", (Object) v0); }
        public Builder setPrivacyAlertTitleTextSize(int v0) { return put("PrivacyAlertTitleTextSize", v0); }
        public Builder setPrivacyAlertTitleColor(int v0) { return put("PrivacyAlertTitleColor", v0); }
        public Builder setPrivacyAlertTitleOffsetY(int v0) { return put("PrivacyAlertTitleOffsetY", v0); }
        public Builder setPrivacyAlertContentTextSize(int v0) { return put("PrivacyAlertContentTextSize", v0); }
        public Builder setPrivacyAlertContentVerticalMargin(int v0) { return put("PrivacyAlertContentVerticalMargin", v0); }
        public Builder setPrivacyAlertContentHorizontalMargin(int v0) { return put("PrivacyAlertContentHorizontalMargin", v0); }
        public Builder setPrivacyAlertContentAlignment(int v0) { return put("PrivacyAlertContentAlignment", v0); }
        public Builder setPrivacyAlertContentColor(int v0) { return put("PrivacyAlertContentColor", v0); }
        public Builder setPrivacyAlertContentBaseColor(int v0) { return put("PrivacyAlertContentBaseColor", v0); }
        public Builder setPrivacyAlertBtnTextColor(int v0) { return put("PrivacyAlertBtnTextColor", v0); }
        public Builder setPrivacyAlertBtnBackgroundImgPath(String v0) { return put("PrivacyAlertBtnBackgroundImgPath", v0); }
        public Builder setPrivacyAlertBtnHeigth(int v0) { return put("PrivacyAlertBtnHeigth", v0); }
        public Builder setPrivacyAlertBtnTextSize(int v0) { return put("PrivacyAlertBtnTextSize", v0); }
        public Builder setPrivacyAlertBtnWidth(int v0) { return put("PrivacyAlertBtnWidth", v0); }
        public Builder setPrivacyAlertEntryAnimation(String v0) { return put("PrivacyAlertEntryAnimation", v0); }
        public Builder setPrivacyAlertExitAnimation(String v0) { return put("PrivacyAlertExitAnimation", v0); }
        public Builder setPrivacyAlertCloseImagPath(String v0) { return put("PrivacyAlertCloseImagPath", v0); }

        public AuthUIConfig create() {
            return new AuthUIConfig(values);
        }
    }
}

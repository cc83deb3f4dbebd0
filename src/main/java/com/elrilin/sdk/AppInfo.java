/*
 * Plain data about an app offered through a download ad, with public fields left unset (null or
 * zero) unless filled in.
 */
package com.elrilin.sdk;

import java.util.List;
import java.util.Map;

public class AppInfo {
    public String icon;
    public String name;
    public String developer;
    public float score;
    public String versionName;
    public long size;
    public String publishTime;
    public List<String> permissions;
    public Map<String, String> permissionsMap;
    public String apkInfoUrl;
    public String permissionsUrl;
    public String privacyAgreementUrl;
}

// Stand-in for the Pangle (CSJ) ad SDK: the mediation side of a loaded ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationBaseManager {
    public void destroy() {
    }
}

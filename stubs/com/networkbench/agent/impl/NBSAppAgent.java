// Stand-in for the Tingyun (networkbench) APM agent: takes the licence key and starts nothing.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {
    private NBSAppAgent() {
    }

    public static NBSAppAgent setLicenseKey(String key) {
        return new NBSAppAgent();
    }

    public void start(Context context) {
    }
}

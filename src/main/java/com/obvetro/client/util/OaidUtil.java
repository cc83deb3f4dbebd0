/*
 * Holds one shared instance that asks MdidSdkHelper for three device identifiers when init runs,
 * and keeps them in fields that the getters read. The values arrive in an SDK callback, so each
 * getter returns null until that callback reports success with a non-null supplier.
 */
package com.obvetro.client.util;

import android.app.Application;

import com.bun.miitmdid.core.MdidSdkHelper;

public class OaidUtil {

    private static final String TAG = "OaidUtil";
    private static OaidUtil instance = null;

    private String oaid;
    private String aaid;
    private String vaid;

    public static OaidUtil getInstance() {
        if (instance == null) {
            synchronized (OaidUtil.class) {
                if (instance == null) {
                    instance = new OaidUtil();
                }
            }
        }
        return instance;
    }

    public String getOaid() {
        return oaid;
    }

    public String getAaid() {
        return aaid;
    }

    public String getVaid() {
        return vaid;
    }

    /**
     * Any exception thrown while starting the SDK is printed and swallowed, and all three fields
     * stay null.
     */
    public void init(Application application) {
        try {
            MdidSdkHelper.InitSdk(application, true, (b, idSupplier) -> {
                if (idSupplier != null) {
                    if (b) {
                        oaid = idSupplier.getOAID();
                        aaid = idSupplier.getAAID();
                        vaid = idSupplier.getVAID();
                        MLog.i(TAG, "MdidSdkHelper.InitSdk success! oaid=" + oaid + ",aaid=" + aaid + ",vaid=" + vaid);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}

/*
 * Holds process-wide SDK state in static fields and sets it up once through init, which stores the
 * app name and wxAppId, initializes DensityUtil2, keeps the application context and creates a
 * shared HttpClient. init also registers a receiver for package-added broadcasts. When the
 * installed package has pending click ids in InstallRecords, those ids are removed from the record
 * and reported to AdTracker as "emInstall". The getters return whatever init stored, so before
 * init they return null, or the empty string for wxAppId.
 */
package com.android.mosken;

import http.HttpClient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Set;

import config.SdkConfig;

import loader.AdTracker;

import util.PackageUtil;
import util.InstallRecords;
import util.Logger;

import util.DensityUtil2;

public class MoskenSDK {
    public static boolean initialized;
    public static Context application;
    public static HttpClient http;

    public static String appName;
    public static String wxAppId = "";

    public static void init(Context context, String name) {
        init(context, name, "");
    }
    public static void init(final Context context, String name, String wxId) {
        if (SdkConfig.debug) {
            Logger.log("MoskenSDK","init() called with: context = [" + context + "], name = [" + name + "], wxId = ["+wxId+"]");
        }
        if (context == null) throw new RuntimeException("init context is null");

        // The check and the set share the class lock, so concurrent init calls register only one
        // receiver; any later call returns early and its arguments are ignored.
        synchronized (MoskenSDK.class) {
            if (initialized) {
                Logger.log("MoskenSDK","sdk already init");
                return;
            }
            initialized = true;
        }
        appName = name;
        wxAppId = wxId;
        DensityUtil2.getInstance().init(context);
        // Only the application context goes into the static field, so an Activity passed as
        // context is not held for the life of the process.
        application = context.getApplicationContext();
        http = new HttpClient();

        //监听apk安装广播
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED broadcasts carry a package: URI as their data, so the filter must
        // declare that scheme or no broadcast matches.
        packageFilter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    try {
                        String pkgData = intent.getDataString();
                        Logger.log("MoskenSDK","add package : " + pkgData);
                        String pkgName = PackageUtil.getPackageName(pkgData);
                        Set<String> clickIds = InstallRecords.getInstance().get(pkgName);
                        if (clickIds != null) {
                            // The record is removed before tracking, so a later broadcast for the
                            // same package finds nothing and does not report the same clicks
                            // again.
                            InstallRecords.getInstance().remove(pkgName);
                            AdTracker.getInstance().track("emInstall", new ArrayList<>(clickIds));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        },packageFilter);
    }

    public static HttpClient getHttp() {
        return http;
    }

    public static Context getApplication() {
        return application;
    }


    public static String getSDKVersion() {
        return "4.0.2";
    }

    public static boolean isDebug() {
        return SdkConfig.debug;
    }

    public static void setDebug(boolean debug) {
        SdkConfig.debug = debug;
    }

    public static String getAppName() {
        return appName;
    }

    public static String getWxAppId() {
        return wxAppId;
    }
}

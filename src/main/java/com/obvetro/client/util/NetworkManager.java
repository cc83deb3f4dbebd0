package com.obvetro.client.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvetro.client.application.MyApplication;

/**
 * Connectivity probe over ConnectivityManager. The static fields hold the result of the last
 * check ("WIFI", "MOBILE", another type name, or "" when offline); an instance bound to a context
 * with SetContent also refreshes them whenever the system reports a connectivity change.
 */
public class NetworkManager {
	public static volatile boolean isConnection = false;
	public static volatile String activeConnectionInfo = "";

	public String ConnectionInfo = "";
	private Context context;
	private BroadcastReceiver receiver;

	private static NetworkInfo activeNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static String typeName(NetworkInfo info) {
		if (info == null || !info.isConnected()) {
			return "";
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
			case ConnectivityManager.TYPE_ETHERNET:
				return "WIFI";
			case ConnectivityManager.TYPE_MOBILE:
				return "MOBILE";
			default:
				return info.getTypeName() == null ? "" : info.getTypeName().toUpperCase();
		}
	}

	private static void refresh(Context context) {
		NetworkInfo info = activeNetworkInfo(context);
		isConnection = info != null && info.isConnected();
		activeConnectionInfo = typeName(info);
	}

	public static boolean isConnection() {
		refresh(MyApplication.getMyApplication());
		return isConnection;
	}

	public static String getActiveConnectionInfo() {
		refresh(MyApplication.getMyApplication());
		return activeConnectionInfo;
	}

	public void SetContent(Context context) {
		this.context = context;
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				checkNetworkState();
			}
		};
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		checkNetworkState();
	}

	public boolean checkNetworkState() {
		refresh(context != null ? context : MyApplication.getMyApplication());
		ConnectionInfo = activeConnectionInfo;
		return isConnection;
	}

	public void unRegisterReciver() {
		if (receiver != null && context != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			receiver = null;
		}
	}

	public void onDestroy() {
		unRegisterReciver();
		context = null;
	}
}

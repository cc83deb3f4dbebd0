/*
 * Hosts a WebView on a screen that sends its task to the background on each resume, and hands that
 * WebView to a WeiXinSaveClipboard set through startActivityAndClaw. Static fields link the
 * running instance to that helper. onClawFinished clears the helper and lets finish() proceed,
 * because finish() does nothing while finishIt is false. onNewIntent runs startClaw again when an
 * existing instance receives a new intent.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.obvetro.client.R;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.WeiXinSaveClipboard;

public class InvisibleWebViewActivity extends FragmentActivity {

	public boolean finishIt;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		MLog.i(TAG, "onCreate");
		setTheme(R.style.Theme_Swipe_Back);

		myWebView = new WebView(this);
		setContentView(myWebView);

		myWebView.setVisibility(View.VISIBLE);

		startClaw();
	}

	protected void onResume() {
		MLog.i(TAG, "onResume");
		super.onResume();

		moveTaskToBack(true);
	}

	private void startClaw() {
		MLog.i(TAG, "startClaw");
		if (weiXinSaveClipboard != null) {
			weiXinSaveClipboard.StartSave(myWebView, 2);
		}
	}

	protected void onDestroy() {
		try {
			MLog.i(TAG, "onDestroy");
			super.onDestroy();
			instance = null;
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Any finish request is ignored until onClawFinished sets finishIt.
	 */
	public void finish() {
		if (finishIt) {
			MLog.i(TAG, "finish");
			super.finish();
		}
	}

	/**
	 * The helper is stored before the start so that startClaw in onCreate or onNewIntent finds it;
	 * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context.
	 */
	public static synchronized void startActivityAndClaw(WeiXinSaveClipboard wxsc, Context context) {
		try {
			weiXinSaveClipboard = wxsc;
			Intent intent = new Intent(context, InvisibleWebViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * If no instance exists yet or it was destroyed, only the helper is cleared.
	 */
	public static synchronized void onClawFinished() {
		try {
			weiXinSaveClipboard = null;
			if (instance != null) {
				instance.finishIt = true;
				instance.finish();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		startClaw();
	}

	private WebView myWebView;
	private static WeiXinSaveClipboard weiXinSaveClipboard;
	private static InvisibleWebViewActivity instance;
	private final static String TAG = "InvisibleWebViewActivity";
}

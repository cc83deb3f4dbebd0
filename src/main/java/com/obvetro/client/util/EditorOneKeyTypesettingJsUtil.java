/*
 * Keeps a local copy of a one-key typesetting JavaScript file for the editor. downloadJS fetches
 * the file from the Resaveart API host into the app's files directory and, when the write
 * succeeds, records the given timestamp through SystemConfigController. getJsUrl and isJsExists
 * report which script path to use and whether a downloaded copy is present.
 */
package com.obvetro.client.util;

import android.text.TextUtils;

import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.SystemConfigController;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class EditorOneKeyTypesettingJsUtil {

	private static boolean DEBUG = true;
	/**
	 * Built once, at class load, from a string resource, so MyApplication must already be
	 * available when this class is first used.
	 */
	private static final String jsUrl = MyApplication.getMyApplication().getString(R.string.app_Resaveart_api_host) + "/js/editor/onekeyTypesetting_android1.js";

	private static String getJsLocalPath(){
		return MyApplication.getMyApplication().getFilesDir() + "/js/" + "oneKeyTypesettingJS.js";
	}

	/**
	 * Returns the relative path "wordpress/onekeyTypesetting.js" when DEBUG is set or no
	 * downloaded file exists; otherwise it returns the absolute local path.
	 */
	public static String getJsUrl(){
		if(DEBUG){
			return "wordpress/onekeyTypesetting.js";
		}else{
			File file = new File(getJsLocalPath());
			if(!file.exists()){
				return "wordpress/onekeyTypesetting.js";
			}else{
				return getJsLocalPath();
			}

		}
	}
	public static boolean isJsExists(){
		return new File(getJsLocalPath()).exists();
	}
	/**
	 * 从服务器读取js文件
	 * @param newTs
	 */
	public final static void downloadJS(long newTs){
		try{
			if(!NetworkManager.isConnection()){
				return;
			}
			String url = jsUrl;
			HttpGet httpGet = new HttpGet(url);
			String result = "";
			HttpClient httpClient = RequestServerUtil.getNewHttpClient();
			try {
				HttpResponse response = httpClient.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				// A status other than 200 leaves result empty.
				if(statusCode == HttpStatus.SC_OK){
					result = EntityUtils.toString(response.getEntity(), "UTF-8");
				}
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

			File file = new File(getJsLocalPath());
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}

			// The old copy is deleted before the empty check, so an empty or failed download
			// leaves no local file and does not update the timestamp.
			if (file.exists()) {
				file.delete();
			}
			if (!TextUtils.isEmpty(result)) {
				boolean printResult = LocalStorageUtil.print(result, getJsLocalPath());
				if (printResult) {
					//更新时间戳
					SystemConfigController systemConfigController = new SystemConfigController();
					systemConfigController.updateEditorJSTimestamp(newTs);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}

/*
 * Handles a broadcast by sending a "resaveart" GET request, built from the intent's extras, to the
 * host named in the intent. goAsync keeps the broadcast alive while the request runs on a pool
 * thread. The outcome goes to the current Article's handler as a Message: what 1 carries the
 * article id in arg1 and the response body in obj. what 2 means a non-200 status or an
 * IOException.
 */
package com.obvetro.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.obvetro.client.activity.Article;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ResaveartReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, final Intent intent) {

		/**
		 * 另存为
		 */
		
		final PendingResult pendingResult = goAsync();

		// The network call runs off the main thread; pendingResult is finished only when that work
		// ends.
		MyApplication.executeInThreadPool(new Runnable() {
			public void run() {

				Message msg = new Message();

				Article artCurr = null;

				HttpURLConnection conn = null;

				try {
			
					String urlHost = intent.getStringExtra("app_Resaveart_api_host");
			
					String artid = intent.getStringExtra("artID");
			
					String cid = intent.getStringExtra("cid");
			
					String cFrom = intent.getStringExtra("cFrom");
			
					// Only userCode is URL-encoded; the other values go into the query as given.
					String userCode = URLEncoder.encode(intent.getStringExtra("userCode"));
			
					intent.getStringExtra("articleUtilName");
			
					artCurr = Article.getCurrArticleInstance();

					// For example, cid "5" and artID "12" give
					// "...&op=resaveart&cid=5&cFrom=...&aid=12&userCode=...&fromtype=rr".
					String httpUrl = urlHost
							+ "/Ajax/article.ashx?" + CommClass.urlparam + "&op=resaveart&cid="
							+ cid + "&cFrom=" + cFrom + "&aid=" + artid
							+ "&userCode=" + userCode + "&fromtype=rr";

					URL url = new URL(httpUrl);

					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(60 * 1000);
					conn.setRequestProperty("Connection", "Keep-Alive");

					int code = conn.getResponseCode();

					if (code == 200) {

						InputStream inStrm = conn.getInputStream();
						BufferedReader buffers = new BufferedReader(
								new InputStreamReader(inStrm));
						StringBuffer bs = new StringBuffer();
						String line = null;

						// Lines are appended without separators, so line breaks in the response
						// are dropped.
						while ((line = buffers.readLine()) != null) {

							bs.append(line);

						}

						String json = bs.toString();
						buffers.close();
						inStrm.close();

						msg.what = 1;
						msg.arg1 = Integer.parseInt(artid);
						msg.obj = json;

					} else {

						msg.what = 2;
					}

				} catch (IOException e) {

					e.printStackTrace();

					msg.what = 2;

				} finally {

					// The message is sent only if an Article instance existed, and finish() is
					// always called last so the broadcast completes.
					if (conn != null)
						conn.disconnect();

					if (artCurr != null)
						artCurr.handlerResaveartReciver.sendMessage(msg);
					pendingResult.finish();
				}
			}
		});

	}

}

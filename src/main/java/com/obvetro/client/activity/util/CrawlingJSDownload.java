/*
 * Downloads a JavaScript text over HTTP and saves it as a file in a js folder under the app's
 * private files directory. downLoadAndSaveJsFile adds a timestamp query to the URL and calls
 * downloadJs. downloadJs builds a new client through getNewHttpClient and returns the response
 * body, or an empty string. The saved file is replaced only when text arrived, and the boolean
 * result is true only when that text was written.
 */
package com.obvetro.client.activity.util;

import android.content.Context;

import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class CrawlingJSDownload {
   Context context;

   public CrawlingJSDownload(Context context) {
      this.context = context;
   }

   public boolean downLoadAndSaveJsFile(String webjsname, String localjsname) {
      boolean mark = false;

      try {
         // The current time in milliseconds becomes a query string, so each request URL differs,
         // e.g. "a.js" becomes "a.js?12345".
         String jsString = this.downloadJs(webjsname + "?" + System.currentTimeMillis());
         String jsDirPath = this.context.getFilesDir() + "/js";
         String articleFilePath = this.context.getFilesDir() + "/js/" + localjsname;
         MLog.d("downloadjs", "存储本地地址为：" + articleFilePath);
         File fjsdir = new File(jsDirPath);
         if (!fjsdir.exists()) {
            try {
               fjsdir.mkdirs();
            } catch (Exception e) {
            }
         }

         File localJsFile = new File(articleFilePath);
         // The old file is deleted only when new non-empty text arrived, so a failed download
         // keeps the previous copy; downloadJs reports failure as "" rather than null.
         if (jsString != null && !jsString.equals("") && localJsFile.exists()) {
            localJsFile.delete();
         }

         // If no file existed and the download failed, an empty file is still created here, but
         // mark stays false.
         if (!localJsFile.exists()) {
            try {
               localJsFile.createNewFile();
            } catch (Exception e) {
            }
         }

         if (jsString != null && !jsString.equals("")) {
            LocalStorageUtil.print(jsString, articleFilePath);
            mark = true;
         }
      } catch (Exception e) {
         e.printStackTrace();
      } catch (Throwable e) {
         // any other failure is reported as an unsuccessful download
      }

      return mark;
   }

   public String downloadJs(String url) {
      String ret = "";
      HttpClient httpClient = null;

      try {
         if (NetworkManager.isConnection()) {
            HttpGet request = new HttpGet(url);
            httpClient = this.getNewHttpClient();
            HttpResponse response = httpClient.execute(request);
            // Only status 200 yields a body; any other status, no connection, or an exception
            // leaves ret as "".
            if (response.getStatusLine().getStatusCode() == 200) {
               ret = EntityUtils.toString(response.getEntity(), "UTF-8");
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (httpClient != null) {
            // Each call builds its own client, so its connection manager is shut down here to
            // release that client's connections.
            httpClient.getConnectionManager().shutdown();
         }
      }

      return ret;
   }

   public HttpClient getNewHttpClient() {
      try {
         SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
         BasicHttpParams params = new BasicHttpParams();
         HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
         HttpProtocolParams.setContentCharset(params, "UTF-8");
         SchemeRegistry registry = new SchemeRegistry();
         registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
         registry.register(new Scheme("https", sf, 443));
         // The thread-safe manager uses the registry, which maps http to port 80 and https to port
         // 443; if any setup step throws, a default client is returned instead.
         ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
         return new DefaultHttpClient(ccm, params);
      } catch (Exception e) {
         return new DefaultHttpClient();
      }
   }
}

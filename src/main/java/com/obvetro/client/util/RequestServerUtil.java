/*
 * Static HTTP helpers for the client: downloading files and images to local files, signed requests
 * that return the response body as text, multipart uploads, and bitmap fetches. EncryptParameter
 * and EncryptParameterSupportGuest read the stored "usercode" setting through SettingHelper and
 * append a sign parameter to a URL. The HttpURLConnection and HttpClient request methods call
 * EncryptParameter before they connect. Several GetDataString variants hand the work to
 * OkhttpManager instead. The HttpURLConnection text methods return "-2000" on a non-200 reply or a
 * caught exception, and the multipart methods return an empty string on a non-200 reply or an I/O
 * error.
 */
package com.obvetro.client.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.network.OkhttpManager;
import com.obvetro.client.util.network.OkhttpParam;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;

/**
 * Stateless apart from the two static fields, so every method can be called from any thread; each
 * call opens and closes its own connection.
 */
public class RequestServerUtil {
	/**
	 * Base address that HttpPostData and GetDataBitmap put in front of relative paths. It is read
	 * once, when the class is initialized, from the application's string resources.
	 */
	public static final String urlHost = MyApplication.getMyApplication().getString(R.string.app_Resaveart_api_host);
	/**
	 * Timeout in milliseconds (15 seconds). It is the default for both connect and read timeouts,
	 * and the second downloadFile uses it as the HttpClient connection timeout only.
	 */
	private static int ConnectTimeout = 15000;//15s
	/**
	 * 根据URL地址下载文件到本地文件
	 */
	public static void downloadFile(String imgHttpUrl,
			File saveFile) {

		// The literal "-1" means "no URL" and skips the download; a null URL throws
		// NullPointerException here, because this check runs before the try block.
		if (imgHttpUrl.equals("-1")) return;
		
		HttpURLConnection httpConn = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			URL url = new URL(imgHttpUrl);
			httpConn = (HttpURLConnection) url.openConnection();
			// Every request from this method carries the app's own fixed Referer, whatever the
			// target host is.
			httpConn.setRequestProperty("Referer", "http://mobi.docsite.example");
			httpConn.setConnectTimeout(60000);
			httpConn.setReadTimeout(60000);
			// The output file is created before the status is checked, so a non-200 reply leaves
			// an empty file behind; only an exception deletes it.
			fileOutputStream = new FileOutputStream(saveFile);
			
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConn.getInputStream();

				byte[] bs = new byte[1024];
				int i = 0;
				while ((i = inputStream.read(bs)) != -1) {
					fileOutputStream.write(bs, 0, i);
				}
				fileOutputStream.flush();
				fileOutputStream.close();
			}
		} catch (Exception e) {
			// The catch runs for a bad URL, a network failure or a failed write, and it removes
			// the partial file so callers do not see a truncated image.
			MLog.i("updownFile", "updownFile,imgHttpUrl:" + imgHttpUrl);
			e.printStackTrace();
			if (saveFile != null)
				saveFile.delete();
		} finally {
			try {

				// The stream was already flushed and closed on success; closing a FileOutputStream
				// a second time has no effect, so this only matters when the loop was interrupted.
				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}
				
				if (inputStream != null) {
					inputStream.close();
				}
				
				if(httpConn!=null){
					httpConn.disconnect();					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 根据URL地址下载文件到本地文件--已经引用了HttpPost
	 */
	public static boolean downloadFile(String urlString, File outFile, ProgressListener downloadProgress) {
		// Unlike the other downloadFile overloads, this one reports its result: it returns false
		// for an empty URL or a null target and never throws.
		if (TextUtils.isEmpty(urlString))
			return false;

		if (outFile == null)
			return false;

		// A new DefaultHttpClient is made for each call and its connection manager is shut down in
		// finally, so no connection is kept between downloads.
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		httpClient.getParams().setParameter("http.connection.timeout", ConnectTimeout);
		// The download is sent as a POST, not a GET, with the app's fixed Referer header.
		HttpPost httpPost = new HttpPost(urlString);
		InputStream input = null;
		FileOutputStream fileOutputStream = null;
		boolean isSuccess = false;

		try {
			try {
				httpPost.addHeader("Referer", "http://mobi.docsite.example");
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// getContentLength is -1 when the server sends no length; the check below then
				// suppresses progress callbacks but the download still runs.
				long totalLength = httpResponse.getEntity().getContentLength();

				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					input = httpResponse.getEntity().getContent();
				} else {
					return false;
				}
				long downloadSize = 0;
				byte[] buffer = new byte[1024];
				int rLen = 0;
				fileOutputStream = new FileOutputStream(outFile);
				while ((rLen = input.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, rLen);
					// Progress is an integer percentage: for example, 512 bytes read of 2048 gives
					// 512 * 100 / 2048 = 25. The multiplication is done in long, so large files do
					// not overflow.
					downloadSize += rLen;
					// 发送进度同步消息
					if (downloadProgress != null && totalLength > 0)
						downloadProgress.transferred(downloadSize * 100 / totalLength);
				}
				// Set only after the whole body has been copied; the early returns above exit with
				// false, and the return in finally keeps whatever this flag holds.
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} finally {
			try {
				// Shutting down the connection manager releases the socket. The output stream is
				// closed after that, so the file is complete on disk by the time the method
				// returns.
				if (httpClient.getConnectionManager() != null) {
					httpClient.getConnectionManager().shutdown();
				}
				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}
				if (input != null)
					input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 在finally中返回：其他异常同样按下载失败处理
			return isSuccess;
		}
	}

	/**
	 * 根据URL地址下载文件到本地文件
	 */
	public static void downloadFile(String imgHttpUrl,
			File saveFile,String strArtSource) {

		// Same flow as the two-argument downloadFile, except that the Referer is chosen from the
		// image URL and the article source in strArtSource; a null strArtSource throws inside the
		// try and deletes saveFile.
		if (imgHttpUrl.equals("-1")) return;
		
		HttpURLConnection httpConn = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		
		try {
			SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss");
			sdf.format(new Date(System.currentTimeMillis()));
			
			URL url = new URL(imgHttpUrl);
			httpConn = (HttpURLConnection) url.openConnection();
			
			// Referer rule: an empty source, or an image on the app's own domain, gets the app's
			// fixed Referer. A recognised image host gets a fixed Referer for that host. Anything
			// else gets the article source URL itself.
			if (!strArtSource.equals("")) 
			{
				if(imgHttpUrl.toLowerCase().indexOf(".docsite.")>-1){
					httpConn.setRequestProperty("Referer", "http://mobi.docsite.example");
				}else{
					httpConn.setRequestProperty("Referer", strArtSource);
					// Each matching branch overwrites the Referer set just above; only the last
					// setRequestProperty call for a header takes effect.
					if (imgHttpUrl.toLowerCase().indexOf("sinaimg.cn")>-1||imgHttpUrl.toLowerCase().indexOf("sinajs.cn")>-1||imgHttpUrl.toLowerCase().indexOf("photo.sina.com.cn")>-1||strArtSource.toLowerCase().indexOf("blog.sina.com.cn")>-1) 
					{
						httpConn.setRequestProperty("Referer", "http://blog.sina.com.cn/");
					}else if(imgHttpUrl.toLowerCase().indexOf("51img")>-1){
						httpConn.setRequestProperty("Referer", "http://www.51.com/");
					}else if(imgHttpUrl.toLowerCase().indexOf("qhimg.com")>-1){
						httpConn.setRequestProperty("Referer", "http://tui.qihoo.com/");
					}else if(imgHttpUrl.toLowerCase().indexOf("qpimg.cn")>-1 || imgHttpUrl.toLowerCase().indexOf("qpic.cn")>-1){
						// For the last group of image hosts, the article source is kept as the
						// Referer only when it is an article page on a particular messaging
						// platform; otherwise a fixed page of that host is used.
						if(strArtSource.toLowerCase().indexOf("mp.weixin.qq.com")>-1){
							httpConn.setRequestProperty("Referer", strArtSource);
						}else{
							httpConn.setRequestProperty("Referer", "http://user.qzone.qq.com/");
						}
					}else{
						httpConn.setRequestProperty("Referer", strArtSource);
					}
				}
			}else{
				httpConn.setRequestProperty("Referer", "http://mobi.docsite.example");
			}
			// Image downloads allow 40 seconds for connect and for read, shorter than the 60
			// seconds of the first overload.
			httpConn.setConnectTimeout(40000);
			httpConn.setReadTimeout(40000);
			fileOutputStream = new FileOutputStream(saveFile);
			
			sdf.format(new Date(System.currentTimeMillis()));
			// Reading the response code sends the request; the headers and timeouts must all be
			// set before this call.
			int Log_code= httpConn.getResponseCode();
			String str1=sdf.format(new Date(System.currentTimeMillis()));
			MLog.d("cgdownload", "\u56fe\u7247httpcode\u8fd4\u56de\u503c:"+Log_code+" \u56fe\u7247\u5730\u5740:"+imgHttpUrl);
			
			if (Log_code==HttpURLConnection.HTTP_OK) {
				inputStream = httpConn.getInputStream();

				byte[] bs = new byte[1024];
				int i = 0;
				while ((i = inputStream.read(bs)) != -1) {
					fileOutputStream.write(bs, 0, i);
				}
				fileOutputStream.flush();
				fileOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the partial file is deleted; a non-200 status does not reach here
			// and leaves the empty file in place.
			if (saveFile != null)
				saveFile.delete();
			
		} finally {
			try {

				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}
				
				if (inputStream != null) {
					inputStream.close();
				}
				
				if(httpConn!=null){
					httpConn.disconnect();					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}


	/**
	 * 修改userCode,增加身份验证，使用请求方法签名
	 */
	public static String EncryptParameter(String strUrl,String postparam,boolean SendUserCodeValue){
		// Builds a signature over the query string, the optional user code and the extra post
		// parameters, then appends it as sign. On any exception the URL comes back unchanged,
		// because the finally block returns strUrl.
		String currentUserCodeValue="";
		try {
			currentUserCodeValue=SettingHelper.getInstance().ReadItem("usercode");
			String strMain="";
			// Only the part after the first "?" is signed; a URL with no "?" starts from an empty
			// string.
			if(strUrl.indexOf("?")>-1){
				strMain=strUrl.substring(strUrl.indexOf("?")+1);
			}
			// A stored user code of "0" or an empty one is treated as no user, and nothing is
			// added.
			if (SendUserCodeValue==true&&(!TextUtils.isEmpty(currentUserCodeValue)&&!currentUserCodeValue.equals("0"))) {
				strMain+="&userCode="+StringUtil.encodeUserCode(currentUserCodeValue);
			}
			if(!TextUtils.isEmpty(postparam)){
				strMain+=(postparam.startsWith("&")?postparam:"&"+postparam);
			}
			// Joining parts with "&" can produce "&&", for example a query ending in "&" followed
			// by "&y=2". Collapsing them keeps the signed string the same as the intended
			// parameter list.
			strMain=strMain.replace("&&", "&");
			// Example: for "h/api?op=a&x=1", postparam "y=2" and user code sending off,
			// "op=a&x=1&y=2" is passed to StringUtil.sortAndencode. Its result is URL-decoded and
			// appended as "&sign=…". A leading "&" is stripped first.
			String sign=URLDecoder.decode(StringUtil.sortAndencode(strMain.startsWith("&")?strMain.substring(1):strMain)); 
			strUrl+="&sign="+sign;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Returning from finally also hides any exception thrown by the signing step, so
			// callers always get a usable string.
			return strUrl;
		}
	}
	
	/**
	 * 修改userCode,增加身份验证，使用请求方法签名,支持游客获取userCode
	 */
	public static String EncryptParameterSupportGuest(String strUrl,String postparam,boolean SendUserCodeValue){
		String currentUserCodeValue="";
		try {
			currentUserCodeValue=SettingHelper.getInstance().ReadItem("usercode");
			// The difference from EncryptParameter: an empty stored user code becomes "0" and is
			// then included when sending is requested, so guests are signed with userCode=0. A
			// null value still sends nothing.
			if(currentUserCodeValue!=null&&currentUserCodeValue.equals("")){
				currentUserCodeValue="0";
			}
			
			String strMain="";
			if(strUrl.indexOf("?")>-1){
				strMain=strUrl.substring(strUrl.indexOf("?")+1);
			}
			if (!TextUtils.isEmpty(currentUserCodeValue)&&SendUserCodeValue==true) {
				strMain+="&userCode="+StringUtil.encodeUserCode(currentUserCodeValue);
			}
			if(!TextUtils.isEmpty(postparam)){
				strMain+=(postparam.startsWith("&")?postparam:"&"+postparam);
			}
			strMain=strMain.replace("&&", "&");
			String sign=URLDecoder.decode(StringUtil.sortAndencode(strMain.startsWith("&")?strMain.substring(1):strMain));
			strUrl+="&sign="+sign;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			return strUrl;
		}
	}
	

	/**
	 * Get请求 不带参数
	 */
	public static String GetDataString(String strUrl,boolean SendUserCodeValue) {
		// Builds an OkhttpParam for the URL, passes SendUserCodeValue as postUserCode and returns
		// whatever OkhttpManager.INSTANCE.request returns.
		return OkhttpManager.INSTANCE.request(new OkhttpParam.Builder(strUrl).postUserCode(SendUserCodeValue).build());
	}

	/**
	 * Get请求 不带参数
	 */
	public static String GetDataStringWithHost(String strUrl,boolean SendUserCodeValue) {
		// Two-argument form: the request is always signed.
		return GetDataStringWithHost(strUrl,SendUserCodeValue,true);
	}

		public static String GetDataStringWithHost(String strUrl,boolean SendUserCodeValue,boolean isIncludeSign) {
		String currentUserCodeValue="";
		String RequestURL=strUrl;//请求URL,strUrl获取userCode以及加密

		// The user code is read here even when signing is off, because it also decides below
		// whether the request becomes a POST.
		currentUserCodeValue=SettingHelper.getInstance().ReadItem("usercode");
		if(isIncludeSign){
			RequestURL = EncryptParameter(strUrl, "", SendUserCodeValue);
		}

		// "-2000" is the failure marker returned for any non-200 status or caught exception.
		String content = "-2000";
		InputStream input = null;
		int responseCode = 0;
		HttpURLConnection connection = null;
		BufferedReader responseReader = null;
		try {
			// 部分接口只对本次请求使用单独的超时时间
			int requestTimeout = ConnectTimeout;
			// The operation names are matched with "&" on both sides, so an op that is the first
			// or the last parameter of the URL keeps the default 15-second timeout.
			if(strUrl.contains("&op=artcantip&")|| //文章打赏 
					strUrl.contains("&op=getaccountbalance&")){//获取账户余额 
				requestTimeout= 3000;
			}
			if(strUrl.contains("&op=idcardpicrecognition&")||
					strUrl.contains("&op=AuthFor3ItemForcheck&")){
				requestTimeout= 30000;
			}

			URL url = new URL(RequestURL);
			connection = (HttpURLConnection) url.openConnection();

			connection.setConnectTimeout(requestTimeout);
			connection.setReadTimeout(requestTimeout);
			connection.setRequestProperty("Referer", "http://mobi.docsite.example");
			MLog.d("todo", "currentUserCodeValue:"+currentUserCodeValue);
			// When a user code is sent, the request turns into a form POST whose only body is
			// "userCode=<encoded>". Otherwise it stays a GET with serialized-object content
			// headers.
			if (SendUserCodeValue == true&&(currentUserCodeValue!=null&&!currentUserCodeValue.equals("0"))) {
				String userCode="userCode="+StringUtil.encodeUserCode(currentUserCodeValue);
				byte[] data = userCode.toString().getBytes();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				connection.setRequestProperty("Content-Length",String.valueOf(data.length));
				OutputStream outputStream = connection.getOutputStream();
				outputStream.write(data);
				outputStream.flush();
				outputStream.close();
			}else {
				connection.setRequestProperty("Content-type", "application/x-java-serialized-object");
				connection.setRequestProperty("Charset", "UTF-8");
			}

			responseCode = connection.getResponseCode();
			
			if (responseCode == HttpURLConnection.HTTP_OK) {
				input = connection.getInputStream();
				responseReader = new BufferedReader(new InputStreamReader(
						input));
				StringBuffer sb = new StringBuffer();
				String line = null;

				// readLine drops line breaks, so a multi-line response comes back joined into a
				// single line; the reader decodes with the platform's default charset.
				while ((line = responseReader.readLine()) != null) {
					sb.append(line);
				}
				content = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (responseReader != null) {
					responseReader.close();
				}
				if (input != null)
					input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		// The log line adds the raw user code whenever the flag is set, even if none was actually
		// posted because the stored value was "0".
		Logger.d(SendUserCodeValue ?RequestURL+"&userCode="+ Uri.encode(currentUserCodeValue) :RequestURL,
				 content);
		return content;
	}

	/**
	 * Get请求 有参数
	 * 
	 * @param strUrl
	 *            :请求路径
	 * @param postparam
	 *            :post提交参数
	 */
	public static String GetDataStringWithHost(String strUrl, String postparam,
			boolean SendUserCodeValue) {
		String content = "-2000";

		String currentUserCodeValue = SettingHelper.getInstance().ReadItem("usercode");
		// postparam is both signed here and sent as the body below.
		String RequestURL = EncryptParameter(strUrl, postparam, SendUserCodeValue);
		InputStream input = null;
		HttpURLConnection connection = null;
		BufferedReader responseReader = null;
		try {

			URL url = new URL(RequestURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(ConnectTimeout);
			connection.setReadTimeout(ConnectTimeout);
			connection.setRequestProperty("Referer", "http://mobi.docsite.example");
			MLog.d("todo", "currentUserCodeValue:"+currentUserCodeValue);
			// When no user code is sent, the request stays a GET with no body, so postparam is not
			// transmitted and only affects the signature.
			if (SendUserCodeValue == true&&(currentUserCodeValue!=null&&!currentUserCodeValue.equals("0"))) {
				String userCode =!TextUtils.isEmpty(postparam)?postparam+"&userCode="+StringUtil.encodeUserCode(currentUserCodeValue):"userCode="+StringUtil.encodeUserCode(currentUserCodeValue);
				byte[] data = userCode.toString().getBytes();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				connection.setRequestProperty("Content-Length",
						String.valueOf(data.length));
				OutputStream outputStream = connection.getOutputStream();
				outputStream.write(data);
				outputStream.flush();
				outputStream.close();
			}else {
				connection.setRequestProperty("Content-type", "application/x-java-serialized-object");
				connection.setRequestProperty("Charset", "UTF-8");
			}

			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				input = connection.getInputStream();
				responseReader = new BufferedReader(new InputStreamReader(
						input));
				StringBuffer sb = new StringBuffer();
				String line = null;

				while ((line = responseReader.readLine()) != null) {
					sb.append(line);
				}
				content = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (responseReader != null) {
					responseReader.close();
				}
				if (input != null)
					input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		Logger.d(SendUserCodeValue ?RequestURL+"&userCode="+ Uri.encode(currentUserCodeValue) : RequestURL,
				content);
		return content;
	}

	/**
	 * Post请求 有参数
	 * @param strUrl
	 *            :请求路径
	 * @param postparam
	 *            :post提交参数
	 */
	public static String GetDataStringWithHost2(String strUrl, String postparam,
												boolean SendUserCodeValue) {
		// Same signing as GetDataStringWithHost with postparam, but the request is always a POST
		// with postparam as the form body.
		String content = "-2000";

		String currentUserCodeValue = SettingHelper.getInstance().ReadItem("usercode");
		String RequestURL = EncryptParameter(strUrl, postparam, SendUserCodeValue);
		InputStream input = null;
		HttpURLConnection connection = null;
		BufferedReader responseReader = null;
		try {

			URL url = new URL(RequestURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(ConnectTimeout);
			connection.setReadTimeout(ConnectTimeout);
			connection.setRequestProperty("Referer", "http://mobi.docsite.example");
			MLog.d("todo", "currentUserCodeValue:"+currentUserCodeValue);
			// With a user code, the body becomes "<postparam>&userCode=<encoded>", or just
			// "userCode=<encoded>" when postparam is empty.
			if (SendUserCodeValue == true&&(currentUserCodeValue!=null&&!currentUserCodeValue.equals("0"))) {
				String userCode=(!TextUtils.isEmpty(postparam) ? (postparam+"&userCode="+StringUtil.encodeUserCode(currentUserCodeValue)) : ("userCode="+StringUtil.encodeUserCode(currentUserCodeValue)));
				postparam= userCode;
			}
			// A null postparam with no user code throws here; the catch below then returns
			// "-2000".
			byte[] data = postparam.toString().getBytes();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestProperty("Content-Length",
					String.valueOf(data.length));
			OutputStream outputStream = connection.getOutputStream();
			outputStream.write(data);
			outputStream.flush();
			outputStream.close();

			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				input = connection.getInputStream();
				responseReader = new BufferedReader(new InputStreamReader(
						input));
				StringBuffer sb = new StringBuffer();
				String line = null;

				while ((line = responseReader.readLine()) != null) {
					sb.append(line);
				}
				content = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (responseReader != null) {
					responseReader.close();
				}
				if (input != null)
					input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		Logger.d(SendUserCodeValue ?RequestURL+"&userCode="+ Uri.encode(currentUserCodeValue) : RequestURL,
				content);
		return content;
	}
	
	public static String GetDataString(String strUrl, String postparam,
									   boolean SendUserCodeValue) {
		// Same as the one-argument GetDataString, with postparam passed to the builder's
		// postParams.
		return OkhttpManager.INSTANCE.request(new OkhttpParam.Builder(strUrl).postParams(postparam).
				postUserCode(SendUserCodeValue).build());
	}


	/**
	 * Get 请求无UserCode
	 */
	public static String GetDataStringNoUserCode(String strUrl, String postparam) {
		// The builder's postUserCode is never set here, unlike GetDataString.
		return OkhttpManager.INSTANCE.request(new OkhttpParam.Builder(strUrl).postParams(postparam).
				 build());
	}

	public static String HttpPostDataWithHost(HashMap<String, ContentBody> hashMapEntity, String RequestURL){
		HttpPost httpPost = null;
		String content="";

		boolean SendUserCodeValue=false;
		// Only the presence of a "userCode" key matters: the signature then uses the stored user
		// code from settings, not the value in the map.
		if(hashMapEntity.containsKey("userCode")){
			SendUserCodeValue=true;
		}
		
		RequestURL = EncryptParameter(RequestURL, "", SendUserCodeValue);
		// getNewHttpClient gives a client with explicit http and https schemes. Its connection
		// manager is shut down in finally, so the client is used for one request only.
		HttpClient httpClient = RequestServerUtil.getNewHttpClient();
		
		httpPost = new HttpPost(RequestURL);
		httpPost.addHeader("Referer", "http://mobi.docsite.example");
		
		MultipartEntity multipartContent;
		try {
			multipartContent = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// Each map entry becomes one multipart part named by its key; HashMap gives no fixed
			// order for the parts.
			for (Object key : hashMapEntity.keySet()) {
				String k = key.toString();
				ContentBody v = hashMapEntity.get(k);
				multipartContent.addPart(k, v);
			}
			httpPost.setEntity(multipartContent);

			HttpResponse response = httpClient.execute(httpPost);
			int responseCode = response.getStatusLine().getStatusCode();
			MLog.i("Code--HttpPostData", responseCode+"");
			if (responseCode == 200) {
				final HttpEntity resEntity = response.getEntity();
				// The entity's toString is a fallback value kept only if reading the body throws.
				content = resEntity.toString();
				try {
					content = InputStreamTOString(resEntity.getContent());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				MLog.e("wangwu", "网络请求错误码 ："+responseCode);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// Only IOException is caught, so a runtime exception from execute still propagates,
			// but the manager is shut down first.
			httpClient.getConnectionManager().shutdown();
		}
		
		Logger.d(RequestURL, content);
		
		return content;
	}

	public static String HttpPostData(HashMap<String,ContentBody> hashMapEntity,String RequestURL){
		 HttpClient httpClient=null;
		 HttpPost httpPost = null;
		 HttpResponse response = null;
		 HttpEntity resEntity = null;
		 String content="";
		
		 httpClient = new DefaultHttpClient();
		 
		BasicHttpContext localContext = new BasicHttpContext();
		 
		// Unlike HttpPostDataWithHost, the path is made absolute with urlHost and is not signed.
		RequestURL = urlHost + RequestURL;	
		httpPost = new HttpPost(RequestURL);
		httpPost.addHeader("Referer", "http://mobi.docsite.example");
		
		MultipartEntity multipartContent;
		try {
			multipartContent = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			for (Object key : hashMapEntity.keySet()) {
				String k = key.toString();
				ContentBody v = hashMapEntity.get(k);
				multipartContent.addPart(k, v);
			}
			httpPost.setEntity(multipartContent);
			
			response = httpClient.execute(httpPost, localContext);
			int responseCode = response.getStatusLine().getStatusCode();
			
			MLog.i("Code--HttpPostData", responseCode+"");
			 
			if (responseCode == 200) {
				resEntity = response.getEntity();
				content = resEntity.toString();
				try {
					content = InputStreamTOString(resEntity.getContent());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				MLog.e("wangwu", "网络请求错误码 ："+responseCode);
			}
			 
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		Logger.d(RequestURL, content);
		
		return content;
	}
	/**
	 * 将inputStream转化为String
	 */
	public static String InputStreamTOString(InputStream in) throws Exception {

		// Copies the stream in 1 KB chunks until the end is reached and does not close it; closing
		// is left to the caller.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;
		while ((count = in.read(data, 0, 1024)) != -1)
			outStream.write(data, 0, count);
		// ISO-8859-1 maps each byte to exactly one char, so the raw bytes can be recovered with
		// getBytes("ISO-8859-1") if the body is UTF-8 text.
		return new String(outStream.toByteArray(), "ISO-8859-1");
	}

	/**
	 * Get请求 有参数
	 * 
	 * @param strUrl
	 *            :请求路径
	 */
	public static Bitmap GetDataBitmap(String strUrl) {
		Bitmap bmp = null;
		// strUrl must be a path relative to urlHost; it is signed without a user code.
		String RequestURL=urlHost+strUrl;
		RequestURL = EncryptParameter(RequestURL, "", false);
		
		InputStream input = null;
		HttpURLConnection connection = null;
		try {

			URL url = new URL(RequestURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(ConnectTimeout);
			connection.setReadTimeout(ConnectTimeout);
			connection.setRequestProperty("Content-type","application/x-java-serialized-object");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Referer", "http://mobi.docsite.example");

			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				input = connection.getInputStream();
				// decodeStream returns null for data that is not an image, so callers get null for
				// that case as well as for non-200 replies and exceptions.
				bmp = BitmapFactory.decodeStream(input);
				input.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		MLog.d("cgrequesturljson", "url:"+RequestURL);
		return bmp;
	}

	static public int downloadImgSingle(String imgUrl, File saveFile, String strArtSource) {

		HttpURLConnection httpConn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		// Returns 0 on success and -1 otherwise. A null, empty or "-1" URL fails before any
		// connection is made.
		if(imgUrl==null||imgUrl.equals("")||imgUrl.equals("-1"))
			return -1;
		else{
			// Percent-encoded commas are turned back into literal commas before the URL is opened,
			// in either letter case.
			imgUrl=imgUrl.replace("%2c",",").replace("%2C",",");
		}
		try {
			URL url = new URL(imgUrl);

			httpConn = (HttpURLConnection) url.openConnection();

			// Referer selection is the same as in the three-argument downloadFile.
			if (!strArtSource.equals("")) 
			{
				if(imgUrl.toLowerCase().indexOf(".docsite.")>-1){
					httpConn.setRequestProperty("Referer", "http://mobi.docsite.example");
				}else{
					httpConn.setRequestProperty("Referer", strArtSource);
					if (imgUrl.toLowerCase().indexOf("sinaimg.cn")>-1||imgUrl.toLowerCase().indexOf("sinajs.cn")>-1||imgUrl.toLowerCase().indexOf("photo.sina.com.cn")>-1||strArtSource.toLowerCase().indexOf("blog.sina.com.cn")>-1) 
					{
						httpConn.setRequestProperty("Referer", "http://blog.sina.com.cn/");
					}else if(imgUrl.toLowerCase().indexOf("51img")>-1){
						httpConn.setRequestProperty("Referer", "http://www.51.com/");
					}else if(imgUrl.toLowerCase().indexOf("qhimg.com")>-1){
						httpConn.setRequestProperty("Referer", "http://tui.qihoo.com/");
					}else if(imgUrl.toLowerCase().indexOf("qpimg.cn")>-1 || imgUrl.toLowerCase().indexOf("qpic.cn")>-1){
						if(strArtSource.toLowerCase().indexOf("mp.weixin.qq.com")>-1){
							httpConn.setRequestProperty("Referer", strArtSource);
						}else{
							httpConn.setRequestProperty("Referer", "http://user.qzone.qq.com/");
						}
					}else{
						httpConn.setRequestProperty("Referer", strArtSource);
					}
				}
			}else{
				httpConn.setRequestProperty("Referer", "http://mobi.docsite.example");
			}
			httpConn.setConnectTimeout(40000);
			httpConn.setReadTimeout(40000);
			fos = new FileOutputStream(saveFile);
			
			int Log_code=httpConn.getResponseCode();
			
            if (Log_code == HttpURLConnection.HTTP_OK) {
				is = httpConn.getInputStream();

				byte[] bs = new byte[1024];
				int i = 0;
				while ((i = is.read(bs)) != -1) {
					fos.write(bs, 0, i);
				}
				fos.flush();
				fos.close();
			}else{
				// A non-200 reply returns -1 without deleting the file opened above; the finally
				// block still closes it and disconnects.
				return -1;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			MLog.d("cgdebug", "Exception: " + imgUrl);
			if (saveFile != null) {
				saveFile.delete();
			}
			return -1;
		} catch (Throwable e) {
			return -1;
		} finally {
			try {

				if (fos != null) {
					fos.flush();
					fos.close();
				}
				
				if (is != null) {
					is.close();
				}
				
				if(httpConn!=null){
					httpConn.disconnect();					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Reached only after the body has been fully written.
		return 0;
	
	}

	public static String GetDataStringForDownloadArticle(String strUrl,boolean SendUserCodeValue) {
		// Same delegation as the one-argument GetDataString.
		return OkhttpManager.INSTANCE.request(new OkhttpParam.Builder(strUrl).postUserCode(SendUserCodeValue).build());
	}

	/**
	 * 支持游客Get请求：带参数
	 */
	public static String GetDataStringSupportPostGuest(String strUrl,String postparam,boolean SendUserCodeValue) {
		// Same delegation as GetDataString with postparam, plus supportZeroUserCode(true) on the
		// builder.
		return OkhttpManager.INSTANCE.request(new OkhttpParam.Builder(strUrl).postParams(postparam).postUserCode(SendUserCodeValue).supportZeroUserCode(true).build());
	}
	
	//获取自定义HttpClient
	public static HttpClient getNewHttpClient() {

        try {
            // The platform's default SSL socket factory is used, with its normal certificate and
            // hostname checks.
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            // Ports 80 and 443 are the default ports used when a URL gives none for its scheme.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // If building the custom client fails, a plain DefaultHttpClient is returned, so
            // callers never get null.
            return new DefaultHttpClient();
        }
    }
}

/*
 * Builds one HTTP request, runs it on the application thread pool and hands the text result to a
 * CallBack on the main thread. The Builder fills in the mode, URL, query parameters, form
 * parameters, multipart parts and user code on a single instance. execute checks these and adds
 * default device query parameters. It then sends the request through OkhttpManager for POST or
 * RequestServerUtil for POST_FILE, and posts a Message to the main-looper handler. The handler
 * routes what == 0 to onSuccess and any other code to onError. execute stores the callback in a
 * field and rewrites the url field in place.
 */
package com.obvetro.client.activity.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.network.OkhttpManager;
import com.obvetro.client.util.network.OkhttpParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;

public class HttpUtil {
    /**
     * Each mode is a separate bit; a requestMode of 0 means no mode was chosen, and execute then
     * returns without doing anything.
     */
    public static final int GET = 1;
    public static final int POST = 1 << 1;
    public static final int POST_FILE = 1 << 2;

    private int requestMode;
    /**
     * Passed back in every callback so one CallBack can tell several requests apart.
     */
    private int requestCode;
    private String url;
    private String userCodeValue;
    /**
     * Appended to the URL as a query string; execute adds its default keys into this same map.
     */
    private HashMap<String, String> getParam;
    private HashMap<String, String> postParam;
    /**
     * Multipart parts, used only when the mode is POST_FILE.
     */
    private HashMap<String, ContentBody> postFileParamMap;
    private CallBack callBack;

    /**
     * Bound to the main looper, so callbacks run on the UI thread even though the message comes
     * from a pool thread. requestCode is read when the message is handled, so a later
     * overrideRequestCode call changes the code reported.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 0) {
                callBack.onError(msg.what, requestCode, msg.obj.toString());
            }else{

                callBack.onSuccess(0, msg.obj.toString(),requestCode);
            }
        }
    };

    /**
     * onSuccess receives code 0 from the handler. onError receives -1000 when there is no network,
     * or -100 when the result is empty or "-2000".
     */
    public interface CallBack {
        void onSuccess(int code, String response, int requestCode);
        void onError(int code, int requestCode, String errorMsg);
    }

    /**
     * Returns without any callback when the mode, URL or callback is missing. The no-network error
     * is delivered synchronously on the caller's thread, before any hop to the pool.
     */
    public void execute(final CallBack callBack) {
        if (requestMode == 0 || url == null || callBack == null) {
            return;
        }
        this.callBack = callBack;
        //判断网络
        if (!NetworkManager.isConnection()) {
            this.callBack.onError(-1000, requestCode, "无网络");
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                // Defaults are added only for keys the caller has not set, so caller values take
                // priority; only deviceid and devicemodel are Uri-encoded.
                if (getParam == null) {
                    getParam = new HashMap<>();
                }
                if (!getParam.containsKey("os")) {
                    getParam.put("os", "android");
                }
                if (!getParam.containsKey("ver")) {
                    getParam.put("ver", "7.7.7");
                }
                if (!getParam.containsKey("deviceid")) {
                    getParam.put("deviceid", Uri.encode(CommClass.getDeviceID(MyApplication.getMyApplication())));
                }
                if (!getParam.containsKey("devicemodel")) {
                    getParam.put("devicemodel", Uri.encode(CommClass.getSystemModel()));
                }
                if (getParam == null) {
                    getParam = new HashMap<>();
                }
                // The url field now holds the query-appended URL that the request is sent to.
                url = getRqstUrl(url, getParam);
                String result = null;
                if (requestMode == GET) {

                } else if (requestMode == POST) {

                    // The body is the "k=v&k=v" string from getPostParamStr; only a flag saying
                    // whether a user code is present is passed, not the value itself.
                    OkhttpParam okhttpParam = new OkhttpParam.Builder(url)
                             .postParams(getPostParamStr(postParam))
                             .postUserCode(!TextUtils.isEmpty(userCodeValue))
                             .build();
                    result = OkhttpManager.INSTANCE.request(okhttpParam);
                } else if (requestMode == POST_FILE) {
                      // The multipart map may contain a "userCode" part added by
                      // Builder.postUserCode.
                      result = RequestServerUtil.HttpPostDataWithHost(postFileParamMap,url);

                }
                // A null, empty or literal "-2000" result is reported as error -100 with a fixed
                // message.
                if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = -100;
                    msg.obj = "返回数据错误";
                    handler.sendMessage(msg);
                }
            }
        });
    }

    public HttpUtil overrideRequestCode(int requestCode){
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Uri.Builder encodes each key and value, unlike getRqstUrl, which appends them raw.
     */
    private String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }

    private String getRqstUrl(String baseUrl, Map<String, String> params) {
        StringBuilder url = new StringBuilder(baseUrl);
        boolean isFirst = true;
        for (Object keyobj : params.keySet()) {
            if (keyobj == null || params.get(keyobj) == null) {
                continue;
            }
            if (isFirst) {
                isFirst = false;
                if (baseUrl.indexOf("?") > -1) {
                    if (!baseUrl.endsWith("?")) {
                        url.append("&");
                    }
                } else {
                    url.append("?");
                }
            } else {
                url.append("&");
            }
            url.append(keyobj).append("=").append(params.get(keyobj));
        }

        return url.toString();
    }

    /**
     * Joins non-null pairs with "&" and no encoding: {a=1, b=null} gives "a=1", and a null or
     * empty map gives "".
     */
    private String getPostParamStr(Map<String, String> params){
        if (params == null || params.size() == 0) {
            return "";
        }
        boolean bIsFirst = true;
        StringBuilder parasJson = new StringBuilder();
        for (Object keyobj : params.keySet()) {
            if (keyobj == null || params.get(keyobj) == null) {
                continue;
            }
            if (!bIsFirst) {
                parasJson.append("&");
            }
            bIsFirst = false;
            parasJson.append(keyobj).append("=").append(params.get(keyobj));
        }
        return parasJson.toString();
    }

    /**
     * Every setter mutates the one HttpUtil made in the constructor, and build returns that same
     * object, so setter calls made after build still affect it.
     */
    public static class Builder {
        private HttpUtil httpUtil;

        public Builder() {
            httpUtil = new HttpUtil();
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder setRequestCode(int code){
            httpUtil.requestCode = code;
            return this;
        }

        public Builder post(String url) {
            httpUtil.url = url;
            httpUtil.requestMode = POST;
            return this;
        }



        public Builder postFile(String url) {
            httpUtil.url = url;
            httpUtil.requestMode = POST_FILE;
            return this;
        }

        public Builder addGetParam(String name, String param) {
            if (httpUtil.getParam == null) {
                httpUtil.getParam = new HashMap<>();
            }
            httpUtil.getParam.put(name, param);
            return this;
        }
        /**
         * A parameter named "userCode" never goes into postParam; it is kept in userCodeValue, and
         * for POST only its presence is sent as a flag.
         */
        public Builder addPostParam(String name, String param) {

            if(name.equals("userCode")){
                httpUtil.userCodeValue = param;
                return this;
            }
            if (httpUtil.postParam == null) {
                httpUtil.postParam = new HashMap<>();
            }
            httpUtil.postParam.put(name, param);
            return this;
        }
        public Builder addBodyParam(String name, ContentBody param){
            if(httpUtil.postFileParamMap == null){
                httpUtil.postFileParamMap = new HashMap<>();
            }
            httpUtil.postFileParamMap.put(name,param);
            return this;
        }

        /**
         * Replaces the whole map, dropping earlier addGetParam entries; the caller's map itself
         * receives the default keys during execute.
         */
        public Builder setGetParam(HashMap<String, String> map) {
            httpUtil.getParam = map;
            return this;
        }
        public Builder setPostParam(HashMap<String, String> map) {
            httpUtil.postParam = map;
            return this;
        }

        /**
         * Ignores null, "" and "0". The multipart part is added only if postFile was called before
         * this method, because requestMode is checked at call time. If building the StringBody
         * fails, the error is printed and the value is still stored.
         */
        public Builder postUserCode(String userCodeValue){
            if (userCodeValue != null && !userCodeValue.equals("") && !userCodeValue.equals("0")) {
                if(httpUtil.requestMode ==POST_FILE){
                    try {
                        StringBody binString = new StringBody(userCodeValue);
                        if (httpUtil.postFileParamMap == null) {
                            httpUtil.postFileParamMap = new HashMap<>();
                        }
                        httpUtil.postFileParamMap.put("userCode", binString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                httpUtil.userCodeValue = userCodeValue;
            }
            return this;
        }
        public HttpUtil build() {
            return httpUtil;
        }
    }

}

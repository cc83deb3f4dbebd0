/*
 * Tracks one e-book product download: language and product type, product id, user id and token,
 * size, local path, date, status, progress, a download code, a non-Wi-Fi permission flag, a check
 * counter, a loading flag and a deadline. It also holds the xUtils Callback.Cancelable of the
 * running request, which is null until set. getDownloadUrl is the only method that derives
 * anything. It builds the request URL from the application's API host string resource,
 * CommClass.urlparam, and this model's product id, type and token.
 */
package com.obvetro.client.model;

import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;

import org.xutils.common.Callback;

public class DownloadEpubModel {

    /**
     * Codes for downloadStatus: -2 un-download, -1 failed, 0 not downloaded, 1 downloading, 2
     * stopped, 3 interrupted, 4 complete, 5 ready. A new object reads 0, and the setter accepts
     * any int. These numbers differ from DownloadDocumentModel, where 3 means downloaded, so the
     * two sets must not be mixed.
     */
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_NOT_DOWNLOAD = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_STOP = 2;
    public static final int STATUS_INTERRUPT = 3;
    public static final int STATUS_COMPLETE = 4;
    public static final int STATUS_READY = 5;
    public static final int STATUS_UN_DOWNLOAD = -2;
    private int languageType;
    private int type;
    private long productID;
    private String userID;
    private String token;
    private double productSize;
    private String localEpubUrl;
    private long downloadDate;
    private int downloadStatus;
    private double downloadProgress;
    private String downloadCode;
    /**
     * An int flag rather than a boolean, starting at 0 like the other numeric fields.
     */
    private int isAllowUnWifiDownload;
    private Callback.Cancelable cancelable;
    /**
     * checkCount, loading and deadline start at 0, false and 0. Nothing in this class updates them
     * except their setters.
     */
    private int checkCount;
    private boolean loading;
    private long deadline;

    public int getLanguageType() {
        return languageType;
    }

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public int getCheckCount() {
        return checkCount;
    }

    public void setCheckCount(int checkCount) {
        this.checkCount = checkCount;
    }

    public Callback.Cancelable getCancelable() {
        return cancelable;
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getProductSize() {
        return productSize;
    }

    public void setProductSize(double productSize) {
        this.productSize = productSize;
    }

    public String getLocalEpubUrl() {
        return localEpubUrl;
    }

    public void setLocalEpubUrl(String localEpubUrl) {
        this.localEpubUrl = localEpubUrl;
    }

    public long getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(long downloadDate) {
        this.downloadDate = downloadDate;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public double getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(double downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public String getDownloadCode() {
        return downloadCode;
    }

    public void setDownloadCode(String downloadCode) {
        this.downloadCode = downloadCode;
    }

    public int getIsAllowUnWifiDownload() {
        return isAllowUnWifiDownload;
    }

    public void setIsAllowUnWifiDownload(int isAllowUnWifiDownload) {
        this.isAllowUnWifiDownload = isAllowUnWifiDownload;
    }

    /**
     * Reads the host from resources on each call through MyApplication.getMyApplication(). With
     * host H, urlparam P, productID 42, type 1 and token T it returns
     * H/ajax/eproductdownload.ashx?P&op=downloadfile&productid=42&type=1&token=T. The token is
     * appended as is, without URL encoding. A null token becomes the text "null", because
     * StringBuffer.append writes null that way.
     */
    public String getDownloadUrl() {
        StringBuffer sbBuffer = new StringBuffer();
        return sbBuffer.append(MyApplication.getMyApplication().getResources().getString(R.string.app_product_api_host)).append("/ajax/eproductdownload.ashx?")
                .append(CommClass.urlparam).append("&op=downloadfile")
                .append("&productid=")
                .append(Long.toString(getProductID()))
                .append("&type=")
                .append(Integer.toString(getType()))
                .append("&token=")
                .append(getToken()).toString();
    }
}

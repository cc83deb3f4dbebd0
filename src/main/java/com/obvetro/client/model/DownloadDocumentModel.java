/*
 * Tracks one downloadable document: article id, title, size, remote and local URLs, date, status
 * code, progress, type, selection and read flags, file extension and user id. It also keeps the
 * xUtils Callback.Cancelable of the running request and a weak reference to the list view holder
 * showing this item. Because the reference is weak, the holder can still be garbage-collected.
 * Setters store values unchecked, so downloadStatus accepts any int, not only the constants.
 * toString writes out every field.
 */
package com.obvetro.client.model;

import com.obvetro.client.adapter.MyDownloadDocumentAdapter;

import java.lang.ref.WeakReference;

import org.xutils.common.Callback;

public class DownloadDocumentModel {

	private long articleID;
	private String title;
	private double fileSize;
	private String downloadUrl;
	private String localDocumentUrl;
	private long downloadDate;
	/**
	 * Codes for downloadStatus: -1 failed, 0 not downloaded, 1 downloading, 2 stopped, 3
	 * downloaded. An int field starts at 0, so a new model reads as STATUS_NOT_DOWNLOADED.
	 */
	public static final int STATUS_DOWNLOAD_FAILED = -1;
	public static final int STATUS_NOT_DOWNLOADED = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_STOP_DOWNLOAD = 2;
	public static final int STATUS_DOWNLOADED = 3;
	private int downloadStatus;
	private double downloadProgress;
	private int artType;
	private boolean selected;
	private int isRead;
	/**
	 * Null until setCancelable runs, so code that cancels through getCancelable has to check for
	 * null first.
	 */
	private Callback.Cancelable cancelable;
	/**
	 * Null until the setter runs. After that, get() on the reference can return null once the
	 * holder has been collected, so readers check both levels.
	 */
	private WeakReference<MyDownloadDocumentAdapter.MyViewHolder> myViewHolderWeakReference;
	private String extension;
	private String userID;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public Callback.Cancelable getCancelable() {
		return cancelable;
	}

	public void setCancelable(Callback.Cancelable cancelable) {
		this.cancelable = cancelable;
	}

	public WeakReference<MyDownloadDocumentAdapter.MyViewHolder> getMyViewHolderWeakReference() {
		return myViewHolderWeakReference;
	}

	/**
	 * Each call wraps the holder in a fresh WeakReference that replaces the previous one. Passing
	 * null stores a non-null reference whose get() returns null.
	 */
	public void setMyViewHolderWeakReference(MyDownloadDocumentAdapter.MyViewHolder myViewHolder) {
		this.myViewHolderWeakReference = new WeakReference<>(myViewHolder);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public long getArticleID() {
		return articleID;
	}

	public void setArticleID(long articleID) {
		this.articleID = articleID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getFileSize() {
		return fileSize;
	}

	public void setFileSize(double fileSize) {
		this.fileSize = fileSize;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getLocalDocumentUrl() {
		return localDocumentUrl;
	}

	public void setLocalDocumentUrl(String localDocumentUrl) {
		this.localDocumentUrl = localDocumentUrl;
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

	public int getArtType() {
		return artType;
	}

	public void setArtType(int artType) {
		this.artType = artType;
	}

	/**
	 * Prints the reference object and then the holder it points to. The holder value is null when
	 * the field is unset or the holder has been collected.
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("DownloadDocumentModel{");
		stringBuilder.append("articleID=").append(this.articleID);
		stringBuilder.append(", title='").append(this.title).append('\'');
		stringBuilder.append(", fileSize=").append(this.fileSize);
		stringBuilder.append(", downloadUrl='").append(this.downloadUrl).append('\'');
		stringBuilder.append(", localDocumentUrl='").append(this.localDocumentUrl).append('\'');
		stringBuilder.append(", downloadDate=").append(this.downloadDate);
		stringBuilder.append(", downloadStatus=").append(this.downloadStatus);
		stringBuilder.append(", downloadProgress=").append(this.downloadProgress);
		stringBuilder.append(", artType=").append(this.artType);
		stringBuilder.append(", selected=").append(this.selected);
		stringBuilder.append(", isRead=").append(this.isRead);
		stringBuilder.append(", cancelable=").append(this.cancelable);
		stringBuilder.append(", myViewHolderWeakReference=").append(this.myViewHolderWeakReference);
		// Checks the field before calling get(), which would otherwise throw NullPointerException.
		// The (Object) cast selects append(Object), which writes the text "null".
		if (this.myViewHolderWeakReference == null) {
			stringBuilder.append(", myViewHolder=").append((Object) null);
		} else {
			stringBuilder.append(", myViewHolder=").append(this.myViewHolderWeakReference.get());
		}
		stringBuilder.append('}');
		return stringBuilder.toString();
	}
}

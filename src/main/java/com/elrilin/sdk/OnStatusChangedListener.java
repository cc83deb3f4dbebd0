package com.elrilin.sdk;

/**
 * Each Status is an enum singleton with mutable fields. The next apply, setVariable or
 * setThrowable on the same constant overwrites code, message, variable and throwable. Read them
 * inside the callback.
 */
public interface OnStatusChangedListener {
    /**
     * 对于原生模板广告，回调顺序如下：
     * 1、广告关闭时会回调{@link Status#CLOSED}
     * 2、视频加载成功时会回调{@link Status#VIDEO_READY}；视频开始时回调{@link Status#VIDEO_START}
     * 视频不管是播放完成或者是播放错误时都会回调{@link Status#VIDEO_STOP}
     * 3、与{@link Download}相对应，
     * 如果资源是包含APK下载的，SDK内部如果设置了下载事件的监听器并调用当前事件监听器{@link #onStatusChanged(Status)}会在展现时回调{@link Status#DOWNLOAD_PENDING}，点击时回调{@link Status#CLICKED}，
     * 内部下载请求启动时会回调{@link Status#DOWNLOADING}， 下载停止恢复时会回调{@link Status#DOWNLOAD_PAUSED}，
     * 下载完成时会回调{@link Status#DOWNLOAD_SUCCESSFUL}，下载出错时会回调{@link Status#DOWNLOAD_FAILED}。
     * 4、广告变化事件，内部会基于多种交互条件决定当前广告是否满足新的条件，变化会通知开发者{@link Status#PRESENTED} <p>
     * 广告回调顺序如下:
     * 1、广告展示时回调{@link Status#PRESENTED}
     * 2、广告数据信息渲染完成后回调{@link Status#EXPOSED}
     * 3、广告关闭时会回调{@link Status#CLOSED}
     * 4、广告点击时会回调{@link Status#CLICKED}
     * 5、当用户关闭了不喜欢广告时会回调{@link Status#CHANGED}
     * 6、如果指定了自定义点击区域，则未在该区域内以外的点击不进行回调
     *
     * @param status
     */
    void onStatusChanged(Status status);
}

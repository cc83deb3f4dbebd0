package com.obvetro.client.widget.api;

/**
 * 加载监听回调
 */
public interface OnLoadingListener {


    /**
     * 加载中
     *  @param response
     * @param state
     */
    void onLoading(Object response, int state);



}

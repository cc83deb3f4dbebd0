package com.obvetro.client.widget.api;

/**
 * 完成监听
 */
public interface OnFinishedListener {


    /**
     * finished
     *
     */
    void onFinished();



}

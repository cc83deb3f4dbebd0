/*
 * Four-state contract for a load-more footer: normal, loading, no more data, or error.
 */
package com.obvetro.client.widget.api;

public interface LoadMoreApi {
    /**
     * 正常
     */
    void normal();

    /**
     * 加载中
     */
    void loading();

    /**
     * 没有更多
     */
    void noMore();

    /**
     * 错误
     */
    void error();
}

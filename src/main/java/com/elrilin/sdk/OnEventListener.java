/*
 * Joins load and status callbacks in one type, as TimeoutEventListener implements.
 */
package com.elrilin.sdk;

public interface OnEventListener<T> extends OnLoadListener<T>, OnStatusChangedListener {

}

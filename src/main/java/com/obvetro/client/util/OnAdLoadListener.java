/*
 * Callback for ad loading that reports, per ad source code, a failure or a success, with success
 * also telling whether this was the first load.
 */
package com.obvetro.client.util;

/**
 * <p>Description: 广告加载用接口</p>
 */

public interface OnAdLoadListener {
	void onLoadFail(int adSource) ;
	void onLoadSuccess(int adSource , boolean isFirstLoad) ;
	
	
}

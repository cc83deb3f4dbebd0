package com.obvetro.client.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * weibo handler 回调类
 *
 */
public class WBShareActivity extends WBShareCallBackActivity{
}

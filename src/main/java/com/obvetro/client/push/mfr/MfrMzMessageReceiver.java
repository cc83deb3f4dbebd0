package com.obvetro.client.push.mfr;

import org.android.agoo.mezu.MeizuPushReceiver;

//魅族离线
public class MfrMzMessageReceiver extends MeizuPushReceiver {
}

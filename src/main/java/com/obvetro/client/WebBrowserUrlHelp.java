/*
 * Shows one full-screen help image in day or night styling and closes on the return button or the
 * back key. onCreate reads the stored IsNightMode item, where "0" selects the day layout and "1"
 * the night layout, then loads the matching bitmap through ImageBitmapUtil. ClosePage unregisters,
 * finishes and recycles that bitmap a second later.
 */
package com.obvetro.client;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.ImageBitmapUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

@SuppressWarnings({ "FieldCanBeLocal", "unused" })
public class WebBrowserUrlHelp extends ActivityBase {
	ImageButton btn_Back;
	ImageView image_help;
	ImageBitmapUtil imageBitmapUtil = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae = "WebBrowserUrlHelp";
		super.onCreate(savedInstanceState);
		try {
			IsNightMode = sh.ReadItem("IsNightMode");
			if (IsNightMode.equals("0")) {
				setContentView(R.layout.webbrowserurlhelp);
			} else if (IsNightMode.equals("1")) {
				setContentView(R.layout.webbrowserurlhelp_1);
			}
			imageBitmapUtil = new ImageBitmapUtil(this);
			image_help = (ImageView) findViewById(R.id.image_help);
			// Only "0" gets the day image; every other value gets the night drawable.
			if (IsNightMode.equals("0")) {
				image_help.setImageBitmap(imageBitmapUtil
						.GetImageBitmap(R.drawable.browserurlhelp));
			} else {
				image_help.setImageBitmap(imageBitmapUtil
						.GetImageBitmap(R.drawable.browserurlhelp_1));
			}
			btn_Back = (ImageButton) findViewById(R.id.btn_return);
			btn_Back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					ClosePage();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Shared by the return button and the back key, so both run the same teardown; any exception
	// is printed and swallowed.
	private void ClosePage() {
		try {
			unRegisterReciver();
			finish();
			SetLayout();
			// The bitmap is recycled 1000 ms later on a Handler bound to the calling thread's
			// Looper, so it runs after finish() has returned.
			new Handler().postDelayed(new Runnable(){

			public void run() {
			    imageBitmapUtil.RecycleBitmap();
			}
			}, 1000);			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	///手机或虚拟按键返回事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back runs ClosePage, but the event is still passed to the superclass for back and every
	    // other key.
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	    	ClosePage();
	        break;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}

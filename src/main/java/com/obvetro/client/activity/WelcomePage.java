/*
 * Shows the start page layout and closes it when its guide image is tapped.
 */
package com.obvetro.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

public class WelcomePage extends ActivityBase  {
	ImageView imgGuideBack;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_page);
		imgGuideBack= (ImageView) findViewById(R.id.imgGuideBack);
		// Forced visible here, whatever visibility the layout gives it, so the close tap target
		// always appears.
		imgGuideBack.setVisibility(View.VISIBLE);
	    imgGuideBack.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	});
	}
}

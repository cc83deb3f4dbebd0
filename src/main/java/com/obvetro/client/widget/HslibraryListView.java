/*
 * A LinearLayout used as a non-recycling list container. Each setAdapter overload only registers
 * this view with the adapter, which later clears and fills it in notifyDataSetChanged.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HslibraryListView extends LinearLayout {

	public HslibraryListView(Context context) {
		super(context);
	}

	public HslibraryListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
	}

	public HslibraryListView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
	/**eg：阅尚*/
	public void setAdapter(HSLinearLayoutAdapter adapter){
		adapter.bindListView(this);
	};


	/**eg：文章，文记*/
	public void setAdapter(HSLinearLayoutEssayAdapter adapter){
		adapter.bindListView(this);
	};
}

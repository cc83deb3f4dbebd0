/*
 * LinearLayout whose rows an adapter fills: setAdapter hands this layout to the adapter's
 * bindListView. The two overloads accept either of two adapter classes named MyFollowDetailAdapter
 * in different packages, and both behave the same way.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvetro.client.adapter.MyFollowDetailAdapter;

/*
 *由MyFollowDetailAdapter填充内容的列表布局
 */
public class MyFollowDetailListView extends LinearLayout {
    public MyFollowDetailListView(Context context) {
        super(context);
    }

    public MyFollowDetailListView(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFollowDetailListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(MyFollowDetailAdapter adapter){
        adapter.bindListView(this);
    }

    public void setAdapter(com.obvetro.client.widget.MyFollowDetailAdapter<?> adapter){
        adapter.bindListView(this);
    }

}

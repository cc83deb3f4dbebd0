// Stand-in for SelectableTextView: a TextView whose text the user may select and copy.
package com.wulee.selectabletext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SelectableTextView extends TextView {
    public SelectableTextView(Context context) {
        super(context);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectable(boolean selectable) {
        setTextIsSelectable(selectable);
    }
}

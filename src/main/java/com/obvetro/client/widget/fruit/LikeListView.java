package com.obvetro.client.widget.fruit;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.obvetro.client.adapter.LikeListAdapter;
import com.obvetro.client.util.fruit.ISpanClick;

public class LikeListView extends AppCompatTextView {
    private ISpanClick spanClickListener;

    public LikeListView(Context context) {
        super(context);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public LikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setAdapter(LikeListAdapter adapter) {
        adapter.bindListView(this);
        adapter.notifyDataSetChanged();
    }

    public ISpanClick getSpanClickListener() {
        return spanClickListener;
    }

    public void setSpanClickListener(ISpanClick listener) {
        spanClickListener = listener;
    }
}

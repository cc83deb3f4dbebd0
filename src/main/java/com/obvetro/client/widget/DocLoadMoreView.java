/*
 * Footer view for a paged list that shows a status line and a progress spinner. It inflates
 * footer_2 into itself. Four state methods (loading, normal, error, noMore) each set the text,
 * choose a colour from the isNight flag, show or hide the spinner, and make the footer visible.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvetro.client.R;

public class DocLoadMoreView extends BaseLoadMoreView {


    private TextView text;
    private ProgressBar progress;

    public DocLoadMoreView(Context context)
    {
        this(context, null);
    }

    /**
     * The three-argument constructor leaves the view visible, and this one then calls the
     * inherited hide(). Instances built through this constructor or the one-argument one therefore
     * end in the state hide() sets, not the visible state.
     */
    public DocLoadMoreView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        hide();
    }


    public DocLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Passing this as the root attaches the layout's children directly to this view, which is
        // why text and progress can be found on this view itself.
        inflate(context, R.layout.footer_2, this);
        text = (TextView) findViewById(R.id.text);
        progress = (ProgressBar) findViewById(R.id.progress);
        if(getVisibility()!=View.VISIBLE)
        {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loading(String isNight)
    {
        text.setText("正在加载，请稍后...");
        // Only the exact string "0" selects black; any other value selects dark grey. A null flag
        // throws NullPointerException here and in the other three state methods.
        if(isNight.equals("0"))
        {
            text.setTextColor(0xFF000000);
        }
        else
        {
            text.setTextColor(0xFF45464F);
        }
        progress.setVisibility(View.VISIBLE);
        // Every state call makes the footer visible again, so a footer hidden earlier reappears as
        // soon as any state is set.
        if(getVisibility()!=View.VISIBLE)
        {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void normal(String isNight)
    {
        text.setText("上拉加载更多");
        if(isNight.equals("0"))
        {
            text.setTextColor(0xFF000000);
        }
        else
        {
            text.setTextColor(0xFF45464F);
        }
        progress.setVisibility(View.GONE);
        if(getVisibility()!=View.VISIBLE)
        {
            setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void error(String isNight)
    {
        // The error state shows an empty line and no spinner, so the footer stays visible but
        // blank.
        text.setText("");
        if(isNight.equals("0"))
        {
            text.setTextColor(0xFFC7C7CC);
        }
        else
        {
            text.setTextColor(0xFF45464F);
        }
        progress.setVisibility(View.GONE);
        if(getVisibility()!=View.VISIBLE)
        {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void noMore(String isNight)
    {
        text.setText("已无更多数据");
        if(isNight.equals("0"))
        {
            text.setTextColor(0xFFC7C7CC);
        }
        else
        {
            text.setTextColor(0xFF45464F);
        }
        // As in the error state, the spinner is hidden and only the message remains.
        progress.setVisibility(View.GONE);
        if(getVisibility()!=View.VISIBLE)
        {
            setVisibility(View.VISIBLE);
        }
    }

}

/*
 * A list footer for search results that shows one of four states inside an inflated container:
 * loading, pull for more, error with empty text, or no more results. Each state method sets the
 * text, the side lines and a text colour chosen by a string flag, makes the container and footer
 * visible, and then forwards the same state to the LoadMoreApi callback if one is set. hide only
 * collapses the inner container.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvetro.client.R;
import com.obvetro.client.widget.api.LoadMoreApi;

public class SearchLoadMoreView extends BaseLoadMoreView {


    /**
     * Optional. Each state method notifies it after updating the footer, and a null value skips
     * the call.
     */
    private LoadMoreApi loadMoreApi;

    public void setLoadMoreApi(LoadMoreApi loadMoreApi) {
        this.loadMoreApi = loadMoreApi;
    }

    public SearchLoadMoreView(Context context) {
        this(context, null);
    }

    public SearchLoadMoreView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        // The one- and two-argument constructors both end here, so footers built through them
        // start with the container hidden. The three-argument one leaves the container as
        // inflated.
        hide();
    }

    private TextView text;
    private View vFootNoMoreLeft;
    private View vFootNoMoreRight;
    private ConstraintLayout clNoData;

    public SearchLoadMoreView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        // Inflates into this view itself, so the children below are found on it.
        inflate(context, R.layout.footer_3, this);
        text = findViewById(R.id.text);
        vFootNoMoreLeft = findViewById(R.id.v_foot_no_more_left);
        vFootNoMoreRight = findViewById(R.id.v_foot_no_more_right);
        clNoData = findViewById(R.id.cl_no_data);

        // The footer itself is kept visible, and states are shown and hidden through the
        // container.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏
     */
    @Override
    public void hide() {
        clNoData.setVisibility(View.GONE);
    }

    /**
     * 正在加载更多 ,loading... 数据加载中…
     */
    @Override
    public void loading( String IsNightMode) {
        text.setText("数据加载中…");
        vFootNoMoreLeft.setVisibility(View.GONE);
        vFootNoMoreRight.setVisibility(View.GONE);
        // The flag must not be null, because equals is called on it. A value of "0" selects
        // 0xffbfbfbf text and anything else selects 0xff45464f; the other state methods use the
        // same rule.
        if(IsNightMode.equals("0")){
            text.setTextColor(0xffbfbfbf);
        }else{
            text.setTextColor(0xff45464f);
        }
        clNoData.setVisibility(View.VISIBLE);

        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        if (this.loadMoreApi != null) {
            this.loadMoreApi.loading();
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void normal( String IsNightMode) {
        text.setText("上拉加载更多");
        vFootNoMoreLeft.setVisibility(View.GONE);
        vFootNoMoreRight.setVisibility(View.GONE);

        if(IsNightMode.equals("0")){
            text.setTextColor(0xffbfbfbf);
        }else{
            text.setTextColor(0xff45464f);
        }
        clNoData.setVisibility(View.VISIBLE);

        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        if (this.loadMoreApi != null) {
            this.loadMoreApi.normal();
        }
    }



    @Override
    public void error( String IsNightMode) {
        // The error state shows an empty label with no side lines, yet keeps the container open.
        text.setText("");
        vFootNoMoreLeft.setVisibility(View.GONE);
        vFootNoMoreRight.setVisibility(View.GONE);
        clNoData.setVisibility(View.VISIBLE);
        if(IsNightMode.equals("0")){
            text.setTextColor(0xffbfbfbf);
        }else{
            text.setTextColor(0xff45464f);
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        if (this.loadMoreApi != null) {
            this.loadMoreApi.error();
        }
    }

    /**
     * 没有更多 没有更多的搜索结果
     */
    @Override
    public void noMore( String IsNightMode) {
        text.setText("没有更多的搜索结果");
        // Only this state shows the side lines, and the same flag as the text chooses their colour
        // resource.
        vFootNoMoreLeft.setVisibility(View.VISIBLE);
        vFootNoMoreRight.setVisibility(View.VISIBLE);
        if(IsNightMode.equals("0")){
            text.setTextColor(0xffbfbfbf);
            vFootNoMoreLeft.setBackgroundResource(R.color.line);
            vFootNoMoreRight.setBackgroundResource(R.color.line);
        }else{
            text.setTextColor(0xff45464f);
            vFootNoMoreLeft.setBackgroundResource(R.color.line_night);
            vFootNoMoreRight.setBackgroundResource(R.color.line_night);

        }
        clNoData.setVisibility(View.VISIBLE);

        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        if (this.loadMoreApi != null) {
            this.loadMoreApi.noMore();
        }
    }


}

package com.obvetro.client.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;


import com.obvetro.client.model.LikeContent;
import com.obvetro.client.widget.fruit.LikeListView;

import java.util.ArrayList;
import java.util.List;

public class LikeListAdapter {
    private List<LikeContent> datas = new ArrayList<>();
    private LikeListView listView;

    public LikeListAdapter(Context context) {
    }

    public void bindListView(LikeListView listView) {
        this.listView = listView;
    }

    public void setDatas(List<LikeContent> datas) {
        this.datas = datas == null ? new ArrayList<LikeContent>() : datas;
    }

    public void notifyDataSetChanged() {
        if (listView == null) return;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            if (i > 0) builder.append("，");
            final int position = i;
            int start = builder.length();
            builder.append(datas.get(i).getNickname());
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listView.getSpanClickListener() != null) {
                        listView.getSpanClickListener().onClick(position);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFF576B95);
                    ds.setUnderlineText(false);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        listView.setText(builder);
    }
}

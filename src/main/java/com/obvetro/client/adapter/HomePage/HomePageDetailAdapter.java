package com.obvetro.client.adapter.HomePage;

import android.content.Intent;
import android.view.View;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.widget.HomePageListView;

import java.util.List;

public abstract class HomePageDetailAdapter<T> {
    protected ActivityBase mContext;
    protected String isNightMode = "0";
    private final List<T> datas;
    private HomePageListView listView;

    public HomePageDetailAdapter(ActivityBase context, List<T> datas) {
        mContext = context;
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(int position);

    public void bindListView(HomePageListView listView) {
        this.listView = listView;
        notifyDataSetChanged();
    }

    protected void showArticle(String artID, int dbId, String saverName, String saverUserID, int artType) {
        Intent intent = new Intent();
        intent.putExtra("artID", artID);
        intent.putExtra("itemid", artID);
        intent.putExtra("cid", String.valueOf(3000));
        intent.putExtra("art", "search");
        intent.putExtra("cFrom", "search");
        intent.putExtra("FromHomePage", "1");
        intent.putExtra("dbId", dbId);
        intent.putExtra("saverName", saverName);
        if (saverUserID != null && !saverUserID.equals("")) {
            intent.putExtra("saverUserID", saverUserID);
        }
        ArticleLaunchUtil.INSTANCE.launch(mContext, intent, artType);
    }

    public void notifyDataSetChanged() {
        if (listView == null) return;
        listView.removeAllViews();
        for (int i = 0; i < getCount(); i++) {
            View view = getView(i);
            if (view != null) listView.addView(view);
        }
    }
}

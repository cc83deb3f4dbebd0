package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.MyBookListAdapter;
import com.obvetro.client.controller.CacheMyEBookController;
import com.obvetro.client.model.MyEBookModel;

import java.util.List;

/**
 * 选择我的书架里的一本书，作为结果 "book" 返回（聊天里发送书籍）
 */
public class MyBookListActivity extends ActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_book_list);
        initBaseUI();
        List<MyEBookModel> books = new CacheMyEBookController(userID).getData();
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(new MyBookListAdapter(getActivity(), books));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            intent.putExtra("book", books.get(position));
            setResult(RESULT_OK, intent);
            finish();
        });
        ((TextView) findViewById(R.id.txt_no)).setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
        setResourceByIsNightMode(IsNightMode);
    }
}

package com.obvetro.client.activity;

import android.os.Bundle;

/**
 * 学习圈文章的评论列表：圈子页传 "artID"，评论页读 "artid"
 */
public class ArtCommentActivity extends GoodCommentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra("artid")) {
            getIntent().putExtra("artid", getIntent().getStringExtra("artID"));
        }
        super.onCreate(savedInstanceState);
    }
}

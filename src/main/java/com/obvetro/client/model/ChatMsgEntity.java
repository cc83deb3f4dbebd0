package com.obvetro.client.model;

public class ChatMsgEntity {

    public static class ChatArticleModel {
    }

    public static class ChatBookModel {
    }
}

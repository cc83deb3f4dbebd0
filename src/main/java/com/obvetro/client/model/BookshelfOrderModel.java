package com.obvetro.client.model;

public class BookshelfOrderModel {

    public static class BookOrderModel {
    }
}

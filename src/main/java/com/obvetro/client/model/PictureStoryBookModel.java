package com.obvetro.client.model;

public class PictureStoryBookModel {

    public static class CatalogItem {
    }
}

package com.obvetro.client.model;

public class CartoonModel {

    public static class CatalogItem {
    }
}

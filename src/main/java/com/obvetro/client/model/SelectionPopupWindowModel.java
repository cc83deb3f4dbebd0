package com.obvetro.client.model;

public class SelectionPopupWindowModel {

    public static class SelectionPopupWindowButtonModel {
    }
}

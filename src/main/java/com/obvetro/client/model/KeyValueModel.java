package com.obvetro.client.model;

public class KeyValueModel {
    private String key;
    private Object value;

    public KeyValueModel(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }
    public Object getValue() { return value; }
}

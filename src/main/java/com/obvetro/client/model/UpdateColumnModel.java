package com.obvetro.client.model;

public class UpdateColumnModel {
    private String columnName;
    private String value;

    public UpdateColumnModel(String columnName, String value) {
        this.columnName = columnName;
        this.value = value;
    }

    public String getColumnName() { return columnName; }
    public String getValue() { return value; }
}

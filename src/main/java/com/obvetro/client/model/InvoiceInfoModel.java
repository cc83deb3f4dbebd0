package com.obvetro.client.model;

public class InvoiceInfoModel {
    public int status;
    public String orgName;
    public String orgCode;
    public String address;
    public String bankAccount;
    public String bankAccountCardID;
    public String contactAddress;
    public String contactName;
    public String contactMobile;
}

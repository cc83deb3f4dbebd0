package com.obvetro.client.model.myfollow;

public class UserInfo {
}

package com.obvetro.client.model;

public class SignInModel {

    public static class SignCalendarModel {
    }

    public static class TaskModel {
    }
}

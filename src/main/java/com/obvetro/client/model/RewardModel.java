package com.obvetro.client.model;

public class RewardModel {

    public static class RewardUserModel {
    }
}

package com.obvetro.client.model;

public class PushArticleModel {
}

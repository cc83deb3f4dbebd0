package com.obvetro.client;

public class CommChange {
}

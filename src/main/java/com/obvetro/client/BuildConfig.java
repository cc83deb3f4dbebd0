package com.obvetro.client;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obvetro.client";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wapsite";
  public static final int VERSION_CODE = 186;
  public static final String VERSION_NAME = "v7.7.7";
  public static final String code_id_article_list = "YOUR_AD_CODE_ID";
}

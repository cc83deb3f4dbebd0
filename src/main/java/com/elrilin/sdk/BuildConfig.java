package com.elrilin.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.elrilin.sdk";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2220;
  public static final String VERSION_NAME = "2.2.2-0";
  // Fields from build type: release
  public static final boolean ENABLE_LOG = false;
  public static final int SDK_LEVEL = 5;
}

package com.cn.prilaza;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cn.prilaza";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gitHome";
  public static final int VERSION_CODE = 136;
  public static final String VERSION_NAME = "1.3.6";
}

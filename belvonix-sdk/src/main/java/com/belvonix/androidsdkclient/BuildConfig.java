package com.belvonix.androidsdkclient;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.belvonix.androidsdkclient";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "industry";
  public static final boolean LOG_DEBUG = true;
  public static final int SDK_CODE = 163;
  public static final String SDK_PUBLISH = "sdk-V2.1.99_20210728-144928";
}

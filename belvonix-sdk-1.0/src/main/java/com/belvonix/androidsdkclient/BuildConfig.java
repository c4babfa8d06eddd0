package com.belvonix.androidsdkclient;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.belvonix.androidsdkclient";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "normal";
    public static final int VERSION_CODE = 17;
    public static final String VERSION_NAME = "1.0.17";
}

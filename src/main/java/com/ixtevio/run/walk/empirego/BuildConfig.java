package com.ixtevio.run.walk.empirego;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.ixtevio.run.walk.empirego";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 10021;
    public static final String VERSION_NAME = "1.0.20";
}

package com.example.ads;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.ads";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gms6111000";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}

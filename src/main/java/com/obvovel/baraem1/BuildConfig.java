package com.obvovel.baraem1;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obvovel.baraem1";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "26.0";
  public static final int VERSION_CODE = 26;
}

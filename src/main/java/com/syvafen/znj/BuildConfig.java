package com.syvafen.znj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean isDebug = false;
  public static final String APPLICATION_ID = "com.syvafen.zld";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zld";
  public static final int VERSION_CODE = 67;
  public static final String VERSION_NAME = "1.1.8";
}

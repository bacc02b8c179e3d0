package com.xw.changba.bus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xw.changba.bus";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 122;
  public static final String VERSION_NAME = "1.2.2.0";
  // Fields from the variant
  public static final String WX_PAY_MAR_ID = "100401";
  public static final String BASE_URL_PREFIX = "https://203.0.113.10:49718/";
  public static final String BASE_URL = BASE_URL_PREFIX + "ia.bus.api/";
}

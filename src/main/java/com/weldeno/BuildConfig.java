package com.weldeno;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.weldeno";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use
   *             LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.weldeno";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1";
  public static final String EGG_TIMESTAMP = "20230310163117";
  public static final boolean IS_DEBUG = true;
  public static final int SDK_VERSION = 2001002;
}

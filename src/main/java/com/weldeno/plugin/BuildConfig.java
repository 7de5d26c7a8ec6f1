package com.weldeno.plugin;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String EGG_TIMESTAMP = "20230310163117";
  public static final int VERSION_CODE = 2001002;
}

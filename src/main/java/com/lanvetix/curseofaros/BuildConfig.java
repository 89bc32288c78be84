package com.lanvetix.curseofaros;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvetix.curseofaros";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 100204;
  public static final String VERSION_NAME = "1.60.2";
}

package com.talrato.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talrato.app";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.2";
  public static final int VERSION_CODE = 3;
  // The platform server, on this machine (stubs/Play24Server.java stands in for it).
  public static final String SERVER_URL = "http://localhost:8080/";
}

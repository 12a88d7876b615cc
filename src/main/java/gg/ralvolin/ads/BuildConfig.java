package gg.ralvolin.ads;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "gg.ralvolin.ads";
  public static final String BUILD_TYPE = "release";
  public static final String ADS_MODULE_VERSION_NAME = "4.0";
}

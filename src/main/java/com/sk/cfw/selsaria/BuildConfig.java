package com.sk.cfw.selsaria;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.sk.cfw.liaochengyiyuan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "liaochengyiyuan";
  public static final int VERSION_CODE = 3114;
  public static final String VERSION_NAME = "5.0";
}

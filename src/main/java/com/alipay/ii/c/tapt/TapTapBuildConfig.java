/*
 * Fixed build constants of a release build: debugging off, with its application id.
 */
package com.alipay.ii.c.tapt;

public final class TapTapBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanbero.taptap";
  public static final String BUILD_TYPE = "release";
}

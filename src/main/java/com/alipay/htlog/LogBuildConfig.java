/*
 * Compile-time constants marking the log module as a non-debug release build with a package name.
 */
package com.alipay.htlog;

public final class LogBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LOG_PACKAGE = "com.lanbero.htlog";
    public static final String BUILD_TYPE = "release";
}

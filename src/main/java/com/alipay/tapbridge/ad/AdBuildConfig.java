/*
 * Fixed build constants: application id, release build type, debugging off.
 */
package com.alipay.tapbridge.ad;

final public class AdBuildConfig {

    public static final String APPLICATION_ID = "com.lanbero.ad_tap";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}

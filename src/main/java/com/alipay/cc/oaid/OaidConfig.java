/*
 * Release build constants for this package: debugging off, plus its application id and build type.
 */
package com.alipay.cc.oaid;

public final class OaidConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.lanbero.oaid";
    public static final String BUILD_TYPE = "release";
}

/*
 * Release build constants for this package: debugging off, plus its own application id and build
 * type.
 */
package com.alipay.cc.oaid.mit;

public final class MitOaidConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.lanbero.oaid_mitt";
    public static final String BUILD_TYPE = "release";
}

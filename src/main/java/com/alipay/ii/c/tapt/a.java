package com.alipay.ii.c.tapt;

/**
 * These values are static final constants, so Java copies them into calling code at compile time.
 */
public final class a {
  public static final boolean a = false;
  public static final String b = "com.lanbero.taptap";
  public static final String c = "release";
}

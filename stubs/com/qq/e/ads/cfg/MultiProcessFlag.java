package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: whether it runs in several processes.
 */
public class MultiProcessFlag {
    static boolean multiProcess;

    public static void setMultiProcess(boolean value) {
        multiProcess = value;
    }
}

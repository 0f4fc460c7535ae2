package com.alipay.cc;

import java.util.Map;

/**
 * Reads the result map of PayTask.payV2: a() the memo, b() the result, c() the resultStatus,
 * which is "" rather than null when absent.
 */
public class b {
    private String a;
    private String b;
    private String c = "";

    public b(Map<String, String> result) {
        if (result == null) {
            return;
        }
        a = result.get("memo");
        b = result.get("result");
        if (result.get("resultStatus") != null) {
            c = result.get("resultStatus");
        }
    }

    public String a() {
        return a;
    }

    public String b() {
        return b;
    }

    public String c() {
        return c;
    }
}

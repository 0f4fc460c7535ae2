package com.alipay.cc;

import java.util.Map;

/**
 * Reads the result map of PayTask.payV2: the memo, the result and the resultStatus, which is ""
 * rather than null when absent.
 */
public class PayResult {
    private String memo;
    private String result;
    private String resultStatus = "";

    public PayResult(Map<String, String> result) {
        if (result == null) {
            return;
        }
        memo = result.get("memo");
        this.result = result.get("result");
        if (result.get("resultStatus") != null) {
            resultStatus = result.get("resultStatus");
        }
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}

package com.taptap.sdk;

/**
 * Stand-in for the TapTap sign-in SDK's login error.
 */
public class AccountGlobalError {
    private final String description;

    AccountGlobalError(String description) {
        this.description = description;
    }

    public String getErrorDescription() {
        return description;
    }
}

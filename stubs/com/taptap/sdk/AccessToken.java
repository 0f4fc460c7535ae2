package com.taptap.sdk;

/**
 * Stand-in for the TapTap sign-in SDK's access token.
 */
public class AccessToken {
    public String access_token;
    public String mac_key;

    AccessToken(String accessToken, String macKey) {
        this.access_token = accessToken;
        this.mac_key = macKey;
    }
}

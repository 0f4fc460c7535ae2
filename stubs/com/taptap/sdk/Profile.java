package com.taptap.sdk;

/**
 * Stand-in for the TapTap sign-in SDK's user profile.
 */
public class Profile {
    private final String name;

    Profile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

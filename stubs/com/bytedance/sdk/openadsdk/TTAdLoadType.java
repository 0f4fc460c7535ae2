package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ (Pangle) ad SDK, an ad service that no registry serves: how a load is meant.
 */
public enum TTAdLoadType {
    PRELOAD, LOAD
}

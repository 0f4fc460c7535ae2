package com.bytedance.sdk.openadsdk.mediation.init;

/**
 * Stand-in for the CSJ (Pangle) ad SDK, an ad service that no registry serves: privacy settings of its mediation.
 */
public interface IMediationPrivacyConfig {
}

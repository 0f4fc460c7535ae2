package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ (Pangle) ad SDK, an ad service that no registry serves: an ad's bidding result.
 */
public interface TTClientBidding {
    void win(Double price);

    void loss(Double price, String reason, String winner);
}

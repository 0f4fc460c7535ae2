package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ (Pangle) ad SDK, an ad service that no registry serves: pauses or resumes an app download.
 */
public interface DownloadStatusController {
    void changeDownloadStatus();
}

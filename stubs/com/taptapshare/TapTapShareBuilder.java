package com.taptapshare;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Stand-in for the TapTap share SDK, part of a sign-in service that no registry serves. share()
 * opens nothing: it answers 0 when it got an app id and at least one image Uri, -1 without an
 * app id and -2 without images.
 */
public class TapTapShareBuilder {
    private String appId;
    private final ArrayList<Uri> images = new ArrayList<>();

    public TapTapShareBuilder addTitle(String title) {
        return this;
    }

    public TapTapShareBuilder addContents(String contents) {
        return this;
    }

    public TapTapShareBuilder addHashtagIds(String hashtagIds) {
        return this;
    }

    public TapTapShareBuilder addAppId(String id) {
        appId = id;
        return this;
    }

    public TapTapShareBuilder addGroupLabelId(String groupLabelId) {
        return this;
    }

    public TapTapShareBuilder addFooterImageUrls(ArrayList<Uri> uris) {
        images.addAll(uris);
        return this;
    }

    public Share build() {
        return new Share();
    }

    public class Share {
        public int share(Activity activity) {
            if (TextUtils.isEmpty(appId)) {
                return -1;
            }
            return images.isEmpty() ? -2 : 0;
        }
    }
}

package com.qq.e.ads.nativ;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GDT (Tencent) ad SDK, an ad service that no registry serves: a native load answers at once with
 * ads made from the space id; an empty space id answers an error.
 */
public class NativeUnifiedAD {
    private final Context context;
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        if (TextUtils.isEmpty(posId)) {
            listener.onNoAD(new AdError(5004, "space id is empty"));
            return;
        }
        List<NativeUnifiedADData> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) {
            ads.add(new LocalNativeAd(posId + "#" + i));
        }
        listener.onADLoaded(ads);
    }
}

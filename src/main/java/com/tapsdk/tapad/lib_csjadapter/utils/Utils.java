/*
 * Reads a CSJ ad's bid price from its media extra info, looking up getMediaExtraInfo reflectively
 * on the runtime class.
 */
package com.tapsdk.tapad.lib_csjadapter.utils;

import com.bytedance.sdk.openadsdk.TTClientBidding;

import java.lang.reflect.Method;
import java.util.Map;

public class Utils {
    public static long getCSJPrice(TTClientBidding ad) {
        try {
            Method getMediaExtraInfoMethod = ad.getClass().getMethod("getMediaExtraInfo");
            Map<String, Object> mediaExtraInfo = (Map<String, Object>) getMediaExtraInfoMethod.invoke(ad);
            // Any failure returns 0: a null ad, a missing method, or a missing or non-Integer
            // "price".
            return (Integer) mediaExtraInfo.get("price");
        } catch (Exception ignore) {
            return 0;
        }
    }
}

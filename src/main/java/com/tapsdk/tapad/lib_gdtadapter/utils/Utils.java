/*
 * Builds the small maps that report a bidding outcome: the win map holds the expected cost price
 * and the highest losing price, and the loss map holds the winning price, a fixed loss reason and
 * a network code.
 */
package com.tapsdk.tapad.lib_gdtadapter.utils;

import com.tapsdk.tapad.group.AdNetworkType;

import java.util.HashMap;
import java.util.Map;

public class Utils {
    public static Map<String, Object> getWinMap(
            long highestLossPrice,
            long expectCostPrice
    ) {
        Map<String, Object> map = new HashMap<>();
        map.put("expectCostPrice", expectCostPrice);
        map.put("highestLossPrice", highestLossPrice);
        return map;
    }

    public static Map<String, Object> getLossMap(

            long winPrice,
            String reason,
            AdNetworkType adn
    )


    {
        Map<String, Object> map = new HashMap<>();

        map.put("winPrice", winPrice);
        map.put("lossReason", 1);
        // The network code is 1 when adn is AD_GDT and 2 for any other value, including null.
        map.put("adnId", (adn == AdNetworkType.AD_GDT ? 1 : 2));
        return map;
    }
}

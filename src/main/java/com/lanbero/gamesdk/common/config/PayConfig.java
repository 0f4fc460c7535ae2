package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;

import java.util.ArrayList;

/**
 * The pay channels the game offers, in display order.
 */
public class PayConfig {
    public ArrayList<String> getPayList() {
        return AppSDK.getInstance().getAppSDKConfig().PayList;
    }
}

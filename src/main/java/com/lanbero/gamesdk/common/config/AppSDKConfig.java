package com.lanbero.gamesdk.common.config;

import java.util.ArrayList;

/**
 * The game's configuration, handed to AppSDK.init. The fields stay mutable: modules write some of
 * them (ClientVersion, GameOriginChannel, activeLoginMatchId, ipV6, isExitGame,
 * AccountStateCanToken) while the game runs.
 */
public class AppSDKConfig {
    public String GameID;
    public String Channel;
    public String GameVersion;
    public String GameTp;
    public String OAID;
    public String OAID_MIIT;
    public String AndroidID;
    /**
     * 0 production, 1 test, any other value dev.
     */
    public int env;
    public String ClientVersion;
    public String GameOriginChannel;
    public String SdkVersion;
    public String TapTapAPPID;
    public String TapTapClientID;
    public String AppLogKey;
    public String activeLoginMatchId;
    public String ipV6;
    public boolean isExitGame;
    public boolean AccountStateCanToken;
    public int AddictionAge;
    public String icpRegisterUrl;
    public String icpRegisterNum;
    public long TapAdMediaId;
    public String TapAdMediaKey;
    public long DIRICHLET_MEDIA_ID;
    public String DIRICHLET_MEDIA_KEY;
    /**
     * The login methods in display order, e.g. "app-mobile", "app-visitor", "app-we".
     */
    public ArrayList<String> LoginOrder;
    /**
     * SMS resend countdown in seconds.
     */
    public int CountDownSMS;
    /**
     * The pay channels in display order: "wxPay", "aliPay", "paypal", "oppoPay", "vivoPay",
     * "xiaomiPay", "googlePay".
     */
    public ArrayList<String> PayList;
    public String UserAgreementUrl;
    public String PrivacyAgreementUrl;
}

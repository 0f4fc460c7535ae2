package com.tapsdk.tapad.group;

import android.content.Context;

import com.tapsdk.tapad.group.config.MediaConfig;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: it starts each ad network adapter
 * in the build with the media's settings and answers once all have answered.
 */
public class DirichletSdk {
    private static final String[] ADAPTERS = {
            "com.tapsdk.tapad.lib_csjadapter.TapCSJManagerHolder",
            "com.tapsdk.tapad.lib_gdtadapter.TapGDTManagerHolder",
    };
    static final Map<AdNetworkType, String> NETWORK_VERSIONS = new EnumMap<>(AdNetworkType.class);

    public interface InitListener {
        void onInitSuccess();

        void onInitFail(int code, String message);
    }

    public static int getVersion() {
        return 40102005;
    }

    public static void sedThirdSdkVersion(AdNetworkType type, String sdkVersion, String adapterVersion) {
        NETWORK_VERSIONS.put(type, sdkVersion + "/" + adapterVersion);
    }

    public static void init(Context appContext, DirichletAdConfig config, InitListener listener) {
        List<IAdNetworkManager> adapters = new ArrayList<>();
        for (String name : ADAPTERS) {
            try {
                adapters.add((IAdNetworkManager) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException notInBuild) {
                // that network's adapter is not part of this app
            }
        }
        if (adapters.isEmpty()) {
            listener.onInitFail(-1, "no ad network adapter");
            return;
        }
        MediaConfig mediaConfig = new MediaConfig(config);
        int[] answered = {0};
        boolean[] started = {false};
        for (IAdNetworkManager adapter : adapters) {
            adapter.init(appContext, mediaConfig, new IAdIpc.IInitListener() {
                @Override
                public void onInitSuccess() {
                    started[0] = true;
                    answer(null);
                }

                @Override
                public void onInitFail(int code, String message) {
                    answer(adapter.getAdNetworkType() + " " + code + " " + message);
                }

                private void answer(String failure) {
                    if (++answered[0] < adapters.size()) {
                        return;
                    }
                    if (started[0]) {
                        listener.onInitSuccess();
                    } else {
                        listener.onInitFail(-2, failure);
                    }
                }
            });
        }
    }
}

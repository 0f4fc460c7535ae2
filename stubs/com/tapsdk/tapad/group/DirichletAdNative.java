/*
 * Reads the space table once from the JSON file, resolves each configured network to the first
 * adapter runnable present in the build, tries them one by one through next, and hands the first
 * ad of the winning list to the reward or splash listener.
 */
package com.tapsdk.tapad.group;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tapsdk.tapad.group.ads.DirichletInnerAd;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoAd;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.group.ads.DirichletSplashAd;
import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;
import com.tapsdk.tapad.group.config.SpaceConfig;
import com.tapsdk.tapad.group.model.AdLoadRunnable;
import com.tapsdk.tapad.group.model.RewardVideoAdLoadRunnable;
import com.tapsdk.tapad.group.model.SplashAdLoadRunnable;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: loads ads for a space by asking the
 * networks configured for it in turn, through their adapters' load runnables. The spaces are the
 * media's console settings, here "dirichletSpaces" in stubs/platform/platform-config.json.
 */
public class DirichletAdNative {
    private static final String[] RUNNABLES = {
            "com.tapsdk.tapad.lib_csjadapter.TapCSJRewardedAdLoadRunnable",
            "com.tapsdk.tapad.lib_csjadapter.TapCSJSplashAdLoadRunnable",
            "com.tapsdk.tapad.lib_gdtadapter.TapGDTRewardedAdLoadRunnable",
            "com.tapsdk.tapad.lib_gdtadapter.TapGDTSplashAdLoadRunnable",
            "com.tapsdk.tapad.lib_gdtadapter.TapGDTNativeFeedAdLoadRunnable",
    };
    private static Map<String, List<SpaceConfig>> spaces;

    private final Context context;

    DirichletAdNative(Context context) {
        this.context = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(DirichletRewardVideoAd ad);
    }

    public void loadRewardVideoAd(DirichletAdRequest request, RewardVideoAdListener listener) {
        load(RewardVideoAdLoadRunnable.class, request, new IAdIpc.IAdLoadListener<DirichletRewardVideoInnerAd>() {
            @Override
            public void onLoadSuccess(List<DirichletRewardVideoInnerAd> ads) {
                listener.onRewardVideoAdLoad(new DirichletRewardVideoAd(ads.get(0)));
            }

            @Override
            public void onLoadFail(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(DirichletSplashAd ad);
    }

    public void loadSplashAd(DirichletAdRequest request, SplashAdListener listener) {
        load(SplashAdLoadRunnable.class, request, new IAdIpc.IAdLoadListener<DirichletSplashInnerAd>() {
            @Override
            public void onLoadSuccess(List<DirichletSplashInnerAd> ads) {
                listener.onSplashAdLoad(new DirichletSplashAd(ads.get(0)));
            }

            @Override
            public void onLoadFail(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /**
     * Asks each network of the request's space, in order, through its runnable of this kind; the
     * first that loads at least one ad answers, else the last failure does.
     */
    @SuppressWarnings("unchecked")
    public <T extends DirichletInnerAd> void load(Class<?> kind, DirichletAdRequest request, IAdIpc.IAdLoadListener<T> listener) {
        List<SpaceConfig> networks = spaces().getOrDefault(String.valueOf(request.spaceId), Collections.emptyList());
        List<Object[]> tries = new ArrayList<>();
        for (SpaceConfig network : networks) {
            AdLoadRunnable<T> runnable = runnable(kind, network.network);
            if (runnable != null) {
                runnable.config = network;
                tries.add(new Object[]{runnable, network});
            }
        }
        // When no network resolves, the listener gets code -1 and this message.
        next(tries, 0, request, listener, -1, "no ad network for space " + request.spaceId);
    }

    @SuppressWarnings("unchecked")
    private <T extends DirichletInnerAd> void next(List<Object[]> tries, int index, DirichletAdRequest request,
                                                  IAdIpc.IAdLoadListener<T> listener, int code, String message) {
        if (index >= tries.size()) {
            listener.onLoadFail(code, message);
            return;
        }
        AdLoadRunnable<T> runnable = (AdLoadRunnable<T>) tries.get(index)[0];
        SpaceConfig network = (SpaceConfig) tries.get(index)[1];
        runnable.start(context, request, new IAdIpc.IAdLoadListener<T>() {
            @Override
            public void onLoadSuccess(List<T> ads) {
                if (ads.isEmpty()) {
                    // An empty list counts as a failure, so the next network is tried; a success
                    // stamps each ad with its network and a fresh random id.
                    next(tries, index + 1, request, listener, -1, "no fill");
                    return;
                }
                for (T ad : ads) {
                    ad.attach(network, UUID.randomUUID().toString());
                }
                listener.onLoadSuccess(ads);
            }

            @Override
            public void onLoadFail(int failCode, String failMessage) {
                next(tries, index + 1, request, listener, failCode, failMessage);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends DirichletInnerAd> AdLoadRunnable<T> runnable(Class<?> kind, AdNetworkType network) {
        String adapter = network == AdNetworkType.AD_TT ? ".lib_csjadapter." : ".lib_gdtadapter.";
        for (String name : RUNNABLES) {
            try {
                Class<?> cls = Class.forName(name);
                if (name.contains(adapter) && kind.isAssignableFrom(cls)) {
                    return (AdLoadRunnable<T>) cls.getDeclaredConstructor().newInstance();
                }
            } catch (ReflectiveOperationException notInBuild) {
                // that runnable is not part of this app
            }
        }
        return null;
    }

    private static synchronized Map<String, List<SpaceConfig>> spaces() {
        if (spaces == null) {
            try {
                Map<String, Object> file = new Gson().fromJson(new String(Files.readAllBytes(
                        Paths.get("stubs/platform/platform-config.json")), StandardCharsets.UTF_8),
                        new TypeToken<Map<String, Object>>() {
                        }.getType());
                Gson gson = new Gson();
                spaces = gson.fromJson(gson.toJson(file.get("dirichletSpaces")),
                        new TypeToken<Map<String, List<SpaceConfig>>>() {
                        }.getType());
            } catch (Exception e) {
                // Any read or parse failure leaves an empty table, so every load then fails with
                // the no-network message.
                spaces = Collections.emptyMap();
            }
        }
        return spaces;
    }
}

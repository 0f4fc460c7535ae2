package com.tapsdk.tapad.group;

import java.util.List;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: what the adapters answer the mediation with.
 */
public interface IAdIpc {
    interface IInitListener {
        void onInitSuccess();

        void onInitFail(int code, String message);
    }

    interface IAdLoadListener<T> {
        void onLoadSuccess(List<T> ads);

        void onLoadFail(int code, String message);
    }
}

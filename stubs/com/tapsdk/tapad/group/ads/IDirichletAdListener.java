package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: what an ad reports to the mediation.
 */
public interface IDirichletAdListener {
    default void codebitShow(DirichletInnerAd ad, Activity activity) {
    }

    default void codebitGetView(DirichletInnerAd ad, View view) {
    }

    default void onShow(DirichletInnerAd ad, View view) {
    }

    default void onClick(DirichletInnerAd ad, View view, Object extra) {
    }

    default void onClose(DirichletInnerAd ad) {
    }

    default void onRenderFail(DirichletInnerAd ad, View view, int code, String message) {
    }

    default void onVideoPrepared(DirichletInnerAd ad) {
    }

    default void onVideoStart(DirichletInnerAd ad) {
    }

    default void onVideoPause(DirichletInnerAd ad) {
    }

    default void onVideoResume(DirichletInnerAd ad) {
    }

    default void onVideoComplete(DirichletInnerAd ad, long duration) {
    }

    default void onVideoError(DirichletInnerAd ad, int code, String message) {
    }

    default void onSkip(DirichletInnerAd ad) {
    }

    default void onRewardVerify(DirichletInnerAd ad, boolean verify, int amount, String name, int code, String message) {
    }

    default void onDownloadStart(DirichletInnerAd ad, long apkSize, String appName, String fileName) {
    }

    default void onDownloadProgress(DirichletInnerAd ad, long apkSize, long total, long current, String appName, String fileName) {
    }

    default void onDownloadPause(DirichletInnerAd ad, long apkSize, long total, long current, String appName, String fileName) {
    }

    default void onDownloadError(DirichletInnerAd ad, long apkSize, long total, long current, String appName, String fileName, int code, String message) {
    }

    default void onDownloadComplete(DirichletInnerAd ad, long apkSize, long total, String appName, String fileName) {
    }

    default void onInstalled(DirichletInnerAd ad, long apkSize, String appName, String fileName) {
    }
}

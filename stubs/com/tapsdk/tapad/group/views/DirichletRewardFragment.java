package com.tapsdk.tapad.group.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tapsdk.tapad.group.ads.DirichletRewardVideoAd;
import com.tapsdk.tapad.group.config.DirichletAdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: the reward page of a native ad. It
 * shows the ad's title, media and a close button; when the media's video has played through the
 * reward is granted, and closing reports the close.
 */
public class DirichletRewardFragment extends Fragment {
    private String trackId;
    private DirichletAdInfo adInfo;
    private FrameLayout media;
    private TextView status;
    private final List<View> creativeViews = new ArrayList<>();
    private final List<View> interactionIcons = new ArrayList<>();

    public void init(String id, DirichletAdInfo info) {
        trackId = id;
        adInfo = info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(adInfo == null ? "" : adInfo.title);
        media = new FrameLayout(getContext());
        status = new TextView(getContext());
        TextView close = new TextView(getContext());
        close.setText("关闭");
        close.setOnClickListener(v -> {
            DirichletRewardVideoAd.closed(trackId);
            requireActivity().finish();
        });
        page.addView(close);
        page.addView(title);
        page.addView(media);
        page.addView(status);
        creativeViews.add(title);
        creativeViews.add(media);
        interactionIcons.add(status);
        return page;
    }

    public List<View> getCreativeViews() {
        return creativeViews;
    }

    public List<View> getInteractionIcons() {
        return interactionIcons;
    }

    public void setMediaView(View view) {
        media.addView(view);
    }

    public void setBackImageView(String url) {
        media.setContentDescription(url);
    }

    public void onDownloadStart() {
        status.setText("下载中");
    }

    public void onProgress(int percent) {
        status.setText(percent + "%");
    }

    public void onDownloadPause() {
        status.setText("已暂停");
    }

    public void onDownloadComplete() {
        status.setText("下载完成");
    }

    public void onInstalled() {
        status.setText("已安装");
    }

    /**
     * The video has played through: it leaves the page and the reward is granted.
     */
    public void removeVideo() {
        media.removeAllViews();
        DirichletRewardVideoAd.rewardVerified(trackId);
    }
}

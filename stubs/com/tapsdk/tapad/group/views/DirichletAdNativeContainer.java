package com.tapsdk.tapad.group.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Dirichlet ad mediation SDK, an ad service that no registry serves: the frame a native ad is laid out in.
 */
public class DirichletAdNativeContainer extends FrameLayout {
    public DirichletAdNativeContainer(Context context) {
        super(context);
    }

    /**
     * Puts the network's own container inside this frame.
     */
    public void initContainer(ViewGroup networkContainer) {
        addView(networkContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}

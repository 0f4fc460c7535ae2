/*
 * Wraps a plain Dialog built in code, with a ProgressBar above a label in a centered vertical
 * layout, over the Activity that AppSDK holds. Callers chain create(), the setters and show(), and
 * later call dismiss().
 */
package com.lanbero.gamesdk.common.utils.loading;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;

/**
 * A spinner with a label over the game Activity.
 */
public class KProgressHUD {
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog dialog;
    private final TextView label;

    private KProgressHUD(Activity activity) {
        // A translucent theme without a title bar, so only the spinner and label show over the
        // game.
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(activity));
        label = new TextView(activity);
        layout.addView(label);
        dialog.setContentView(layout);
        // Not cancelable, so the back button does not close it and only dismiss() removes it.
        dialog.setCancelable(false);
    }

    public static KProgressHUD create() {
        return new KProgressHUD(AppSDK.getInstance().getActContext());
    }

    /**
     * The spinner is the one style.
     */
    public KProgressHUD setStyle(Style style) {
        // Returns this unchanged, since the enum has only one style.
        return this;
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

/*
 * Shows a dialog whose title, message and two buttons are driven by the extra map of an Action. A
 * click closes it and reports a new Action with the same action and tag and extra "action" set to
 * the chosen button. Missing keys fall back through SafeMap, so a null extra gives empty texts and
 * hides both buttons.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.R;
import com.lanbero.gamesdk.common.action.Action;

import java.util.HashMap;

/**
 * A message with an action and a cancel button, as the message's extra says (title, message,
 * action, cancel, actionText, cancelText). The callback gets extra "action": "action" or "cancel".
 */
public class CustomDialog extends Dialog {
    private final Action message;
    private final ActionCallback callback;

    public CustomDialog(Context context, Action message, ActionCallback callback) {
        super(context, R.style.DlgTheme);
        this.message = message;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        ((TextView) findViewById(R.id.dialogTitle)).setText(SafeMap.transformTo(message.extra, "title", ""));
        ((TextView) findViewById(R.id.dialogMessage)).setText(SafeMap.transformTo(message.extra, "message", ""));
        setUp(findViewById(R.id.dialogAction), "action", "actionText");
        setUp(findViewById(R.id.dialogCancel), "cancel", "cancelText");
    }

    private void setUp(Button button, String choice, String textKey) {
        // A button shows only when its extra key holds true; an absent or null value hides it, so
        // a message with neither key has no button.
        button.setVisibility(SafeMap.transformTo(message.extra, choice, false) ? View.VISIBLE : View.GONE);
        String text = SafeMap.transformTo(message.extra, textKey, "");
        // An empty or missing text keeps the label from the layout.
        if (!text.isEmpty()) {
            button.setText(text);
        }
        button.setOnClickListener(v -> {
            // Dismisses first, so the callback runs with the dialog already closed.
            dismiss();
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("action", choice);
            callback.onActionCallback(new Action(message.action, message.tag, extra));
        });
    }
}

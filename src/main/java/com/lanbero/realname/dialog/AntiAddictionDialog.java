/*
 * Shows a non-cancelable anti-addiction alert whose close icon, button row and text come from the
 * Action and AlertInfo passed to the constructor. onCreate inflates the layout. It hides or shows
 * the close icon from the action's "isHiddenClose" extra and picks the one-button or two-button
 * row from AlertInfo's button type. One click listener shared by all four buttons reports the
 * outcome through RealNameActionResponse under the action's tag and then dismisses. When the alert
 * came from a pay check (from == 1), an extra reply goes to native code; otherwise the exit-game
 * config flag can end the process.
 */
package com.lanbero.realname.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.AlertInfo;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.realname.R;
import com.lanbero.realname.RealNameActionResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The view fields stay null until onCreate runs, so nothing may touch them before the dialog is
 * shown.
 */
public class AntiAddictionDialog extends Dialog {
    public static final int ERROR_CODE_10054 = 10054;
    public static final int ERROR_CODE_10055 = 10055;
    public static final int ERROR_CODE_10056 = 10056;
    public static final int ERROR_CODE_10057 = 10057;
    public static final int ERROR_CODE_10059 = 10059;
    public static final int ERROR_CODE_10060 = 10060;
    public static final int ERROR_CODE_10006 = 10006;
    public static final int ERROR_CODE_10007 = 10007;

    public static final int ERROR_CODE_10004 = 10004;
    public static final int ERROR_CODE_10005 = 10005;
    public ImageView closeButton;
    public TextView switchAccountButton;
    public TextView exitGameButton;
    public TextView titleText;
    public View twoButtonView;
    public View oneButtonView;
    public TextView messageText;
    public TextView okButton;

    /**
     * Either may be null. Without an AlertInfo the layout's default rows and text stay as
     * inflated; without an action the close icon keeps its layout visibility and tagged replies
     * are skipped.
     */
    public Action action = null;
    public AlertInfo alertInfo=null;


    public AntiAddictionDialog(Action action,AlertInfo alertInfo) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme_Black);
        // With cancel disabled the back key cannot close the dialog, so only the four buttons end
        // it.
        setCancelable(false);
        this.alertInfo=alertInfo;
        this.action = action;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_anti_addiction);
        closeButton = findViewById(R.id.closeBtn);
        twoButtonView=findViewById(R.id.twoBtnView);
        oneButtonView=findViewById(R.id.oneBtnView);
        titleText=findViewById(R.id.titleText);
        // These ids are looked up inside their container views, so they must be children of those
        // containers in the layout.
        switchAccountButton = twoButtonView.findViewById(R.id.switchAcount);
        exitGameButton = twoButtonView.findViewById(R.id.exitGame);
        okButton=oneButtonView.findViewById(R.id.okBtn);

        //true 隐藏，false 显示
        if (action != null) {
            // A missing key falls back to false, which leaves the close icon visible.
            if (SafeMap.transformTo(action.extra, "isHiddenClose", false)) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
            }
        }
        messageText = findViewById(R.id.descText);
        if(alertInfo!=null){
            // Types 0 and 2 show the single OK row and type 1 shows the switch/exit pair; any
            // other value sets neither the rows nor the title and message.
            switch (alertInfo.getButtonTp()){
                case 0:
                case 2:
                    twoButtonView.setVisibility(View.GONE);
                    oneButtonView.setVisibility(View.VISIBLE);
                    messageText.setText(this.alertInfo.getMsg());
                    titleText.setText(this.alertInfo.getTitle());
                    break;
                case 1:
                    twoButtonView.setVisibility(View.VISIBLE);
                    oneButtonView.setVisibility(View.GONE);
                    messageText.setText(this.alertInfo.getMsg());
                    titleText.setText(this.alertInfo.getTitle());
                    break;
                default:
                    break;
            }
        }
        // Listeners are attached to all buttons whichever row is visible; a button inside a GONE
        // container cannot be tapped.
        exitGameButton.setOnClickListener(clickListener);
        switchAccountButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);

    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On exit, with no action nothing is reported and the process never exits; the dialog
            // only closes. The other buttons still answer a pay check (from == 1), with tag 0.
            if (v.getId() == R.id.exitGame) {
                if (action != null) {
                    RealNameActionResponse.getInstance().replyActionError("game_addiction_quit", action.getTag(),
                            10071, StrUtils.getString(10071));
                    if(getAlertInfo()!=null&&getAlertInfo().getFrom()==1){
                        RealNameActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply", action.getTag(),
                                10071, StrUtils.getString(10071));
                    }else{
                        if (AppSDK.getInstance().getAppSDKConfig().isExitGame) {
                            System.exit(0);
                        }
                    }
                }
                dismiss();
            }else if(v.getId() == R.id.okBtn){
                if (action != null) {
                    RealNameActionResponse.getInstance().replyActionError("game_addiction_quit", action.getTag(),
                            10071, StrUtils.getString(10071));
                }
                if(getAlertInfo()!=null&&getAlertInfo().getFrom()==1){
                    Map<String,Object> map=new HashMap<>();
                    map.put("isHiddenClose", false);
                    RealNameActionResponse.getInstance().replyActionToNative("native-show-real-name-auth",0,map);
                    // Tag 0 stands in for the request tag when no action exists, so the native pay
                    // reply is still sent.
                    RealNameActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply", action == null ? 0 : action.getTag(),
                            10091, StrUtils.getString(10091));
                }else{
                    if (AppSDK.getInstance().getAppSDKConfig().isExitGame) {
                        System.exit(0);
                    }
                }
                dismiss();
            }else if (v.getId() == R.id.switchAcount) {
                if (action != null) {
                    RealNameActionResponse.getInstance().replyActionError("game_addiction_switch_account",action.getTag(),
                            10072, StrUtils.getString(10072));
                }
                if(getAlertInfo()!=null&&getAlertInfo().getFrom()==1){
                    RealNameActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply", action == null ? 0 : action.getTag(),
                            10091, StrUtils.getString(10091));
                }
                dismiss();
            } else if (v.getId() == R.id.closeBtn) {
                if (action != null) {
                    RealNameActionResponse.getInstance().replyActionError("game_addiction_quit",action.getTag(),
                            10071, StrUtils.getString(10071));
                }
                if(getAlertInfo()!=null&&getAlertInfo().getFrom()==1){
                    RealNameActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply", action == null ? 0 : action.getTag(),
                            10091, StrUtils.getString(10091));
                }else{
                    if (AppSDK.getInstance().getAppSDKConfig().isExitGame) {
                        System.exit(0);
                    }
                }
                dismiss();
            }
        }
    };

    public Action getAction() {
        return action;
    }

    /**
     * Read by the click listener to decide whether the alert came from a pay check.
     */
    public AlertInfo getAlertInfo() {
        return alertInfo;
    }
}

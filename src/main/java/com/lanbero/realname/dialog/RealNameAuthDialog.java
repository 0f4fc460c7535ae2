/*
 * Collects a player's name and ID-card number, checks them locally and submits them to the
 * real-name endpoint. The constructor reads "isHiddenClose" from the action, and onCreate wires
 * the views. The shared click listener then runs the submit chain: show loading, validate name, ID
 * and age, load the two cached SDK records, post JSON, and on success store the birthday and
 * real-name flag in both records and notify native code. Every exit from that chain hides the
 * loading indicator through dismissLoading. A double tap on the dialog body copies the cached
 * unique ID to the clipboard.
 */
package com.lanbero.realname.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.antiaddiction.IdCardValidator;
import com.alipay.antiaddiction.RealNameRequest;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.R;
import com.lanbero.realname.RealNameActionResponse;

import java.util.HashMap;
import java.util.Map;

public class RealNameAuthDialog extends Dialog {
    public static final String TAG = "RealNameAuthDialog";

    public Action action;
    public EditText nameInput;
    public EditText idInput;
    public LinearLayout totalLayout;
    public boolean isHiddenClose;

    public RealNameAuthDialog(Action action) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        setCancelable(false);
        // action.extra is read directly, so the constructor needs a non-null action.
        isHiddenClose = SafeMap.transformTo(action.extra, "isHiddenClose", false);
        this.action = action;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.realname_auth);
        closeButton = findViewById(R.id.closeBtn);
        titleText = findViewById(R.id.textView);
        nameInput = findViewById(R.id.inputName);
        idInput = findViewById(R.id.inputId);
        submitButton = findViewById(R.id.submit);
        totalLayout = findViewById(R.id.total);
        closeButton.setOnClickListener(clickListener);
        if (isHiddenClose) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        submitButton.setOnClickListener(clickListener);

        // Any edit to the ID field swaps its background to the plain border, clearing the red
        // error border that a failed submit left.
        idInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                idInput.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The event is copied and moved to raw screen coordinates before reaching the detector,
        // then the copy is recycled. The original event is left untouched for the layout.
        totalLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MotionEvent rawEvent = MotionEvent.obtain(event);
                rawEvent.setLocation(event.getRawX(), event.getRawY());
                boolean handled = gestureDetector.onTouchEvent(rawEvent);
                rawEvent.recycle();
                return handled;
            }
        });

        // Created after the touch listener is registered; that is fine because the listener only
        // reads the field when a touch arrives, which is after onCreate.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the down event, so the layout keeps receiving the later
                // events that the detector needs to see a double tap.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The unique ID copied here is read from "sdk_info", while the request below sends
                // the one from "sdk_last_info". Without a login there is nothing to copy.
                CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
                if (sdkInfo != null) {
                    Utils.copyStr(AppSDK.getInstance().getActContext(), String.valueOf(sdkInfo.getUniqueId()));
                }
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }
        });

    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn) {
                // The cancel is reported as error 10017 under the action's own name and tag.
                RealNameActionResponse.getInstance().replyActionError(action.action, action.getTag(), 10017, StrUtils.getString(10017));
                dismiss();
            } else if (v.getId() == R.id.submit) {
                Map<String, Object> map = new HashMap<>();
                map.put("title", "认证中...");
                // The loading indicator is raised first, so every early return below must hide it
                // again.
                Action showLoadingAction = new Action("show_loading", 1, map);
                AppSDK.getInstance().sendActionFromNative(showLoadingAction);
                String inputName = nameInput.getText().toString();
                // Only an empty string is rejected; a name of spaces has a nonzero length and
                // passes.
                if (inputName.length() == 0) {
                    dismissLoading(true);
                    nameInput.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_red_corner20));
                    Utils.showToast("请输入姓名");
                    return;
                } else {
                    nameInput.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_stroke_corner20));
                }

                String id = idInput.getText().toString();
                //固定测试身份证号跳过校验
                if ("111111201001011111".equals(id)) {
                    idInput.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_stroke_corner20));

                } else {
                    // Failed validation marks the field red and returns without replying to the
                    // action, leaving the dialog open for another try.
                    if (!IdCardValidator.isValid(id)) {

                        dismissLoading(true);
                        idInput.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_red_corner20));
                        Utils.showToast("身份证号码无效,请检查是否正确输入");
                        return;
                    } else {
                        idInput.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_stroke_corner20));
                    }
                }
                // The birth date is taken from the ID as yyyyMMdd and turned into an age. For
                // example, with AddictionAge 18 a computed age of 17 stops here with a toast and
                // no reply. The fixed ID above also goes through this check.
                if (Utils.getAgeByFormat(Utils.getBirthDay(id), "yyyyMMdd") < AppSDK.getInstance().getAppSDKConfig().AddictionAge) {
                    Utils.showToast("亲爱的玩家您好，您的年龄尚未达到有关部门颁布的游戏适龄标准，因此暂时无法游玩，感谢您的关注！");
                    dismissLoading(true);
                    return;
                }
                // Both cached records are needed: sdk_last_info supplies the uniqueId sent, and
                // both get the result written back. If either is missing, error 10048 is replied
                // and loading hides at once.
                CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
                EnvCombSdkInfo cacheSdk = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
                if (sdkInfo == null || cacheSdk==null) {
                    dismissLoading(false);
                    //action不为null，才回调
                    if (action != null) {
                        RealNameActionResponse.getInstance().replyActionError(action.action, action.getTag(), 10048, StrUtils.getString(10048));
                    }
                    return;
                }
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
                paramMap.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
                paramMap.put("uniqueId", cacheSdk.getUniqueId());
                paramMap.put("name", inputName);
                paramMap.put("idCard", id);
                String params=Utils.mapToJson(paramMap);
                // Only the fact that the body is ready is logged, not the name or ID.
                Log.d(TAG, "JsonData prepared");

                EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                        .api(new RealNameRequest())
                        .json(params)
                        .request(new OnHttpListener<HttpData<String>>() {
                            @Override
                            public void onSucceed(HttpData<String> data) {
                                dismissLoading(false);
                                // Success needs non-null data and meta plus errCode 0. Anything
                                // else toasts a failure, replies 10049 and keeps the dialog open.
                                if (null != data && null != data.getMeta()&&  data.getMeta().getErrCode() == 0) {
                                    //保存生日到本地，以方便后面判断年龄
                                    String birthday = Utils.getBirthDay(id);
                                    sdkInfo.setBirthday(birthday);
                                    sdkInfo.setRealName(true);
                                    Utils.setObjectByKey("sdk_info",sdkInfo);

                                    cacheSdk.setBirthday(birthday);
                                    cacheSdk.setRealName(true);
                                    Utils.setObjectByKey("sdk_last_info",cacheSdk);

                                    //action不为null，才回调
                                    if (action != null) {
                                        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
                                        // The reply carries the cached "userinfo" record converted
                                        // to a map.
                                        RealNameActionResponse.getInstance().replyAction(action.action, action.getTag(), Utils.objectToMap(userInfo));
                                    }
                                    //实名认证成功
                                    Utils.showToast("实名认证成功");
                                    Action successAction = new Action("real-name-success", 0);
                                    // Native code hears real-name-success first, then the
                                    // heart-beat start; the dialog closes only after both.
                                    RealNameActionResponse.getInstance().replyActionToNative(successAction);

                                    //通知原生启动心跳
                                    Action heartAction = new Action("native-start-heart-beat", 0);
                                    RealNameActionResponse.getInstance().replyActionToNative(heartAction);

                                    //认证成功后就关闭
                                    dismiss();
                                } else {
                                    Utils.showToast("实名认证失败,请稍后重试");
                                    RealNameActionResponse.getInstance().replyActionError(action.action, action.getTag(), 10049, StrUtils.getString(10049));
                                    return;
                                }

                            }

                            @Override
                            public void onFail(Exception e) {
                                // A network failure replies 10050 and leaves the dialog open with
                                // the input intact.
                                dismissLoading(false);
                                if (action != null) {
                                    RealNameActionResponse.getInstance().replyActionError(action.action, action.getTag(), 10050, StrUtils.getString(10050));
                                }
                            }
                        });

            }


        }
    };
    /**
     * Assigned in onCreate; the touch listener reads it only after that.
     */
    public GestureDetector gestureDetector;
    public TextView titleText;
    public Button submitButton;
    public ImageView closeButton;

    /**
     * Input errors pass true, which hides the loading indicator after 3000 ms. Network and
     * missing-record paths pass false and hide it at once. new Handler() binds to the calling
     * thread's looper, which for the click path is the UI thread.
     */
    public void dismissLoading(boolean isError) {
        if (isError) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppSDK.getInstance().sendActionFromNative(new Action("hide_loading", 1, null));
                }
            }, 3000);
        } else {
            AppSDK.getInstance().sendActionFromNative(new Action("hide_loading", 1, null));
        }

    }

}

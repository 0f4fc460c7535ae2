/*
 * Routes share requests to native share handlers and turns the native replies back into success or
 * error replies, logging an event for each outcome. onAction maps each share action name to a
 * native action name through dispatchToNative, which lets only one request be outstanding and
 * rejects others with error 10097. "user-share-by-view" instead opens a dialog and records that
 * action in shareViewAction. onNativeAction passes replies to handleNativeReply, which answers the
 * dialog action or a given reply name, logs the result and clears pendingAction so the next
 * request can pass. registerAction must run before ActionCenter routes any of these names here.
 */
package com.lanbero.share;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.share.dialog.ShareDialog;

import java.util.HashMap;

public class ShareActionResponse extends ActionResponse {
    /**
     * The request forwarded to native and awaiting its reply; while non-null, dispatchToNative
     * rejects new requests, and only handleNativeReply sets it back to null.
     */
    public Action pendingAction =null;
    /**
     * The dialog request; while set, the next native reply is answered to this action instead of
     * to the fixed reply name.
     */
    public Action shareViewAction =null;
    /**
     * Action name saved before dispatchToNative overwrites it, used as the reply name for
     * "native-reply-wx-share".
     */
    public String originalAction=null;
    public ShareActionResponse() throws SingletonException {
    }
    //获取单例
    public static ShareActionResponse getInstance(){
        ShareActionResponse shareActionResponse = null;
        try {
            // Any exception from the base lookup is swallowed, so this returns null on failure.
            shareActionResponse = getInstance(ShareActionResponse.class);
        } catch (Exception e) {
        }
        return shareActionResponse;
    }
    public ShareDialog shareDialog=null;
    public final void showShareDialog(Action action){
        // Dismisses an earlier dialog first so only one is shown at a time.
        if(shareDialog!=null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        shareDialog=new ShareDialog(action);
        shareDialog.show();
        // Recorded so handleNativeReply answers this action, adding the shareTo target on success.
        shareViewAction=action;
    }

    /**
     * 请求分享配置数据
     */
    public final void requestShareData(Action action){
        AppSDK.getInstance().getShareConfig().requestShareData(null);
    }

    @Override
    public void onAction(Action action) {
        // Names not listed here are ignored.
        switch (action.action){
            case "wx-share-img":
                dispatchToNative(action, "native-wx-share-img");
                break;
            case "user-share-by-view":
                showShareDialog(action);
                break;
            case "qq-share-url-by-path":
                dispatchToNative(action, "native-qq-share-url-req");
                break;
            case "wx-share-url-by-path":
                dispatchToNative(action, "native-wx-share-url-req");
                break;
            case "wx-share-imgpath":
                dispatchToNative(action, "native-wx-share-img-by-path");
                break;
            case "qq-share-miniprogram":
                dispatchToNative(action, "native-qq-share-mini-program-req");
                break;
            case "wx-share-miniprogram":
                dispatchToNative(action, "native-wx-share-miniprogram-req");
                break;
            case "qq-image-share-by-path":
                dispatchToNative(action, "native-qq-share-image");
                break;
        }
    }

    @Override
    public void onNativeAction(Action action) {
        switch (action.action){
            case "native-reply-wx-share":
                // The WeChat image reply has no fixed reply name here, so it answers with the name
                // saved by dispatchToNative.
                handleNativeReply(action,originalAction,"WechatImage");
                break;
            case "native-reply-qq-share-image":
                handleNativeReply(action,"qq-image-share-by-path","QQImage");
                break;
            case "native-qq-share-mini-program-reply":
                handleNativeReply(action,"qq-share-miniprogram", "QQMiniProgram");
                break;
            case "native-qq-share-url-reply":
                handleNativeReply(action,"qq-share-url-by-path", "QQImageAndText");
                break;
            case "native-wx-share-miniprogram-reply":
                handleNativeReply(action,"wx-share-miniprogram", "WechatMiniProgram");
                break;
            case "native-wx-share-url-reply":
                handleNativeReply(action,"wx-share-url-by-path", "WechatImageAndText");
                break;
            case "native-game-init":
                requestShareData(action);
                break;
        }

    }

    @Override
    public void registerAction() {
        // Registers the shared singleton rather than this object, so every route reaches the same
        // pending state.
        ShareActionResponse plugin = ShareActionResponse.getInstance();
        //注册C发起的
        ActionCenter.getInstance().addAction("qq-image-share-by-path",plugin);
        ActionCenter.getInstance().addAction("wx-share-img",plugin);
        ActionCenter.getInstance().addAction("wx-share-imgpath",plugin);
        ActionCenter.getInstance().addAction("qq-share-miniprogram",plugin);
        ActionCenter.getInstance().addAction("wx-share-miniprogram",plugin);
        ActionCenter.getInstance().addAction("wx-share-url-by-path",plugin);
        ActionCenter.getInstance().addAction("qq-share-url-by-path",plugin);
        ActionCenter.getInstance().addAction("user-share-by-view",plugin);
        //注册native发起的
        ActionCenter.getInstance().addAction("native-reply-qq-share-image",plugin);
        ActionCenter.getInstance().addAction("native-reply-wx-share",plugin);
        ActionCenter.getInstance().addAction("native-qq-share-mini-program-reply",plugin);
        ActionCenter.getInstance().addAction("native-qq-share-url-reply",plugin);
        ActionCenter.getInstance().addAction("native-wx-share-miniprogram-reply",plugin);
        ActionCenter.getInstance().addAction("native-wx-share-url-reply",plugin);

        ActionCenter.getInstance().addAction("native-game-init",plugin);

    }

    public final void dispatchToNative(Action action, String nativeActionStr){
        // A second request while one is pending is rejected, not queued.
        if (pendingAction != null) {
            String toWhere="";
            switch (action.action){
                case "qq-share-miniprogram":
                case "qq-share-url-by-path":
                case "qq-image-share-by-path":
                    toWhere="QQ聊天";
                    break;
                case "wx-share-miniprogram":
                case "wx-share-url-by-path":
                case "wx-share-img":
                case "wx-share-imgpath":
                    toWhere="微信聊天";
                    break;
            }
            Log.d("TAG","currentAction.action="+pendingAction.action);
            // action here is the new request, not pendingAction, so its name is still the original
            // one and the error goes back to it.
            replyActionError(action.action, action.getTag(), 10097, StrUtils.getString(10097));
            // No origin is read for a rejected request, so share_pos is logged empty.
            logShareEvent("fail","", toWhere, String.valueOf(10097));
            return;
        }
        // The same Action object is stored and then changed, so its tag and extra travel to native
        // with it.
        pendingAction = action;
        // Must run before the next line overwrites the name, or the original name is lost.
        originalAction=pendingAction.action;
        pendingAction.action = nativeActionStr;
        ActionCenter.getInstance().dispatchActionToNatvieResponses(pendingAction);
    }
    /**
     * 统一处理native对转发的分享action的回应
     * @param action native回应的action
     * @param reply 回应给发起方的action
     * @param shareTo 分享目标
     */
    public final void handleNativeReply(Action action, String reply,String shareTo) {
        Log.d("TAG","action="+ Utils.objectToJson(action));
        String from="";
        // The origin comes from the pending request's extra "from" key, defaulting to "".
        if(pendingAction!=null&&pendingAction.extra!=null){
            from= SafeMap.transformTo(pendingAction.extra,"from","");
        }
        String toWhere=null;
        // Replies not listed leave toWhere null, which is logged as share_type.
        switch (action.action){
            case "native-qq-share-mini-program-reply":
            case "native-qq-share-url-reply":
            case "native-reply-qq-share-image":
                toWhere="QQ聊天";
                break;
            case "native-wx-share-url-reply":
            case "native-wx-share-miniprogram-reply":
            case "native-reply-wx-share":
                toWhere="微信聊天";
                break;
        }
        // A null meta counts as success.
        if (action.meta != null && action.meta.errCode != 0) {
            // The dialog request takes priority; clearing shareViewAction makes later replies use
            // the reply name again.
            if(shareViewAction!=null&&shareViewAction.action.equals("user-share-by-view")){
                replyActionError(shareViewAction.action,shareViewAction.getTag(),action.meta.errCode,action.meta.errMsg);
                shareViewAction=null;
            }  else {
                replyActionError(reply, action.getTag(), action.meta.errCode, action.meta.errMsg);
            }
            logShareEvent("fail",from, toWhere, String.valueOf(action.meta.errCode));
        } else {
            if(shareViewAction!=null&&shareViewAction.action.equals("user-share-by-view")){
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("shareTo", shareTo);
                // For example, a successful QQ mini program reply while a dialog is open answers
                // "user-share-by-view" with shareTo "QQMiniProgram".
                replyActionSuccess(shareViewAction.action,shareViewAction.getTag(),extra);
                shareViewAction=null;
            } else {
                replyActionSuccess(reply,2);
            }
            logShareEvent("success",from, toWhere, null);
        }
        // Cleared on both success and error so dispatchToNative accepts the next request.
        pendingAction=null;
    }

    /**
     * 输出分享事件
     */
    public final void logShareEvent(String share_state,String share_from, String share_toWhere, String share_callBack ){
        HashMap<String, Object> params = new HashMap<>();
        params.put("share_state", share_state);
        // A null origin is logged as "" rather than null.
        share_from=share_from==null?"":share_from;
        params.put("share_pos", share_from);
        params.put("share_type", share_toWhere);
        // share_callback is added only when non-empty; success events pass null and omit it, while
        // failures carry the error code.
        if (!TextUtils.isEmpty(share_callBack)) {
            params.put("share_callback", share_callBack);
        }
        HTLogUtils.htLogEvent("sdk_c_share", params, null);
    }
}

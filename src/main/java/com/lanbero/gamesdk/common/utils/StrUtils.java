/*
 * Turns SDK result codes into Chinese user messages from a fixed table filled once at class load.
 * It also looks up string resources of the game Activity by name, falling back to the name itself
 * when the lookup cannot be made.
 */
package com.lanbero.gamesdk.common.utils;

import android.content.Context;

import com.lanbero.gamesdk.common.AppSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * The messages of the SDK's result codes, and string resources looked up by name.
 */
public class StrUtils {
    /**
     * Filled only by the static block and not changed afterwards; getString gives codes not in it
     * a generic text.
     */
    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(0, "成功");
        MESSAGES.put(10004, "日志模块不可用");
        MESSAGES.put(10011, "未安装微信");
        MESSAGES.put(10016, "登录失败");
        MESSAGES.put(10017, "用户取消");
        MESSAGES.put(10018, "无法使用token登录");
        MESSAGES.put(10019, "验证码发送失败");
        MESSAGES.put(10032, "未安装QQ");
        MESSAGES.put(10047, "获取防沉迷配置失败");
        MESSAGES.put(10048, "用户未登录");
        MESSAGES.put(10049, "实名认证失败");
        MESSAGES.put(10050, "实名认证请求失败");
        MESSAGES.put(10051, "实名状态查询网络错误");
        MESSAGES.put(10052, "实名状态查询返回错误");
        MESSAGES.put(10053, "心跳网络错误");
        MESSAGES.put(10054, "心跳数据为空");
        MESSAGES.put(10070, "TapTap登录进行中");
        MESSAGES.put(10071, "防沉迷限制，请退出游戏");
        MESSAGES.put(10072, "切换账号");
        MESSAGES.put(10073, "支付宝订单信息为空");
        MESSAGES.put(10074, "支付宝支付已取消");
        MESSAGES.put(10075, "支付宝网络错误");
        MESSAGES.put(10076, "支付宝支付失败");
        MESSAGES.put(10077, "支付宝重复请求");
        MESSAGES.put(10078, "支付宝支付结果未知");
        MESSAGES.put(10079, "支付宝支付错误");
        MESSAGES.put(10080, "支付宝无法启动");
        MESSAGES.put(10081, "创建订单请求失败");
        MESSAGES.put(10082, "支付参数错误");
        MESSAGES.put(10083, "已有支付进行中");
        MESSAGES.put(10085, "创建订单无结果");
        MESSAGES.put(10091, "防沉迷限制支付");
        MESSAGES.put(10092, "支付错误");
        MESSAGES.put(10097, "已有分享进行中");
        MESSAGES.put(10100, "登录已失效");
        MESSAGES.put(10103, "没有该分享类型的配置");
        MESSAGES.put(10104, "未安装QQ或微信，无法分享");
        MESSAGES.put(10105, "分享配置没有目标");
        MESSAGES.put(10107, "请求失败");
        MESSAGES.put(10112, "分享图片保存失败");
    }

    /**
     * For example, 10017 gives its table message, while 12345 gives "未知错误(12345)" with the code
     * appended.
     */
    public static String getString(int code) {
        String message = MESSAGES.get(code);
        return message != null ? message : "未知错误(" + code + ")";
    }

    /**
     * The app's string resource of that name, or the name itself when there is none.
     */
    public static String getResourceString(String resName) {
        Context context = AppSDK.getInstance().getActContext();
        // getIdentifier returns 0 when no string of that name exists, and a null context also
        // yields 0, so the check below covers both cases.
        int id = context == null ? 0 : context.getResources().getIdentifier(resName, "string", context.getPackageName());
        // context is used only when id is non-zero, so a null context never reaches getString.
        return id == 0 ? resName : context.getString(id);
    }
}

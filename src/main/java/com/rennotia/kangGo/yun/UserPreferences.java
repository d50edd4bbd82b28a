/*
 * Keeps the IM reminder settings in a private preferences file: notification, ring, vibrate and
 * message-filter toggles, plus a status-bar config stored as JSON. The ring and vibrate setters
 * also rewrite that saved config and push it to the SDK, but only when a config was saved earlier.
 * Every method reaches the preferences through DemoCache.getContext, so DemoCache.setContext must
 * run first.
 */
package com.rennotia.kangGo.yun;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云信消息提醒相关的设置，保存在 SharedPreferences 中（通过 DemoCache 的 Context）
 */
public class UserPreferences {

    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_RING_TOGGLE = "ring_toggle";
    private static final String KEY_VIBRATE_TOGGLE = "vibrate_toggle";
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "status_bar_notification_config";
    private static final String KEY_MSG_IGNORE = "msg_ignore";

    /**
     * 新消息通知开关，默认打开
     */
    public static boolean getNotificationToggle() {
        return getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static void setNotificationToggle(boolean on) {
        getSharedPreferences().edit().putBoolean(KEY_NOTIFICATION_TOGGLE, on).apply();
    }

    /**
     * 声音开关，默认打开
     */
    public static boolean getRingToggle() {
        return getSharedPreferences().getBoolean(KEY_RING_TOGGLE, true);
    }

    /**
     * 保存声音开关；已保存的通知栏配置的响铃也随之改变，并交给云信 SDK
     */
    public static void setRingToggle(boolean on) {
        // apply writes to disk in the background, but later reads in this process already see the
        // new value.
        getSharedPreferences().edit().putBoolean(KEY_RING_TOGGLE, on).apply();
        StatusBarNotificationConfig config = getStatusConfig();
        // Without a saved config only the toggle is stored, and the SDK keeps whatever config it
        // has.
        if (config != null) {
            config.ring = on;
            setStatusConfig(config);
            NIMClient.updateStatusBarNotificationConfig(config);
        }
    }

    /**
     * 振动开关，默认打开
     */
    public static boolean getVibrateToggle() {
        return getSharedPreferences().getBoolean(KEY_VIBRATE_TOGGLE, true);
    }

    /**
     * 保存振动开关；已保存的通知栏配置的振动也随之改变，并交给云信 SDK
     */
    public static void setVibrateToggle(boolean on) {
        getSharedPreferences().edit().putBoolean(KEY_VIBRATE_TOGGLE, on).apply();
        StatusBarNotificationConfig config = getStatusConfig();
        if (config != null) {
            config.vibrate = on;
            setStatusConfig(config);
            NIMClient.updateStatusBarNotificationConfig(config);
        }
    }

    /**
     * 是否过滤群图标更新和音视频消息，默认不过滤
     */
    public static boolean getMsgIgnore() {
        return getSharedPreferences().getBoolean(KEY_MSG_IGNORE, false);
    }

    /**
     * 已保存的通知栏配置，没有保存过时返回 null
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            StatusBarNotificationConfig config = new StatusBarNotificationConfig();
            // A missing or wrong-typed key throws JSONException, so a damaged entry reads as null,
            // the same as never saved.
            config.ring = object.getBoolean("ring");
            config.vibrate = object.getBoolean("vibrate");
            return config;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        // Example: ring true and vibrate false are saved as {"ring":true,"vibrate":false}.
        JSONObject object = new JSONObject();
        try {
            object.put("ring", config.ring);
            object.put("vibrate", config.vibrate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Written even when a put failed, in which case the stored object lacks that key and
        // getStatusConfig returns null.
        getSharedPreferences().edit().putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, object.toString()).apply();
    }

    private static SharedPreferences getSharedPreferences() {
        // Each call fetches the preferences by name in private mode, so every method shares one
        // file.
        return DemoCache.getContext().getSharedPreferences("nim_user_preferences", Context.MODE_PRIVATE);
    }
}

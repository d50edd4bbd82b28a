/*
 * Static holder for the application Context and the signed-in IM account, plus a builder for the
 * default status-bar notification config. UserPreferences reads its preferences through the
 * Context held here.
 */
package com.rennotia.kangGo.yun;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信相关的全局缓存：应用 Context、当前登录的云信帐号、默认通知栏配置
 */
public class DemoCache {

    private static Context context;

    private static String account;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        // Keeps the application Context, so no Activity is held; it must be set before any
        // UserPreferences call, since getContext is null until then.
        DemoCache.context = context.getApplicationContext();
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    /**
     * 默认的通知栏提醒配置：响铃跟随“声音”开关，振动
     */
    public static StatusBarNotificationConfig getNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.ring = UserPreferences.getRingToggle();
        config.vibrate = true;
        return config;
    }
}

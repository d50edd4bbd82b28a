// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.NIMClient).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the in-process IM stand-in (see NimStubServer for where the work is done).
 */
public class NIMClient {

    static Context context;
    static boolean notificationToggle;
    static StatusBarNotificationConfig statusBarNotificationConfig;
    static NimStrings strings;

    private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    /**
     * Called once per application start: what the previous start registered is dropped, the
     * options' status-bar config becomes the current one, and a non-null loginInfo logs in
     * automatically.
     */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        NIMClient.context = context;
        notificationToggle = false;
        statusBarNotificationConfig = options.statusBarNotificationConfig;
        strings = null;
        NimStubServer.clientStarted(loginInfo);
    }

    /** One instance per service class. */
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.getConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("not an IM service: " + clazz, e);
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }

    public static void toggleNotification(boolean on) {
        notificationToggle = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        statusBarNotificationConfig = config;
    }

    public static void updateStrings(NimStrings nimStrings) {
        strings = nimStrings;
    }
}

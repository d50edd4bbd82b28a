/*
 * Builds the IM SDK start-up options from the privatization settings, a storage folder under the
 * app's cache directory, and any saved notification config.
 */
package com.rennotia.kangGo.yun;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;

import java.io.File;

/**
 * 云信 SDK 初始化配置
 */
public class NimSDKOptionConfig {

    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();
        // 私有化配置（未使用私有化时均为 null，即使用默认值）
        options.appKey = PrivatizationConfig.getAppKey();
        options.serverConfig = PrivatizationConfig.getServerAddresses();
        // 云信数据存放目录
        options.sdkStorageRootPath = getAppCacheDir(context) + "/nim";
        // 已保存的通知栏配置（响铃、振动），没有保存过时为 null
        options.statusBarNotificationConfig = UserPreferences.getStatusConfig();
        return options;
    }

    /**
     * 应用的缓存根目录：有外部存储时用外部缓存目录，否则用内部缓存目录
     */
    public static String getAppCacheDir(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, which is when the
        // internal cache directory is used instead.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}

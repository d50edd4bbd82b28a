// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.SDKOptions).
package com.netease.nimlib.sdk;

/**
 * Options handed to NIMClient.init. The in-process stand-in uses only the status-bar config; the
 * others are kept so the app's option builder has somewhere to put its values.
 */
public class SDKOptions {
    public String appKey;
    public String sdkStorageRootPath;
    public ServerAddresses serverConfig;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}

// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.StatusBarNotificationConfig).
package com.netease.nimlib.sdk;

/**
 * Status-bar notification settings, kept by NIMClient.updateStatusBarNotificationConfig.
 */
public class StatusBarNotificationConfig {
    public boolean ring = true;
    public boolean vibrate = true;
}

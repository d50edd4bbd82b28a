// Stand-in for the NetEase IM UIKit class of this name (com.netease.nim.uikit.api.UIKitOptions).
package com.netease.nim.uikit.api;

/**
 * Options handed to NimUIKit.init.
 */
public class UIKitOptions {
    /** Directory for the kit's cached files; the stand-in keeps nothing on disk. */
    public String appCacheDir;
}

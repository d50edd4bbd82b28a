// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.StatusCode).
package com.netease.nimlib.sdk;

/**
 * Online status reported to AuthServiceObserver.observeOnlineStatus.
 */
public enum StatusCode {
    /** Not logged in (also after logout). */
    UNLOGIN(1, false),
    /** Logged in. */
    LOGINED(2, false),
    /** Another client logged in with the same account; this one is logged out. */
    KICK_BY_OTHER_CLIENT(3, true),
    /** The automatic login was refused (unknown account or token). */
    PWD_ERROR(4, true);

    private final int value;
    private final boolean wontAutoLogin;

    StatusCode(int value, boolean wontAutoLogin) {
        this.value = value;
        this.wontAutoLogin = wontAutoLogin;
    }

    public int getValue() {
        return value;
    }

    /** True when the SDK will not log in again by itself: the app has to ask the user. */
    public boolean wontAutoLogin() {
        return wontAutoLogin;
    }
}

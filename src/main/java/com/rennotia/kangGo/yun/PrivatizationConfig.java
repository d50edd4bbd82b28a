/*
 * Both accessors return null, supplying no server addresses and no app key.
 */
package com.rennotia.kangGo.yun;

import com.netease.nimlib.sdk.ServerAddresses;

public class PrivatizationConfig {
    static ServerAddresses getServerAddresses() {
        return null;
    }

    static String getAppKey() {
        return null;
    }
}

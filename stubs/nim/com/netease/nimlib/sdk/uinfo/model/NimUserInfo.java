// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.uinfo.model.NimUserInfo).
package com.netease.nimlib.sdk.uinfo.model;

/**
 * Profile of an IM account (NimStubServer.registerUser).
 */
public class NimUserInfo {

    private final String account;
    private final String name;
    private final String avatar;

    public NimUserInfo(String account, String name, String avatar) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    /** URL of the avatar image, or null. */
    public String getAvatar() {
        return avatar;
    }
}

// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.uinfo.UserService).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimStubServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserService {

    /** The profiles of the registered accounts among accounts (unknown ones are left out). */
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> found = new ArrayList<NimUserInfo>();
        for (String account : accounts) {
            NimUserInfo user = NimStubServer.user(account);
            if (user != null) {
                found.add(user);
            }
        }
        return new InvocationFuture<List<NimUserInfo>>(found, InvocationFuture.CODE_SUCCESS);
    }

    /** The profile of account, or null when it is not registered. */
    public NimUserInfo getUserInfo(String account) {
        return NimStubServer.user(account);
    }

    /** Stand-in's own: accounts whose profile or alias changed. */
    public void observeUserInfoChanged(Observer<List<String>> observer, boolean register) {
        NimStubServer.observeUserInfoChanged(observer, register);
    }
}

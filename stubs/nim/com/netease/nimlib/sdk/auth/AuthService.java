// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.auth.AuthService).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NimStubServer;

/**
 * Login against the stand-in's account registry (NimStubServer.registerAccount).
 */
public class AuthService {

    /** Succeeds with loginInfo for a registered account/token pair, else fails with 302. */
    public AbortableFuture<LoginInfo> login(LoginInfo loginInfo) {
        return new AbortableFuture<LoginInfo>(loginInfo, NimStubServer.login(loginInfo));
    }

    public void logout() {
        NimStubServer.logout();
    }
}

// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.friend.FriendService).
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimStubServer;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;

import java.util.Map;

public class FriendService {

    /** Only the alias is kept; it is what UserInfoHelper shows for the account. */
    public InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields) {
        if (fields.containsKey(FriendFieldEnum.ALIAS)) {
            Object alias = fields.get(FriendFieldEnum.ALIAS);
            NimStubServer.updateAlias(account, alias == null ? null : alias.toString());
        }
        return new InvocationFuture<Void>(null, InvocationFuture.CODE_SUCCESS);
    }

    /** Stand-in's own: the alias given to account, or null. */
    public String getAlias(String account) {
        return NimStubServer.alias(account);
    }
}

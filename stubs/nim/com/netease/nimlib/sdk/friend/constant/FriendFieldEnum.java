// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.friend.constant.FriendFieldEnum).
package com.netease.nimlib.sdk.friend.constant;

public enum FriendFieldEnum {
    ALIAS
}

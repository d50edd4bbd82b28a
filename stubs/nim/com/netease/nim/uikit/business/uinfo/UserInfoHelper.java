// Stand-in for the NetEase IM UIKit class of this name (com.netease.nim.uikit.business.uinfo.UserInfoHelper).
package com.netease.nim.uikit.business.uinfo;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class UserInfoHelper {

    /** The alias given to the account, else its name, else the account itself. */
    public static String getUserTitleName(String account, SessionTypeEnum sessionType) {
        String alias = NIMClient.getService(FriendService.class).getAlias(account);
        if (alias != null) {
            return alias;
        }
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(account);
        if (user != null && user.getName() != null && user.getName().length() > 0) {
            return user.getName();
        }
        return account;
    }
}

// Stand-in for the NetEase IM UIKit class of this name (com.netease.nim.uikit.api.NimUIKit).
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.contact.ContactChangedObservable;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.model.user.UserInfoObservable;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.List;

/**
 * Entry point of the IM UIKit stand-in. Call after NIMClient.init.
 */
public class NimUIKit {

    private static Context context;
    private static SessionEventListener sessionListener;
    private static boolean earPhoneModeEnable;
    private static UserInfoObservable userInfoObservable = new UserInfoObservable();
    private static ContactChangedObservable contactChangedObservable = new ContactChangedObservable();

    /**
     * The options argument is ignored in this stub, unlike NetEase's NimUIKit.init, which keeps
     * the options it is given so that the kit can read them later.
     */
    public static void init(Context context, UIKitOptions options) {
        NimUIKit.context = context;
        sessionListener = null;
        earPhoneModeEnable = false;
        userInfoObservable = new UserInfoObservable();
        contactChangedObservable = new ContactChangedObservable();
        // A changed alias or profile changes the title shown for the account.
        NIMClient.getService(UserService.class).observeUserInfoChanged(new Observer<List<String>>() {
            @Override
            public void onEvent(List<String> accounts) {
                userInfoObservable.notifyUserInfoChanged(accounts);
                contactChangedObservable.notifyAddedOrUpdated(accounts);
            }
        }, true);
    }

    public static Context getContext() {
        return context;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    /** Play voice messages through the earpiece (kept in memory). */
    public static boolean isEarPhoneModeEnable() {
        return earPhoneModeEnable;
    }

    public static void setEarPhoneModeEnable(boolean enable) {
        earPhoneModeEnable = enable;
    }

    public static UserInfoObservable getUserInfoObservable() {
        return userInfoObservable;
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return contactChangedObservable;
    }
}

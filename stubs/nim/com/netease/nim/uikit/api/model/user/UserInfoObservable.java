// Stand-in for the NetEase IM UIKit class of this name (com.netease.nim.uikit.api.model.user.UserInfoObservable).
package com.netease.nim.uikit.api.model.user;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered observers that the name, avatar or alias of accounts changed.
 */
public class UserInfoObservable {

    private final List<UserInfoObserver> observers = new ArrayList<UserInfoObserver>();

    public void registerObserver(UserInfoObserver observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void notifyUserInfoChanged(List<String> accounts) {
        for (UserInfoObserver observer : new ArrayList<UserInfoObserver>(observers)) {
            observer.onUserInfoChanged(accounts);
        }
    }
}

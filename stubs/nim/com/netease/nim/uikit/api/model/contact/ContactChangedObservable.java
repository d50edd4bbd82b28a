// Stand-in for the NetEase IM UIKit class of this name (com.netease.nim.uikit.api.model.contact.ContactChangedObservable).
package com.netease.nim.uikit.api.model.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered observers that friends changed (the stand-in's friends change by alias).
 */
public class ContactChangedObservable {

    private final List<ContactChangedObserver> observers = new ArrayList<ContactChangedObserver>();

    public void registerObserver(ContactChangedObserver observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void notifyAddedOrUpdated(List<String> accounts) {
        for (ContactChangedObserver observer : new ArrayList<ContactChangedObserver>(observers)) {
            observer.onAddedOrUpdatedFriends(accounts);
        }
    }
}

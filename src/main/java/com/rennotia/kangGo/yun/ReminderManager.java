package com.rennotia.kangGo.yun;

import java.util.ArrayList;

/**
 * 未读消息数提醒：记录会话的未读总数并通知注册的监听（如首页消息标签的角标）
 */
public class ReminderManager {

    /**
     * 未读数变化的回调
     */
    public interface UnreadNumChangedCallback {
        void onUnreadNumChanged(int unreadNum);
    }

    private static ReminderManager instance = null;

    private int sessionUnreadNum = 0;

    private ArrayList<UnreadNumChangedCallback> callbacks = new ArrayList<UnreadNumChangedCallback>();

    private ReminderManager() {
    }

    public static synchronized ReminderManager getInstance() {
        if (instance == null) {
            instance = new ReminderManager();
        }
        return instance;
    }

    public int getUnreadNum() {
        return sessionUnreadNum;
    }

    public void updateSessionUnreadNum(int unreadNum) {
        sessionUnreadNum = unreadNum;
        // A copy is walked so a callback may unregister itself.
        for (UnreadNumChangedCallback callback : new ArrayList<UnreadNumChangedCallback>(callbacks)) {
            callback.onUnreadNumChanged(unreadNum);
        }
    }

    public void registerUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        callbacks.remove(callback);
    }
}

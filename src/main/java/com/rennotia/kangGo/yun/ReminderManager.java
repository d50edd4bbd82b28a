/*
 * Lazily created singleton that holds one unread count; each update replaces the previous value.
 */
package com.rennotia.kangGo.yun;

/**
 * 未读消息数提醒：记录会话的未读总数（首页消息标签的角标读取它）
 */
public class ReminderManager {

    private static ReminderManager instance = null;

    private int sessionUnreadNum = 0;

    private ReminderManager() {
    }

    /**
     * Synchronized so two threads calling it first still create a single instance.
     */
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
    }
}

// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.msg.model.RecentContact).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * A conversation as the recent-contacts list shows it: its last message and unread count
 * (a snapshot; NimStubServer makes a new one on every change).
 */
public class RecentContact {

    private final String contactId;
    private final SessionTypeEnum sessionType;
    private final IMMessage recentMessage;
    private final int unreadCount;

    public RecentContact(String contactId, SessionTypeEnum sessionType, IMMessage recentMessage, int unreadCount) {
        this.contactId = contactId;
        this.sessionType = sessionType;
        this.recentMessage = recentMessage;
        this.unreadCount = unreadCount;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getRecentMessageId() {
        return recentMessage.getUuid();
    }

    public String getContent() {
        return recentMessage.getContent();
    }

    public MsgAttachment getAttachment() {
        return recentMessage.getAttachment();
    }

    public long getTime() {
        return recentMessage.getTime();
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}

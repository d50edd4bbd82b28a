// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.msg.MsgService).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimStubServer;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.util.List;

public class MsgService {

    /** No conversation is open. */
    public static final String MSG_CHATTING_ACCOUNT_NONE = "MSG_CHATTING_ACCOUNT_NONE";

    /**
     * The conversation the user has open: its incoming messages count as read, and its unread
     * count is cleared now.
     */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        NimStubServer.setChattingAccount(account);
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        NimStubServer.registerCustomAttachmentParser(parser);
    }

    /** Consulted for each incoming message; an ignored one is neither stored nor notified. */
    public void registerIMMessageFilter(IMMessageFilter filter) {
        NimStubServer.registerIMMessageFilter(filter);
    }

    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return NimStubServer.messagesByUuid(uuids);
    }

    /** Stored at once when an account is logged in; fails with 1000 otherwise. */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return new InvocationFuture<Void>(null, NimStubServer.send(message));
    }

    /** Stand-in's own: the conversation with account, oldest first. */
    public List<IMMessage> queryMessageListBlock(String account) {
        return NimStubServer.messages(account);
    }

    /** One per conversation, newest first. */
    public List<RecentContact> queryRecentContactsBlock() {
        return NimStubServer.recentContacts();
    }
}

// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.msg.MessageBuilder).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimStubServer;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Builds outgoing messages from the logged-in account.
 */
public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new IMMessage(sessionId, sessionType, NimStubServer.loggedInAccount(), text, null);
    }

    /** path: a local file path or a URI string of the image. */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, String path) {
        return new IMMessage(sessionId, sessionType, NimStubServer.loggedInAccount(), null,
                new ImageAttachment(path));
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                                MsgAttachment attachment) {
        return new IMMessage(sessionId, sessionType, NimStubServer.loggedInAccount(), content, attachment);
    }
}

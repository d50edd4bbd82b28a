// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.msg.attachment.MsgAttachment).
package com.netease.nimlib.sdk.msg.attachment;

/**
 * Attachment of a non-text message; custom ones travel as their JSON.
 */
public interface MsgAttachment {
    String toJson(boolean send);
}

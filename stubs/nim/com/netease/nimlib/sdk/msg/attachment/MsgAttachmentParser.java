// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser).
package com.netease.nimlib.sdk.msg.attachment;

/**
 * Rebuilds a custom attachment from the JSON it travelled as.
 */
public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}

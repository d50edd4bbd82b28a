// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.avchat.model.AVChatAttachment).
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Attachment of an audio/video call record. The stand-in has no calls, so none is ever made.
 */
public abstract class AVChatAttachment implements MsgAttachment {
}

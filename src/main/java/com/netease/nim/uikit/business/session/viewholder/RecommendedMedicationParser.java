/*
 * Wraps a message's JSON in a RecommendedMedicationAttachment, which parses it in its constructor
 * and again through the parseData call here, whose returned string is unused.
 */
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 推荐用药
 */
public class RecommendedMedicationParser implements MsgAttachmentParser {
    @Override
    public MsgAttachment parse(String json) {
        RecommendedMedicationAttachment attachment = new RecommendedMedicationAttachment(json);
        attachment.parseData();
        return attachment;
    }
}

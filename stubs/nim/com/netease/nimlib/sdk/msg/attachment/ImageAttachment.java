// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.msg.attachment.ImageAttachment).
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attachment of an image message: a local file path or a URI string.
 */
public class ImageAttachment implements MsgAttachment {

    private final String path;

    public ImageAttachment(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("path", path).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

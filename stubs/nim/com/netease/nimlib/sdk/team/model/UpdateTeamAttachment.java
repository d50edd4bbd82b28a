// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.team.model.UpdateTeamAttachment).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import java.util.Map;

/**
 * Attachment of a team-update notice. The stand-in has P2P conversations only, so none is ever
 * made.
 */
public abstract class UpdateTeamAttachment implements MsgAttachment {
    public abstract Map<TeamFieldEnum, Object> getUpdatedFields();
}

// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.team.model.IMMessageFilter).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Asked for each incoming message; true drops it.
 */
public interface IMMessageFilter {
    boolean shouldIgnore(IMMessage message);
}

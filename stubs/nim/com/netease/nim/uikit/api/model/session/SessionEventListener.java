// Stand-in for the NetEase IM UIKit class of this name (com.netease.nim.uikit.api.model.session.SessionEventListener).
package com.netease.nim.uikit.api.model.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Taps on the sender's avatar in the message list.
 */
public interface SessionEventListener {
    void onAvatarClicked(Context context, IMMessage message);

    void onAvatarLongClicked(Context context, IMMessage message);
}

// Stand-in for the NetEase IM UIKit class of this name (com.netease.nim.uikit.business.recent.RecentContactsCallback).
package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    /** Digest shown for a last message with a custom attachment; null for the default. */
    String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment);

    /** Digest of a tip message (the stand-in makes no tip messages). */
    String getDigestOfTipMsg(RecentContact recent);
}

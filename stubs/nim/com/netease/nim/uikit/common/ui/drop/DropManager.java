// Stand-in for the NetEase IM UIKit class of this name (com.netease.nim.uikit.common.ui.drop.DropManager).
package com.netease.nim.uikit.common.ui.drop;

/**
 * Drag-to-dismiss of unread badges. The stand-in's recent-contacts list has no draggable badges,
 * so there is nothing to release.
 */
public class DropManager {

    private static final DropManager instance = new DropManager();

    public static DropManager getInstance() {
        return instance;
    }

    public void destroy() {
    }
}

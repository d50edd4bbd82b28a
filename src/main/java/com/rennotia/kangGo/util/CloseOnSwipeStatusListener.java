/*
 * Keeps at most one swipe row of a list open by sharing one set of open rows among per-row
 * listeners. A row joins the set when its status becomes Open and leaves on any other status. When
 * a row starts to open, every other row in the set is given setStatus(Close, true) and removed.
 */
package com.rennotia.kangGo.util;

import com.rennotia.kangGo.view.KGSwipeListLayout;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 保证列表中同一时间只有一个侧滑条目是打开的：
 * 本条目开始打开时关闭其它打开的条目，打开后记入集合，关闭后从集合移除
 */
public class CloseOnSwipeStatusListener implements KGSwipeListLayout.OnSwipeStatusListener {

    private KGSwipeListLayout mSwipeListLayout;
    private HashSet<KGSwipeListLayout> mSets;

    public CloseOnSwipeStatusListener(KGSwipeListLayout swipeListLayout, HashSet<KGSwipeListLayout> sets) {
        mSwipeListLayout = swipeListLayout;
        mSets = sets;
    }

    @Override
    public void onStatusChanged(KGSwipeListLayout.Status status) {
        if (status == KGSwipeListLayout.Status.Open) {
            mSets.add(mSwipeListLayout);
        } else {
            mSets.remove(mSwipeListLayout);
        }
    }

    @Override
    public void onStartCloseAnimation() {
    }

    @Override
    public void onStartOpenAnimation() {
        // A copy is iterated because closing a row removes it from the set.
        for (KGSwipeListLayout s : new ArrayList<KGSwipeListLayout>(mSets)) {
            if (s != mSwipeListLayout) {
                s.setStatus(KGSwipeListLayout.Status.Close, true);
                // Removed here directly rather than relying on a status callback from setStatus.
                mSets.remove(s);
            }
        }
    }
}

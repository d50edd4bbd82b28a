/*
 * Adapter base for rows that swipe open: it registers itself as the list's scroll listener and
 * keeps a public set of open swipe layouts, all of which are closed and removed from the set as
 * soon as the user starts dragging the list.
 */
package com.rennotia.kangGo.base;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import com.rennotia.kangGo.view.KGSwipeListLayout;

import java.util.ArrayList;
import java.util.HashSet;

@SuppressWarnings("ALL")
public abstract class KGBaseSwipeAdapter<T> extends KGBaseAdapter<T> implements AbsListView.OnScrollListener
{
    /**
     * Set semantics mean a layout added twice is still closed only once per drag.
     */
    public HashSet<KGSwipeListLayout> swipeListLayoutSets = null;

    public KGBaseSwipeAdapter(Context context, ListView listView, ArrayList<T> list)
    {
        super(context, list);
        swipeListLayoutSets = new HashSet<KGSwipeListLayout>();
        if (listView != null)
        {
            // Replaces any scroll listener the ListView already had; a null list view just skips
            // registration.
            listView.setOnScrollListener(this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        //手指开始滑动列表时关闭所有已展开的条目
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
            if (swipeListLayoutSets.size() > 0)
            {
                // Iterates over a copy because removing from the HashSet while looping over it
                // directly would throw ConcurrentModificationException.
                for (KGSwipeListLayout s : new ArrayList<KGSwipeListLayout>(swipeListLayoutSets))
                {
                    s.setStatus(KGSwipeListLayout.Status.Close, true);
                    swipeListLayoutSets.remove(s);
                }
            }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount)
    {

    }
}

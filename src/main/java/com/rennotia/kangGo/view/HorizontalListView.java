/*
 * Lays out every adapter item in one row and lets the user drag it sideways through the view's
 * scrollX. The item views are rebuilt in onMeasure whenever mDataChanged has been set by
 * setAdapter or the data observer. onLayout places them left to right and computes mMaxScrollX,
 * which the touch code uses both to clamp the scroll and to decide whether a drag may start. A
 * click on an item view goes to performItemClick with its position and adapter id.
 */
package com.rennotia.kangGo.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：适配器的条目从左到右排列，内容超出宽度时可以左右拖动，点击条目回调 OnItemClickListener。
 * All items are built at once (meant for short lists such as a row of picked pictures).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Starts true so the first measure builds the children; setAdapter and the data observer set
     * it again, and fillChildren clears it.
     */
    private boolean mDataChanged = true;
    private int mTouchSlop;
    /**
     * Largest scrollX allowed, from the last layout; it is 0 when the items fit, and then no drag
     * can start.
     */
    private int mMaxScrollX = 0;
    private float mDownX;
    /**
     * mDownX is where the gesture began and is used for the slop test; mLastX is the previous
     * move, so each move scrolls by its own delta.
     */
    private float mLastX;
    private boolean mIsScrolling = false;

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only flags the rebuild; the children are recreated on the next measure.
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter is unregistered first so that its changes no longer trigger
            // rebuilds.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mDataChanged = true;
        // A new adapter starts scrolled to its left edge.
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // No selection in this list.
    }

    /**
     * Rebuilds the item views after the adapter or its data changed.
     */
    private void fillChildren() {
        if (!mDataChanged) {
            return;
        }
        mDataChanged = false;
        // All views are discarded and none are reused, which is why getView always gets a null
        // convertView.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            View child = mAdapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Items without their own params wrap their width and fill the height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout adds a child without requesting another layout, as needed while
            // measuring.
            addViewInLayout(child, -1, params, true);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured per item, so a click reports the index the view was
                    // built for; the id is read from the adapter at click time.
                    performItemClick(v, position, mAdapter.getItemId(position));
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fillChildren();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int available = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Width is unbounded unless it is fixed in the params, so a wrap-content item takes
            // its natural width and the row may run past the view into the scroll range.
            int childWidthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            // An exact child height is used as given, an unbounded parent lets the child choose,
            // match_parent in an exact parent gets exactly the space inside the padding, and
            // anything else is capped by that space.
            if (params.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else if (params.height == LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Width follows the parent's spec, not the content. Height is the tallest child plus
        // padding: children 80 and 120 tall with 8 px top and bottom padding give 136, which is
        // reduced to the limit under AT_MOST.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            childLeft += child.getMeasuredWidth();
        }
        // Items totalling 900 px after 10 px left padding, plus 10 px right padding, in a 500 px
        // view give 920 - 500 = 420; if the content shrinks, the current scroll is pulled back
        // into range.
        mMaxScrollX = Math.max(0, childLeft + getPaddingRight() - getWidth());
        if (getScrollX() > mMaxScrollX) {
            scrollTo(mMaxScrollX, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackScroll(ev);
        // Intercepts only once a drag has begun, so taps still reach the item views and their
        // click listeners.
        return mIsScrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackScroll(ev);
        // Always consumes the event, so when no child takes a down, the moves that follow still
        // arrive here.
        return true;
    }

    /**
     * A horizontal move past the touch slop scrolls the items when they are wider than the view.
     */
    private void trackScroll(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                mIsScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only when there is something to scroll and the finger has moved
                // past the slop from the down point; mLastX is reset there so the slop distance
                // does not cause a jump.
                if (!mIsScrolling && mMaxScrollX > 0 && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsScrolling = true;
                    mLastX = ev.getX();
                    // Keeps the parent from taking over the gesture during the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mIsScrolling) {
                    // Moving the finger left raises scrollX: going from x 100 to x 60 adds 40,
                    // then the result is clamped to 0..mMaxScrollX.
                    int scrollX = getScrollX() + Math.round(mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(mMaxScrollX, scrollX)), 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsScrolling = false;
                break;
        }
    }
}

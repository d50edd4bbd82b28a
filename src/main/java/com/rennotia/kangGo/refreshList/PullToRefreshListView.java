package com.rennotia.kangGo.refreshList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新 / 上拉加载的 ListView。
 * The inner ListView (id android.R.id.list) carries the pull-down label as its first header
 * and the pull-up label as its last footer, neither selectable: list positions therefore run one
 * ahead of adapter indices.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The XML attributes (divider, selector...) apply to the list itself.
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected void addLabels(TextView headerLabel, TextView footerLabel) {
        // Wrapped in frames: a ListView row cannot be GONE, an empty frame has no height.
        FrameLayout headerFrame = new FrameLayout(getContext());
        headerFrame.addView(headerLabel, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mRefreshableView.addHeaderView(headerFrame, null, false);

        FrameLayout footerFrame = new FrameLayout(getContext());
        footerFrame.addView(footerLabel, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mRefreshableView.addFooterView(footerFrame, null, false);
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
            return true;
        }
        if (mRefreshableView.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = mRefreshableView.getChildAt(0);
        return first.getTop() >= mRefreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        int childCount = mRefreshableView.getChildCount();
        if (adapter == null || adapter.isEmpty() || childCount == 0) {
            return true;
        }
        if (mRefreshableView.getLastVisiblePosition() < mRefreshableView.getCount() - 1) {
            return false;
        }
        View last = mRefreshableView.getChildAt(childCount - 1);
        return last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }

    @Override
    protected void onFooterLabelChanged() {
        // Keeps the list scrolled to its end so the growing footer stays in sight.
        mRefreshableView.setSelection(mRefreshableView.getCount() - 1);
    }
}

/*
 * Base for list screens: onCreate installs the shared activity_base_list layout, shows or hides
 * the title bar per isHasTitle, looks up the pull-to-refresh list, its inner ListView, the root
 * layout and the empty-data tip, and only then calls the no-argument onCreate hook for subclass
 * setup.
 */
package com.rennotia.kangGo.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.refreshList.PullToRefreshListView;
import com.rennotia.kangGo.view.KGBaseTitlebar;

public abstract class KGBaseListViewActivity extends KGBaseActivity
{
    protected KGBaseTitlebar mTitlebar;
    protected PullToRefreshListView mPullToRefreshListView;
    protected ListView mListView;
    protected LinearLayout ll_root_view;
    protected TextView tv_no_data_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_list);
        mTitlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        if (isHasTitle())
        {
            mTitlebar.setVisibility(View.VISIBLE);
        } else
        {
            mTitlebar.setVisibility(View.GONE);
        }
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // The plain ListView held inside the pull-to-refresh wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();
        ll_root_view = (LinearLayout) findViewById(R.id.ll_root_view);
        tv_no_data_tip = (TextView) findViewById(R.id.tv_no_data_tip);
        // Called last, so every field above is set when subclass code runs; this overload is
        // separate from the lifecycle onCreate(Bundle).
        onCreate();
    }

    public void setMode(PullToRefreshBase.Mode mode)
    {
        mPullToRefreshListView.setMode(mode);
    }

    /**
     * 是否带有标题头
     * true:带有
     * false:没有
     */
    public abstract boolean isHasTitle();

    /**
     * 执行节点
     */
    public abstract void onCreate();

}

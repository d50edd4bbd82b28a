/*
 * Fragment counterpart of the list activity: it hands the shared activity_base_list layout to the
 * base fragment, and its initUI, run from onActivityCreated, finds the title bar and
 * pull-to-refresh list in rootView before passing control to the subclass's onCreateView hook.
 */
package com.rennotia.kangGo.base;

import android.view.View;
import android.widget.ListView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.refreshList.PullToRefreshListView;
import com.rennotia.kangGo.view.KGBaseTitlebar;

public abstract class KGBaseListViewFragment extends KGBaseFragment
{
    protected KGBaseTitlebar mTitlebar;
    protected PullToRefreshListView mPullToRefreshListView;
    protected ListView mListView;

    @Override
    public int getLayoutId()
    {
        // Shared with the list activity, so both rely on the same view ids.
        return R.layout.activity_base_list;
    }

    @Override
    public void initUI()
    {
        mTitlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        if (isHasTitle())
        {
            mTitlebar.setVisibility(View.VISIBLE);
        } else
        {
            mTitlebar.setVisibility(View.GONE);
        }
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = mPullToRefreshListView.getRefreshableView();
        // No-argument hook, separate from Fragment.onCreateView(LayoutInflater, ...); it runs once
        // mTitlebar and mListView are set.
        onCreateView();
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
    public abstract void onCreateView();

}

/*
 * Lists products that can be exchanged for praise, one page at a time, inside the base list-view
 * screen. onCreate sets up the title and divider, registers this activity for pull events and
 * loads page 1. Pull-down resets pageIndex to 1 and pull-up increments it; both call
 * getPraiseExchangeListInfo, which sends pageIndex with header code 4004. The first success
 * creates the adapter, and after that page 1 goes to addNewItems while later pages go to addItems.
 * A failed request or a non-1 state steps pageIndex back.
 */
package com.rennotia.kangGo.app;

import android.widget.ListView;

import com.rennotia.kangGo.adapter.PraiseExchangeListAdapter;
import com.rennotia.kangGo.base.KGBaseListViewActivity;
import com.rennotia.kangGo.entity.PraiseExchangeListEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.HashMap;

/**
 * 赞兑换药品的列表页面
 * 
 */
public class PraiseExchangeListActivity extends KGBaseListViewActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Page number sent with each request; it starts at 1 and is never decremented below 1.
	 */
	private int pageIndex = 1;
	private PraiseExchangeListAdapter mAdapter = null;

	/**
	 * 是否显示标题栏
	 * 
	 * @return
	 */
	@Override
	public boolean isHasTitle() {
		return true;
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void onCreate() {
		mTitlebar.setLeftBack();
		mTitlebar.setMiddleText(R.string.praise_exchange);
		// The 10 dp divider is converted to pixels for this device.
		mListView.setDividerHeight(KGToolUtils.dp2px(mContext, 10));
		mPullToRefreshListView.setOnRefreshListener(this);
		// The progress dialog is shown only for the first load; onRequestEnd dismisses it on every
		// outcome.
		showProgressDialog();
		getPraiseExchangeListInfo();
	}

	/**
	 * 下拉刷新
	 * 
	 * @param refreshView
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		getPraiseExchangeListInfo();
	}

	/**
	 * 上拉加载
	 * 
	 * @param refreshView
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request and rolled back when it fails, so the next pull-up asks
		// for the same page again.
		pageIndex++;
		getPraiseExchangeListInfo();
	}

	/**
	 * 获取兑换赞的列表数据
	 */
	private void getPraiseExchangeListInfo() {
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("pageIndex", pageIndex);
		HashMap<String, String> params = new KGRequestHeader(4004, map).toJsonParams();
		KGVolleyNetworkRequest<PraiseExchangeListEntity> mRequest = new KGVolleyNetworkRequest<PraiseExchangeListEntity>();
		mRequest.requestGson(params, pageName, PraiseExchangeListEntity.class, new KGVolleyResponseListener<PraiseExchangeListEntity>() {
			@Override
			public void onError() {
				// A failed page-1 request keeps pageIndex at 1.
				if (pageIndex > 1) pageIndex--;
			}

			@Override
			public void onRequestEnd() {
				dismissProgressDialog();
				// Ends the pull-to-refresh state whether the request succeeded or failed.
				mPullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(PraiseExchangeListEntity praiseExchangeListEntity) {
				if (praiseExchangeListEntity.returnStatus.state == 1) {
					// The first successful response creates the adapter whatever pageIndex is.
					if (mAdapter == null) {
						mAdapter = new PraiseExchangeListAdapter(mContext, praiseExchangeListEntity.returnValue.productList);
						mListView.setAdapter(mAdapter);
					} else {
						// After pages 1 to 3 are loaded, a pull-down sets pageIndex to 1 and the
						// response goes to addNewItems; a pull-up then asks for page 2, which goes
						// to addItems.
						if (pageIndex == 1) {
							mAdapter.addNewItems(praiseExchangeListEntity.returnValue.productList);
						} else {
							mAdapter.addItems(praiseExchangeListEntity.returnValue.productList);
						}
					}
				} else if (pageIndex > 1) {
					// A non-1 state on a later page undoes the increment, so after a refused page
					// 3 pageIndex is 2 again.
					pageIndex--;
				}
			}
		});
	}
}

/*
 * Lists account notifications in a pull-to-refresh list that loads in both directions. Each load
 * sends request 5018 with the cached user id params plus pageIndex. A successful, non-empty page
 * either creates the adapter or is handed to the existing one, and then pageIndex advances.
 * Tapping an item opens the praise or score screen according to its type.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennotia.kangGo.adapter.AccountNotificationAdapter;
import com.rennotia.kangGo.base.KGBaseListViewActivity;
import com.rennotia.kangGo.entity.AccountNotificationEntity;
import com.rennotia.kangGo.entity.AccountNotificationEntity.ReturnValueEntity.DynamicListEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 账户通知界面
 */
public class AccountNotificationActivity extends KGBaseListViewActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

	private AccountNotificationAdapter mAdapter = null;
	
	/**
	 * Next page to request. It starts at 1, is reset to 1 by a pull-down and is incremented only
	 * after a successful non-empty page. Example: the first load asks for page 1 and the value
	 * becomes 2, so the next pull-up asks for page 2.
	 */
	private int pageIndex = 1;
	
	@Override
	public boolean isHasTitle() {
		return true;
	}

	@Override
	public void onCreate() {
		mTitlebar.setLeftBack();
		mTitlebar.setMiddleText(R.string.account_notification);
		
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which asks for the next
		// page.
		setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setDividerHeight(0);
		mListView.setOnItemClickListener(this);
		
		getSystemNotification();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		DynamicListEntity mEntity = (DynamicListEntity) parent.getItemAtPosition(position);
		// Only a non-null entity whose type passes the isNotEmpty check is opened. Type "1" opens the
		// praise list and "2" the score list; any other type does nothing.
		if(mEntity != null && KGToolUtils.isNotEmpty(mEntity.type)){
			if(mEntity.type.equals("1")){
				//点赞
				startActivity(new Intent(mContext, MyPraiseActivity.class));
			}else if(mEntity.type.equals("2")){
				//评论
				startActivity(new Intent(mContext, MyScoreActivity.class));
			}	
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarting at page 1 sends the next successful response through the page-1 branch in
		// onSuccess.
		pageIndex = 1;
		getSystemNotification();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-up asks for the page after the last non-empty one.
		getSystemNotification();
	}
	
	/**
	 * 获取通知信息
	 */
	private void getSystemNotification(){
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("pageIndex", pageIndex);
		HashMap<String, String> params = new KGRequestHeader(5018,map).toJsonParams();
		new KGVolleyNetworkRequest<AccountNotificationEntity>().requestGson(params, pageName, AccountNotificationEntity.class, new KGVolleyResponseListener<AccountNotificationEntity>() {
			@Override
			public void onError() {

			}

			@Override
			public void onRequestEnd() {
				dismissProgressDialog();
				mPullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(AccountNotificationEntity accountNotificationEntity) {
				// A state other than 1, or an empty page, leaves the list and pageIndex unchanged,
				// so the next pull-up asks for the same page again.
				if(null != mContext && accountNotificationEntity.returnStatus.state == 1) {
					ArrayList<DynamicListEntity> mList = accountNotificationEntity.returnValue.dynamicList;
					if(mList != null && mList.size() > 0){
						if (null == mAdapter) {
							mAdapter = new AccountNotificationAdapter(mContext,mList);
							mListView.setAdapter(mAdapter);
						} else {
							// Page 1, after a pull-down or a reset, goes to addNewItems, and every
							// later page goes to addItems.
							if(pageIndex == 1){
								mAdapter.addNewItems(mList);
							}else{
								mAdapter.addItems(mList);
							}
						}
						pageIndex++;
					}
				}
			}
		});
	}
}

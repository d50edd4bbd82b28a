/*
 * Lists the job titles fetched with request code 5021 in a list without pull-to-refresh. The title
 * matching the "proTitle" extra is pre-selected. The overridden finish() returns the selected
 * title under "proTitle" with result code 3000. Any path that ends in finish(), including the
 * default back handling, therefore reports the current selection, but only if the adapter was ever
 * built.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rennotia.kangGo.adapter.SelectJobNameAdapter;
import com.rennotia.kangGo.base.KGBaseListViewActivity;
import com.rennotia.kangGo.entity.SelectJobNameEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择职位名称
 */
public class SelectJobNameActivity extends KGBaseListViewActivity implements
AdapterView.OnItemClickListener {

	private SelectJobNameAdapter mAdapter = null;
	private String proTitle = null;
	@Override
	public boolean isHasTitle() {
		return true;
	}
	
	@Override
	public void onCreate() {
		mTitlebar.setLeftBack();
		mTitlebar.setMiddleText(R.string.job_name);
		setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnItemClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			proTitle = intent.getStringExtra("proTitle");
		}
		getJobName();
	}

	/**
	 *<p>Description:item点击监听事件</p>
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is turned into an adapter index by subtracting one. For example,
		// tapping list position 3 selects item 2.
		mAdapter.setSelectItem(position -1);
	}
	
	/** 
	 * 获取职位名称
	 */
	private void getJobName() {
		showProgressDialog();
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		HashMap<String,String> params = new KGRequestHeader(5021,
				map).toJsonParams();
		KGVolleyNetworkRequest<SelectJobNameEntity> mRestNetworkRequest = new KGVolleyNetworkRequest<SelectJobNameEntity>();
		mRestNetworkRequest.requestGson(params, pageName, SelectJobNameEntity.class,
				new KGVolleyResponseListener<SelectJobNameEntity>() {

					@Override
					public void onError() {
						
					}

					@Override
					public void onRequestEnd() {
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(SelectJobNameEntity selectJobNameEntity) {
						if (selectJobNameEntity.returnStatus.state == 1) {
							// The index of the first title equal to proTitle is kept. For example,
							// titles [A, B, C] and proTitle "B" give 1. The value stays -1 when
							// proTitle is empty or no title matches, and then nothing is
							// pre-selected.
							int position = -1;
							ArrayList<String> mList = selectJobNameEntity.returnValue.proTitle;
							if (mList != null) {
								for (int i = 0; i < mList.size(); i++) {
									String title = mList.get(i);
									if (KGToolUtils.isNotEmpty(proTitle) && title.equals(proTitle)) {
										position = i;
										break;
									}
								}
								// The adapter is created only when the state is 1 and the title
								// list is non-null. Otherwise mAdapter stays null and finish()
								// sets no result.
								mAdapter = new SelectJobNameAdapter(mContext,mList);
								mListView.setAdapter(mAdapter);
								if (position != -1) {
									mAdapter.setSelectItem(position);
								}
							}
						}
					}
				});
	}
	
	@Override
	public void finish() {
		if (mAdapter != null) {
			String pro = mAdapter.getSelectItemName();
			Intent intent = new Intent();
			intent.putExtra("proTitle",pro);
			setResult(3000,intent);
		}
		super.finish();
	}

}

/*
 * Searches drugs tied to a diseaseId taken from the launching Intent, and lists results page by
 * page. Typing, the search action and pull refreshes all set goodsTitle and pageIndex, then call
 * getGoodsListInfo, which sends request 6002. That method clears the adapter for page 1, then
 * fills a DrugWarehouseDetailAdapter or appends to it. Tapping a result opens its details through
 * DrugsDetail. Nothing loads until text is entered.
 */
package com.rennotia.kangGo.app;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.rennotia.kangGo.adapter.DrugWarehouseDetailAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.RelatedDrugsEntity;
import com.rennotia.kangGo.entity.RelatedDrugsEntity.ReturnValueEntity.GoodsListsEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.refreshList.PullToRefreshBase.Mode;
import com.rennotia.kangGo.refreshList.PullToRefreshBase.OnRefreshListener2;
import com.rennotia.kangGo.refreshList.PullToRefreshListView;
import com.rennotia.kangGo.util.DrugsDetail;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：搜索关联单个药品药库的类
 */
public class SearchDrugActivity extends KGBaseActivity implements
		TextWatcher, OnClickListener, OnItemClickListener,
		OnEditorActionListener, OnRefreshListener2<ListView> {
	
	private ListView mListView;
	private EditText et_search;
	/** 页码 */
	private int pageIndex = 1;
	/** 排序 */
	private int sort = 1;
	private String goodsTitle;
	private PullToRefreshListView mPullToRefreshListView;
	/** 商品列表适配器 */
	private DrugWarehouseDetailAdapter mAdapter;
	/** 诊疗ID */
	private String diseaseId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_drug);
		
		// Is null if the Intent has no such extra, and it is sent as is with every request.
		diseaseId = getIntent().getStringExtra("diseaseId");
		
		initUI();
	}
	
	/** 初始化部分UI */
	private void initUI() {
		KGBaseTitlebar mTitlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
		mTitlebar.setLeftBack();
		mTitlebar.setMiddleText(R.string.search_drugs);
		
		findViewById(R.id.iv_delete_icon).setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(this);
		// Both listeners start searches: the editor action shows a progress dialog, while text
		// changes search without one.
		et_search.addTextChangedListener(this);
		//商品列表
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullToRefreshListView.setMode(Mode.BOTH);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_delete_icon) {
			goodsTitle = null;
			// setText("") fires afterTextChanged, which finds an empty title and sends nothing, so
			// the listed results remain.
			et_search.setText("");
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GoodsListsEntity mEntity = (GoodsListsEntity) parent.getItemAtPosition(position);
		if (mEntity != null) {
			new DrugsDetail(this, mEntity.goodsId).getGoodsDetail();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// The keyboard is hidden for any editor action; only search or Enter is consumed.
		KGToolUtils.hideKeyboard(mContext, et_search);
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			handled = true;
			goodsTitle = et_search.getText().toString().trim();
			if (KGToolUtils.isNotEmpty(goodsTitle)) {
				showProgressDialog();
				pageIndex = 1;
				getGoodsListInfo();
			}
		}
		return handled;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Every edit that leaves non-blank text restarts at page 1 and sends a request, so typing
		// "abc" sends three searches.
		goodsTitle = et_search.getText().toString().trim();
		if (KGToolUtils.isNotEmpty(goodsTitle)) {
			pageIndex = 1;
			getGoodsListInfo();
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		getGoodsListInfo();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getGoodsListInfo();
	}
	
	/** 获取商品列表数据 */
	private void getGoodsListInfo() {
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("pageIndex", pageIndex);
		map.put("sort", sort);
		// diseaseId scopes every page of results, including pull refreshes.
		map.put("diseaseId", diseaseId);
		// goodsTitle is always sent here, even when null. In RelatedDrugsActivity it is only sent
		// when the isNotEmpty check passes.
		map.put("goodsTitle", goodsTitle);
		// The adapter is cleared for page 1 whether or not a title is set, so a pull-down empties
		// the list before the reply arrives.
		if (pageIndex == 1 && mAdapter != null) {
			mAdapter.clearAllItems(true);
		}
		HashMap<String, String> params = new KGRequestHeader(6002, map)
				.toJsonParams();
		
		new KGVolleyNetworkRequest<RelatedDrugsEntity>().requestGson(params, pageName,
				RelatedDrugsEntity.class,
				new KGVolleyResponseListener<RelatedDrugsEntity>() {
					
					@Override
					public void onError() {
					}
					
					@Override
					public void onSuccess(RelatedDrugsEntity relatedDrugsEntity) {
						if (relatedDrugsEntity.returnStatus.state == 1) {
							ArrayList<GoodsListsEntity> mList = relatedDrugsEntity.returnValue.goodsLists;
							// An empty or failed page leaves the list empty after a page 1 clear,
							// and shows no tip.
							if (mList != null && mList.size() > 0) {
								if (mAdapter == null) {
									mAdapter = new DrugWarehouseDetailAdapter(
											mContext, mList);
									mListView.setAdapter(mAdapter);
								} else {
									if (pageIndex == 1) {
										mAdapter.addNewItems(mList);
									} else {
										mAdapter.addItems(mList);
									}
								}
								// After page 1 arrives pageIndex is 2, so a pull-up fetches page
								// 2.
								pageIndex++;
							}
						}
					}
					
					@Override
					public void onRequestEnd() {
						// Closes the dialog from an editor search, and stops the pull-refresh
						// indicator.
						dismissProgressDialog();
						mPullToRefreshListView.onRefreshComplete();
					}
				});
	}
}

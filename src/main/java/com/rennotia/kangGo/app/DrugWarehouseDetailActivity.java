/*
 * Shows a paged, sortable list of drugs for the disease id passed in the intent, using request
 * 6002. The fields pageIndex and sort are shared by every load: a pull-down and a sort change
 * reset pageIndex to 1, a pull-up keeps it, and each successful non-empty page advances it by one.
 * For page 1 the adapter is cleared before the request and refilled with addNewItems; later pages
 * go through addItems. Tapping a row loads that drug's details through DrugsDetail, and tapping
 * the search field opens SearchDrugActivity with the same disease id.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.rennotia.kangGo.adapter.DrugWarehouseDetailAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.RelatedDrugsEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.refreshList.PullToRefreshListView;
import com.rennotia.kangGo.util.DrugsDetail;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.ArrayList;
import java.util.HashMap;

//药品仓库详情
public class DrugWarehouseDetailActivity extends KGBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private EditText et_search;
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private DrugWarehouseDetailAdapter mAdapter;
	private String diseaseId;
	/**
	 * pageIndex is the next page to ask for, starting at 1. The sort codes used here are 1 for
	 * default, 21 and 22 for the two price orders, and 31 and 32 for the two score orders.
	 */
	private int pageIndex = 1,sort = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_warehouse_detail);
		diseaseId = getIntent().getStringExtra("diseaseId");
		initUI();
		showProgressDialog();
		getGoodsListInfo();
	}
	//初始化界面
	private void initUI(){
		KGBaseTitlebar mTitlebar = (KGBaseTitlebar)findViewById(R.id.titlebar_layout);
		mTitlebar.setLeftBack();
		mTitlebar.setMiddleText(R.string.drug_warehouse);
		
		et_search = (EditText)findViewById(R.id.et_search);
		// With focus turned off, a tap on the field reaches onClick instead of opening the
		// keyboard, so it works as a button for the search screen.
		et_search.setFocusable(false);
		et_search.setFocusableInTouchMode(false);
		et_search.setOnClickListener(this);
		
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down, which maps to onPullDownToRefresh, and pull-up, which maps to
		// onPullUpToRefresh.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		
		findViewById(R.id.iv_delete_icon).setOnClickListener(this);
		
		RadioGroup rg_sort = (RadioGroup)findViewById(R.id.rg_sort);
		KGToolUtils.setOnCheckedChangeListener(rg_sort, new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rb_default){
					sort = 1;
				}else if(checkedId == R.id.rb_price){
					//价格排列
					if(sort == 21){
						sort = 22;
					}else if(sort == 22){
						sort = 21;
					}else{
						sort = 21;
					}
				}else if(checkedId == R.id.rb_score){
					//评分排列
					if(sort == 31){
						sort = 32;
					}else if(sort == 32){
						sort = 31;
					}else{
						sort = 31;
					}
				}
				// A new sort always restarts at page 1, so the list is cleared and reloaded in the
				// new order.
				showProgressDialog();
				pageIndex = 1;
				getGoodsListInfo();
			}
		}, R.id.rb_price, R.id.rb_score);
	}
	
	//搜索
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.et_search){
			Intent intent = new Intent(mContext, SearchDrugActivity.class);
			intent.putExtra("diseaseId", diseaseId);
			startActivity(intent);
		}
	}
	//药品列表点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RelatedDrugsEntity.ReturnValueEntity.GoodsListsEntity mEntity = (RelatedDrugsEntity.ReturnValueEntity.GoodsListsEntity) parent.getItemAtPosition(position);
		if(mEntity != null){
			new DrugsDetail(this, mEntity.goodsId).getGoodsDetail();
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to page 1, which makes getGoodsListInfo clear the adapter and replace its
		// contents.
		pageIndex = 1;
		getGoodsListInfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses the pageIndex left by the last load; it was already advanced, so this asks for the
		// following page.
		getGoodsListInfo();
	}
	//获取药品列表信息
	private void getGoodsListInfo(){
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("pageIndex", pageIndex);
		map.put("sort", sort);
		map.put("diseaseId", diseaseId);
		// The title filter is always sent empty here, so the results depend only on the disease id
		// and the sort.
		map.put("goodsTitle", "");
		// Clearing happens before the request, so old rows are gone even if page 1 comes back
		// empty.
		if(pageIndex == 1){
			if(mAdapter != null){
				mAdapter.clearAllItems(true);
			}
		}
		HashMap<String, String> params = new KGRequestHeader(6002, map).toJsonParams();
		KGVolleyNetworkRequest<RelatedDrugsEntity> mNetwork = new KGVolleyNetworkRequest<RelatedDrugsEntity>();
		mNetwork.requestGson(params, pageName, RelatedDrugsEntity.class, new KGVolleyResponseListener<RelatedDrugsEntity>() {
			@Override
			public void onSuccess(RelatedDrugsEntity mInfo) {
				if(mInfo.returnStatus.state == 1){
					ArrayList<RelatedDrugsEntity.ReturnValueEntity.GoodsListsEntity> mList = mInfo.returnValue.goodsLists;
					if(mList != null && mList.size() > 0){
						// The first non-empty response creates the adapter; later ones reuse it.
						if(mAdapter == null){
							mAdapter = new DrugWarehouseDetailAdapter(mContext, mList);
							mListView.setAdapter(mAdapter);
						}else{
							// pageIndex is read when the response arrives, and it has not been
							// incremented yet for this page.
							if(pageIndex == 1){
								mAdapter.addNewItems(mList);
							}else{
								mAdapter.addItems(mList);
							} 
						}
						// Advances only after a non-empty page. An empty page leaves pageIndex as
						// it is, so the next pull-up asks for the same page again.
						pageIndex++;
					}
				}
			}
			@Override
			public void onError() {

			}
			@Override
			public void onRequestEnd() {
				dismissProgressDialog();
				// Ends the pull indicator on both success and error; onError itself does nothing.
				mPullToRefreshListView.onRefreshComplete();
			}
		});
	}
	
}

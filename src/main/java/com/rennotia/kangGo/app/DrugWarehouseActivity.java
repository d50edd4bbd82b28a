/*
 * Shows HotDeptBean entries in a list and the selected entry's DiseaseBean entries in a grid. Both
 * are filled from one request (header code 6001 with the cached user-id parameters), sent once
 * from onCreate. A successful response builds both adapters, and the grid starts with the diseases
 * of the first list entry. Tapping a list row replaces the grid's items with that row's diseases.
 * Tapping a grid cell opens DrugWarehouseDetailActivity with the disease id.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.rennotia.kangGo.adapter.DrugWarehouseNameAdapter;
import com.rennotia.kangGo.adapter.DrugWarehouseTypeAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.DrugWarehouseEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.ArrayList;
import java.util.HashMap;

//药品仓库
public class DrugWarehouseActivity extends KGBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ListView lv_type;
	private GridView gv_name;
	/**
	 * Both adapters stay null until a response with state 1 and a non-empty list, so the list
	 * click handler checks them before use.
	 */
	private DrugWarehouseTypeAdapter mTypeAdapter;
	private DrugWarehouseNameAdapter mNameAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_warehouse);
		initUI();
		// Runs after initUI because the response callback writes into lv_type and gv_name.
		getDrugList();
	}
	//初始化界面
	private void initUI(){
		KGBaseTitlebar mTitlebar = (KGBaseTitlebar)findViewById(R.id.titlebar_layout);
		mTitlebar.setLeftBack();
		mTitlebar.setMiddleText(R.string.drug_warehouse);
		
		findViewById(R.id.tv_search).setOnClickListener(this);
		
		lv_type = (ListView)findViewById(R.id.list_view);
		gv_name = (GridView)findViewById(R.id.gv_name);
		lv_type.setOnItemClickListener(this);
		gv_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//科室的疾病点击
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The grid adapter is built from DiseaseBean lists, so the item at the tapped
				// position is cast to that type.
				DrugWarehouseEntity.ReturnValueBean.HotDeptBean.DiseaseBean mEntity = (DrugWarehouseEntity.ReturnValueBean.HotDeptBean.DiseaseBean) parent.getItemAtPosition(position);
				if(mEntity != null){
					Intent intent = new Intent(mContext,DrugWarehouseDetailActivity.class);
					// The detail screen reads this value back with getStringExtra("diseaseId").
					intent.putExtra("diseaseId", mEntity.disease_id);
					startActivity(intent);
				}
			}
		});
	}
	
	//搜索
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_search){
			startActivity(new Intent(mContext, SearchDrugActivity.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items of the list come from the hotDept list, so each row is a HotDeptBean whose disease
		// list feeds the grid.
		DrugWarehouseEntity.ReturnValueBean.HotDeptBean mEntity = (DrugWarehouseEntity.ReturnValueBean.HotDeptBean) parent.getItemAtPosition(position);
		if(mEntity != null){
			if(mTypeAdapter != null){
				mTypeAdapter.setItemPosition(position);
			}
			if(mNameAdapter != null){
				// The grid shows the tapped row's diseases through addNewItems, the same call the
				// detail screens use to load a first page.
				mNameAdapter.addNewItems(mEntity.disease);
			}
		}
	}
	
	//获取药品仓库列表
	private void getDrugList(){
		
		// The dialog is closed in onRequestEnd of the request below.
		showProgressDialog();
		
		HashMap<String, Object> map = KGCacheManager.getInstance(getApplicationContext()).getParamsUserId();
		HashMap<String, String> params = new KGRequestHeader(6001, map).toJsonParams();
		KGVolleyNetworkRequest<DrugWarehouseEntity> mNetwork = new KGVolleyNetworkRequest<DrugWarehouseEntity>();
		mNetwork.requestGson(params, pageName, DrugWarehouseEntity.class, new KGVolleyResponseListener<DrugWarehouseEntity>() {
			@Override
			public void onSuccess(DrugWarehouseEntity mInfo) {
				// Only state 1 fills the views; any other state, an empty list or an error leaves
				// the screen blank with no message.
				if(mInfo.returnStatus.state == 1){
					ArrayList<DrugWarehouseEntity.ReturnValueBean.HotDeptBean> mList = mInfo.returnValue.hotDept;
					if(mList != null && mList.size() > 0){
						// Assigning inside setAdapter keeps the adapter references that
						// onItemClick needs later.
						lv_type.setAdapter(mTypeAdapter = new DrugWarehouseTypeAdapter(mContext, mList));
						// The grid starts on index 0 of the list; for example, with three entries
						// it shows the first entry's diseases until another row is tapped.
						gv_name.setAdapter(mNameAdapter = new DrugWarehouseNameAdapter(mContext, mList.get(0).disease));
					}
				}
			}
			@Override
			public void onError() {

			}
			@Override
			public void onRequestEnd() {
				dismissProgressDialog();
			}
		});
	}
}

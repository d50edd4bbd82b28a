/*
 * Lets the user pick a hospital in the city passed in the fragment arguments. The left list holds
 * an "all" entry carrying the city's own id, followed by the city's sub-areas. Each area selection
 * sends a request that fills the right list, and every successful response gets an extra "other
 * hospital" row with hid "-1". Picking a listed hospital returns it to the host with flag 1 and
 * result code 1000. Picking the "-1" row opens a popup whose typed name is returned with flag 2.
 * The host must be a SelectHospitalActivity, because mContext is cast to it before setResult and
 * finish.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.kangGo.adapter.SelectHospitalInfoCityAdapter;
import com.rennotia.kangGo.adapter.SelectHospitalInfoNameAdapter;
import com.rennotia.kangGo.base.KGBaseFragment;
import com.rennotia.kangGo.entity.HospitalInfoEntity;
import com.rennotia.kangGo.entity.ProvinceCityEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.util.ProvinceCityJsonFileReader;
import com.rennotia.kangGo.view.AddHospitalPopupwindow;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectHospitalInfoFragment extends KGBaseFragment {

	private ProvinceCityEntity mEntity = null;
	private ListView lv_city,lv_hospital;
	private TextView tv_province,tv_city;
	private SelectHospitalInfoCityAdapter mAdapterCity = null;
	
	private String provinceName= null;
	/** 医院名称 */
	private SelectHospitalInfoNameAdapter mAdapterName = null; 

	@Override
	public int getLayoutId() {
		return R.layout.fragment_select_hospital_info;
	}

	/**
	 * 加载界面
	 */
	@Override
	public void initUI() {
		lv_city = (ListView) findViewById(R.id.layout_city_list);
		lv_hospital = (ListView) findViewById(R.id.layout_hospital_list);
		tv_province = (TextView) findViewById(R.id.tv_province);
		tv_city = (TextView) findViewById(R.id.tv_city);
		
		// initUI needs arguments holding "province_city" and "provinceName" before it runs: a null
		// bundle throws at the next line, and a missing entity throws when its name is read.
		Bundle bundle = getArguments();
		mEntity = bundle.getParcelable("province_city");
		provinceName = bundle.getString("provinceName");
		tv_province.setText(provinceName);
		tv_city.setText(mEntity.name);
		
		ProvinceCityJsonFileReader mReader = new ProvinceCityJsonFileReader(
				mContext);
		ArrayList<ProvinceCityEntity> mList = new ArrayList<ProvinceCityEntity>();	
		// The synthetic first row reuses the city id, so choosing it, or the default load at the
		// end of initUI, asks for hospitals in the whole city rather than in one sub-area.
		ProvinceCityEntity entity = new ProvinceCityEntity();
		entity.name = "全部";
		entity.id = mEntity.id;
		mList.add(entity);
		ArrayList<ProvinceCityEntity> area = mReader.getAreaEntity(mEntity.array);
		mList.addAll(area);
		mAdapterCity = new SelectHospitalInfoCityAdapter(mContext,mList);
		lv_city.setAdapter(mAdapterCity);

		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/* 修改状态值 */
				mAdapterCity.setSelectItem(position);
				/* 获取item对象信息（id） */
				ProvinceCityEntity entity = (ProvinceCityEntity) parent.getItemAtPosition(position);
				/* 根据城市id获取医院名称 */
				getHospitalInfo(entity.id);
			}
		});

		lv_hospital.setOnItemClickListener(namelistener);

		getHospitalInfo(mList.get(0).id); // 默认加载第一项
	}


	/**
	 * Takes the cached user-id parameter map, adds areaId, and wraps it with request code 5012.
	 * The response is parsed into HospitalInfoEntity. The progress dialog shown here is dismissed
	 * only in onRequestEnd. onError does nothing, so the list from the previous request stays on
	 * screen after a failure.
	 */
	private void getHospitalInfo(String areaId) {
		showProgressDialog();
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext)
				.getParamsUserId();
		map.put("areaId", areaId);
		HashMap<String, String> params = new KGRequestHeader(
				5012, map).toJsonParams();
		KGVolleyNetworkRequest<HospitalInfoEntity> mRestNetworkRequest = new KGVolleyNetworkRequest<HospitalInfoEntity>();
		mRestNetworkRequest.requestGson(params, pageName,
				HospitalInfoEntity.class,
				new KGVolleyResponseListener<HospitalInfoEntity>() {

					@Override
					public void onError() {

					}

					@Override
					public void onRequestEnd() {
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(HospitalInfoEntity hospitalInfoEntity) {
						// Skips all list updates when mContext is null, since the adapter
						// constructor needs it.
						if (null == mContext) {
							return;
						}
						// State 1 fills the list. Any other state empties an existing adapter, so
						// a failed area lookup shows no hospitals instead of the previous area's
						// hospitals.
						if (hospitalInfoEntity.returnStatus.state == 1) {
							ArrayList<HospitalInfoEntity.ReturnValueEntity.HospitalEntity> mList = hospitalInfoEntity.returnValue.hospital;
							if (mList == null) {
								mList = new ArrayList<HospitalInfoEntity.ReturnValueEntity.HospitalEntity>();
							}
							// HospitalEntity is an inner class of an inner class, so each
							// enclosing instance has to be created first. The "-1" hid is the
							// marker that namelistener checks to open the add-hospital popup.
							HospitalInfoEntity.ReturnValueEntity.HospitalEntity otherHospital = (new HospitalInfoEntity()).new ReturnValueEntity().new HospitalEntity();
							otherHospital.hid = "-1";
							otherHospital.hname = "其他医院";
							mList.add(otherHospital);
							// The first response creates the adapter and attaches it to the list.
							// Later responses pass their list to addNewItems on that same adapter.
							if (mAdapterName == null) {
								mAdapterName = new SelectHospitalInfoNameAdapter(
										mContext, mList);
								lv_hospital.setAdapter(mAdapterName);
							} else {
								mAdapterName.addNewItems(mList);
							}
						} else {
							if (mAdapterName != null) {
								mAdapterName.clearAllItems(true);
							}
						}
					}
				});
	}
	
	/**
	 * 添加医院
	 */
	private void addHospital(){
		AddHospitalPopupwindow popupwindow = new AddHospitalPopupwindow(mContext);
		// The popup is anchored to rootView. Only a non-empty name closes the host with flag 2; if
		// the name is empty, the popup callback does nothing and the activity stays open.
		popupwindow.createWindow(rootView, new AddHospitalPopupwindow.OnClickListener() {
			@Override
			public void onClick(String hospitalName) {
				if (KGToolUtils.isNotEmpty(hospitalName)) {
					Intent intent = new Intent();
					intent.putExtra("hospitalName", hospitalName);
					intent.putExtra("flag", 2);
					((SelectHospitalActivity) mContext).setResult(1000, intent);
					((SelectHospitalActivity) mContext).finish();
				}
				
			}
		});
	}

	/**
	 * 选择医院后返回结果
	 */
	AdapterView.OnItemClickListener namelistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Rows are the HospitalEntity objects given to the adapter, including the "-1" row
			// added after each successful load.
			HospitalInfoEntity.ReturnValueEntity.HospitalEntity hospital = (HospitalInfoEntity.ReturnValueEntity.HospitalEntity) parent.getItemAtPosition(position);
			if (hospital != null) {
				if (hospital.hid.equals("-1")) {
					addHospital();
				}else {
					Intent intent = new Intent();
					intent.putExtra("hospital_info", hospital);
					intent.putExtra("flag", 1);
					((SelectHospitalActivity) mContext).setResult(1000, intent);
					((SelectHospitalActivity) mContext).finish();
				}
			}
		}
	};

}

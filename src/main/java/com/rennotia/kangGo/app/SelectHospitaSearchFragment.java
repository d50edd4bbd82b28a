/*
 * Lists hospitals whose name matches a query typed in SelectHospitalActivity and returns the
 * tapped one to that activity's caller. The activity calls setSearch with the trimmed text, which
 * sends request 5012 and fills the list. Pull-to-refresh is disabled, so setSearch is the only way
 * data is loaded. A tap finishes the host activity with the chosen hospital.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rennotia.kangGo.adapter.SelectHospitalInfoNameAdapter;
import com.rennotia.kangGo.base.KGBaseListViewFragment;
import com.rennotia.kangGo.entity.HospitalInfoEntity;
import com.rennotia.kangGo.entity.HospitalInfoEntity.ReturnValueEntity.HospitalEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.util.KGCacheManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按名称搜索医院
 *
 */
public class SelectHospitaSearchFragment extends KGBaseListViewFragment implements AdapterView.OnItemClickListener {
	/**
	 * Created from the first non-empty result. Later non-empty results are passed to addNewItems,
	 * and empty or failed ones clear it.
	 */
	private SelectHospitalInfoNameAdapter mAdapterName = null;
	
	@Override
	public boolean isHasTitle() {
		return false;
	}

	@Override
	public void onCreateView() {
		setMode(PullToRefreshBase.Mode.DISABLED);
		// The fragment handles its own row taps through onItemClick.
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HospitalEntity mEntity = (HospitalEntity) parent.getItemAtPosition(position);
		if (mEntity != null) {
			Intent mIntent = new Intent();
			// Finishes the host with result code 1000, the "hospital_info" extra and flag 1 (a listed
			// hospital). This fragment must be hosted by SelectHospitalActivity, because the context
			// is cast to it.
			mIntent.putExtra("hospital_info", mEntity);
			mIntent.putExtra("flag", 1);
			((SelectHospitalActivity)mContext).setResult(1000, mIntent);

			((SelectHospitalActivity) mContext).finish();
		}
	}

	/**
	 * 设置搜索名字
	 * @param search
	 */
	public void setSearch(String search){
		// Called by the host activity after a search key press with non-empty input.
		getHospitalInfo(search);
	}
	
    /**
     * 获取指名医院信息
     * 
	 * @param name 医院名称
     */
    private void getHospitalInfo(String name) {
		showProgressDialog();
		HashMap<String, Object> map = KGCacheManager.getInstance(
				mContext).getParamsUserId();
		// The name is sent unchanged under hospitalName. The activity has already trimmed it and
		// rejected empty text.
		map.put("hospitalName", name);
		HashMap<String, String> params = new KGRequestHeader(5012,
				map).toJsonParams();
		KGVolleyNetworkRequest<HospitalInfoEntity> vRequest = new KGVolleyNetworkRequest<HospitalInfoEntity>();
		vRequest.requestGson(params, pageName,
				HospitalInfoEntity.class,
				new KGVolleyResponseListener<HospitalInfoEntity>() {
					// onError does nothing; the dialog is closed by onRequestEnd on every outcome.
					@Override
					public void onError() {
					}

					@Override
					public void onRequestEnd() {
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(HospitalInfoEntity hospitalInfoEntity) {
						if (hospitalInfoEntity.returnStatus.state == 1) {
							ArrayList<HospitalEntity> mList = hospitalInfoEntity.returnValue.hospital;
							// An empty list and a state other than 1 both show the "no match"
							// toast and empty any existing adapter, so a failed search does not
							// leave earlier results on screen.
							if(mList != null && mList.size() > 0){
								if(mAdapterName == null){
									mAdapterName = new SelectHospitalInfoNameAdapter(mContext, mList);
									mListView.setAdapter(mAdapterName);
								}else{
									mAdapterName.addNewItems(mList);
								}
							}else{
								makeText("暂无匹配的医院");
								if(mAdapterName != null){
									mAdapterName.clearAllItems(true);
								}
							}
						}else{
							makeText("暂无匹配的医院");
							if(mAdapterName != null){
								mAdapterName.clearAllItems(true);
							}
						}
					}
				});
	}
}

/*
 * Shows either the province list or one province's cities, depending on whether a "province_city"
 * argument is present. Both lists come from a local JSON reader. With isToNext set, the province
 * page jumps straight to the cities of the located province. Tapping a province pushes a city
 * instance of this fragment, and tapping a city pushes SelectHospitalInfoFragment. The host must
 * be SelectHospitalActivity, because the context is cast to it.
 */
package com.rennotia.kangGo.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.kangGo.adapter.SelectCityAdapter;
import com.rennotia.kangGo.base.KGBaseFragment;
import com.rennotia.kangGo.entity.ProvinceCityEntity;
import com.rennotia.kangGo.util.KGBaiduLocation;
import com.rennotia.kangGo.util.KGLog;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.util.ProvinceCityJsonFileReader;

import java.util.ArrayList;

/**
 * 选择医院所在的省、市
 *
 */
public class SelectHospitalCityFragment extends KGBaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Set from status_mode in initUI: 0 means provinces, 1 means cities. onItemClick treats any
	 * value other than 0 as a city tap.
	 */
	private int status = -1;
	private TextView tv_city;
	private RelativeLayout rl_city;
	private ListView mListView;
	private SelectHospitalActivity activity = null;
	private ProvinceCityEntity mEntity = null;
	private boolean isToNext; // true:按定位的省份自动跳转到城市列表

	@Override
	public int getLayoutId() {
		return R.layout.fragment_select_hospital_city;
	}

	@Override
	public void initUI() {
		tv_city = (TextView) findViewById(R.id.tv_city);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(this);
		Bundle bundle = getArguments();
		// initUI reads getArguments directly, so callers must set arguments before the fragment is
		// shown; both callers in the activity do.
		status = bundle.getInt("status_mode");
		isToNext = bundle.getBoolean("isToNext", false);
		if (bundle.containsKey("province_city")) {
			mEntity = bundle.getParcelable("province_city");
		}
		KGLog.e(pageName, "---------isToNext---------->" + isToNext);
		
		activity = (SelectHospitalActivity) mContext;
		ProvinceCityJsonFileReader mReader = new ProvinceCityJsonFileReader(mContext);
		// No province argument means the province level; with one, this page shows that province's
		// cities.
		if (mEntity == null) {
			rl_city.setVisibility(View.GONE);
			/** 获取json数据中的省份信息 */
			ArrayList<ProvinceCityEntity> mList = mReader.getProvinceEntity();
			SelectCityAdapter mAdapter = new SelectCityAdapter(mContext, mList);
			mListView.setAdapter(mAdapter);
			
			/** 首次进入使用定位信息*/
			if(isToNext){
				String provinceName = KGBaiduLocation.getInstance(mContext).getProvinceName();
				if(KGToolUtils.isNotEmpty(provinceName)){
					for (ProvinceCityEntity entity : mList) {
						if(TextUtils.equals(entity.name, provinceName)){
							Bundle b = new Bundle();
							b.putInt("status_mode", 1);
							b.putParcelable("province_city", entity);
							// This runs inside initUI, so the city page is pushed while the
							// province page is still being set up.
							activity.selectProvinceCity(b);
							break;
						}
					}
				}
			}
		} else {
			rl_city.setVisibility(View.VISIBLE);
			tv_city.setText(mEntity.name);
			/** 获取json数据中的市信息 */
			ArrayList<ProvinceCityEntity> mList = mReader.getCityEntity(mEntity.array);
			SelectCityAdapter mAdapter = new SelectCityAdapter(mContext, mList);
			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProvinceCityEntity entity = (ProvinceCityEntity) parent.getItemAtPosition(position);
		if (status == 0) { // 点击的省信息，跳转到城市
			Bundle bundle = new Bundle();
			bundle.putInt("status_mode", 1);
			bundle.putParcelable("province_city", entity);
			activity.selectProvinceCity(bundle);
		} else { // 点击的市信息，跳转到医院展示页面
			Bundle bundle = new Bundle();
			bundle.putParcelable("province_city", entity);
			// mEntity is the province here, because status 1 only ever arrives together with a
			// province_city argument.
			bundle.putString("provinceName", mEntity.name);
			SelectHospitalInfoFragment fragment = new SelectHospitalInfoFragment();
			fragment.setArguments(bundle);
			// Pushed with true so back() returns to this city list.
			activity.toFragment(fragment, true);
		}
	}
}

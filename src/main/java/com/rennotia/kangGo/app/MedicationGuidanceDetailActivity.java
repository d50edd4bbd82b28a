/*
 * Shows a saved medication guidance, looked up by the "did" extra. onCreate sets up the inherited
 * list with pull-to-refresh disabled, adds the same header layout as the editing screen, and sends
 * request 2025 once. On success, baseInfo fills the header and drugList becomes the adapter rows.
 * Tapping a drug row opens its goods detail.
 */
package com.rennotia.kangGo.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rennotia.kangGo.adapter.MedicationGuidanceDetailAdapter;
import com.rennotia.kangGo.base.KGBaseListViewActivity;
import com.rennotia.kangGo.entity.MedicationGuidanceDetailEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.util.DrugsDetail;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 根据用药指导Id查询用药指导
 */
public class MedicationGuidanceDetailActivity extends KGBaseListViewActivity implements AdapterView.OnItemClickListener {
	private TextView tv_number;
	private TextView tv_name;
	private TextView tv_age;
	private TextView tv_date;
	private TextView tv_time;
	private TextView tv_sex;
	/**
	 * Guidance id from the "did" extra, sent as the only added request parameter.
	 */
	private String did;

	@Override
	public boolean isHasTitle() {
		return true;
	}

	@Override
	public void onCreate() {
		mTitlebar.setLeftBack();
		mTitlebar.setMiddleText(R.string.medication_guidance);

		mListView.setOnItemClickListener(this);
		// Refresh is disabled, so the single request from onCreate is the only load.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		ll_root_view.setBackgroundColor(getResources().getColor(R.color.white));
		mListView.setDividerHeight(0);

		initHeader();
		did = getIntent().getStringExtra("did");
		showProgressDialog();
		getMedicationInfoForDid();
	}

	/**
	 * 初始化头布局
	 */
	private void initHeader() {
		View header = getLayoutInflater().inflate(R.layout.header_medication_guidance, null, false);
		tv_number = (TextView) header.findViewById(R.id.tv_number);
		tv_name = (TextView) header.findViewById(R.id.tv_name);
		tv_age = (TextView) header.findViewById(R.id.tv_age);
		tv_date = (TextView) header.findViewById(R.id.tv_date);
		tv_time = (TextView) header.findViewById(R.id.tv_time);
		tv_sex = (TextView) header.findViewById(R.id.tv_sex);

		// The header is position 0 and yields null from getItemAtPosition, which onItemClick's
		// null check skips.
		mListView.addHeaderView(header);
	}


	/**
	 * 打开药品详情页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MedicationGuidanceDetailEntity.ReturnValueEntity.DrugListEntity mEntity = (MedicationGuidanceDetailEntity.ReturnValueEntity.DrugListEntity) parent.getItemAtPosition(position);

		if (mEntity != null) {
			// Loads and shows the details for the tapped drug's goodsId.
			new DrugsDetail(this, mEntity.goodsId).getGoodsDetail();
		}

	}

	/**
	 * 加载数据
	 */
	private void getMedicationInfoForDid() {
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("did", did);

		HashMap<String, String> params = new KGRequestHeader(2025, map).toJsonParams();
		KGVolleyNetworkRequest<MedicationGuidanceDetailEntity> request = new KGVolleyNetworkRequest<>();
		request.requestGson(params, pageName, MedicationGuidanceDetailEntity.class, new KGVolleyResponseListener<MedicationGuidanceDetailEntity>() {
			@Override
			public void onError() {

			}

			@Override
			public void onRequestEnd() {
				// Closes the dialog opened in onCreate on every completed request, whether the
				// state was 1 or not.
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(MedicationGuidanceDetailEntity medicationGuidanceDetailEntity) {
				if (medicationGuidanceDetailEntity.returnStatus.state == 1) {
					MedicationGuidanceDetailEntity.ReturnValueEntity.BaseInfoEntity baseInfoEntity = medicationGuidanceDetailEntity.returnValue.baseInfo;
					if (baseInfoEntity != null)

					{
						tv_number.setText(baseInfoEntity.no);
						tv_name.setText(baseInfoEntity.patientName);
						// Age is shown as the stored value, without the "ages" format the editing
						// screen uses.
						tv_age.setText(baseInfoEntity.age);

						// Same rule as the editing screen: "0" shows the female label, and
						// anything else shows the male label.
						if (KGToolUtils.isNotEmpty(baseInfoEntity.sex) && baseInfoEntity.sex.equals("1")) {
							tv_sex.setText(getString(R.string.sex_nan));
						} else if (KGToolUtils.isNotEmpty(baseInfoEntity.sex) && baseInfoEntity.sex.equals("0")) {
							tv_sex.setText(getString(R.string.sex_nv));
						} else {
							tv_sex.setText(getString(R.string.sex_nan));
						}

						// Date and time come from the stored timeAdd, not from the current clock.
						tv_date.setText(KGTimeUtil.timestampToStringTime(baseInfoEntity.timeAdd, "yyyy/MM/dd"));
						tv_time.setText(KGTimeUtil.timestampToStringTime(baseInfoEntity.timeAdd, "HH:mm:ss"));
					}


					ArrayList<MedicationGuidanceDetailEntity.ReturnValueEntity.DrugListEntity> mList = medicationGuidanceDetailEntity.returnValue.drugList;
					// A null or empty drugList leaves the list with no adapter.
					if (mList != null && mList.size() > 0) {
						mListView.setAdapter(new MedicationGuidanceDetailAdapter(mContext, mList));
					}

				}
			}
		});
	}
}

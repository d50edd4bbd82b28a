/*
 * Lists one patient's treatment records in a pull-to-refresh list that loads page by page. The
 * patient id comes from the launching intent. Pulling down, or returning from the add screen with
 * isUpdate set, resets pageIndex to 1 and reloads. Pulling up asks for the next page. Each
 * successful response either creates the adapter, passes page 1 to addNewItems or appends later
 * pages with addItems, and then toggles the no-data hint.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.kangGo.adapter.MedicalRecordsAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.MedicalRecordsEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.refreshList.PullToRefreshListView;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 类描述:诊疗记录
 */
public class MedicalRecordsActivity extends KGBaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private MedicalRecordsAdapter mAdapter = null;
	private String patientId = null;// 患者ID
	private TextView tv_no_data_tip;// 暂无数据提示
	/**
	 * The next page to request, starting at 1; it only advances after a non-empty page arrives, so
	 * an empty or failed page is asked for again on the next pull-up.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_records);

		// Sent unchanged with every request and passed on to the add screen; if the extra is
		// absent it stays null.
		patientId = getIntent().getStringExtra("patientId");
		initUI();
		// Closed again in onRequestEnd together with the refresh animation.
		showProgressDialog(null);
		getMedicalRecordsListInfo();
	}

	private void initUI() {
		KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
		titlebar.setLeftBack();
		titlebar.setMiddleText(R.string.medical_records);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// 上（下）拉刷新
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDividerHeight(0);

		tv_no_data_tip = (TextView) findViewById(R.id.tv_no_data_tip);
		tv_no_data_tip.setText("暂无诊疗记录");
		findViewById(R.id.rl_add_medical_records).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_add_medical_records:
			Intent intent = new Intent(mContext, AddMedicalRecordsActivity.class);
			intent.putExtra("patientId", patientId);
			// The same 1000 is matched in onActivityResult to decide whether to reload.
			startActivityForResult(intent, 1000);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// If the add screen finishes without returning an intent, or without isUpdate set, the
		// list is not reloaded.
		if (requestCode == 1000 && data != null) {
			boolean isUpdate = data.getBooleanExtra("isUpdate", false);
			if (isUpdate) {
				pageIndex = 1;
				getMedicalRecordsListInfo();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		getMedicalRecordsListInfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getMedicalRecordsListInfo();
	}

	/**
	 * 获取诊疗记录列表
	 */
	private void getMedicalRecordsListInfo() {
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		// pageIndex is read when the request is built, so callers must set it before calling; both
		// refresh paths reset it to 1 first.
		map.put("pageIndex", pageIndex);
		map.put("patientId", patientId);

		HashMap<String, String> params = new KGRequestHeader(3003, map).toJsonParams();

		new KGVolleyNetworkRequest<MedicalRecordsEntity>().requestGson(params, pageName,
				MedicalRecordsEntity.class, new KGVolleyResponseListener<MedicalRecordsEntity>() {

					@Override
					public void onError() {
						setEmptyViewText();
					}

					@Override
					public void onRequestEnd() {
						dismissProgressDialog();
						// Ends the pull animation so the list can be pulled again; without this
						// the header or footer would stay in its loading state.
						mPullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(MedicalRecordsEntity medicalRecordsEntity) {

						// A state other than 1 shows the server's message and leaves the list and
						// pageIndex untouched.
						if (medicalRecordsEntity.returnStatus.state == 1) {
							ArrayList<MedicalRecordsEntity.ReturnValueEntity.RecordsEntity> mList = medicalRecordsEntity.returnValue.records;
							if (mList != null && mList.size() > 0) {
								// Example: with three pages shown and pageIndex at 4, a pull-down
								// sets it to 1, the result goes through addNewItems, and pageIndex
								// becomes 2; a following pull-up then sends 2 and its rows go
								// through addItems.
								if (mAdapter == null) {

									mAdapter = new MedicalRecordsAdapter(mContext,
											medicalRecordsEntity.returnValue.records);
									mListView.setAdapter(mAdapter);
								} else if (pageIndex == 1) {
									mAdapter.addNewItems(medicalRecordsEntity.returnValue.records);
								} else {
									mAdapter.addItems(medicalRecordsEntity.returnValue.records);
								}
								pageIndex++;
							}
						} else {
							makeText(medicalRecordsEntity.returnStatus.message);
						}

						// Runs for both the success and the failure state, so the hint matches
						// whatever the adapter holds after this response.
						setEmptyViewText();
					}
				});
	}

	public void setEmptyViewText() {
		// The hint is shown while no page has arrived yet (adapter still null) or the adapter
		// reports zero rows.
		if (mAdapter == null || mAdapter.getCount() < 1) {
			tv_no_data_tip.setVisibility(View.VISIBLE);
		} else {
			tv_no_data_tip.setVisibility(View.GONE);
		}
	}
}

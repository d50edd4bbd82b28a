/*
 * Shows the doctor's weekly visit times and then either saves the edits or hands them back to the
 * calling screen. The "isSend" extra picks the mode: it sets the button label, the flag passed to
 * the adapter and what the button does. getVisitTimeInfo loads the times under request code 2018
 * and builds the adapter. In send mode the button returns the adapter's week time with result code
 * 3000. Otherwise setVisitTimeInfo posts the adapter's JSON under request code 2002.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rennotia.kangGo.adapter.DoctorVisitTimeAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.DoctorVisitTimeEntity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.view.FixedSizeListView;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置出诊时间
 */
public class DoctorVisitTimeActivity extends KGBaseActivity implements
		View.OnClickListener {
	private FixedSizeListView mListView;
	/**
	 * Stays null until the load request reaches onSuccess or onError. The send branch checks it,
	 * so tapping before then does nothing.
	 */
	private DoctorVisitTimeAdapter mAdapter = null;

	private Button btn_update;
	private boolean isSend = false;// 判断是否为发送

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_visit_time);

		Intent intent = getIntent();
		if (intent != null) {
			isSend = intent.getBooleanExtra("isSend", false);
		}

		initUI();

		getVisitTimeInfo();
	}

	private void initUI() {
		KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
		titlebar.setLeftBack();
		titlebar.setMiddleText(R.string.visit_time);

		mListView = (FixedSizeListView) findViewById(R.id.lv_time);
		btn_update = (Button) findViewById(R.id.btn_update);
		btn_update.setOnClickListener(this);
		
		if(isSend){
			btn_update.setText(R.string.send);
		} else{
			btn_update.setText(R.string.save);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:// 保存修改
			if(isSend){
				if(mAdapter != null){
					Intent intent = new Intent();
					intent.putExtra("visitTime", mAdapter.getWeekTime());
					// The calling screen receives result code 3000 with the "visitTime" extra.
					// Nothing is saved to the server in this mode.
					setResult(3000, intent);
					finish();
				}
			} else{
				setVisitTimeInfo();
			}
			break;
		}
	}

	// ========== 获取出诊时间 ===========
	private void getVisitTimeInfo() {
		showProgressDialog();// 显示加载进度

		HashMap<String, String> params = new KGRequestHeader(
				2018, KGCacheManager.getInstance(mContext)
						.getParamsUserId()).toJsonParams();// 放入参数
		new KGVolleyNetworkRequest<DoctorVisitTimeEntity>().requestGson(params,
				pageName, DoctorVisitTimeEntity.class,
				new KGVolleyResponseListener<DoctorVisitTimeEntity>() {

					@Override
					public void onError() {
						// On failure an adapter is still created, with a null list, so the button
						// has an adapter to work with.
						mAdapter = new DoctorVisitTimeAdapter(mContext, null, false);
						mListView.setAdapter(mAdapter);
					}

					@Override
					public void onSuccess(
							DoctorVisitTimeEntity doctorVisitTimeEntity) {
						ArrayList<DoctorVisitTimeEntity.VisitTimeEntity> mList = new ArrayList<DoctorVisitTimeEntity.VisitTimeEntity>();
						
						boolean hasVisitTime = false;
						
						// Each string is split into its first character, its second character and
						// the remainder. For example, "010" gives "0", "1", "0" and sets
						// hasVisitTime because one part equals "1". The substring calls need every
						// entry to have at least two characters.
						for (String time : doctorVisitTimeEntity.returnValue.visitTime) {
							DoctorVisitTimeEntity.VisitTimeEntity mEntity = (new DoctorVisitTimeEntity()).new VisitTimeEntity();
							String time1 = time.substring(0, 1);
							String time2 = time.substring(1, 2);
							String time3 = time.substring(2);
							if(time1.equals("1") || time2.equals("1") || time3.equals("1")){
								hasVisitTime = true;
							}
							
							mEntity.time1 = time1;
							mEntity.time2 = time2;
							mEntity.time3 = time3;
							mList.add(mEntity);
						}
						
						// The adapter flag is the inverse of send mode, so send mode passes false.
						mAdapter = new DoctorVisitTimeAdapter(mContext, mList, !isSend);
						mListView.setAdapter(mAdapter);
						
						// In send mode a schedule where no part equals "1" still loads, but the
						// user is told to set visit times in the profile first.
						if(isSend && !hasVisitTime){
							makeText("请到个人资料去设置出诊时间");
						}
					}

					@Override
					public void onRequestEnd() {
						dismissProgressDialog();// 关闭加载进度
					}
				});
	}

	// ========== 设置出诊时间 ===========
	private void setVisitTimeInfo() {
		showProgressDialog();// 显示加载进度

		HashMap<String, Object> map = KGCacheManager.getInstance(mContext)
				.getParamsUserId();
		map.put("visitTime", mAdapter.getVisitTimeJson());// 放入参数
		HashMap<String, String> params = new KGRequestHeader(
				2002, map).toJsonParams();
		new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(params,
				pageName, StateJudgmentEntity.class,
				new KGVolleyResponseListener<StateJudgmentEntity>() {

					@Override
					public void onError() {

					}

					@Override
					public void onSuccess(
							StateJudgmentEntity stateJudgmentEntity) {
						// The server message is shown only on failure; success shows a fixed text
						// instead.
						if (stateJudgmentEntity.returnStatus.state == 1) {
							makeText("修改成功");
							finish();
						} else {
							makeText(stateJudgmentEntity.returnStatus.message);
						}
					}

					@Override
					public void onRequestEnd() {
						dismissProgressDialog();// 关闭加载进度
					}
				});
	}
}

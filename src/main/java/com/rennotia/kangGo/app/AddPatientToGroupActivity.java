/*
 * Shows the patients returned for the group id passed in the "groupId" extra, sorted by the first
 * pinyin letter of each name, with a side letter bar for jumping through the list. Loading sends
 * request 3007, and the result is tagged with index letters, sorted into mAllListPatient and shown
 * through the adapter. Confirm collects the patients whose isAdd flag is set and sends their ids
 * with request 3006 and opType 1. On state 1 the screen returns result code 1000 with isRefresh
 * true and closes. Tapping a row opens that patient's info screen.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennotia.kangGo.adapter.AddPatientToGroupAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.PatientListEntity;
import com.rennotia.kangGo.entity.PatientListEntity.ReturnValueEntity.PatientEntity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGLog;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;
import com.rennotia.kangGo.view.KGSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 添加患者到分组
 */
public class AddPatientToGroupActivity extends KGBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, KGSideBar.OnTouchingLetterChangedListener{

	//首字母
	private KGSideBar mSideBar = null;
	//列表数据
	private ListView mListView = null;
	//所有列表数据
	private ArrayList<PatientEntity> mAllListPatient = null;
	//分组适配器
	private AddPatientToGroupAdapter mAdapter = null;
	//分组ID值
	private String groupId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_patient_group);
		groupId = getIntent().getStringExtra("groupId");
		initUI();
		// This is the sorted list the side bar searches, and the adapter is created with this same
		// list object.
		mAllListPatient = new ArrayList<PatientEntity>();
		getPatientListInfo();
	}

	/**
	 * 初始化视图
	 */
	private void initUI() {
		KGBaseTitlebar bar=(KGBaseTitlebar) findViewById(R.id.titlebar_layout);
		bar.setLeftBack();
		bar.setMiddleText(R.string.add_patient);
		mSideBar = (KGSideBar) findViewById(R.id.sidebar);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setOnItemClickListener(this);
		mSideBar.setOnTouchingLetterChangedListener(this);
		mSideBar.setShowPinYin(KGSideBar.indexLetters);
		
		findViewById(R.id.tv_confirm_add).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm_add:
			addPatientToGroup();
			break;
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Scans the sorted list for the first patient whose index letter starts with the touched
		// letter and scrolls there. If no entry matches, the list does not move. Example: touching
		// "C" scrolls to the first entry whose firstPinYin is "C".
		int position = -1;
		for (int i = 0; i < mAllListPatient.size(); i++) {
			String py = mAllListPatient.get(i).firstPinYin;
			if (py.startsWith(s)) {
				position = i;
				break;
			}
		}
		if (position >= 0) {
			mListView.setSelection(position);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(mContext, PatientInfoActivity.class);
		intent.putExtra("patientId", ((PatientEntity) parent.getItemAtPosition(position)).patientId);
		startActivity(intent);
	}
	
	/**
	 * 获取列表信息
	 */
	private void getPatientListInfo(){
		showProgressDialog();
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("groupID", groupId);
		HashMap<String, String> params = new KGRequestHeader(3007,map).toJsonParams();
		new KGVolleyNetworkRequest<PatientListEntity>().requestGson(params, pageName, PatientListEntity.class, new KGVolleyResponseListener<PatientListEntity>() {
			@Override
			public void onError() {

			}

			@Override
			public void onRequestEnd() {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(PatientListEntity patientListEntity) {
				if(patientListEntity.returnStatus.state == 1){
					ArrayList<PatientEntity> list = patientListEntity.returnValue.patient;
					if(list != null){
						ArrayList<PatientEntity> mLists = getListPinyin(list);
						// Clearing before addAll keeps a reload from piling up entries. Sorting
						// before the adapter is set makes list positions match the positions the
						// side bar search finds.
						mAllListPatient.clear();
						mAllListPatient.addAll(mLists);
						Collections.sort(mAllListPatient, new PinyinComparator());
						if(mAdapter == null){
							mAdapter = new AddPatientToGroupAdapter(mContext, mAllListPatient);
							mListView.setAdapter(mAdapter);
						}else{
							mAdapter.addItems(mAllListPatient);
						}
					}
				}
			}
		});
	}
	
	/**
	 * 获取对应患者首字母
	 * @param list 列表数据
	 */
	private ArrayList<PatientEntity> getListPinyin(ArrayList<PatientEntity> list) {
		ArrayList<PatientEntity> mList = new ArrayList<PatientEntity>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			PatientEntity mInfo = list.get(i);
			String name = null;
			// The doctor's remark, when it passes isNotEmpty, takes the place of the user name for the
			// index letter.
			if(KGToolUtils.isNotEmpty(mInfo.doctorRemark)){
				name = mInfo.doctorRemark;
			}else{
				name = mInfo.userName;
			}
			// The first character of the name's pinyin becomes the index letter used for sorting
			// and for side-bar jumps.
			mInfo.firstPinYin = KGToolUtils.transformPinYin(name).substring(0, 1);
			mList.add(mInfo);
		}
		// The returned list holds the same entity objects, now with firstPinYin set.
		return mList; 
	}
	
	/**
	 * 添加患者到分组
	 */
	private void addPatientToGroup(){
		if(mAdapter != null){
			ArrayList<PatientEntity> mList = mAdapter.getList();
			if(mList != null && mList.size() >= 1){
				// array stays null until a selected patient is found, so nothing is sent when no
				// row has isAdd set.
				JSONArray array = null;
				for (PatientEntity entity : mList) {
					if(entity.isAdd){
						if(array == null){
							array = new JSONArray();
						}
						array.put(entity.patientId);
					}
				}
				if(array != null){
					KGLog.d(pageName, "--array-->"+array);
					showProgressDialog();
					HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
					// All selected ids go in one request as a JSON array under patientId, along
					// with the group id and opType 1.
					map.put("patientId", array);
					map.put("groupId",groupId);
					map.put("opType",1);
					HashMap<String, String> params = new KGRequestHeader(3006,map).toJsonParams();
					new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(params, pageName, StateJudgmentEntity.class, new KGVolleyResponseListener<StateJudgmentEntity>() {
						@Override
						public void onError() {

						}

						@Override
						public void onRequestEnd() {
							dismissProgressDialog();
						}

						@Override
						public void onSuccess(StateJudgmentEntity stateJudgmentEntity) {
							if(stateJudgmentEntity.returnStatus.state == 1){
								Intent intent = new Intent();
								intent.putExtra("isRefresh", true);
								setResult(1000, intent);
								finish();
							}else{
								// Any state other than 1 shows a fixed failure message and keeps
								// the screen open.
								makeText("添加患者到分组失败");
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * Orders patients by index letter with String.compareTo, so the order follows character
	 * values. Collections.sort is stable, so patients with the same letter keep their server
	 * order.
	 */
	public class PinyinComparator implements Comparator<PatientEntity> {

		@Override
		public int compare(PatientEntity first, PatientEntity second) {
			return first.firstPinYin.compareTo(second.firstPinYin);
		}

	}
	
	
	
}

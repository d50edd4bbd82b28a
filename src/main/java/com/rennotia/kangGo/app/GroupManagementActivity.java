/*
 * Lets the user view a group's patients, rename the group, delete it and add patients to it. The
 * caller passes the group's position, name, id and count as Intent extras. onCreate fills the
 * views from these and loads the patient list. Rename and delete report back through
 * setResult(2000) with a "flag" extra (2 for rename, 1 for delete) plus groupPosition. Delete also
 * closes the screen. Adding patients opens AddPatientToGroupActivity with request code 1000, and
 * an "isRefresh" result reloads the list.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.kangGo.adapter.GroupManagementAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.PatientListEntity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;
import com.rennotia.kangGo.view.KGNomalDialog;

import java.util.HashMap;

/**
 * @ClassName: GroupManagementActivity 
 * @Description: 分组管理页面
 */

public class GroupManagementActivity extends KGBaseActivity implements View.OnClickListener{
	private GroupManagementAdapter mAdapter = null;
	private ListView mListView;
	private EditText et_group_name;
	private TextView tv_people_number;
	
	/**
	 * Stays -1 when the caller sends no "groupPosition". It is returned unchanged in both result
	 * intents.
	 */
	private int groupPosition = -1;
	/**
	 * groupId keys every request and the add-patient screen. groupName fills the edit box and the
	 * delete message. groupNum sets only the first count text.
	 */
	private String groupId, groupName, groupNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_management);
		
		Intent intent = getIntent();
		groupPosition = intent.getIntExtra("groupPosition", -1);
		groupName = intent.getStringExtra("groupName");
		groupId = intent.getStringExtra("groupId");
		groupNum = intent.getStringExtra("groupNum");
		
		initUI();
		// initUI must run before the load, so that mListView exists when the response sets the
		// adapter.
		showProgressDialog();
		getGroupPatient();
	}
	
	private void initUI(){
		KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
		titlebar.setLeftBack();
		titlebar.setMiddleText(R.string.management_group);
		et_group_name = (EditText) findViewById(R.id.et_group_name);
		tv_people_number = (TextView) findViewById(R.id.tv_people_number);
		mListView = (ListView) findViewById(R.id.list_view);
		
		findViewById(R.id.btn_delete_group).setOnClickListener(this);
		findViewById(R.id.tv_add_patient).setOnClickListener(this);
		
		et_group_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Fires on the IME Done action or on the Enter key. Returning
				// true consumes it.
				if (actionId == EditorInfo.IME_ACTION_DONE  
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String groupName = et_group_name.getText().toString().trim();
					KGToolUtils.hideKeyboard(mContext, et_group_name);
					// The keyboard is hidden either way. The rename is sent only when
					// KGToolUtils.isNotEmpty returns true for the trimmed text.
					if(KGToolUtils.isNotEmpty(groupName)){
						updateGroupName(groupName);
					}
					handled = true;
				}
				return handled;
			}

		});
		
		if(KGToolUtils.isNotEmpty(groupName)){
			et_group_name.setText(groupName);
			// Moving the selection to the end of the text puts the cursor after the prefilled
			// name.
			et_group_name.setSelection(groupName.length());
		}
		
		// Until the list loads, the count shows groupNum, or "0" when groupNum fails isNotEmpty.
		// showGroupNum later replaces it with the adapter's count.
		if(KGToolUtils.isNotEmpty(groupNum)){
			tv_people_number.setText(String.format(getString(R.string.group_people_number), groupNum));
		}else{
			tv_people_number.setText(String.format(getString(R.string.group_people_number), "0"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete_group:
			deleteGroupDialog();
			break;
		case R.id.tv_add_patient:
			Intent intent = new Intent(mContext, AddPatientToGroupActivity.class);
			intent.putExtra("groupId", groupId);
			// Request code 1000 is the one onActivityResult checks.
			startActivityForResult(intent, 1000);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data intent is ignored, and so is an isRefresh of false. resultCode is
		// not checked.
		if(requestCode == 1000 && data != null){
			boolean isRefresh = data.getBooleanExtra("isRefresh", false);
			if(isRefresh){
				getGroupPatient();
			}
		}
	}
	
	/**
	 * Runs after each successful load. The count shown is the adapter's getCount, so it follows
	 * the loaded list rather than groupNum.
	 */
	public void showGroupNum(){
		if(mAdapter != null){
			tv_people_number.setText(String.format(getString(R.string.group_people_number), mAdapter.getCount()));
		}
	}
	
	/**
	 * 提示框
	 */
	private void deleteGroupDialog() {
		KGNomalDialog mDialog = new KGNomalDialog(mContext);
		mDialog.setMessage("\u60a8\u786e\u5b9a\u8981\u5220\u9664\u5206\u7ec4\u201c" + groupName + "\u201d\u5417\uff1f");
		// Only the positive button runs deleteGroup, and it dismisses the dialog first. The
		// negative button only dismisses.
		mDialog.setPositiveButton("\u5220\u9664",
				new KGNomalDialog.OnClickListener() {

					@Override
					public void onClick(KGNomalDialog dialog) {
						dialog.dismiss();
						deleteGroup();
					}
				});
		mDialog.setNegativeButton("\u53d6\u6d88", new KGNomalDialog.OnClickListener() {
			@Override
			public void onClick(KGNomalDialog dialog) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 删除一个分组
	 */
	private void deleteGroup() {
		showProgressDialog(null);
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("groupId", groupId);
		HashMap<String, String> params = new KGRequestHeader(2009, map).toJsonParams();

		new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(params, pageName,
				StateJudgmentEntity.class, new KGVolleyResponseListener<StateJudgmentEntity>() {
					@Override
					public void onError() {
						
					}

					@Override
					public void onSuccess(StateJudgmentEntity stateJudgmentEntity) {
						// On state 1 the result carries flag 1 and groupPosition, and the screen
						// finishes. Otherwise the server's message is shown and the screen stays
						// open.
						if (stateJudgmentEntity.returnStatus.state == 1) {
							Intent intent = new Intent();
							intent.putExtra("flag", 1);
							intent.putExtra("groupPosition", groupPosition);
							setResult(2000, intent);
							finish();
						}else{
							makeText(stateJudgmentEntity.returnStatus.message);
						}
					}

					@Override
					public void onRequestEnd() {
						dismissProgressDialog();
					}

				});
	}
	
	/**
	 * 修改分组名称
	 */
	private void updateGroupName(final String groupName) {
		showProgressDialog();
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("groupId", groupId);
		map.put("groupName", groupName);
		HashMap<String, String> params = new KGRequestHeader(2013, map).toJsonParams();

		new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(params, pageName,
				StateJudgmentEntity.class, new KGVolleyResponseListener<StateJudgmentEntity>() {
					@Override
					public void onError() {
						
					}

					@Override
					public void onSuccess(StateJudgmentEntity stateJudgmentEntity) {
						// The screen stays open after a rename, so setResult may run again. The
						// caller receives whichever result was set last before finish.
						if(stateJudgmentEntity.returnStatus.state == 1){
							Intent intent = new Intent();
							intent.putExtra("flag", 2);
							intent.putExtra("groupPosition", groupPosition);
							intent.putExtra("groupName", groupName);
							setResult(2000,intent);
							makeText("\u4fee\u6539\u6210\u529f");
						}else{
							makeText("\u4fee\u6539\u5931\u8d25");
						}
					}

					@Override
					public void onRequestEnd() {
						dismissProgressDialog();
					}

				});
	}
	
	/**
	 * 获得分组下的病人名单
	 */
	private void getGroupPatient(){
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		// This request uses the key "groupID", while the other requests use "groupId". Keep each
		// spelling as it is when editing.
		map.put("groupID", groupId);
		HashMap<String, String> params = new KGRequestHeader(2005, map).toJsonParams();
		
		new KGVolleyNetworkRequest<PatientListEntity>().requestGson(params, pageName, PatientListEntity.class,
				new KGVolleyResponseListener<PatientListEntity>() {

					@Override
					public void onError() {

					}

					@Override
					public void onSuccess(PatientListEntity patientListEntity) {
						if(patientListEntity.returnStatus.state == 1){
							// The first successful load creates the adapter with groupId. Later
							// loads, such as after adding patients, pass the new list to
							// addNewItems on the existing adapter.
							if(mAdapter == null){
								mAdapter = new GroupManagementAdapter(mContext, mListView, patientListEntity.returnValue.patient, groupId);
								mListView.setAdapter(mAdapter);
							}else{
								mAdapter.addNewItems(patientListEntity.returnValue.patient);
							}
							showGroupNum();
						}
					}

					@Override
					public void onRequestEnd() {
						dismissProgressDialog();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// destroyAdapter is called only if a load created an adapter.
		if(mAdapter != null){
			mAdapter.destroyAdapter();
		}
	}

}

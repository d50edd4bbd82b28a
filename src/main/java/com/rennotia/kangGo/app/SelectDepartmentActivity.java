/*
 * Lets the user pick a department in two levels: a left list of top-level departments and a right
 * list of the departments under the chosen one. onCreate loads the top level with parent "0", and
 * that response fills the left list and at once requests the first entry's children, so the right
 * list fills without a tap. Tapping a left row clears the right list and the current pick, then
 * requests that row's children. Tapping a right row records the pick, and the title bar's confirm
 * button returns it to the caller.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennotia.kangGo.adapter.SelectDepartmentContentAdapter;
import com.rennotia.kangGo.adapter.SelectDepartmentTypeAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.SelectDepartmentEntity;
import com.rennotia.kangGo.entity.SelectDepartmentEntity.ReturnValueEntity.DepartmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择科室
 *
 */
public class SelectDepartmentActivity extends KGBaseActivity {
    private ListView lv_type,lv_content;
    private SelectDepartmentTypeAdapter mTypeAdapter = null;
    private SelectDepartmentContentAdapter mContentAdapter = null;
    /**
     * Department picked in the right list. It is reset to null whenever a new left row is tapped,
     * so a child of the previous type is not returned.
     */
    private DepartmentEntity mDepartmentEntity = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_department);
		initUI();
		getDepartmentListInfo("0"); // 一级科室
    }

    /**
     * 画面元素初始化
     */
	private void initUI() {
		KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
		titlebar.setLeftBack();
		titlebar.setMiddleText(R.string.select_departments);
		titlebar.setRightText(R.string.determine, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 返回选择科室的信息
				Intent mIntent = new  Intent();  
				mIntent.putExtra("department", mDepartmentEntity);  
	            // Result code 2000 carries the "department" extra, which is null if no right row
	            // was tapped since the last type change.
	            setResult(2000, mIntent);  
	            finish();
			}
		});
		
		lv_type = (ListView) findViewById(R.id.layout_type_list);
		lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mTypeAdapter.setSelectItem(position);
				DepartmentEntity entity = (DepartmentEntity) parent.getItemAtPosition(position);
				if(mContentAdapter != null){
					// The adapter is null until the first child response arrives. Clearing it here
					// means the response handler's addNewItems fills an empty list instead of
					// adding to the old type's children.
					mContentAdapter.clearAllItems(true);
				}
				mDepartmentEntity = null;
				getDepartmentListInfo(entity.did);
			}
		});

		lv_content = (ListView) findViewById(R.id.layout_content_list);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mContentAdapter.setSelectItem(position);
				mDepartmentEntity = (DepartmentEntity) parent.getItemAtPosition(position);
			}
		});
	}
    
    /**
     * 获取科室信息
     * 	@param parentDid parent的did
     */
    private void getDepartmentListInfo(final String parentDid) {
		showProgressDialog();
		HashMap<String, Object> map = KGCacheManager.getInstance(
				mContext).getParamsUserId();
		// The root id is sent as the number 0 and any other parent as its did string; for example
		// "0" gives deptParent 0 and "12" gives deptParent "12".
		if(parentDid.equals("0")){
			map.put("deptParent", 0);
		}else{
			map.put("deptParent", parentDid);
		}
		// Request 5013 carries the cached user-id parameters plus deptParent.
		HashMap<String, String> params = new KGRequestHeader(5013,
				map).toJsonParams();
		KGVolleyNetworkRequest<SelectDepartmentEntity> vRequest = new KGVolleyNetworkRequest<SelectDepartmentEntity>();
		vRequest.requestGson(params, pageName,
				SelectDepartmentEntity.class,
				new KGVolleyResponseListener<SelectDepartmentEntity>() {
					// Failures show nothing here; the progress dialog is still closed in
					// onRequestEnd.
					@Override
					public void onError() {
					}

					@Override
					public void onRequestEnd() {
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(SelectDepartmentEntity selectDepartmentEntity) {
						if (selectDepartmentEntity.returnStatus.state == 1) {
							ArrayList<DepartmentEntity> mList = selectDepartmentEntity.returnValue.department;
							// A state other than 1 or a null or empty list leaves both lists as
							// they are.
							if(mList != null && mList.size() > 0){
								if(parentDid.equals("0")){
									mTypeAdapter = new SelectDepartmentTypeAdapter(mContext, mList);
									lv_type.setAdapter(mTypeAdapter);
									// This chained request for the first top-level department's
									// children fills the right list when the page opens.
									getDepartmentListInfo(mList.get(0).did);
								}else{
									// The content adapter is created once and reused. Later
									// responses go through addNewItems, which relies on the clear
									// done in the left-list click handler.
									if(mContentAdapter == null){
										mContentAdapter = new SelectDepartmentContentAdapter(mContext, mList);
										lv_content.setAdapter(mContentAdapter);
									}else{
										mContentAdapter.addNewItems(mList);
									}
								}
							}
						}
					}
				});
	}
}

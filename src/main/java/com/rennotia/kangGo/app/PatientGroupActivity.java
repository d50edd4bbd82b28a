/*
 * Lists the user's patient groups with pull-down refresh and opens screens to create a group or
 * manage one. The list is fetched on every onResume, which also covers the first display after
 * onCreate shows the progress dialog, and on each refresh. The first successful response creates
 * the adapter, and later ones pass their data to it through addNewItems. Results from the two
 * child screens are applied to the adapter without refetching: request 1000 adds a created group,
 * and request 2000 removes or renames the group at the position sent out in onItemClick.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennotia.kangGo.adapter.PatientGroupAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.PatientGroupEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.refreshList.PullToRefreshListView;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文件描述：患者分组界面
 *
 */
public class PatientGroupActivity extends KGBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Stays null until the first successful load or the first created group. onSuccess and
     * onActivityResult each create it if it is missing.
     */
    private PatientGroupAdapter mAdapter;
    protected PullToRefreshListView mPullToRefreshListView;
    protected ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_group);
        initUI();
        // No request starts here. onResume, which follows onCreate, issues the load that this
        // dialog waits on.
        showProgressDialog(null);
    }
    
    private void initUI(){
    	KGBaseTitlebar mTitlebar = (KGBaseTitlebar)findViewById(R.id.titlebar_layout);
    	mTitlebar.setLeftBack();
    	mTitlebar.setMiddleText(R.string.group);
    	findViewById(R.id.tv_create_new_group).setOnClickListener(this);
    	
    	mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
    	mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
    	mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getGroupListInfo();
			}
    		
    	});
    	mListView = mPullToRefreshListView.getRefreshableView();
    	mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create_new_group: // 创建新的分组的点击事件
                // Request code 1000 is matched in onActivityResult to add the new group.
                startActivityForResult(new Intent(mContext,CreateNewGroupActivity.class), 1000);
                break;
            default:
                break;
        }
    }

    /**
     * 获取分组管理界面资料
     */
    @Override
    protected void onResume() {
        super.onResume();
        getGroupListInfo();
    }

    /**
     * 分组列表项的点击事件

     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the parent's getItemAtPosition. A null item opens nothing.
        PatientGroupEntity.ReturnValueEntity mEntity = (PatientGroupEntity.ReturnValueEntity) parent.getItemAtPosition(position);
        if (mEntity != null) {
            Intent intent = new Intent(mContext, GroupManagementActivity.class);
            // 传递当前分组的位置、名称、ID和人数
            intent.putExtra("groupPosition",position-1);
            intent.putExtra("groupName", mEntity.getGroupName());
            intent.putExtra("groupId", mEntity.getGroupId());
            intent.putExtra("groupNum", mEntity.getPatientNum());
            startActivityForResult(intent, 2000);
        }
    }


    /**
     * 获取分组列表数据
     */
    private void getGroupListInfo() {
	    HashMap<String,Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        // Same request pattern as the patient list, using request code 2007.
        HashMap<String, String> params = new KGRequestHeader(2007,map).toJsonParams();
        new KGVolleyNetworkRequest<PatientGroupEntity>().requestGson(params, pageName, PatientGroupEntity.class, new KGVolleyResponseListener<PatientGroupEntity>() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(PatientGroupEntity patientGroupEntity) {
                // A state other than 1 leaves the current list unchanged.
                if (patientGroupEntity.getReturnStatus().getState() == 1) {
                    if (mAdapter == null) {
                        mAdapter = new PatientGroupAdapter(mContext, patientGroupEntity.getReturnValue());
                        mListView.setAdapter(mAdapter);
                    }else{
                        mAdapter.addNewItems(patientGroupEntity.getReturnValue());
                    }
                }
            }

            @Override
            public void onRequestEnd() {
                dismissProgressDialog();
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The branch taken depends on requestCode and on data being non-null, not on resultCode.
    	// The new group is built from the id, patient count and name extras the create screen
    	// returns.
    	if (requestCode == 1000 && data != null) {
            PatientGroupEntity.ReturnValueEntity mEntity = new PatientGroupEntity().new ReturnValueEntity();
            mEntity.setGroupId(data.getStringExtra("groupId"));
            mEntity.setPatientNum(data.getStringExtra("patientNum"));
            mEntity.setGroupName(data.getStringExtra("groupName"));
            if (mAdapter != null) {
                mAdapter.addItem(mEntity);
            }else{
            	ArrayList<PatientGroupEntity.ReturnValueEntity> list = new ArrayList<PatientGroupEntity.ReturnValueEntity>();
            	list.add(mEntity);
                mAdapter = new PatientGroupAdapter(mContext, list);
                mListView.setAdapter(mAdapter);
            }
    	} else if (requestCode == 2000 && data != null) {
    		// The -1 defaults mark missing extras and skip any change. Flag 1 removes the group at
    		// groupPosition, and flag 2 renames it when a non-empty name came back.
    		int flag = data.getIntExtra("flag", -1);
    		int groupPosition = data.getIntExtra("groupPosition", -1);
            if (flag != -1) {
            	if(flag == 1){
            		if(groupPosition != -1 && mAdapter != null){
            			mAdapter.remove(groupPosition, true);
            		}
            	}else if(flag == 2){
            		String groupName = data.getStringExtra("groupName");
            		if(KGToolUtils.isNotEmpty(groupName) && groupPosition != -1 && mAdapter != null){
            			mAdapter.updateGroupName(groupName, groupPosition);
            		}
            	}
            }
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
    
}

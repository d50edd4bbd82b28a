/*
 * Lists a patient's case-file records in a single load, with pull-to-refresh turned off. The base
 * class calls onCreate, which reads the patient id, sets up the title and list, and sends request
 * 3002. A successful response builds a new adapter from the returned records. Both the success and
 * error paths end in setEmptyViewText, which shows or hides the no-data tip depending on the
 * adapter.
 */
package com.rennotia.kangGo.app;

import android.view.View;
import android.widget.AdapterView;

import com.rennotia.kangGo.adapter.PatientCaseFileAdapter;
import com.rennotia.kangGo.base.KGBaseListViewActivity;
import com.rennotia.kangGo.entity.PatientCaseFileInfo;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.HashMap;

/**
 * 就诊人病例档案列表
 */
public class PatientCaseFileActivity extends KGBaseListViewActivity implements AdapterView.OnItemClickListener {

    /**
     * Stays null until a response with state 1 arrives; setEmptyViewText treats null the same as
     * an empty list.
     */
    private PatientCaseFileAdapter mAdapter = null;
    private String patientId;

    @Override
    public boolean isHasTitle() {
        return true;
    }

    @Override
    public void onCreate() {
        patientId=getIntent().getStringExtra("patientId");
        mTitlebar.setLeftBack();
        mTitlebar.setMiddleText(R.string.case_file);
        // With refresh disabled, getCaseFileListInfo below is the only load.
        setMode(PullToRefreshBase.Mode.DISABLED);
        // Sets a 10dp gap between records, converted to pixels for the current screen.
        mListView.setDividerHeight(KGToolUtils.dp2px(mContext, 10));
        mListView.setOnItemClickListener(this);
        tv_no_data_tip.setText("暂无病例档案");
        getCaseFileListInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 获取就诊人病例档案列表
     */
    private void getCaseFileListInfo() {
        showProgressDialog(null);
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        map.put("patientId", patientId);
        // Request code 3002 carries the cached user-id parameters plus patientId.
        HashMap<String, String> params = new KGRequestHeader(3002, map).toJsonParams();
        new KGVolleyNetworkRequest<PatientCaseFileInfo>().requestGson(params, pageName, PatientCaseFileInfo.class, new KGVolleyResponseListener<PatientCaseFileInfo>() {
            @Override
            public void onError() {
                // On failure the tip is shown if no adapter has been set yet.
                setEmptyViewText();
            }

            @Override
            public void onRequestEnd() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(PatientCaseFileInfo patientCaseFileInfo) {
                // The adapter is replaced only on state 1; any other state keeps the previous
                // adapter (null on first load) and shows no message.
                if (patientCaseFileInfo.returnStatus.state == 1) {
                    mAdapter = new PatientCaseFileAdapter(mContext, patientCaseFileInfo.returnValue,patientId);
                    mListView.setAdapter(mAdapter);
                }

                // Runs whatever the state, so a failed status or an empty result still shows the
                // tip.
                setEmptyViewText();
            }
        });
    }


    public void setEmptyViewText() {
        // For example, a successful response with zero records gives a count of 0, so the tip
        // becomes visible.
        if (mAdapter == null || mAdapter.getCount() < 1) {
            tv_no_data_tip.setVisibility(View.VISIBLE);
        } else {
            tv_no_data_tip.setVisibility(View.GONE);
        }
    }

}

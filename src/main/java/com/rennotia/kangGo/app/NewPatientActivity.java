/*
 * Loads the new patients returned by request 2006 into a list with pull-to-refresh turned off, and
 * opens PatientInfoActivity for a tapped row. On creation it first resets the display_new_patient
 * flag to false and the new_patient_count value to 0. Each value lives in its own
 * SharedPreferences file. Only then does it request the list.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rennotia.kangGo.adapter.NewPatientAdapter;
import com.rennotia.kangGo.base.KGBaseListViewActivity;
import com.rennotia.kangGo.entity.NewPatientEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.util.KGCacheManager;

import java.util.HashMap;

/**
 * 功能：新增患者
 */

public class NewPatientActivity extends KGBaseListViewActivity implements AdapterView.OnItemClickListener{

    private NewPatientAdapter mAdapter;

    @Override
    public boolean isHasTitle() {
        return true;
    }

    @Override
    public void onCreate() {
        mTitlebar.setLeftBack();
        mTitlebar.setMiddleText(R.string.new_patient);
        // With pull-to-refresh disabled, the list is loaded once each time the screen opens.
        setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnItemClickListener(this);

        // Both resets go through the application context with apply(), so they are written
        // asynchronously and do not wait for the list request.
        getApplicationContext().getSharedPreferences("display_new_patient", MODE_PRIVATE).edit().putBoolean("display_new_patient", false).apply();
        getApplicationContext().getSharedPreferences("new_patient_count", MODE_PRIVATE).edit().putInt("new_patient_count", 0).apply();

        getNewPatientListInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows come from the adapter's list of PatientEntity, and a null row is ignored rather
        // than opened.
        NewPatientEntity.ReturnValueEntity.PatientEntity mEntity = (NewPatientEntity.ReturnValueEntity.PatientEntity)parent.getItemAtPosition(position);
        if (mEntity != null) {
            Intent intent = new Intent(mContext, PatientInfoActivity.class);
            // PatientInfoActivity receives only the patient id, under the patientId key.
            intent.putExtra("patientId", mEntity.patientId);
            startActivity(intent);
        }
    }

    private void getNewPatientListInfo() {
        showProgressDialog(null);
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        KGRequestHeader body = new KGRequestHeader(2006, map);
        HashMap<String, String> params = body.toJsonParams();
        KGVolleyNetworkRequest<NewPatientEntity> mRequest = new KGVolleyNetworkRequest();
        mRequest.requestGson(params, pageName, NewPatientEntity.class, new KGVolleyResponseListener<NewPatientEntity>() {
            @Override
            public void onError() {
            }

            @Override
            public void onRequestEnd() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(NewPatientEntity newPatientEntity) {
                // Each reply with state 1 gets a fresh adapter built from returnValue.patient, and
                // any other state shows nothing.
                if (newPatientEntity.returnStatus.state == 1) {
                    mAdapter = new NewPatientAdapter(mContext, newPatientEntity.returnValue.patient);
                    mListView.setAdapter(mAdapter);
                }
            }
        });
    }
}

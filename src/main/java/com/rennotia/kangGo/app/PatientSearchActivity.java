/*
 * Searches the doctor's patients by name and opens the profile of a tapped result. An editor
 * action on the search field triggers searchPatient, which sends request code 2005 with the
 * trimmed name. On state 1, the callback creates the adapter on first use and afterwards hands it
 * the new results; any other state clears it. Tapping a row passes that row's patientId to
 * PatientInfoActivity.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.kangGo.adapter.PatientSearchAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.PatientListEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.HashMap;

/**
 * 查找患者页面
 */

public class PatientSearchActivity extends KGBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText et_patient;
    private ListView mListView;
    /**
     * Created by the first successful search and reused after that, so later searches update the
     * same adapter instead of setting a new one on the list.
     */
    private PatientSearchAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_search);
        initUI();
    }

    private void initUI() {
        et_patient = (EditText) findViewById(R.id.et_patient);
        findViewById(R.id.t_cancle).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);

        et_patient.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden on every editor action, before the action type is
                // checked.
                KGToolUtils.hideKeyboard(mContext, et_patient);
                // The Enter key is accepted as well as the IME search action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String name = et_patient.getText().toString().trim();
                    // The search runs only when isNotEmpty returns true for the trimmed text;
                    // otherwise the user is asked for a name.
                    if (KGToolUtils.isNotEmpty(name)) {
                        searchPatient(name);
                    } else {
                        makeText("请输入患者的姓名");
                    }
                }
                // Returning false reports the action as not consumed, so the framework's default
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_cancle:
                finish();
                break;
        }
    }

    //查找患者
    private void searchPatient(String name) {
        showProgressDialog();
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        map.put("patientName", name);
        HashMap<String, String> params = new KGRequestHeader(2005, map).toJsonParams();
        new KGVolleyNetworkRequest<PatientListEntity>().requestGson(params, pageName, PatientListEntity.class, new KGVolleyResponseListener<PatientListEntity>() {

            @Override
            public void onRequestEnd() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(final PatientListEntity patientListEntity) {
                if (patientListEntity.returnStatus.state == 1) {
                    // The first success builds the adapter over returnValue.patient and attaches
                    // it; later successes go through addNewItems on that same adapter.
                    if (mAdapter == null) {
                        mAdapter = new PatientSearchAdapter(mContext, patientListEntity.returnValue.patient);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.addNewItems(patientListEntity.returnValue.patient);
                    }
                } else if (mAdapter != null) {
                    mAdapter.clearAllItems(true);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition yields the adapter's item, cast to PatientEntity; a null item opens
        // nothing.
        PatientListEntity.ReturnValueEntity.PatientEntity mEntity = (PatientListEntity.ReturnValueEntity.PatientEntity) parent.getItemAtPosition(position);
        if (mEntity != null) {
            Intent intent = new Intent(mContext, PatientInfoActivity.class);
            intent.putExtra("patientId", mEntity.patientId);
            startActivity(intent);
        }
    }
}

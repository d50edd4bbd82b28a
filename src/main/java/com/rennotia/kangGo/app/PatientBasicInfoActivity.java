/*
 * Shows a patient's basic health profile as a nine-row list and lets the user open a chat with
 * that patient. onCreate reads the patient id from the launching intent, fills the list with nine
 * blank rows, then requests the profile from the server. On success the nine returned fields are
 * handed to the adapter in a fixed order. The same patient id feeds both the profile request and
 * the send-message button.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.rennotia.kangGo.adapter.PatientBasicInfoAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.PatientBasicEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查看就诊人基本信息
 */
public class PatientBasicInfoActivity extends KGBaseActivity implements View.OnClickListener{

    private ListView mListView;
    private PatientBasicInfoAdapter mAdapter;
    private String patientId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_basic_info);
        // If the extra is missing, patientId is null, and that null goes into the request map and
        // into the chat session id.
        patientId = getIntent().getStringExtra("patientId");
        // initUI runs before the request so that mAdapter already exists when the response
        // callback uses it.
        initUI();
        getBasicInfo();
    }

    private void initUI() {
        KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        titlebar.setLeftBack();
        titlebar.setMiddleText(R.string.basic_info);
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setDividerHeight(0);
        findViewById(R.id.tv_send_msg).setOnClickListener(this);

        // Nine blank rows make all rows appear before data arrives; the count matches the nine
        // fields added in onSuccess.
        ArrayList<String> mList = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            mList.add("");
        }
        mAdapter = new PatientBasicInfoAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send_msg) {
            Intent intent = new Intent(mContext, ChatActivity.class);
            // The chat account is not the raw patient id; it is derived from it by
            // KGToolUtils.patientIdToSessionId.
            intent.putExtra("account", KGToolUtils.patientIdToSessionId(patientId));
            startActivity(intent);
        }
    }

    /**
     * 获取就诊人基本信息
     */
    private void getBasicInfo() {
        showProgressDialog(null);
        // The cached user-id parameters are the base; patientId and isBasic are added, and the map
        // is wrapped with request code 3001 into JSON parameters.
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        map.put("patientId", patientId);
        map.put("isBasic", 0);
        HashMap<String, String> params = new KGRequestHeader(3001, map).toJsonParams();
        new KGVolleyNetworkRequest<PatientBasicEntity>().requestGson(params, pageName, PatientBasicEntity.class, new KGVolleyResponseListener<PatientBasicEntity>() {
            // Errors are ignored here: the list keeps its blank rows, and onRequestEnd still
            // dismisses the progress dialog.
            @Override
            public void onError() {

            }

            @Override
            public void onRequestEnd() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(PatientBasicEntity patientBasicEntity) {
                // Only state 1 is treated as success; any other state shows the server's message
                // through makeText.
                if (patientBasicEntity.getReturnStatus().getState() == 1) {
                    PatientBasicEntity.ReturnValueEntity mEntity= patientBasicEntity.getReturnValue();
                    // A null return value leaves the blank rows unchanged.
                    if (mEntity != null) {
                        // The order here must match the row order of the nine placeholders, from
                        // marriage through drinking; getter results are added as they are, nulls
                        // included.
                        ArrayList<String> mList=new ArrayList<>();
                        mList.add(mEntity.getMarriage());
                        mList.add(mEntity.getHeight());
                        mList.add(mEntity.getWeight());
                        mList.add(mEntity.getDrugAllergy());
                        mList.add(mEntity.getCaseHistory());
                        mList.add(mEntity.getGeneticHistory());
                        mList.add(mEntity.getHeredopathia());
                        mList.add(mEntity.getSmoke());
                        mList.add(mEntity.getDrink());

                        mAdapter.addNewItems(mList);
                    }
                } else {
                    makeText(patientBasicEntity.getReturnStatus().getMessage());
                }
            }
        });
    }


}

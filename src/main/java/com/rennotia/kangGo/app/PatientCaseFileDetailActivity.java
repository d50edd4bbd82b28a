/*
 * Shows one case-file record for a patient: the illness description, three image grids (doctor
 * advice, prescriptions, inspection sheets), the visit date, the hospital, the department and the
 * doctor. onCreate reads the patient id and record id from the intent, binds the views in initUI,
 * then sends request 3005. On success each view is filled from the response. Text fields are set
 * only when their value is non-empty, so otherwise the layout's own text stays. A grid gets an
 * adapter only when its list has entries. Errors and non-success states leave the screen unchanged
 * and show no message.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.rennotia.kangGo.adapter.PatientCaseFileImageAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.PatientCaseFileDetailEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.FixedSizeGridView;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 就诊人病例档案详情
 */
public class PatientCaseFileDetailActivity extends KGBaseActivity {

    private String patientId;
    /**
     * Record id sent with patientId so the server returns this one case file.
     */
    private String mid;
    private TextView tv_case,tv_treatment_time,tv_treatment_hospital,tv_treatment_department,tv_doctors_name;
    private FixedSizeGridView gv_orders, gv_rescription, gv_check_sheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_case_file_detail);
        Intent intent = getIntent();
        patientId = intent.getStringExtra("patientId");
        mid = intent.getStringExtra("mid");
        // Views are bound before the request starts, so they exist when the callback fills them.
        initUI();
        getPatientCaseFileDetailInfo();
    }

    private void initUI() {
        KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        titlebar.setLeftBack();
        titlebar.setMiddleText(R.string.case_file_detail);
        tv_case = (TextView) findViewById(R.id.tv_case);
        gv_orders = (FixedSizeGridView) findViewById(R.id.gv_orders);
        gv_rescription = (FixedSizeGridView) findViewById(R.id.gv_rescription);
        gv_check_sheet = (FixedSizeGridView) findViewById(R.id.gv_check_sheet);
        tv_treatment_time= (TextView) findViewById(R.id.tv_treatment_time);
        tv_treatment_hospital = (TextView) findViewById(R.id.tv_treatment_hospital);
        tv_treatment_department = (TextView) findViewById(R.id.tv_treatment_department);
        tv_doctors_name = (TextView) findViewById(R.id.tv_doctors_name);
    }

    /**
     * 获取就诊人病例档案详情
     */
    private void getPatientCaseFileDetailInfo() {
        showProgressDialog(null);
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        map.put("patientId", patientId);
        map.put("mid", mid);
        // Request code 3005 carries the cached user-id parameters plus patientId and mid.
        HashMap<String, String> params = new KGRequestHeader(3005, map).toJsonParams();
        new KGVolleyNetworkRequest<PatientCaseFileDetailEntity>().requestGson(params, pageName, PatientCaseFileDetailEntity.class, new KGVolleyResponseListener<PatientCaseFileDetailEntity>() {
            // A failure changes no view; onRequestEnd still dismisses the progress dialog.
            @Override
            public void onError() {

            }

            @Override
            public void onRequestEnd() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(PatientCaseFileDetailEntity patientCaseFileDetailEntity) {
                // Any state other than 1 is dropped silently, with no toast as the list screens
                // use.
                if (patientCaseFileDetailEntity.returnStatus.state == 1) {

                    PatientCaseFileDetailEntity.ReturnValueEntity mEntity = patientCaseFileDetailEntity.returnValue;

                    // Setting text only when non-empty keeps the layout's default text for a
                    // missing description.
                    if (KGToolUtils.isNotEmpty(mEntity.illnessDescription)) {
                        tv_case.setText(mEntity.illnessDescription);
                    }

                    // Each grid is built the same way: one pic_url string per entry, wrapped in a
                    // PatientCaseFileImageAdapter. A null or empty list leaves the grid without an
                    // adapter.
                    if (mEntity.doctorAdvice != null && mEntity.doctorAdvice.size() > 0) {
                        ArrayList<String> mList = new ArrayList<>();
                        for (PatientCaseFileDetailEntity.ReturnValueEntity.DoctorAdviceEntity entity : mEntity.doctorAdvice) {
                            mList.add(entity.pic_url);
                        }
                        gv_orders.setAdapter(new PatientCaseFileImageAdapter(mContext, mList));
                    }

                    // Prescription images go to gv_rescription, using the same pattern as the
                    // doctor-advice grid.
                    if (mEntity.prescriptions != null && mEntity.prescriptions.size() > 0) {
                        ArrayList<String> mList = new ArrayList<>();
                        for (PatientCaseFileDetailEntity.ReturnValueEntity.PrescriptionsEntity entity : mEntity.prescriptions) {
                            mList.add(entity.pic_url);
                        }
                        gv_rescription.setAdapter(new PatientCaseFileImageAdapter(mContext, mList));
                    }


                    // Inspection entries fill the check-sheet grid.
                    if (mEntity.inspection != null && mEntity.inspection.size() > 0) {
                        ArrayList<String> mList = new ArrayList<>();
                        for (PatientCaseFileDetailEntity.ReturnValueEntity.InspectionEntity entity : mEntity.inspection) {
                            mList.add(entity.pic_url);
                        }
                        gv_check_sheet.setAdapter(new PatientCaseFileImageAdapter(mContext, mList));
                    }

                    // Unlike the other text fields, the visit time is always set, formatted by
                    // KGTimeUtil with the pattern yyyy-MM-dd.
                    tv_treatment_time.setText(KGTimeUtil.timestampToStringTime(mEntity.visitingTime, "yyyy-MM-dd"));

                    // Hospital, department and doctor name each keep the layout text when the
                    // server sends an empty value.
                    if (KGToolUtils.isNotEmpty(mEntity.hospital)) {
                        tv_treatment_hospital.setText(mEntity.hospital);
                    }

                    if (KGToolUtils.isNotEmpty(mEntity.department)) {
                        tv_treatment_department.setText(mEntity.department);
                    }

                    if (KGToolUtils.isNotEmpty(mEntity.doctorName)) {
                        tv_doctors_name.setText(mEntity.doctorName);
                    }
                }
            }
        });
    }
}

/*
 * Shows four doctor-profile rows, each opening its own screen. initUI binds the KGMeItemView rows
 * and sends their clicks to onClick. initData labels the rows from string resources and uses the
 * cached user record to decide whether the qualification row reads as not uploaded. The expertise
 * row and the experience row both open DoctorAreasExpertiseActivity and differ only in the
 * "status_mode" extra they pass.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.LoginUserEntity;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;
import com.rennotia.kangGo.view.KGMeItemView;

/** 更多医生信息 */
public class MoreDoctorInfoActivity extends KGBaseActivity implements View.OnClickListener {
    private KGMeItemView kgv_qualification;
    private KGMeItemView kgv_time;
    private KGMeItemView kgv_features;
    private KGMeItemView kgv_exp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_doctor_info);
        initUI();
        initData();
    }

    private void initUI() {
        KGBaseTitlebar mKGBaseTitlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        mKGBaseTitlebar.setLeftBack();
        mKGBaseTitlebar.setMiddleText(R.string.more_info);

        kgv_qualification = ((KGMeItemView) findViewById(R.id.kgv_qualification));
        kgv_time = ((KGMeItemView) findViewById(R.id.kgv_time));
        kgv_features = ((KGMeItemView) findViewById(R.id.kgv_features));
        kgv_exp = ((KGMeItemView) findViewById(R.id.kgv_exp));

        kgv_qualification.setOnClickListener(this);
        kgv_time.setOnClickListener(this);
        kgv_features.setOnClickListener(this);
        kgv_exp.setOnClickListener(this);

    }

    private void initData() {
        kgv_qualification.setShowName(getResources().getString(R.string.doctor_qualification));
        kgv_time.setShowName(getString(R.string.visit_time));
        kgv_features.setShowName(getString(R.string.areas_expertise));
        kgv_exp.setShowName(getString(R.string.business_experience));

        // The user record comes from KGCacheManager's cache, not from a request, and this check
        // runs only from onCreate, so the qualification label does not change when the user
        // returns from DoctorQualificationActivity.
        LoginUserEntity.ReturnValueEntity.UserEntity mUserEntity = KGCacheManager.getInstance(mContext).getUserInfo();
        // The not-uploaded label is shown when isNotEmpty returns false for workCard or for certified.
        if (!KGToolUtils.isNotEmpty(mUserEntity.workCard) || !KGToolUtils.isNotEmpty(mUserEntity.certified))
            kgv_qualification.setTextInfo(getString(R.string.not_uploaded));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kgv_qualification://医生资质
                Intent qualification = new Intent(mContext, DoctorQualificationActivity.class);
                startActivity(qualification);
                break;
            case R.id.kgv_time://出诊时间
                Intent visitTime = new Intent(mContext, DoctorVisitTimeActivity.class);
                startActivity(visitTime);
                break;
            case R.id.kgv_features://擅长领域
                // This row and the work-experience row open the same activity; the only difference
                // is the status_mode string, "mode_areas_expertise" here and
                // "mode_business_experience" below.
                Intent intent = new Intent(mContext, DoctorAreasExpertiseActivity.class);
                intent.putExtra("status_mode", "mode_areas_expertise");
                startActivity(intent);
                break;
            case R.id.kgv_exp://工作经历
                Intent businessExperience = new Intent(mContext, DoctorAreasExpertiseActivity.class);
                businessExperience.putExtra("status_mode", "mode_business_experience");
                startActivity(businessExperience);
                break;
        }
    }
}

/*
 * Shows one patient's profile to the doctor and lets the doctor rename the patient, open the
 * patient's detail pages or start a chat. onCreate reads the patientId extra, wires the views,
 * then sends request 3001. Its success callback fills the header views and stores the loaded
 * record, the remark name and the chat id in fields. A rename goes through request 3008; on
 * success it updates the label, the stored record, the chat friend alias and
 * PatientFragment.isRefresh. The three item rows pass patientId to other activities, and the send
 * button passes a chat account.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.PatientInfoEntity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGLog;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;
import com.rennotia.kangGo.view.KGCircleImageView;
import com.rennotia.kangGo.view.KGMeItemView;
import com.rennotia.kangGo.view.UpdateNicknamePopupwindow;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 患者信息
 */

public class PatientInfoActivity extends KGBaseActivity implements View.OnClickListener {
    private KGBaseTitlebar titlebar;
    /**
     * patientId comes from the launching Intent and keys every request and every page opened here;
     * doctorRemarkName and yunxinId start null and are set only inside the request callbacks
     * below.
     */
    private String patientId, doctorRemarkName, yunxinId;
    private KGCircleImageView iv_avatar;  //头像
    private TextView tv_name;   //备注名称
    private TextView tv_nickname;   //昵称
    private ImageView iv_sex;   //性别
    private TextView tv_address;    //地址
    private KGMeItemView kgmv_basic_info, kgmv_case_file, kgmv_medical_records;  //基本信息,个人资料,病历资料

    /**
     * Last record loaded with state 1 and a non-null value, kept so a later rename can patch its
     * doctorRemark; it stays null if no such load has happened.
     */
    private PatientInfoEntity.ReturnValueEntity mPatientInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_info);
        // The extra is not checked here; if it is missing, patientId stays null and is passed
        // unchanged to every request and Intent.
        patientId = getIntent().getStringExtra("patientId");
        KGLog.d(pageName, "----patientId----->" + patientId);
        initUI();
        // initData must follow initUI because it uses the item views that initUI looks up.
        // getPatientInfo runs last so the text views exist before its callback writes to them.
        initData();
        getPatientInfo();
    }

    private void initUI() {
        titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        titlebar.setLeftBack();
        titlebar.setMiddleText(R.string.patient_info);
        iv_avatar = (KGCircleImageView) findViewById(R.id.iv_avatar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        tv_address = (TextView) findViewById(R.id.tv_address);
        kgmv_basic_info = (KGMeItemView) findViewById(R.id.kgmv_basic_info);
        kgmv_case_file = (KGMeItemView) findViewById(R.id.kgmv_case_file);
        kgmv_medical_records = (KGMeItemView) findViewById(R.id.kgmv_medical_records);
        kgmv_basic_info.setOnClickListener(this);
        kgmv_case_file.setOnClickListener(this);
        kgmv_medical_records.setOnClickListener(this);
        findViewById(R.id.tv_update_remark_name).setOnClickListener(this);
        findViewById(R.id.tv_send_msg).setOnClickListener(this);
    }

    private void initData() {
        kgmv_basic_info.setShowNameAndImage(getString(R.string.basic_info), R.drawable.basic_info_icon);
        kgmv_case_file.setShowNameAndImage(getString(R.string.case_file), R.drawable.case_file_icon);
        kgmv_medical_records.setShowNameAndImage(getString(R.string.medical_records), R.drawable.medical_records_icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update_remark_name:
                // doctorRemarkName holds a value only after a load that returned a remark or a
                // rename, so the popup may open with it unset.
                UpdateNicknamePopupwindow mPopup = new UpdateNicknamePopupwindow(mContext, doctorRemarkName);
                mPopup.createWindow(titlebar, new UpdateNicknamePopupwindow.OnClickListener() {
                    @Override
                    public void onClick(String nickname) {
                        // The rename request is sent only when isNotEmpty returns true for the entered
                        // text.
                        if (KGToolUtils.isNotEmpty(nickname)) {
                            updatePatientName(nickname);
                        }
                    }
                });
                break;
            // The three item rows each open a page for the same patientId, passed under the
            // "patientId" key.
            case R.id.kgmv_basic_info:
                Intent intent = new Intent(mContext, PatientBasicInfoActivity.class);
                intent.putExtra("patientId", patientId);
                startActivity(intent);
                break;
            case R.id.kgmv_case_file:
                Intent intent1 = new Intent(mContext, PatientCaseFileActivity.class);
                intent1.putExtra("patientId", patientId);
                startActivity(intent1);
                break;
            case R.id.kgmv_medical_records:
                Intent intent2 = new Intent(mContext, MedicalRecordsActivity.class);
                intent2.putExtra("patientId", patientId);
                startActivity(intent2);
                break;
            case R.id.tv_send_msg:
                Intent intent3 = new Intent(mContext, ChatActivity.class);
                // yunxinId is filled only by a successful patient load; until then, or when isNotEmpty
                // rejects it, the chat account is derived from patientId.
                if (KGToolUtils.isNotEmpty(yunxinId))
                    intent3.putExtra("account", yunxinId);
                else
                    intent3.putExtra("account", KGToolUtils.patientIdToSessionId(patientId));
                startActivity(intent3);
                break;
        }
    }

    //获取患者信息
    private void getPatientInfo() {
        showProgressDialog();
        // The map from getParamsUserId is extended with patientId and isBasic set to 1, then
        // wrapped with request code 3001 into the string params that are sent.
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        map.put("patientId", patientId);
        map.put("isBasic", 1);
        HashMap<String, String> params = new KGRequestHeader(3001, map).toJsonParams();
        new KGVolleyNetworkRequest<PatientInfoEntity>().requestGson(params, pageName, PatientInfoEntity.class, new KGVolleyResponseListener<PatientInfoEntity>() {

            @Override
            public void onRequestEnd() {
                // Closes the progress dialog shown when getPatientInfo began.
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(final PatientInfoEntity patientInfoEntity) {
                // Only state 1 counts as success; any other state, or a null returnValue, leaves
                // the views and fields as they were.
                if (patientInfoEntity.returnStatus.state == 1) {
                    final PatientInfoEntity.ReturnValueEntity mEntity = patientInfoEntity.returnValue;
                    if (mEntity != null) {
                        mPatientInfo = mEntity;
                        // doctorRemarkName is set only when a remark exists; the else branch
                        // clears the label but leaves the field holding its earlier value.
                        if (KGToolUtils.isNotEmpty(mEntity.doctorRemark)) {
                            tv_name.setText(mEntity.doctorRemark);
                            doctorRemarkName = mEntity.doctorRemark;
                        } else {
                            tv_name.setText("");
                        }
                        if (KGToolUtils.isNotEmpty(mEntity.userNickname)) {
                            tv_nickname.setText(mEntity.userNickname);
                        } else {
                            tv_nickname.setText("");
                        }
                        //性别
                        if (KGToolUtils.isNotEmpty(mEntity.gender) && mEntity.gender.equals("1")) {
                            iv_sex.setImageResource(R.drawable.sex_nan_icon);
                        } else if (KGToolUtils.isNotEmpty(mEntity.gender) && mEntity.gender.equals("0")) {
                            iv_sex.setImageResource(R.drawable.sex_nv_icon);
                        } else {
                            iv_sex.setImageResource(R.drawable.sex_nan_icon);
                        }

                        KGApplication.getInstance().displayImageView(iv_avatar, mEntity.headUrl);
                        // The listener captures this load's mEntity, so the large-image page gets
                        // that headUrl as a one-item list under "image_list"; each new load
                        // replaces the listener.
                        iv_avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> image = new ArrayList<String>();
                                image.add(mEntity.headUrl);
                                Intent intent = new Intent(mContext, ViewLargerImageActivity.class);
                                intent.putStringArrayListExtra("image_list", image);
                                startActivity(intent);
                            }
                        });
                        // Stored last; the send-message button reads it to choose the chat
                        // account.
                        yunxinId = mEntity.yunxinId;
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    //修改患者昵称
    private void updatePatientName(final String name) {
        showProgressDialog();
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        map.put("patientId", patientId);
        map.put("remark", name);
        // Request code 3008 carries patientId and the new remark on top of the user id params.
        HashMap<String, String> params = new KGRequestHeader(3008, map).toJsonParams();
        new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(params, pageName, StateJudgmentEntity.class, new KGVolleyResponseListener<StateJudgmentEntity>() {

            @Override
            public void onRequestEnd() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(StateJudgmentEntity stateJudgmentEntity) {
                // On state 1 the new name goes into the label, the popup's next default and the
                // stored record, so the screen matches without a reload.
                if (stateJudgmentEntity.returnStatus.state == 1) {
                    tv_name.setText(name);
                    doctorRemarkName = name;
                    if (mPatientInfo != null) {
                        mPatientInfo.doctorRemark = name;
                    }
                    //修改云信好友的备注
                    Map<FriendFieldEnum, Object> map = new HashMap<FriendFieldEnum, Object>();
                    map.put(FriendFieldEnum.ALIAS, name);
                    // The chat friend entry keyed by the session id derived from patientId gets
                    // the name as its alias; with a null callback, the result of that update is
                    // not observed here.
                    NIMClient.getService(FriendService.class).updateFriendFields(KGToolUtils.patientIdToSessionId(patientId), map).setCallback(null);
                    // This static flag on PatientFragment is raised only after a successful
                    // rename.
                    PatientFragment.isRefresh = true;
                }
                // The server's message is shown whether or not the state was 1.
                makeText(stateJudgmentEntity.returnStatus.message);
            }

            @Override
            public void onError() {

            }
        });
    }
}

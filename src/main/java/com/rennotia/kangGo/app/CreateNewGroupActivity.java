/*
 * Lets the user name a new group and saves it with request 2008, which is sent with the cached
 * user-id parameters plus groupName. On state 1, the new group's id, name and patient count go
 * back to the caller as strings under result code 1000, and the screen closes. On state 0, the
 * server's message is shown instead.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.CreateNewGroupEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.HashMap;

public class CreateNewGroupActivity extends KGBaseActivity implements View.OnClickListener {

    /**
     * 在布局文件activity_create_new_group.xml中的id为et_group_name的控件
     */
    private EditText et_group_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_group);
        initUI();
    }

    /**
     * 初始化布局
     */
    private void initUI() {
        KGBaseTitlebar mTitlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        mTitlebar.setLeftBack();
        mTitlebar.setMiddleText(R.string.create_new_group);
        et_group_name = (EditText) findViewById(R.id.et_group_name);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            addGroup();

        }
    }

    /**
     * 请求添加分组：addGroup
     */
    private void addGroup() {
        String groupName = et_group_name.getText().toString().trim();
        // isNotEmpty is true for a name with content, so a trimmed empty name gets the prompt and no
        // request is sent.
        if (!KGToolUtils.isNotEmpty(groupName)) {
            makeText(R.string.please_enter_group_name);
            return;
        }
        showProgressDialog(null);
        KGToolUtils.hideKeyboard(mContext, et_group_name);

        HashMap<String, Object> params = KGCacheManager.getInstance(mContext).getParamsUserId();
        params.put("groupName", groupName);
        HashMap<String, String> requestParams = new KGRequestHeader(2008, params).toJsonParams();

        KGVolleyNetworkRequest<CreateNewGroupEntity> mNetworkRequest = new KGVolleyNetworkRequest<CreateNewGroupEntity>();
        mNetworkRequest.requestGson(requestParams, pageName, CreateNewGroupEntity.class, new KGVolleyResponseListener<CreateNewGroupEntity>() {
            @Override
            public void onSuccess(CreateNewGroupEntity createNewGroupEntity) {
                if (createNewGroupEntity.getReturnStatus().getState() == 1) {
                    CreateNewGroupEntity.ReturnValueEntity mEntity = createNewGroupEntity.getReturnValue();
                    // If state is 1 but no return value came back, the activity still finishes
                    // without calling setResult. The caller then receives the default result
                    // rather than 1000.
                    if (mEntity != null) {
                        Intent intent = new Intent();
                        // Id and patient count are turned into strings with String.valueOf, so the
                        // caller must read all three extras with getStringExtra.
                        intent.putExtra("groupId", String.valueOf(mEntity.getGroupId()));
                        intent.putExtra("groupName", mEntity.getGroupName());
                        intent.putExtra("patientNum", String.valueOf(mEntity.getPatientNum()));
                        setResult(1000, intent);
                    }
                    finish();
                } else if(createNewGroupEntity.getReturnStatus().getState() == 0){
                    makeText(createNewGroupEntity.getReturnStatus().getMessage());
                }
            }

            @Override
            public void onError() {
            }

            @Override
            public void onRequestEnd() {
                dismissProgressDialog();
            }
        });
    }
}

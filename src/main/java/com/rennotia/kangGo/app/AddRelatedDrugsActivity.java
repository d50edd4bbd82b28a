/*
 * Collects a drug request from five text fields and sends it to the server when the submit button
 * is tapped. onCreate inflates the layout, and initUI binds the fields and makes the activity the
 * button's click listener. onClick routes the button to submitDrugs, which trims each field and
 * adds the values to the cached user-id parameters. It sends them through the shared Volley
 * request wrapper. The progress dialog opened before the request is closed in onRequestEnd, and
 * onSuccess builds a dialog carrying the server's message whose button finishes the screen only
 * when the returned state is 1.
 */
package com.rennotia.kangGo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;
import com.rennotia.kangGo.view.KGNomalDialog;

import java.util.HashMap;

/**
 * 添加相关药品
 */
public class AddRelatedDrugsActivity extends KGBaseActivity implements
        View.OnClickListener {
    /**
     * The five inputs are bound once in initUI and only read in submitDrugs, where each value is
     * trimmed, so a field holding only spaces is sent as an empty string.
     */
    private EditText et_name;
    private EditText et_brand;
    private EditText et_specification;
    private EditText et_factory;
    private EditText et_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_related_drugs);
        initUI();
    }

    private void initUI() {
        KGBaseTitlebar mTitlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        mTitlebar.setLeftBack();
        mTitlebar.setMiddleText("帮我找药");

        et_name = (EditText) findViewById(R.id.et_name);
        et_brand = (EditText) findViewById(R.id.et_brand);
        et_specification = (EditText) findViewById(R.id.et_specification);
        et_factory = (EditText) findViewById(R.id.et_factory);
        et_remark = (EditText) findViewById(R.id.et_remark);

        // Only the submit button is given this listener, which is why onClick's switch handles a
        // single id.
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitDrugs();
                break;
        }
    }

    /**
     * The name is read first because it decides everything else: the other fields are read and a
     * request is sent only when KGToolUtils.isNotEmpty(name) returns true, otherwise the user is asked
     * for a drug name and nothing is sent.
     */
    private void submitDrugs() {
        String name = et_name.getText().toString().trim();

        if (KGToolUtils.isNotEmpty(name)) {
            String brand = et_brand.getText().toString().trim();
            String specification = et_specification.getText().toString().trim();
            String factory = et_factory.getText().toString().trim();
            String remark = et_remark.getText().toString().trim();

            showProgressDialog();
            // The map returned by getParamsUserId already carries the user-id parameters; the drug
            // fields are added to that same map before KGRequestHeader wraps it and converts it to
            // string parameters.
            final HashMap<String, Object> map = KGCacheManager.getInstance(
                    getApplicationContext()).getParamsUserId();
            //注释：你搜索的需要的药品。
            map.put("drugName", name);
            //注释：药品品牌。
            map.put("brand", brand);
            //注释：药品规格。
            map.put("spec", specification);
            //注释：药品生产厂家。
            map.put("factory", factory);
            //注释：患者留言。
            map.put("remark", remark);
            //注释：时间戳。
            map.put("timeAdd", KGTimeUtil.getCurrentTimestamp());

            // Optional fields are sent even when empty, so the server always receives all five
            // keys plus the timestamp.
            final HashMap<String, String> params = new 
            		KGRequestHeader(2026, map).toJsonParams();
            new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(
                    params, pageName, StateJudgmentEntity.class,
                    new KGVolleyResponseListener<StateJudgmentEntity>() {
                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onRequestEnd() {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onSuccess(final StateJudgmentEntity entity) {
                        	KGNomalDialog mDialog = new KGNomalDialog(mContext);
							mDialog.setMessage(entity.returnStatus.message);
							mDialog.setNegativeButton("确定", new KGNomalDialog.OnClickListener() {

								@Override
								public void onClick(KGNomalDialog dialog) {
									dialog.dismiss();
									// State 1 closes the form after the dialog is dismissed; any
									// other state only dismisses the dialog and keeps the typed
									// values, so the user can edit and submit again.
									if(entity.returnStatus.state == 1){
										finish();
									}
								}
							});
                        }
                    });
        } else {
            makeText("请输入药品的名称");
        }
    }
}

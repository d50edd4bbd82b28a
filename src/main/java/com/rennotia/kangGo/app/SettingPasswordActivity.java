/*
 * Finishes an account flow by letting the user choose a password, in one of two modes picked by
 * the "status_mode" extra. In "mode_register" it sends request 1003 with the phone number, the
 * password and the optional recommend code typed into et_code. In "mode_fand_password" it hides
 * that field and sends request 1006 with the phone number, the new password and the verification
 * code passed in by the caller. Both requests share one listener, which on state 1 opens
 * LoginActivity prefilled with the phone number and the new password and closes this screen, and
 * otherwise shows the server's message.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.HashMap;

public class SettingPasswordActivity extends KGBaseActivity {

    private EditText et_code;
    private EditText et_password_1;
    private EditText et_password_2;
    private TextView tv_error_tip;
    private TextView tv_mobile;
    /**
     * Mode string from the starting Intent; initUI and the submit button both compare it with the
     * two mode literals, and a value that matches neither leaves the title unset and makes the
     * button do nothing after validation.
     */
    private String status_flag = null;
    private String cellphone = null;
    /**
     * Verification code from the Intent, used only by findPassword; registration reads its code
     * from et_code instead.
     */
    private String code = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password);
        Intent intent = getIntent();
        status_flag = intent.getStringExtra("status_mode");
        cellphone = intent.getStringExtra("cellphone");
        code = intent.getStringExtra("code");
        // initUI must run before tv_mobile is touched, since it is what assigns the view.
        initUI();
        // isNotEmpty is used as a has-text test throughout this file: a true result means the value is
        // present.
        if (KGToolUtils.isNotEmpty(cellphone)) {
            tv_mobile.setText(cellphone);
        }
    }


    private void initUI() {
        KGBaseTitlebar kgbtb = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        kgbtb.setLeftBack();

        et_code = (EditText) findViewById(R.id.et_code);
        if (status_flag.equals("mode_register")) {
            kgbtb.setMiddleText(R.string.setting_password);
            et_code.setVisibility(View.VISIBLE);
        } else if (status_flag.equals("mode_fand_password")) {
            kgbtb.setMiddleText(R.string.setting_new_password);
            et_code.setVisibility(View.GONE);
        }

        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        et_password_1 = (EditText) findViewById(R.id.et_password_1);
        et_password_2 = (EditText) findViewById(R.id.et_password_2);
        tv_error_tip = (TextView) findViewById(R.id.tv_error_tip);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries are trimmed before the checks, so an entry of only spaces counts as
                // empty and " abc" matches "abc "; each failure writes its tip into tv_error_tip
                // and stops without a request.
                String password_1 = et_password_1.getText().toString().trim();
                if (!KGToolUtils.isNotEmpty(password_1)) {
                    tv_error_tip.setText(R.string.please_enter_password);
                    return;
                }
                String password_2 = et_password_2.getText().toString().trim();
                if (!KGToolUtils.isNotEmpty(password_2)) {
                    tv_error_tip.setText(R.string.please_enter_password);
                    return;
                }

                if (!password_1.equals(password_2)) {
                    tv_error_tip.setText(R.string.two_passwords_inconsistent);
                    return;
                }
                KGToolUtils.hideKeyboard(mContext, et_password_1);

                if (status_flag.equals("mode_register")) {//注册
                    register(password_1);
                } else if (status_flag.equals("mode_fand_password")) {//修改密码
                    findPassword(password_1);
                }
            }
        });

    }

    private void register(String password1) {
        showProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("cellphone", cellphone);
        params.put("password", password1);
        // The recommend code may be empty; only the two password fields are checked.
        params.put("recommend_code", et_code.getText().toString().trim());
        HashMap<String, String> request = new KGRequestHeader(1003, params).toJsonParams();
        new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(request, pageName, StateJudgmentEntity.class, new MyKGVolleyResponseListener(password1));
    }

    private void findPassword(String password1) {
        showProgressDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("cellphone", cellphone);
        map.put("newPassword", password1);
        map.put("identifyCode", code);
        HashMap<String, String> request = new KGRequestHeader(1006, map).toJsonParams();
        // Unlike register, this call passes an explicit base address, read from the kangGo.server
        // system property with the literal as its default.
        new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(System.getProperty("kangGo.server", "https://appserver.doctor.example"), request, pageName, StateJudgmentEntity.class, new MyKGVolleyResponseListener(password1));
    }

    /**
     * Carries the chosen password so that a successful response can hand it to LoginActivity
     * together with the phone number; both flows use it.
     */
    private class MyKGVolleyResponseListener extends KGVolleyResponseListener<StateJudgmentEntity> {

        private String pwd;

        public MyKGVolleyResponseListener(String password1) {
            pwd = password1;
        }

        @Override
        public void onSuccess(StateJudgmentEntity responseInfo) {
            if (responseInfo.returnStatus.state == 1) {
                Intent intent=new Intent(mContext,LoginActivity.class);
                intent.putExtra("login_name",cellphone);
                intent.putExtra("login_pwd",pwd);
                intent.putExtra("isAutoLogin",false);
                startActivity(intent);
                finish();
            } else {
                makeText(responseInfo.returnStatus.message);
            }
        }

        @Override
        public void onError() {

        }

        @Override
        public void onRequestEnd() {
            // Closes the progress dialog that register or findPassword opened before sending.
            dismissProgressDialog();
        }
    }
}

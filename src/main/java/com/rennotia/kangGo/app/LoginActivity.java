/*
 * Logs a user in with phone number and password, taken either from the form or straight from
 * intent extras. Both paths go through login, which sends request code 1004. On a success state it
 * caches the user and passes the returned yunxinInfo accid and token to
 * SmsCodeLoginActivity.bindYinxin. The other links open SMS-code login, registration or password
 * recovery, each chosen by a status_mode extra.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.LoginUserEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;

/**
 * 密码登录
 * Extras: login_name and login_pwd fill the fields, isAutoLogin logs in with them at once,
 * is_exception tells that the server ended the last session.
 */
public class LoginActivity extends KGBaseActivity implements View.OnClickListener {

    private EditText et_mobile;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_code_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_find_password).setOnClickListener(this);

        Intent intent = getIntent();
        // The notice is shown before the fields are filled, so it appears even when no credentials
        // come with the intent.
        if (intent.getBooleanExtra("is_exception", false)) {
            makeText(R.string.login_exception);
        }
        String name = intent.getStringExtra("login_name");
        String pwd = intent.getStringExtra("login_pwd");
        if (KGToolUtils.isNotEmpty(name)) {
            et_mobile.setText(name);
        }
        if (KGToolUtils.isNotEmpty(pwd)) {
            et_password.setText(pwd);
        }
        // Auto-login needs the flag and both values; if either value is missing the fields are
        // only prefilled and the user must tap login.
        if (intent.getBooleanExtra("isAutoLogin", false) && KGToolUtils.isNotEmpty(name) && KGToolUtils.isNotEmpty(pwd)) {
            login(name, pwd);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Both values are trimmed before the empty check, so input of only spaces counts
                // as missing; the keyboard is hidden only after both checks pass.
                String cellphone = et_mobile.getText().toString().trim();
                if (!KGToolUtils.isNotEmpty(cellphone)) {
                    makeText(R.string.please_enter_phone_number);
                    return;
                }
                String password = et_password.getText().toString().trim();
                if (!KGToolUtils.isNotEmpty(password)) {
                    makeText(R.string.please_enter_password);
                    return;
                }
                KGToolUtils.hideKeyboard(mContext, et_mobile);
                login(cellphone, password);
                break;
            case R.id.tv_code_login:
                startActivity(new Intent(mContext, SmsCodeLoginActivity.class).putExtra("status_mode", "mode_sms_code_login"));
                break;
            case R.id.tv_register:
                startActivity(new Intent(mContext, EnterMobileActivity.class).putExtra("status_mode", "mode_register"));
                break;
            case R.id.tv_find_password:
                startActivity(new Intent(mContext, EnterMobileActivity.class).putExtra("status_mode", "mode_fand_password"));
                break;
        }
    }

    private void login(String cellphone, String password) {
        // The progress dialog opened here is closed in onRequestEnd below.
        showProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("userName", cellphone);
        params.put("password", password);
        // The params are wrapped with the login code 1004 and turned into the string map that the
        // request sends.
        HashMap<String, String> request = new KGRequestHeader(1004, params).toJsonParams();
        new KGVolleyNetworkRequest<LoginUserEntity>().requestGson(request, pageName, LoginUserEntity.class, new KGVolleyResponseListener<LoginUserEntity>() {
            @Override
            public void onSuccess(LoginUserEntity responseInfo) {
                // Only state 1 counts as success; any other state shows the server's message and
                // leaves the cache and the messaging login untouched.
                if (responseInfo.returnStatus.state == 1) {
                    KGCacheManager.getInstance(mContext).saveUserInfo(responseInfo.returnValue.user);
                    SmsCodeLoginActivity.bindYinxin(LoginActivity.this, new LoginInfo(responseInfo.returnValue.yunxinInfo.accid, responseInfo.returnValue.yunxinInfo.token));
                } else {
                    makeText(responseInfo.returnStatus.message);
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

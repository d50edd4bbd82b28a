/*
 * Lets the user reset the password with a phone number, an SMS code and a new password typed
 * twice. The code button sends request 1001 and, on state 1, posts message 0 to the handler, which
 * runs a once-a-second countdown on the button through message 1. Submit checks the four fields in
 * order and sends request 1006. On state 1 it logs out, clears the activities and opens
 * LoginActivity with the phone number and new password. onDestroy removes any pending countdown
 * ticks.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.HashMap;

/**
 *  修改密码
 */
public class UpdataPwdActivity extends KGBaseActivity implements Handler.Callback, View.OnClickListener {

    private EditText et_mobile;
    private EditText et_confirm_new_pwd;
    private EditText et_new_pwd;
    private EditText et_code;
    private TextView tv_get_code;

    /**
     * Seconds left on the code button; handleMessage writes it and setCodeYellow shows it.
     */
    private int time = 60;
    /**
     * Created after initUI with this activity as its callback, so the countdown messages and
     * handleMessage run on the thread that ran onCreate.
     */
    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        initUI();
        mHandler = new Handler(this);
    }

    private void initUI() {
        KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        titlebar.setLeftBack();
        titlebar.setMiddleText(R.string.update_pwd);

        et_mobile = (EditText) findViewById(R.id.et_mobile);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        et_code = (EditText) findViewById(R.id.et_code);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_confirm_new_pwd = (EditText) findViewById(R.id.et_confirm_new_pwd);

        tv_get_code.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_get_code) {
            getCode();
        } else if (id == R.id.btn_submit) {
            updatePwd();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 starts or restarts the countdown. Pending 1 messages are removed first so only
        // one tick chain runs when a new code is requested mid-countdown.
        if (msg.what == 0) {
            time = 60;
            setCodeYellow();
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else if (msg.what == 1) {
            // Example: after message 0 shows 60, the ticks show 59 down to 2 with the button
            // disabled; the tick that brings time to 1 restores the green label and re-enables the
            // button, about 59 seconds after the start.
            time--;
            if (time > 1) {
                setCodeYellow();
                mHandler.sendEmptyMessageDelayed(1, 1000);
                tv_get_code.setEnabled(false);
            } else {
                setCodeGreen();
                // time is left at 0 here; message 0 sets it to 60 again.
                time = 0;
                tv_get_code.setEnabled(true);
            }
        }
        // Returning false lets the Handler's own handleMessage run as well; the countdown does not
        // depend on it.
        return false;
    }

    /**
     * The reacquire_code string is formatted with the current time value, so this is called after
     * each change to time.
     */
    private void setCodeYellow() {
        tv_get_code.setBackgroundResource(R.drawable.shape_yellow_box);
        tv_get_code.setText(String.format(getString(R.string.reacquire_code), time));
        tv_get_code.setTextColor(getResources().getColor(R.color.colorYellow));
    }

    private void setCodeGreen() {
        tv_get_code.setBackgroundResource(R.drawable.shape_green_box);
        tv_get_code.setText(R.string.get_code);
        tv_get_code.setTextColor(getResources().getColor(R.color.colorGreen));
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        final String cellphone = et_mobile.getText().toString().trim();
        // The request is sent only when KGToolUtils.isNotEmpty(cellphone) returns true; otherwise a
        // prompt asks for the phone number.
        if (!KGToolUtils.isNotEmpty(cellphone)) {
            makeText(R.string.please_enter_phone_number);
        } else {
            KGToolUtils.hideKeyboard(mContext, et_code);
            showProgressDialog();

            // A fresh map carries only the phone number, unlike updatePwd, which starts from
            // KGCacheManager's user parameters.
            HashMap<String, Object> map = new HashMap<>();
            map.put("cellphone", cellphone);
            HashMap<String, String> params = new KGRequestHeader(1001, map).toJsonParams();
            new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(params, pageName, StateJudgmentEntity.class, new KGVolleyResponseListener<StateJudgmentEntity>() {
                @Override
                public void onError() {
                }

                @Override
                public void onRequestEnd() {
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(StateJudgmentEntity mInfo) {
                    // The server message is shown whatever the state; only state 1 starts the
                    // countdown.
                    makeText(mInfo.returnStatus.message);
                    if (mInfo.returnStatus.state == 1) {
                        mHandler.sendEmptyMessage(0);
                    }
                }
            });
        }
    }

    /**
     * Fields are checked in the order phone, code, new password, confirmation. The first empty one
     * stops the method with its prompt, so each tap shows at most one prompt.
     */
    private void updatePwd() {
        final String mobile = et_mobile.getText().toString().trim();
        if (!KGToolUtils.isNotEmpty(mobile)) {
            makeText(R.string.please_enter_phone_number);
            return;
        }
        String code = et_code.getText().toString().trim();
        if (!KGToolUtils.isNotEmpty(code)) {
            makeText(R.string.please_enter_code);
            return;
        }
        final String pwd1 = et_new_pwd.getText().toString().trim();
        if (!KGToolUtils.isNotEmpty(pwd1)) {
            makeText(R.string.please_enter_password);
            return;
        }
        String pwd2 = et_confirm_new_pwd.getText().toString().trim();
        if (!KGToolUtils.isNotEmpty(pwd2)) {
            makeText(R.string.please_enter_password);
            return;
        }

        // Compared only after both password fields have passed the isNotEmpty check.
        if (!pwd1.equals(pwd2)) {
            makeText(R.string.two_passwords_inconsistent);
            return;
        }

        KGToolUtils.hideKeyboard(mContext, et_code);
        showProgressDialog();

        // The user parameters from KGCacheManager are extended with the phone, code and new
        // password before being wrapped as request 1006.
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        map.put("cellphone", mobile);
        map.put("identifyCode", code);
        map.put("newPassword", pwd1);
        HashMap<String, String> params = new KGRequestHeader(1006, map).toJsonParams();
        new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(params, pageName, StateJudgmentEntity.class, new KGVolleyResponseListener<StateJudgmentEntity>() {
            @Override
            public void onError() {
            }

            @Override
            public void onRequestEnd() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(StateJudgmentEntity stateJudgmentEntity) {
                if (stateJudgmentEntity.returnStatus.state == 1) {
                    makeText("密码修改成功");
                    // The session is ended through outLogin and clearAllActivity before
                    // LoginActivity starts with the phone number and new password as extras.
                    KGApplication.getInstance().outLogin();
                    KGApplication.getInstance().clearAllActivity();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("login_name", mobile);
                    intent.putExtra("login_pwd", pwd1);
                    startActivity(intent);
                    finish();
                } else {
                    // On any other state, the server message is shown and the form keeps what was
                    // entered, so the user can submit again.
                    makeText(stateJudgmentEntity.returnStatus.message);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending tick would otherwise update the views after the screen is gone.
        mHandler.removeMessages(1);
    }
}

/*
 * Runs the SMS verification-code screen in one of two modes read from the "status_mode" extra:
 * code login or changing the account's phone number. Tapping the code label sends request 1001
 * and, on state 1, posts message 0 to the Handler, which drives a once-a-second countdown through
 * handleMessage until the label is usable again. On submit both fields are checked first. Code
 * login then sends request 1005 and, on state 1, caches the user and logs into NIM with the
 * returned account and token through bindYinxin, which opens MainActivity. A phone change sends
 * request 2003 with the cached user id and returns to LoginActivity with the new number.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.LoginUserEntity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGLog;
import com.rennotia.kangGo.util.KGToast;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;
import com.rennotia.kangGo.yun.DemoCache;
import com.rennotia.kangGo.yun.UserPreferences;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;

public class SmsCodeLoginActivity extends KGBaseActivity implements Handler.Callback, View.OnClickListener {

    private EditText et_mobile;
    private EditText et_code;
    private TextView tv_get_code;
    private Button btn_submit;

    private String status_flag = null;
    /**
     * Seconds left in the resend countdown; message 0 resets it to 60 and each message 1 takes one
     * off.
     */
    private int time = 60;

    /**
     * Created with this activity as its callback, so both countdown messages arrive in
     * handleMessage on the main thread.
     */
    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_code_login);
        status_flag = getIntent().getStringExtra("status_mode");
        mHandler = new Handler(this);
        initUI();
        // The field is prefilled with the device's number only when one is returned. isNotEmpty is
        // used as a has-text test here and throughout this file.
        String cellphone = KGToolUtils.getPhoneNumber(mContext);
        if (KGToolUtils.isNotEmpty(cellphone))
            et_mobile.setText(cellphone);
    }

    private void initUI() {
        KGBaseTitlebar kgbtb = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        kgbtb.setLeftBack();
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        btn_submit = (Button) findViewById(R.id.btn_verification_and_login);

        tv_get_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        // A mode matching neither literal leaves the default title and button text, and the submit
        // button then does nothing after its checks.
        if (status_flag.equals("mode_sms_code_login")) {//验证码登录
            kgbtb.setMiddleText(R.string.code_login);
            btn_submit.setText(R.string.verification_and_login);
        } else if (status_flag.equals("mode_update_mobile")) {//修改手机号
            kgbtb.setMiddleText(R.string.change_phone_number);
            btn_submit.setText(R.string.confirm_updata);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.btn_verification_and_login:
                String cellphone = et_mobile.getText().toString().trim();
                if (!KGToolUtils.isNotEmpty(cellphone)) {
                    makeText(R.string.please_enter_phone_number);
                    return;
                }

                // Both entries are trimmed, so whitespace alone counts as missing; the phone is
                // checked first and each failure shows a toast and sends nothing.
                String code = et_code.getText().toString().trim();
                if (!KGToolUtils.isNotEmpty(code)) {
                    makeText(R.string.please_enter_code);
                    return;
                }
                // The keyboard is hidden only once both fields pass.
                KGToolUtils.hideKeyboard(mContext, et_mobile);
                if (status_flag.equals("mode_sms_code_login")) {//验证码登录
                    smsLogin(cellphone, code);
                } else if (status_flag.equals("mode_update_mobile")) {//修改手机号
                    updateMobile(cellphone, code);
                }
                break;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 starts a fresh countdown: it shows 60, drops any tick already queued so two
        // chains never run at once, and schedules the first tick one second later.
        if (msg.what == 0) {
            time = 60;
            setCodeYellow();
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else if (msg.what == 1) {
            time--;
            // Worked through: ticks show 59 down to 2 while the label stays disabled from the
            // first tick; the tick that brings time to 1 restores the green label, sets time to 0
            // and re-enables it, about 59 seconds after message 0.
            if (time > 1) {
                setCodeYellow();
                mHandler.sendEmptyMessageDelayed(1, 1000);
                tv_get_code.setEnabled(false);
            } else {
                setCodeGreen();
                time = 0;
                tv_get_code.setEnabled(true);
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
        // defines.
        return false;
    }


    /**
     * 设置倒计时状态
     */
    private void setCodeYellow() {
        tv_get_code.setBackgroundResource(R.drawable.shape_yellow_box);
        tv_get_code.setText(String.format(getString(R.string.reacquire_code), "" + time));
        tv_get_code.setTextColor(getResources().getColor(R.color.colorYellow));
    }

    /**
     * 设置获取验证码状态
     */
    private void setCodeGreen() {
        tv_get_code.setBackgroundResource(R.drawable.shape_green_box);
        tv_get_code.setText(R.string.get_code);
        tv_get_code.setTextColor(getResources().getColor(R.color.colorGreen));
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        String cellphone = et_mobile.getText().toString().trim();
        // Only emptiness is checked before the number is sent.
        if (!KGToolUtils.isNotEmpty(cellphone)) {
            makeText(R.string.please_enter_phone_number);
            return;
        }
        KGToolUtils.hideKeyboard(mContext, et_code);
        showProgressDialog();

        HashMap<String, Object> params = new HashMap<>();
        params.put("cellphone", cellphone);
        HashMap<String, String> request = new KGRequestHeader(1001, params).toJsonParams();
        KGVolleyNetworkRequest<StateJudgmentEntity> vnr = new KGVolleyNetworkRequest<>();
        vnr.requestGson(request, pageName, StateJudgmentEntity.class, new KGVolleyResponseListener<StateJudgmentEntity>() {
            @Override
            public void onSuccess(StateJudgmentEntity mInfo) {
                // The server's message is shown whatever the state, but only state 1 starts the
                // countdown, so a rejected send leaves the label usable.
                makeText(mInfo.returnStatus.message);
                if (mInfo.returnStatus.state == 1) {//发送成功
                    mHandler.sendEmptyMessage(0);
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

    private void smsLogin(String cellphone, String code) {
        //-----------------------验证码登陆
        showProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("userName", cellphone);
        params.put("identifyCode", code);
        HashMap<String, String> request = new KGRequestHeader(1005, params).toJsonParams();
        new KGVolleyNetworkRequest<LoginUserEntity>().requestGson(request, pageName, LoginUserEntity.class, new KGVolleyResponseListener<LoginUserEntity>() {
            @Override
            public void onSuccess(LoginUserEntity responseInfo) {
                if (responseInfo.returnStatus.state == 1) {
                    // The user record is cached before the NIM login starts, so it stays saved
                    // even if that login later fails.
                    KGCacheManager.getInstance(mContext).saveUserInfo(responseInfo.returnValue.user);
                    // The NIM account id and token come from the yunxinInfo part of the same
                    // response.
                    LoginInfo mInfo = new LoginInfo(responseInfo.returnValue.yunxinInfo.accid, responseInfo.returnValue.yunxinInfo.token);
                    bindYinxin(SmsCodeLoginActivity.this, mInfo);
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

    private void updateMobile(final String cellphone, String code) {
        showProgressDialog();

        // Starts from the cached user-id map and adds the new number and code to it.
        HashMap<String, Object> params = KGCacheManager.getInstance(mContext).getParamsUserId();
        params.put("cellphone", cellphone);
        params.put("identifyCode", code);

        HashMap<String, String> request = new KGRequestHeader(2003, params).toJsonParams();
        new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(request, pageName, StateJudgmentEntity.class, new KGVolleyResponseListener<StateJudgmentEntity>() {
            @Override
            public void onSuccess(StateJudgmentEntity responseInfo) {
                if (responseInfo.returnStatus.state == 1) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    // Only the new number is passed, so the login screen gets no password here,
                    // unlike the password-setting flow.
                    intent.putExtra("login_name", cellphone);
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
                dismissProgressDialog();
            }
        });

    }


    /**
     * Package-level and static so any KGBaseActivity in this package can reuse it: it logs into
     * NIM with the given account and token. On success it saves the returned login info, records
     * the account in DemoCache, applies the notification settings, closes the activity's progress
     * dialog, opens MainActivity and finishes the activity. Failures and exceptions only close the
     * dialog, log the outcome and show a toast.
     */
    static void bindYinxin(final KGBaseActivity activity, LoginInfo mInfo) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(mInfo);
        future.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                KGLog.e(activity.pageName, "------------------绑定云信成功---------------");
                KGCacheManager.getInstance(activity).saveNIMLoginInfo(param);
                DemoCache.setAccount(param.getAccount());
                // 初始化消息提醒配置
                initNotificationConfig();

                activity.dismissProgressDialog();
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();

            }

            @Override
            public void onFailed(int code) {
                KGLog.e(activity.pageName, "------------------绑定云信失败--------------->" + code);
                activity.dismissProgressDialog();
                // Codes 302 and 404 get the localized login_failed text; any other code is shown
                // as a number after a fixed prefix.
                if (code == 302 || code == 404) {
                    KGToast.makeText(activity.getApplicationContext(), R.string.login_failed);
                } else {
                    KGToast.makeText(activity.getApplicationContext(), "登录失败: " + code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                KGLog.e(activity.pageName, "------------------绑定云信异常--------------->" + exception.getMessage());
                activity.dismissProgressDialog();
                KGToast.makeText(activity.getApplicationContext(), R.string.login_exception);
            }
        });
    }

    /**
     * Turns NIM notifications on or off from the stored preference, then applies the stored
     * status-bar config; when none is stored, the default from DemoCache is saved first so the
     * next call finds it.
     */
    private static void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 简单一点的自定义通知栏配置
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        if (config == null) {
            config = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(config);
        }
        NIMClient.updateStatusBarNotificationConfig(config);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending tick would otherwise update the views after the screen is gone.
        mHandler.removeMessages(1);
    }
}

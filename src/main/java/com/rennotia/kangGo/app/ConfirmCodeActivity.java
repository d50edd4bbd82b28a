/*
 * Shows the phone number a code was sent to, runs a resend countdown on the get-code button, and
 * checks the entered code with the server before moving on to password setup. A Handler backed by
 * this class's handleMessage ticks once per second. Message 0 starts or restarts a countdown, and
 * message 1 counts the shared time field down and repaints the button on each tick. getCode asks
 * the server for a new code with request 1001 and restarts the countdown on success, while
 * nextStep sends the typed code with request 1002. onDestroy drops pending ticks so none fire
 * after the screen is gone.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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

/**
 * Implements Handler.Callback so that mHandler delivers its countdown messages to handleMessage
 * below.
 */
public class ConfirmCodeActivity extends KGBaseActivity implements Handler.Callback,
        View.OnClickListener {

    /**
     * 在布局文件activity_confirm_code.xml中的id为tv_mobile的控件
     */
    private TextView tv_mobile;

    /**
     * 在布局文件activity_confirm_code.xml中的id为et_code的控件
     */
    private EditText et_code;

    /**
     * 在布局文件activity_confirm_code.xml中的id为tv_get_code的控件
     */
    private TextView tv_get_code;
    /**
     * 记录是在初入注册界面进入的，还是在点击忘记密码进入的
     */
    private String status_flag = null;


    /**
     * 手机号
     */
    private String cellphone;



    /**
     * 获取验证码倒计时的剩余秒数
     */
    private int time = 60;

    /**
     * Created in onCreate with this activity as its callback, so ticks are handled on the main
     * thread and can touch views directly.
     */
    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_code);
        Intent intent = getIntent();
        // status_mode is not used on this screen; nextStep only passes it on to
        // SettingPasswordActivity.
        status_flag = intent.getStringExtra("status_mode");
        cellphone = intent.getStringExtra("cellphone");

        mHandler = new Handler(this);

        initUI();
        // KGToolUtils.isNotEmpty is true when the string has content, as the empty-code check in
        // nextStep shows. So a passed number starts the 60-second countdown at once; without one
        // the button is left green and ready to tap.
        if (KGToolUtils.isNotEmpty(cellphone)) {
            initData(cellphone);
            mHandler.sendEmptyMessage(0);
        } else {
            setCodeGreen();
        }
    }

    /**
     * 初始化布局
     */
    private void initUI() {
        KGBaseTitlebar mTitlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        mTitlebar.setLeftBack();
        mTitlebar.setMiddleText(R.string.confirm_code);

        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    /**
     * 显示手机号提示，手机号标为红色
     */
    private void initData(String mobile) {
        // tv_mobile
        String info = String.format(getResources().getString(
                R.string.enter_verification_code_received), mobile);
        SpannableStringBuilder style = new SpannableStringBuilder(info);
        // The red span starts at the first '1' in the formatted text and covers 11 characters. It
        // matches the number only when the number has 11 digits, starts with 1, and the template
        // has no earlier '1'. If no '1' is found, start is -1 and setSpan throws
        // IndexOutOfBoundsException.
        int start = info.indexOf("1");
        style.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.colorRed)), start, info.indexOf("1")
                        + 11,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_mobile.setText(style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.btn_next:
                nextStep();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 shows the current time value at once, then clears any queued tick before
        // scheduling the first one. Because of that, a restart from getCode never leaves two
        // one-second chains running.
        if (msg.what == 0) {
            setCodeYellow();
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 1000L);
        } else if (msg.what == 1) {
            // Each tick takes one second off time. Starting from 60, the button shows 60, then 59
            // down to 2. The tick that brings time to 1 turns the button green, sets time to 0 and
            // enables it again, about 59 seconds after the start. The button is disabled from the
            // first tick on.
            time--;
            if (time > 1) {
                setCodeYellow();
                mHandler.sendEmptyMessageDelayed(1, 1000L);
                tv_get_code.setEnabled(false);
            } else {
                setCodeGreen();
                time = 0;
                tv_get_code.setEnabled(true);
            }
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler such as mHandler.
        return false;
    }

    /**
     * 获取验证码开始倒计时，设置字体和背景为黄色
     */
    private void setCodeYellow() {
        tv_get_code.setBackgroundResource(R.drawable.shape_yellow_box);
        // 重新发送(60)
        tv_get_code
                .setText(String.format(getString(R.string.reacquire_code), time));
        tv_get_code.setTextColor(getResources().getColor(R.color.colorYellow));
    }

    /**
     * 显示获取验证码的时候，设置字体和背景为绿色
     */
    private void setCodeGreen() {
        tv_get_code.setBackgroundResource(R.drawable.shape_green_box);
        // 点击获取验证码
        tv_get_code.setText(R.string.get_code);
        tv_get_code.setTextColor(getResources().getColor(R.color.colorGreen));
    }

    /**
     * 请求获取验证码用接口:getCode
     */
    private void getCode() {
        KGToolUtils.hideKeyboard(mContext, et_code);
        showProgressDialog(null);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cellphone", cellphone);

        HashMap<String, String> requestParams = new KGRequestHeader(1001, params).toJsonParams();

        new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(requestParams, pageName, StateJudgmentEntity.class, new KGVolleyResponseListener<StateJudgmentEntity>() {

            @Override
            public void onSuccess(StateJudgmentEntity entity) {
                // The server's message is shown for every reply. Only state 1 restarts the
                // countdown, and it restarts from 120 seconds rather than the initial 60.
                makeText(entity.returnStatus.message);
                if (entity.returnStatus.state == 1) {
                    //还剩多长时间显示
                    time = 120;
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onRequestEnd() {
                // Closes the dialog opened before the request; onError is empty, so a failed
                // request shows no message of its own.
                dismissProgressDialog();
            }
        });
    }

    /**
     * nextStep:进入下一步<br/>
     */
    private void nextStep() {
        // The input is trimmed first, so a code of only spaces counts as empty.
        final String code = et_code.getText().toString().trim();
        // 验证码不能为空
        if (!KGToolUtils.isNotEmpty(code)) {
            makeText(R.string.please_enter_code);
            return;
        }

        KGToolUtils.hideKeyboard(mContext, et_code);
        showProgressDialog(null);

        // Request 1002 checks the code. On state 1 the number, the code and status_mode are passed
        // to SettingPasswordActivity so it knows which flow it serves; other states show the
        // server's message.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cellphone", cellphone);
        params.put("identifyCode", code);

        HashMap<String, String> requestParams = new KGRequestHeader(1002, params).toJsonParams();

        new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(requestParams, pageName, StateJudgmentEntity.class, new KGVolleyResponseListener<StateJudgmentEntity>() {

            @Override
            public void onSuccess(StateJudgmentEntity entity) {
                if (entity.returnStatus.state == 1) {
                    Intent intent = new Intent(mContext, SettingPasswordActivity.class);
                    intent.putExtra("cellphone", cellphone);
                    intent.putExtra("code", code);
                    intent.putExtra("status_mode", status_flag);
                    startActivity(intent);
                } else {
                    makeText(entity.returnStatus.message);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued ticks so that no delayed message 1 repaints tv_get_code after the activity
        // is destroyed.
        mHandler.removeMessages(1);
    }
}

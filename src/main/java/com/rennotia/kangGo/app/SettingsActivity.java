/*
 * Builds the personal settings menu: initUI finds the rows and routes their clicks, and the logout
 * text's click, to this activity's onClick switch, while initData gives each row its label and
 * shows the cached user's phone number. The earpiece checkbox is kept in step with the NIM UI
 * kit's earpiece setting through its own listener. Logging out takes two steps: a confirmation
 * dialog whose exit button calls loginOut, which sends request 4010. Only on state 1 does it clear
 * the login through KGApplication and replace the main screen with LoginActivity.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.LoginUserEntity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.DisplayTextInfo;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.view.KGBaseTitlebar;
import com.rennotia.kangGo.view.KGMeItemView;
import com.rennotia.kangGo.view.KGNomalDialog;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.HashMap;

public class SettingsActivity extends KGBaseActivity implements View.OnClickListener {

    private KGMeItemView kgmv_notification;
    private KGMeItemView kgmv_mobile;
    private KGMeItemView kgmv_update_pwd;
    private KGMeItemView kgmv_service_agreement;
    private KGMeItemView kgmv_about;
    private KGMeItemView kgmv_contact_us;
    private CheckBox cb_earpiece_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initUI();
        initData();
    }

    private void initUI() {
        KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        titlebar.setLeftBack();
        titlebar.setMiddleText(R.string.personal_settings);

        kgmv_notification = (KGMeItemView) findViewById(R.id.kgmv_notification);
        kgmv_mobile = (KGMeItemView) findViewById(R.id.kgmv_mobile);
        kgmv_update_pwd = (KGMeItemView) findViewById(R.id.kgmv_update_pwd);
        kgmv_service_agreement = (KGMeItemView) findViewById(R.id.kgmv_service_agreement);
        kgmv_about = (KGMeItemView) findViewById(R.id.kgmv_about);
        kgmv_contact_us = (KGMeItemView) findViewById(R.id.kgmv_contact_us);
        cb_earpiece_mode = (CheckBox) findViewById(R.id.cb_earpiece_mode);

        kgmv_notification.setOnClickListener(this);
        kgmv_mobile.setOnClickListener(this);
        kgmv_update_pwd.setOnClickListener(this);
        kgmv_service_agreement.setOnClickListener(this);
        kgmv_about.setOnClickListener(this);
        kgmv_contact_us.setOnClickListener(this);
        findViewById(R.id.tv_out_login).setOnClickListener(this);

        // The checkbox starts from the kit's current value, and its own listener, not the onClick
        // switch, writes back isChecked(), which by then already holds the toggled state.
        cb_earpiece_mode.setChecked(NimUIKit.isEarPhoneModeEnable());
        cb_earpiece_mode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NimUIKit.setEarPhoneModeEnable(cb_earpiece_mode.isChecked());
            }
        });


    }

    private void initData() {
        kgmv_notification.setShowName(getString(R.string.msg_notification));
        kgmv_mobile.setShowName(getString(R.string.mobile_number));
        kgmv_mobile.setTextInfoColor(getResources().getColor(R.color.colorTextGray1));
        kgmv_update_pwd.setShowName(getString(R.string.update_pwd));
        kgmv_service_agreement.setShowName(getString(R.string.service_agreement));
        kgmv_about.setShowName(getString(R.string.about));
        kgmv_contact_us.setShowName(getString(R.string.contact_us));

        // With no cached user the phone row keeps only its label.
        LoginUserEntity.ReturnValueEntity.UserEntity mUserEntity = KGCacheManager.getInstance(mContext).getUserInfo();
        if (mUserEntity != null) {
            kgmv_mobile.setTextInfo(mUserEntity.cellphoneNum);
        }
    }

    @Override
    public void onClick(View v) {
        // Every row except the earpiece checkbox lands here; each case starts another screen or
        // flow, and an id with no case is ignored.
        switch (v.getId()) {
            case R.id.kgmv_notification:
                startActivity(new Intent(mContext, MsgNotificationActivity.class));
                break;
            case R.id.kgmv_mobile:
                // Changing the phone number reuses the SMS code screen in "mode_update_mobile",
                // where it sends request 2003 and returns to LoginActivity with the new number.
                Intent intent = new Intent(mContext, SmsCodeLoginActivity.class);
                intent.putExtra("status_mode", "mode_update_mobile");
                startActivity(intent);
                break;
            case R.id.kgmv_update_pwd:
                intent = new Intent(mContext, UpdataPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.kgmv_about:
                startActivity(new Intent(mContext, AboutKangGoActivity.class));
                break;
            case R.id.kgmv_contact_us:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:02300000000"));
                startActivity(intent);
                break;
            case R.id.tv_out_login:
                loginOutDialog();

                break;
            case R.id.kgmv_service_agreement:
                new DisplayTextInfo(this, "1").getTextInfo();

                break;
        }
    }

    /**
     * Builds the logout confirmation: cancel only dismisses, while the exit button dismisses and
     * then calls loginOut, so no request is sent until the user confirms.
     */
    private void loginOutDialog() {
        String message = "您确定要退出登录吗？";
        KGNomalDialog mDialog = new KGNomalDialog(mContext);
        mDialog.setMessage(message);
        mDialog.setNegativeButton("取消", new KGNomalDialog.OnClickListener() {
            @Override
            public void onClick(KGNomalDialog dialog) {
                dialog.dismiss();
            }
        });
        mDialog.setPositiveButton("退出", new KGNomalDialog.OnClickListener() {
            @Override
            public void onClick(KGNomalDialog dialog) {
                dialog.dismiss();
                loginOut();
            }
        });
    }

    private void loginOut() {
        showProgressDialog();
        // The request body is the cached user-id map from KGCacheManager, sent as request 4010.
        HashMap<String, Object> params = KGCacheManager.getInstance(mContext).getParamsUserId();
        HashMap<String, String> request = new KGRequestHeader(4010, params).toJsonParams();
        new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(request, pageName, StateJudgmentEntity.class, new KGVolleyResponseListener<StateJudgmentEntity>() {
            @Override
            public void onSuccess(StateJudgmentEntity responseInfo) {
                // Any other state leaves the user logged in and this screen open with no message.
                if (responseInfo.returnStatus.state == 1) {
                    // The stored login is cleared before LoginActivity starts, then MainActivity
                    // and this screen are both asked to finish so neither is left beneath the
                    // login screen.
                    KGApplication.getInstance().outLogin();
                    startActivity(new Intent(mContext, LoginActivity.class));
                    KGApplication.getInstance().finishActivity(MainActivity.class);
                    finish();
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onRequestEnd() {
                // Closes the dialog opened at the top of loginOut.
                dismissProgressDialog();
            }
        });

    }
}

/*
 * Shows three checkboxes for new-message notification, sound and vibration, each mirroring a flag
 * in UserPreferences. initUI loads each box from its saved flag, and onClick writes a box's new
 * checked state back when it is tapped. The notification box also passes its state to
 * NIMClient.toggleNotification.
 */
package com.rennotia.kangGo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.view.KGBaseTitlebar;
import com.rennotia.kangGo.yun.UserPreferences;
import com.netease.nimlib.sdk.NIMClient;

/** 消息通知 */
public class MsgNotificationActivity extends KGBaseActivity implements View.OnClickListener {
    private CheckBox sb_new_msg = null;
    private CheckBox sb_sound = null;
    private CheckBox sb_shock = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notification);
        initUI();
    }

    private void initUI() {
        KGBaseTitlebar mKGBaseTitlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        mKGBaseTitlebar.setLeftBack();
        mKGBaseTitlebar.setMiddleText(R.string.msg_notification);

        sb_new_msg = (CheckBox) findViewById(R.id.sb_new_msg);
        sb_sound=(CheckBox) findViewById(R.id.sb_sound);
        sb_shock= (CheckBox) findViewById(R.id.sb_shock);

        sb_new_msg.setOnClickListener(this);
        sb_sound.setOnClickListener(this);
        sb_shock.setOnClickListener(this);

        // setChecked does not fire an OnClickListener, so loading the saved flags here writes
        // nothing back.
        sb_new_msg.setChecked(UserPreferences.getNotificationToggle());
        sb_sound.setChecked(UserPreferences.getRingToggle());
        sb_shock.setChecked(UserPreferences.getVibrateToggle());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sb_new_msg:
                // One try covers both calls: if the preference write throws, the NIM toggle is
                // skipped and the exception is only printed, while the box keeps its new state.
                try {
                    UserPreferences.setNotificationToggle(sb_new_msg.isChecked());
                    NIMClient.toggleNotification(sb_new_msg.isChecked());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.sb_sound:
                // Sound and vibration are only stored in UserPreferences; no SDK call is made for
                // them here.
                UserPreferences.setRingToggle(sb_sound.isChecked());
                break;
            case R.id.sb_shock:
                UserPreferences.setVibrateToggle(sb_shock.isChecked());
                break;
        }
    }
}

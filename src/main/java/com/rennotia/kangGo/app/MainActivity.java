/*
 * Hosts three main tabs, for patients, messages and me, as fragments that stay added and are
 * switched by showing one and hiding the rest. Two broadcast receivers, registered in onCreate and
 * unregistered in onDestroy, update the unread message badge and the new-patient red dot. The
 * red-dot flag is also kept in shared preferences, so onResume can restore the dot when the screen
 * comes back.
 */
package com.rennotia.kangGo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.yun.ReminderManager;

/**
 * 首页：患者、消息、我的 三个标签
 */
public class MainActivity extends KGBaseActivity implements View.OnClickListener {

    private TextView[] tabs;
    private Fragment[] fragments;
    private TextView tv_session_unread;
    private View view_patient_dot;

    private RedDotRemindReceiver mRedDotRemindReceiver = new RedDotRemindReceiver();
    private DisplayRedDotReceiver mDisplayRedDotReceiver = new DisplayRedDotReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tv_session_unread = (TextView) findViewById(R.id.tv_session_unread);
        view_patient_dot = findViewById(R.id.view_patient_dot);
        // tabs and fragments must keep the same length and order, because every loop pairs tab
        // view i with fragment i.
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_patient), (TextView) findViewById(R.id.tv_tab_session), (TextView) findViewById(R.id.tv_tab_me)};
        fragments = new Fragment[]{new PatientFragment(), new SessionListFragment(), new MeFragment()};
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setOnClickListener(this);
            ft.add(R.id.fl_content, fragments[i]);
        }
        // commitNow adds all the fragments synchronously, so selectTab can show and hide them in
        // the very next step.
        ft.commitNow();
        selectTab(0);

        registerReceiver(mRedDotRemindReceiver, new IntentFilter("com.rennotia.kangGo.app.MainActivity.RedDotRemindReceiver"));
        registerReceiver(mDisplayRedDotReceiver, new IntentFilter("com.rennotia.kangGo.app.PatientFragment.DisplayRedDotReceiver"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences spf = getSharedPreferences("display_new_patient", Context.MODE_PRIVATE);
        view_patient_dot.setVisibility(spf.getBoolean("display_new_patient", false) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Comparing each tab by identity finds the index of the clicked view; clicking the current
        // tab just applies the same state again.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // Only the chosen tab is marked selected and only its fragment is shown; the others
            // stay added but hidden, keeping their state.
            tabs[i].setSelected(i == index);
            if (i == index) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
        }
        ft.commitNow();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mRedDotRemindReceiver);
        unregisterReceiver(mDisplayRedDotReceiver);
        super.onDestroy();
    }

    /**
     * 消息未读数
     */
    public class RedDotRemindReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without isUpdate set to true are ignored. The count comes from
            // ReminderManager rather than from the intent, and the badge is hidden at zero.
            if (intent.getBooleanExtra("isUpdate", false)) {
                int count = ReminderManager.getInstance().getUnreadNum();
                tv_session_unread.setText(String.valueOf(count));
                tv_session_unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 新患者红点
     */
    public class DisplayRedDotReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is written to preferences as well as shown, so onResume keeps the dot
            // visible while the preference stays true.
            getSharedPreferences("display_new_patient", Context.MODE_PRIVATE).edit().putBoolean("display_new_patient", true).apply();
            view_patient_dot.setVisibility(View.VISIBLE);
        }
    }
}

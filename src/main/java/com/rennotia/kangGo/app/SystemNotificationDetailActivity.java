/*
 * Opens the inherited web page screen for a notice and keeps the title passed as "shareTitle".
 */
package com.rennotia.kangGo.app;

import android.os.Bundle;

public class SystemNotificationDetailActivity extends DisplayH5Activity {

    private String shareTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareTitle = intent.getStringExtra("shareTitle");
    }
}

/*
 * Shows a title and a block of text taken from Intent extras. The text is either plain text under
 * display_text or HTML under diaplay_html, rendered with Html.fromHtml.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

public class DisplayTextActivity extends KGBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_text);
        KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        titlebar.setLeftBack();
        TextView tvText = (TextView) findViewById(R.id.tv_text);

        Intent intent = getIntent();
        String text = null, title = null,html = null;
        if (intent.hasExtra("display_text")) {
            text = intent.getStringExtra("display_text");
        }
        if (intent.hasExtra("display_title")) {
            title = intent.getStringExtra("display_title");
        }
        if(intent.hasExtra("diaplay_html")){
            html = intent.getStringExtra("diaplay_html");
        }
        // The title is set even when its extra is missing, in which case the title bar receives
        // null.
        titlebar.setMiddleText(title);
        if(KGToolUtils.isNotEmpty(text)){
            tvText.setText(text);
        }
        // HTML is applied after the plain text, so when both extras carry content the HTML
        // replaces it.
        if(KGToolUtils.isNotEmpty(html)){
            tvText.setText(Html.fromHtml(html));
        }
    }
}

/*
 * Lets the user add a new quick reply or change an existing one, then hands the saved text back to
 * the calling screen. The launching Intent's position and qid set the mode: position -1 selects
 * the add title, and a non-empty qid fetches the stored text (code 2016) into the input box. The
 * TextWatcher keeps a live character count and caps input at 300 characters. Save sends the
 * content, and the qid when there is one, with code 2015. On success it returns replyContent and
 * qid, plus position when editing, with result code 1000 for add or 2000 for edit, then finishes.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.QuickReplyEditEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.HashMap;

/**quick_reply_edit_activity页面*/
public class QuickReplyEditActivity extends KGBaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * -1 means add mode. It chooses the title and the result code, and any other value is sent
     * back so the caller can replace that row.
     */
    private int position = -1;/**快捷回复的position,点击修改时，修改某项内容时使用*/
    /**
     * Null when adding. When set, it both triggers the initial fetch and is sent along with the
     * save request.
     */
    private String qid = null;/**快捷回复的id*/
    private TextView tv_word_prompts;/**字数提示*/
    private EditText et_quick_reply;/**快捷回复*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_reply_edit);
        //获取传递过来的值，position，qid
        Intent intent = getIntent();
        if (intent != null) {
            position = intent.getIntExtra("position", -1);
            qid = intent.getStringExtra("qid");
        }
        // Must run after position is read, because the title depends on it, and before the fetch,
        // because the fetch writes into et_quick_reply.
        initUI();

        //有qid时获取信息
        if (KGToolUtils.isNotEmpty(qid)) {
            //获取快捷回复界面的内容
            getQuickReplyEdit();
        }
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        titlebar.setLeftBack();

        if (position == -1) {//添加快捷回复
            titlebar.setMiddleText(R.string.add_quick_reply);
        } else {//修改快捷回复
            titlebar.setMiddleText(R.string.update_quick_reply);
        }
        /**字数显示*/
        tv_word_prompts = (TextView) findViewById(R.id.tv_word_prompts);
        /**快捷回复输入内容*/
        et_quick_reply = (EditText) findViewById(R.id.et_quick_reply);
        et_quick_reply.addTextChangedListener(this);
        /**保存*/
        findViewById(R.id.btn_save).setOnClickListener(this);
        // The counter starts at 0. Text set later by the fetch fires onTextChanged, which updates
        // it.
        setWordPrompts(0);
    }

    /**
     * 修改字数提示
     *
     * @param num
     */
    private void setWordPrompts(int num) {
        // word_prompts_1 is a format string that takes the current count as its one integer
        // argument.
        tv_word_prompts.setText(String.format(getString(R.string.word_prompts_1), num));
    }

    /**
     * 控件监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save://保存
                quickReplyEdit();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself and trims it, so surrounding spaces are not counted: for "  hi "
        // the prompt shows 2.
        String reply = et_quick_reply.getText().toString().trim();
        int length = 0;
        // Length stays 0 unless KGToolUtils.isNotEmpty(reply) returns true. quickReplyEdit applies the
        // same test before accepting input.
        if (KGToolUtils.isNotEmpty(reply)) {
            length = reply.length();
        }

        /**限制300字*/
        if (length > 300) {
            // Example: pasting 305 characters cuts the trimmed text to 300 and writes it back.
            // That write fires onTextChanged again with exactly 300, which passes without another
            // cut. The cursor is then moved to the end.
            length = 300;
            reply = reply.substring(0, 300);
            et_quick_reply.setText(reply);
            et_quick_reply.setSelection(reply.length());
        }
        setWordPrompts(length);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 获取快捷回复界面的内容
     */
    private void getQuickReplyEdit() {
        showProgressDialog();
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        map.put("qid", qid);
        HashMap<String, String> params = new KGRequestHeader(2016, map).toJsonParams();
        new KGVolleyNetworkRequest<QuickReplyEditEntity>().requestGson(params, pageName, QuickReplyEditEntity.class, new KGVolleyResponseListener<QuickReplyEditEntity>() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(QuickReplyEditEntity quickReplyEditEntity) {
                if (quickReplyEditEntity.returnStatus.state == 1) {
                    et_quick_reply.setText(quickReplyEditEntity.returnValue.content);
                    // setText fires the TextWatcher, so the counter and the 300-character cap also
                    // apply to the fetched text; the cursor is placed after it.
                    et_quick_reply.setSelection(quickReplyEditEntity.returnValue.content.length());
                }
            }

            @Override
            public void onRequestEnd() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 快捷回复添加或修改
     */
    private void quickReplyEdit() {
        //快捷回复
        String reply = et_quick_reply.getText().toString().trim();
        // Empty or whitespace-only input only shows a toast and sends no request.
        if (!KGToolUtils.isNotEmpty(reply)) {
            makeText("请输入需要添加的快捷回复");
            return;
        }
        showProgressDialog();
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        map.put("content", reply);
        // qid is only sent when editing, so an add request carries just the user id and the
        // content.
        if (KGToolUtils.isNotEmpty(qid)) {
            map.put("qid", qid);
        }
        HashMap<String, String> params = new KGRequestHeader(2015, map).toJsonParams();
        new KGVolleyNetworkRequest<QuickReplyEditEntity>().requestGson(params, pageName, QuickReplyEditEntity.class, new KGVolleyResponseListener<QuickReplyEditEntity>() {

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(QuickReplyEditEntity quickReplyEditEntity) {
                if (quickReplyEditEntity.returnStatus.state == 1) {
                    KGToolUtils.hideKeyboard(mContext, et_quick_reply);
                    Intent intent = new Intent();
                    intent.putExtra("replyContent", quickReplyEditEntity.returnValue.content);
                    // The qid is sent back as a string because the list screen reads it with
                    // getStringExtra.
                    intent.putExtra("qid", String.valueOf(quickReplyEditEntity.returnValue.qid));
                    // Add returns code 1000 without a position. Edit returns 2000 with the
                    // original position, so the list can replace the row in place.
                    if (position == -1) {//添加快捷回复成功
                        setResult(1000, intent);
                    } else {//修改快捷回复成功
                        intent.putExtra("position", position);
                        setResult(2000, intent);
                    }
                    finish();
                } else {
                    // When the save fails, the screen stays open with the text intact, so the user
                    // can try again.
                    if (position == -1) {//添加快捷回复失败
                        makeText("添加快捷回复失败");
                    } else {//修改快捷回复失败
                        makeText("修改快捷回复失败");
                    }
                }
            }

            @Override
            public void onRequestEnd() {
                dismissProgressDialog();
            }
        });
    }

}

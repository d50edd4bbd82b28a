/*
 * Shows the user's saved quick replies in a list and keeps that list in step with the editing
 * screen. onCreate builds the views, shows a progress dialog and fetches the list once, with
 * header code 2014. The add button opens QuickReplyEditActivity with request code 1000.
 * onActivityResult wraps the returned replyContent and qid in a new reply entity. For request 1000
 * it appends the entity; for request 2000 with a position it puts the entity in that row. The
 * adapter is created by whichever path first has data, so both paths check it for null.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.rennotia.kangGo.adapter.QuickReplyAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.QuickReplyEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.refreshList.PullToRefreshListView;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 快捷回复界面
 */
public class QuickReplyActivity extends KGBaseActivity implements View.OnClickListener {
    /**
     * Stays null until there is something to show: either a non-empty fetch result or the first
     * reply added from the editing screen.
     */
    private QuickReplyAdapter mAdapter = null;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_reply);
        initUI();
        // The dialog is dismissed in the request's onRequestEnd callback, which is reached after
        // both the success and the error callbacks.
        showProgressDialog();
        //获取快捷回复列表内容
        getQuickReplyListInfo();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        /**标题布局*/
        KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        titlebar.setLeftBack();
        titlebar.setMiddleText(R.string.quick_reply);
        /**列表*/
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Pull gestures are off, so the list is only loaded once, in onCreate; later changes come
        // only through onActivityResult.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = mPullToRefreshListView.getRefreshableView();

        /**添加快捷回复*/
        findViewById(R.id.tv_add_quick_reply).setOnClickListener(this);
    }

    /**
     * 控件监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_quick_reply://添加快捷回复
                Intent intent = new Intent(mContext, QuickReplyEditActivity.class);
                startActivityForResult(intent, 1000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editing screen only sets a result Intent after a successful save, so backing out of
        // it gives null data and the list is left unchanged.
        if (data == null) return;
        String replyContent = data.getStringExtra("replyContent");
        String qid = data.getStringExtra("qid");
        // The entity classes are inner classes, so each one has to be created through an instance
        // of its enclosing class.
        QuickReplyEntity.ReturnValueEntity.ReplysEntity mEntity = new QuickReplyEntity().new ReturnValueEntity().new ReplysEntity();
        mEntity.content = replyContent;
        mEntity.qid = qid;
        if (requestCode == 1000) {//添加快捷回复
            // If the initial fetch returned no replies, no adapter exists yet, so the first added
            // reply creates one around a one-item list.
            if (mAdapter == null) {
                ArrayList<QuickReplyEntity.ReturnValueEntity.ReplysEntity> mList = new ArrayList<QuickReplyEntity.ReturnValueEntity.ReplysEntity>();
                mList.add(mEntity);
                mAdapter = new QuickReplyAdapter(mContext, mListView, mList, this);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.addItem(mEntity);
            }
        } else if (requestCode == 2000) {//修改快捷回复
            // The default of -1 means no row was sent, and then nothing is replaced.
            int position = data.getIntExtra("position", -1);
            if (mAdapter != null && position != -1) {
                mAdapter.replaceItem(mEntity, position);
            }
        }
    }

    /**
     * 获取快捷回复列表内容
     */
    private void getQuickReplyListInfo() {
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        HashMap<String, String> params = new KGRequestHeader(2014, map).toJsonParams();
        new KGVolleyNetworkRequest<QuickReplyEntity>().requestGson(params, pageName, QuickReplyEntity.class, new KGVolleyResponseListener<QuickReplyEntity>() {

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(QuickReplyEntity entity) {
                // Only state 1 counts as success; any other state leaves the list as it is.
                if (entity.returnStatus.state == 1) {
                    ArrayList<QuickReplyEntity.ReturnValueEntity.ReplysEntity> mList = entity.returnValue.replys;
                    // An empty result creates no adapter, which is why onActivityResult must be
                    // able to create one itself.
                    if (mList == null || mList.size() <= 0) {
                        return;
                    } else {
                        if (mAdapter == null) {
                            mAdapter = new QuickReplyAdapter(mContext, mListView, mList, QuickReplyActivity.this);
                            mListView.setAdapter(mAdapter);
                        } else {
                            // This branch runs when a reply was added before this response
                            // arrived, so the adapter already exists.
                            mAdapter.addNewItems(entity.returnValue.replys);
                        }
                    }
                }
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
        // The adapter is only released if it was ever created.
        if (mAdapter != null) {
            mAdapter.destroyAdapter();
        }
    }
}

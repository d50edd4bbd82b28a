/*
 * Lists the user's praise records page by page, with pull-down refresh and pull-up loading.
 * pageIndex is the shared state: pull-down resets it to 1, pull-up increments it, and
 * getPraiseRecordListInfo sends it with request 4002. On a state-1 reply the first response
 * creates the adapter, a later page-1 response goes to addNewItems, and other pages go to
 * addItems. A failed request or a non-1 state undoes the increment. Tapping a record of type "2"
 * opens PraiseExchangeDetailActivity with its foreignKey.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennotia.kangGo.adapter.MyPraiseRecordAdapter;
import com.rennotia.kangGo.base.KGBaseListViewActivity;
import com.rennotia.kangGo.entity.MyPraiseRecordEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.HashMap;

/** 点赞记录 */
public class MyPraiseRecordActivity extends KGBaseListViewActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private MyPraiseRecordAdapter mAdapter;
    /**
     * 1-based page number; it never drops below 1, because every rollback is guarded by pageIndex
     * > 1.
     */
    private int pageIndex = 1;


    @Override
    public boolean isHasTitle() {
        return true;
    }

    @Override
    public void onCreate() {
        mTitlebar.setLeftBack();
        mTitlebar.setMiddleText(R.string.praise_record);
        // Mode.BOTH enables both pull directions, which reach onPullDownToRefresh and
        // onPullUpToRefresh through the listener set on the next line.
        setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        // Only the first load opens the progress dialog; pull refreshes rely on the pull
        // indicator, although onRequestEnd still calls dismissProgressDialog for them.
        showProgressDialog(null);
        getPraiseRecordListInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyPraiseRecordEntity.ReturnValueEntity.PraiseListEntity mEntity = (MyPraiseRecordEntity.ReturnValueEntity.PraiseListEntity) parent.getItemAtPosition(position);
        // A tap is ignored when the row has no entity, an empty type, or any type other than "2".
        if (mEntity != null && KGToolUtils.isNotEmpty(mEntity.type) && mEntity.type.equals("2")) {
            Intent intent = new Intent(mContext, PraiseExchangeDetailActivity.class);
            intent.putExtra("foreignKey", mEntity.foreignKey);
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        getPraiseRecordListInfo();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The index advances before the request, so the request asks for the next page; a failed
        // request rolls it back.
        pageIndex++;
        getPraiseRecordListInfo();
    }

    /** 获得点赞记录列表信息 */
    private void getPraiseRecordListInfo() {
        // The cached user-id map gets pageIndex added and is then wrapped with request code 4002.
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        map.put("pageIndex", pageIndex);

        HashMap<String, String> params = new KGRequestHeader(4002, map).toJsonParams();

        new KGVolleyNetworkRequest<MyPraiseRecordEntity>().requestGson(params, pageName, MyPraiseRecordEntity.class,
                new KGVolleyResponseListener<MyPraiseRecordEntity>() {

                    @Override
                    public void onError() {
                        // Example: a pull-up moves the page from 2 to 3, and if that request fails
                        // the page goes back to 2; a failed refresh of page 1 stays at 1.
                        if (pageIndex > 1) pageIndex--;
                    }

                    @Override
                    public void onRequestEnd() {
                        dismissProgressDialog();
                        // The pull indicator is released here after every request, whatever the
                        // outcome.
                        mPullToRefreshListView.onRefreshComplete();

                    }

                    @Override
                    public void onSuccess(MyPraiseRecordEntity myPraiseRecordEntity) {
                        if (myPraiseRecordEntity.returnStatus.state == 1) {
                            // Example: the first reply creates the adapter whatever the page;
                            // later, a pull-down reply for page 1 goes to addNewItems, and a
                            // pull-up reply for page 3 goes to addItems.
                            if (mAdapter == null) {
                                mAdapter = new MyPraiseRecordAdapter(mContext, myPraiseRecordEntity.returnValue.praiseList);
                                mListView.setAdapter(mAdapter);
                            } else if (pageIndex == 1) {
                                mAdapter.addNewItems(myPraiseRecordEntity.returnValue.praiseList);
                            } else {
                                mAdapter.addItems(myPraiseRecordEntity.returnValue.praiseList);
                            }
                        } else if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                });
    }
}

/*
 * Shows a paged history-score list with pull-down and pull-up refresh. pageIndex is the page that
 * the next request asks for. Pull-down resets it to 1, and pull-up requests it as it stands. Each
 * successful, non-empty page advances it by one. Tapping an item opens one of two detail screens,
 * chosen by the item's status, and passes the item as a Serializable extra.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennotia.kangGo.adapter.HistoryScoreAdapter;
import com.rennotia.kangGo.base.KGBaseListViewActivity;
import com.rennotia.kangGo.entity.HistoryScoreEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.util.KGCacheManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: HistoryScoreActivity 
 * @Description: 历史积分列表页面
 */
public class HistoryScoreActivity extends KGBaseListViewActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private HistoryScoreAdapter mAdapter = null;
    /**
     * Example: the first load asks for page 1, and pageIndex becomes 2. A pull-up asks for page 2,
     * and it becomes 3. A pull-down sets it back to 1, asks for page 1 again, and it becomes 2.
     */
    private int pageIndex = 1;

    @Override
    public boolean isHasTitle() {
        return true;
    }

    @Override
    public void onCreate() {
        mTitlebar.setLeftBack();
        mTitlebar.setMiddleText(R.string.history_score);
        // BOTH turns on pull-down and pull-up, which reach this class through the
        // OnRefreshListener2 callbacks.
        setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        showProgressDialog();
        getHistoryScoreListInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HistoryScoreEntity.ReturnValueEntity.IntegralListEntity mEntity = (HistoryScoreEntity.ReturnValueEntity.IntegralListEntity) parent.getItemAtPosition(position);
        if (mEntity != null) {
            // status is compared with a fixed string, and a match opens the refunded detail
            // screen. A null status would throw here, because equals is called on it.
            if (mEntity.status.equals("\u5df2\u63d0\u73b0")) {
                //进入已提现详情页面
                Intent intent = new Intent(mContext, HistoryScoreDetailRefundedActivity.class);
                intent.putExtra("mEntity", mEntity);
                startActivity(intent);
            } else {
                //进入积分详情页
                Intent intent = new Intent(mContext, HistoryScoreDetailActivity.class);
                // HistoryScoreDetailActivity reads this extra back with
                // getSerializableExtra("mEntity").
                intent.putExtra("mEntity", mEntity);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        getHistoryScoreListInfo();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getHistoryScoreListInfo();
    }

    private void getHistoryScoreListInfo(){
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        map.put("pageIndex", pageIndex);

        HashMap<String, String> params = new KGRequestHeader(4006, map).toJsonParams();

        new KGVolleyNetworkRequest<HistoryScoreEntity>().requestGson(params, pageName,
                HistoryScoreEntity.class, new KGVolleyResponseListener<HistoryScoreEntity>() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess(HistoryScoreEntity historyScoreEntity) {
                        if(historyScoreEntity.returnStatus.state == 1){
                            ArrayList<HistoryScoreEntity.ReturnValueEntity.IntegralListEntity> mList = historyScoreEntity.returnValue.integralList;
                            // A null or empty page changes neither the adapter nor pageIndex, so
                            // the next pull-up asks for the same page again.
                            if(mList != null && mList.size() > 0){
                                if(mAdapter == null){
                                    mAdapter = new HistoryScoreAdapter(mContext, mList);
                                    mListView.setAdapter(mAdapter);
                                }else{
                                    // When pageIndex is 1 (a pull-down), the page goes to
                                    // addNewItems. Later pages go to addItems.
                                    if(pageIndex == 1){
                                        mAdapter.addNewItems(mList);
                                    }else{
                                        mAdapter.addItems(mList);
                                    }
                                }
                                pageIndex++;
                            }
                        }
                    }

                    @Override
                    public void onRequestEnd() {
                        dismissProgressDialog();
                        // This ends the pull indicator for either direction and also runs after
                        // the first load.
                        mPullToRefreshListView.onRefreshComplete();
                    }
                });
    }
}

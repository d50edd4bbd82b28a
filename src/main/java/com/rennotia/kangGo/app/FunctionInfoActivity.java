/*
 * Shows a list of entries loaded once from the server and, when one is tapped, fetches that
 * entry's content and opens DisplayTextActivity with it. onCreate sets up the title bar, turns off
 * pull-to-refresh and sends the list request. A tap sends a second request keyed by the entry's
 * aid. Each request shows the progress dialog, and only its onRequestEnd dismisses it.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rennotia.kangGo.adapter.FunctionInfoAdapter;
import com.rennotia.kangGo.base.KGBaseListViewActivity;
import com.rennotia.kangGo.entity.FunctionDetailEntity;
import com.rennotia.kangGo.entity.FunctionInfoEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.util.KGCacheManager;

import java.util.HashMap;

/**
 * @ClassName: FunctionInfoActivity 
 * @Description: 关于康果页面
 */
public class FunctionInfoActivity extends KGBaseListViewActivity implements AdapterView.OnItemClickListener{
    /**
     * Set only when the list request succeeds with state 1. Otherwise it stays null and the list
     * stays empty.
     */
    private FunctionInfoAdapter mAdapter = null;

    @Override
    public boolean isHasTitle() {
        return true;
    }

    @Override
    public void onCreate() {
        mTitlebar.setLeftBack();
        mTitlebar.setMiddleText(R.string.about);
        // Pull-to-refresh is off because no refresh listener is registered and the list is loaded
        // only from onCreate.
        setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnItemClickListener(this);
        showProgressDialog();
        getFunctionListInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter through getItemAtPosition. The null check below skips
        // taps that yield no item.
        FunctionInfoEntity.ReturnValueEntity.HistoryEntity mEntity = (FunctionInfoEntity.ReturnValueEntity.HistoryEntity) parent.getItemAtPosition(position);
        if (mEntity != null) {
            getFunctionDetail(mEntity.aid);
        }
    }

    private void getFunctionListInfo(){
        // The parameter map starts from getParamsUserId and gains "cate" = 2. KGRequestHeader,
        // built with 5011, turns it into the string map that requestGson sends.
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        map.put("cate", 2);

        HashMap<String, String> params = new KGRequestHeader(5011, map).toJsonParams();

        // onError is empty and onSuccess ignores any state other than 1, so a failed load leaves
        // an empty list with no message. The dialog is dismissed only in onRequestEnd.
        new KGVolleyNetworkRequest<FunctionInfoEntity>().requestGson(params, pageName,
                FunctionInfoEntity.class, new KGVolleyResponseListener<FunctionInfoEntity>() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess(FunctionInfoEntity functionInfoEntity) {
                        if(functionInfoEntity.returnStatus.state == 1){
                            mAdapter = new FunctionInfoAdapter(mContext, functionInfoEntity.returnValue.history);
                            mListView.setAdapter(mAdapter);
                        }
                    }

                    @Override
                    public void onRequestEnd() {
                        dismissProgressDialog();
                    }
                });
    }

    private void getFunctionDetail(String aid){
        // Unlike getFunctionListInfo, this method shows its own progress dialog, because it runs
        // on each tap and not only after onCreate.
        showProgressDialog();
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        map.put("aid", aid);

        HashMap<String, String> params = new KGRequestHeader(5014, map).toJsonParams();

        new KGVolleyNetworkRequest<FunctionDetailEntity>().requestGson(params, pageName,
                FunctionDetailEntity.class, new KGVolleyResponseListener<FunctionDetailEntity>() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess(FunctionDetailEntity functionDetailEntity) {
                        if(functionDetailEntity.returnStatus.state == 1){
                            // The new screen gets the about string as its title and the content
                            // returned by the server as its text. Nothing opens when state is not
                            // 1.
                            Intent intent = new Intent(mContext, DisplayTextActivity.class);
                            intent.putExtra("display_title", getString(R.string.about));
                            intent.putExtra("display_text", functionDetailEntity.returnValue.content);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onRequestEnd() {
                        dismissProgressDialog();
                    }
                });
    }


}

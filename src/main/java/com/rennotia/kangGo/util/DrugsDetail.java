/*
 * Fetches a product page URL for a goods id with action 4011 and opens it in DisplayH5Activity
 * without a title extra. The progress dialog shown at the start is closed in onRequestEnd, which
 * runs after success and after errors.
 */
package com.rennotia.kangGo.util;

import android.content.Intent;

import com.rennotia.kangGo.app.DisplayH5Activity;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.StateHttpEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;

import java.util.HashMap;

/**
 * 显示商品详情的H5页面
 */
public class DrugsDetail {

    private KGBaseActivity mActivity;
    private String goodsId;

    public DrugsDetail(KGBaseActivity activity, String goodsId) {
        this.mActivity = activity;
        this.goodsId = goodsId;
    }

    /**
     * 获取康购商品信息
     */
    public void getGoodsDetail() {
        mActivity.showProgressDialog();

        HashMap<String, Object> paramsObj = KGCacheManager.getInstance(mActivity.getApplicationContext()).getParamsUserId();
        // Adds goodsId to the cached user-id params.
        paramsObj.put("goodsId", goodsId);
        KGRequestHeader header = new KGRequestHeader(4011, paramsObj);
        HashMap<String, String> params = header.toJsonParams();
        // goodsId is the request tag, so repeated calls for one product keep only the latest
        // pending request.
        new KGVolleyNetworkRequest<StateHttpEntity>().requestGson(params, goodsId, StateHttpEntity.class,
                new KGVolleyResponseListener<StateHttpEntity>() {
                    @Override
                    public void onSuccess(StateHttpEntity stateHttpEntity) {
                        if (mActivity != null) {
                            // Only state 1 opens the page. Other states just close the dialog
                            // through onRequestEnd.
                            if (stateHttpEntity.returnStatus.state == 1) {
                                Intent intent = new Intent(mActivity, DisplayH5Activity.class);
                                intent.putExtra("display_web_http", stateHttpEntity.returnValue.uri);
                                mActivity.startActivity(intent);

                            }
                        }
                    }

                    @Override
                    public void onRequestEnd() {
                        if (mActivity != null) {
                            mActivity.dismissProgressDialog();
                        }
                    }

                    // No extra handling: requestError has already shown a toast, and onRequestEnd
                    // follows.
                    @Override
                    public void onError() {
                    }
                });
    }

}

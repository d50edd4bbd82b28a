/*
 * Shows the user's praise total and rows for praise history, rules and exchange. onCreate binds
 * the views, fills the rows with placeholder text, then sends request 4001 for the cached user. A
 * reply with state 1 fills in the total and history text and writes the total into the cached user
 * record. The progress dialog opened before the request is closed from onRequestEnd.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.LoginUserEntity;
import com.rennotia.kangGo.entity.MyPraiseEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.DisplayTextInfo;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.view.KGBaseTitlebar;
import com.rennotia.kangGo.view.KGMeItemView;

import java.util.HashMap;

/** 我的点赞 */
public class MyPraiseActivity extends KGBaseActivity implements View.OnClickListener {
    private TextView tv_praise;
    private KGMeItemView kgmv_record;
    private KGMeItemView kgmv_rule;
    private KGMeItemView kgmv_exchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_praise);
        initUI();
        initData();
        getMyPraise();
    }

    private void initUI() {
        KGBaseTitlebar mKGBaseTitlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        mKGBaseTitlebar.setLeftBack();
        mKGBaseTitlebar.setMiddleText(R.string.my_praise);

        tv_praise = (TextView) findViewById(R.id.tv_praise);
        kgmv_record = (KGMeItemView) findViewById(R.id.kgmv_record);

        kgmv_rule = (KGMeItemView) findViewById(R.id.kgmv_rule);
        kgmv_exchange = (KGMeItemView) findViewById(R.id.kgmv_exchange);
        kgmv_record.setOnClickListener(this);
        kgmv_rule.setOnClickListener(this);
        kgmv_exchange.setOnClickListener(this);

    }

    /**
     * The record row shows "0" in gray at size 12 until a successful reply replaces it with
     * praiseHistory.
     */
    private void initData() {
        kgmv_record.setShowName(getResources().getString(R.string.praise_record));
        kgmv_record.setTextInfoSize(12);
        kgmv_record.setTextInfo("0");
        kgmv_record.setTextInfoColor(getResources().getColor(R.color.colorTextGray1));
        kgmv_rule.setShowName(getResources().getString(R.string.praise_rule));
        kgmv_exchange.setShowName(getResources().getString(R.string.praise_exchange));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kgmv_record:
                startActivity(new Intent(mContext, MyPraiseRecordActivity.class));
                break;
            case R.id.kgmv_rule:
                // The rule row opens no screen; it hands off to DisplayTextInfo with the key "2".
                new DisplayTextInfo(this, "2").getTextInfo();
                break;
            case R.id.kgmv_exchange:
                startActivity(new Intent(mContext, PraiseExchangeListActivity.class));
                break;
        }
    }

    /** 获得我的点赞数 */
    private void getMyPraise() {
        showProgressDialog();

        // The request is identified by code 4001 and carries the cached user-id parameters, which
        // toJsonParams turns into the string map that requestGson sends.
        HashMap<String, String> params = new KGRequestHeader(4001, KGCacheManager.getInstance(mContext).getParamsUserId()).toJsonParams();
        new KGVolleyNetworkRequest<MyPraiseEntity>().requestGson(params, pageName, MyPraiseEntity.class,
                new KGVolleyResponseListener<MyPraiseEntity>() {

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onRequestEnd() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(MyPraiseEntity myPraiseEntity) {
                       // Only state 1 updates the views and the cache; any other state leaves the
                       // placeholder "0" and the cached total as they were.
                       if (myPraiseEntity.returnStatus.state == 1) {
                           tv_praise.setText(String.valueOf(myPraiseEntity.returnValue.praiseNum));
                           kgmv_record.setTextInfo(myPraiseEntity.returnValue.praiseHistory);

                           // The whole cached user record is read, its praise field replaced and
                           // the record saved again, so later getUserInfo calls return the new
                           // total.
                           LoginUserEntity.ReturnValueEntity.UserEntity mUserEntity = KGCacheManager.getInstance(mContext).getUserInfo();
                           mUserEntity.praise = myPraiseEntity.returnValue.praiseNum;
                           KGCacheManager.getInstance(mContext).saveUserInfo(mUserEntity);
                       }
                    }
                });
    }
}

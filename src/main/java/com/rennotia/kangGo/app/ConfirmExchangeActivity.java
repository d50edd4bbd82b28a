/*
 * Shows a praise-point exchange for one product before it is submitted, using the product and
 * receiver details passed in the launching Intent. onCreate stores those extras. onResume fills
 * the drug and receiver fragments and the praise texts each time the screen comes back, reading
 * the available count fresh from KGCacheManager. Submitting sends request 4005, built from the
 * cached user-id parameters. On state 1 the activity returns result code 1000 with isBack set to
 * true and closes; otherwise it shows the server's message.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.LoginUserEntity;
import com.rennotia.kangGo.entity.PraiseExchangeListEntity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.HashMap;

public class ConfirmExchangeActivity extends KGBaseActivity implements View.OnClickListener {

    /**
     * 在布局文件activity_confirm_exchange.xml中的id为tv_available_praise_count的控件
     */
    private TextView tv_available_praise_count;

    /**
     * 在布局文件activity_confirm_exchange.xml中的id为tv_deductions的控件
     */
    private TextView tv_deductions;

    /**
     * Looked up by id in initUI and called directly in initData, so both fragments must be
     * declared in activity_confirm_exchange.
     */
    private DrugListFragment mDrugFragment;

    private ReceiverInfoFragment mReceiverFragment;

    /**
     * 从上个界面中传过来的参数
     */
    private PraiseExchangeListEntity.ReturnValueEntity.ProductListEntity goodsInfo;
    /**
     * 收货人相关信息
     */
    private String provinceName, cityName, areaName, receiver, mobile, address;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_exchange);
        // initUI runs before the extras are read. That order is fine because the views are only
        // filled in onResume, after onCreate has stored goodsInfo and the address parts.
        initUI();
        Intent intent = getIntent();
        goodsInfo = (PraiseExchangeListEntity.ReturnValueEntity.ProductListEntity)intent.getSerializableExtra("goodsInfo");
        provinceName = intent.getStringExtra("provinceName");
        cityName = intent.getStringExtra("cityName");
        areaName = intent.getStringExtra("areaName");
        receiver = intent.getStringExtra("receiver");
        mobile = intent.getStringExtra("mobile");
        address = intent.getStringExtra("address");
    }

    /**
     * 初始化布局
     */
    private void initUI() {
        KGBaseTitlebar mTitlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        mTitlebar.setLeftBack();
        mTitlebar.setMiddleText(R.string.confirm_exchange);
        tv_available_praise_count = (TextView) findViewById(R.id.tv_available_praise_count);
        tv_deductions = (TextView) findViewById(R.id.tv_deductions);
        mDrugFragment = (DrugListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drug_list);
        mReceiverFragment = (ReceiverInfoFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_receiver);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilling on every resume keeps the available praise count in step with KGCacheManager
        // when the user returns from another screen.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mDrugFragment.setDrugInfo(goodsInfo);

        // The displayed address joins province, city, area and street with spaces, as in "Province
        // City Area Street". StringBuffer.append writes a missing extra as the text "null".
        StringBuffer displayAddress = new StringBuffer();
        displayAddress.append(provinceName);
        displayAddress.append(" ");
        displayAddress.append(cityName);
        displayAddress.append(" ");
        displayAddress.append(areaName);
        displayAddress.append(" ");
        displayAddress.append(address);
        mReceiverFragment.setUserInfoData(receiver, mobile, displayAddress.toString());
        // getUserInfo is used without a null check, so a logged-in user must already be cached
        // before this screen opens.
        LoginUserEntity.ReturnValueEntity.UserEntity mUserEntity = KGCacheManager.getInstance(mContext).getUserInfo();
        tv_available_praise_count.setText(String.format(getString(R.string.you_available_praise_count), mUserEntity.praise));
        tv_deductions.setText(goodsInfo.praiseNum);
    }

    /**
     * onClick:提交兑换订单
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            confirmExchangeInfo();
        }
    }

    private void confirmExchangeInfo() {
        showProgressDialog();

        // Starts from the cached user-id map and adds the product id, its praise cost, and the
        // receiver's name and phone.
        HashMap<String, Object> params = KGCacheManager.getInstance(mContext).getParamsUserId();
        params.put("goodsId", goodsInfo.pid);
        params.put("praiseNum", goodsInfo.praiseNum);
        params.put("doctorName", receiver);
        // The submitted address separates its parts with '|' instead of spaces, as in
        // province|city|area|street. Null parts again become "null".
        StringBuffer doctorAddress = new StringBuffer();
        doctorAddress.append(provinceName);
        doctorAddress.append("|");
        doctorAddress.append(cityName);
        doctorAddress.append("|");
        doctorAddress.append(areaName);
        doctorAddress.append("|");
        doctorAddress.append(address);
        params.put("doctorAddress", doctorAddress.toString());
        params.put("doctorPhone", mobile);
        HashMap<String, String> requestParams = new KGRequestHeader(4005, params).toJsonParams();

        new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(requestParams, pageName, StateJudgmentEntity.class, new KGVolleyResponseListener<StateJudgmentEntity>() {

            @Override
            public void onSuccess(StateJudgmentEntity stateJudgmentEntity) {
                if (stateJudgmentEntity.returnStatus.state == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("isBack", true);
                    // Result code 1000 with isBack true is set only on state 1. Because onError is
                    // empty, a failed request just closes the progress dialog.
                    setResult(1000, intent);
                    finish();
                } else {
                    makeText(stateJudgmentEntity.returnStatus.message);
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onRequestEnd() {
                dismissProgressDialog();
            }
        });
    }
}

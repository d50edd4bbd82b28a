/*
 * Shows one praise-exchange record, identified by the "foreignKey" intent extra. onCreate reads
 * that id, binds the views and two layout fragments, then requests the detail with header code
 * 4003. On success, setData repacks the goods fields into a list-style product entity for the drug
 * fragment and passes the doctor's contact details to the receiver fragment. Tapping the logistics
 * link requests code 2024 and opens the returned uri in DisplayH5Activity.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.PraiseExchangeDetailEntity;
import com.rennotia.kangGo.entity.PraiseExchangeListEntity;
import com.rennotia.kangGo.entity.StateHttpEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.HashMap;

/**
 * 赞兑换的详情页面
 * 
 */
public class PraiseExchangeDetailActivity extends KGBaseActivity implements View.OnClickListener {
	/**
	 * Value of the "foreignKey" extra; both requests send it under the key "hid".
	 */
	private String hid;
	private TextView tv_available_praise_count;
	private TextView tv_exchange_deduction;
	private TextView tv_exchange_time;
	private DrugListFragment mDrugFragment;
	private ReceiverInfoFragment mReceiverFragment;

	/**
	 * 生命周期OnCreate()
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praise_exchange_detail);
		hid = getIntent().getStringExtra("foreignKey");
		initUI();
		getExchangeDetail();
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
		titlebar.setMiddleText(R.string.praise_exchange);
		titlebar.setLeftBack();
		tv_available_praise_count = (TextView) findViewById(R.id.tv_available_praise_count);
		tv_exchange_deduction = (TextView) findViewById(R.id.tv_exchange_deduction);
		tv_exchange_time = (TextView) findViewById(R.id.tv_exchange_time);
		// Both fragments come from the layout and must be bound before setData calls into them.
		mDrugFragment = (DrugListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drug_list);
		mReceiverFragment = (ReceiverInfoFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_receiver);
		findViewById(R.id.tv_log_detail).setOnClickListener(this);
	}

	/**
	 * 回调
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 物流详情
		case R.id.tv_log_detail:
			getLogDetail();
			break;
		}

	}

	/**
	 * 获取兑换赞的详情
	 */
	private void getExchangeDetail() {
		showProgressDialog();
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("hid", hid);
		HashMap<String, String> params = new KGRequestHeader(4003, map).toJsonParams();
		KGVolleyNetworkRequest<PraiseExchangeDetailEntity> mRequest = new KGVolleyNetworkRequest<PraiseExchangeDetailEntity>();
		mRequest.requestGson(params, pageName, PraiseExchangeDetailEntity.class, new KGVolleyResponseListener<PraiseExchangeDetailEntity>() {
			@Override
			public void onError() {

			}

			@Override
			public void onRequestEnd() {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(PraiseExchangeDetailEntity praiseExchangeDetailEntity) {
				// Only state 1 fills the screen; other states leave the views empty.
				if (praiseExchangeDetailEntity.returnStatus.state == 1) {
					setData(praiseExchangeDetailEntity.returnValue);
				}
			}
		});
	}

	/**
	 * 展示兑换赞的详情
	 * 
	 * @param mEntity
	 */
	private void setData(PraiseExchangeDetailEntity.ReturnValueEntity mEntity) {
		if (mEntity != null) {
			// The drug fragment takes the list screen's product type, so one is built through the
			// nested inner-class constructors and filled field by field.
			PraiseExchangeListEntity.ReturnValueEntity.ProductListEntity mEntityProduct = new PraiseExchangeListEntity().new ReturnValueEntity().new ProductListEntity();
			mEntityProduct.price = mEntity.goodsPrice;
			mEntityProduct.praiseNum = mEntity.praiseNum;
			mEntityProduct.goods_pic = mEntity.goodsPic;
			mEntityProduct.title = mEntity.goodsTitle;
			mEntityProduct.factory = mEntity.factoryName;
			mEntityProduct.pid = mEntity.goodsId;
			mDrugFragment.setDrugInfo(mEntityProduct);
			mReceiverFragment.setUserInfoData(mEntity.doctorName, mEntity.doctorPhone, mEntity.doctorAddress);
			// The available count is read from the cached user info, not from this response.
			tv_available_praise_count.setText(String.valueOf(KGCacheManager.getInstance(mContext).getUserInfo().praise));
			tv_exchange_deduction.setText(String.valueOf(mEntity.praiseNum));
			// Formats timeAdd as a date only, e.g. 2020-01-31, through KGTimeUtil.
			tv_exchange_time.setText(KGTimeUtil.timestampToStringTime(mEntity.timeAdd, "yyyy-MM-dd"));
		}
	}

	/**
	 * 获取物流详情
	 */
	private void getLogDetail() {
		showProgressDialog();
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("hid", hid);
		HashMap<String, String> params = new KGRequestHeader(2024, map).toJsonParams();
		KGVolleyNetworkRequest<StateHttpEntity> mRequest = new KGVolleyNetworkRequest<StateHttpEntity>();
		mRequest.requestGson(params, pageName, StateHttpEntity.class, new KGVolleyResponseListener<StateHttpEntity>() {
			@Override
			public void onError() {

			}

			@Override
			public void onRequestEnd() {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(StateHttpEntity stateHttpEntity) {
				// The web page opens only on state 1, titled 物流 and loading the uri returned by
				// the server.
				if (stateHttpEntity.returnStatus.state == 1) {
					Intent intent = new Intent(mContext, DisplayH5Activity.class);
					intent.putExtra("display_web_title", "物流");
					intent.putExtra("display_web_http", stateHttpEntity.returnValue.uri);
					startActivity(intent);
				}
			}
		});
	}
}

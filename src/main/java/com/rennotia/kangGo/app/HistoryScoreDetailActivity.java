/*
 * Shows the details of one score item, which the caller passes as "mEntity". The list view holds a
 * header with the detail fields and a footer, and its rows are the goods returned by the server.
 * initUI must run before initHeader and initFooter, because both add views to mListView. initData
 * fills the score at once from the passed entity. The request fills the remaining fields when its
 * response arrives.
 */
package com.rennotia.kangGo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.kangGo.adapter.HistoryScoreDetailAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.HistoryScoreDetailEntity;
import com.rennotia.kangGo.entity.HistoryScoreEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.HashMap;

/**
 * @ClassName: HistoryScoreDetailActivity 
 * @Description: 历史积分详情页面
 */
public class HistoryScoreDetailActivity extends KGBaseActivity {
	private TextView tv_time, tv_price, tv_from, tv_name, tv_score, tv_type;
	/**
	 * Read from the Intent extra. If it is missing, this is null, and both initData and the
	 * request would throw on field access.
	 */
	private HistoryScoreEntity.ReturnValueEntity.IntegralListEntity mEntity = null;
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_score_detail);
		
		mEntity = (HistoryScoreEntity.ReturnValueEntity.IntegralListEntity) getIntent().getSerializableExtra("mEntity");
		initUI();
		initHeader();
		initFooter();
		
		getHistoryScoreDetailInfo();
		initData();
	}
	
	private void initUI(){
		KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
		titlebar.setLeftBack();
		titlebar.setMiddleText(R.string.score_detail);
		mListView = (ListView) findViewById(R.id.list_view);
	}
	
	private void initHeader(){
		View header = getLayoutInflater().inflate(R.layout.header_history_score_detail, null, false);
		tv_score = (TextView) header.findViewById(R.id.tv_score);
		tv_type = (TextView) header.findViewById(R.id.tv_type);
		tv_time = (TextView) header.findViewById(R.id.tv_time);
		tv_price = (TextView) header.findViewById(R.id.tv_price);
		tv_from = (TextView) header.findViewById(R.id.tv_from);
		tv_name = (TextView) header.findViewById(R.id.tv_name);
		// The header and footer are added before any adapter is set, which older Android versions
		// require of addHeaderView and addFooterView.
		mListView.addHeaderView(header);
	}
	
	private void initFooter(){
		View footer = getLayoutInflater().inflate(R.layout.footer_history_score_detail, null, false);
		mListView.addFooterView(footer);
	}
	
	private void initData(){
		// Example: if type is "2" and num is 30, the score reads "-30". Type "1" gives "+30". Any
		// other or empty type gives "30".
		StringBuffer score = new StringBuffer();
		if(KGToolUtils.isNotEmpty(mEntity.type)){
			if(mEntity.type.equals("2")){
				score.append("-");
			}else if(mEntity.type.equals("1")){
				score.append("+");
			}
		}
		score.append(mEntity.num);
		tv_score.setText(score.toString());
	}
	
	private void getHistoryScoreDetailInfo(){
		showProgressDialog();
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("iid", mEntity.iid);

		HashMap<String, String> params = new KGRequestHeader(4007, map).toJsonParams();

		new KGVolleyNetworkRequest<HistoryScoreDetailEntity>().requestGson(params, pageName,
				HistoryScoreDetailEntity.class, new KGVolleyResponseListener<HistoryScoreDetailEntity>() {
					@Override
					public void onError() {
						// On error, any adapter is cleared from the list.
						mListView.setAdapter(null);
					}

					@Override
					public void onSuccess(HistoryScoreDetailEntity historyScoreDetailEntity) {
						if (historyScoreDetailEntity.returnStatus.state == 1) {
							// Everything below comes from the response, not from the passed
							// entity.
							HistoryScoreDetailEntity.ReturnValueEntity detail = historyScoreDetailEntity.returnValue;

							// timeAdd is formatted with the pattern "yyyy-MM-dd HH:mm:ss".
							tv_time.setText(KGTimeUtil.timestampToStringTime(detail.timeAdd, "yyyy-MM-dd HH:mm:ss"));

							// When the isNotEmpty check fails, the price shows "0" instead of
							// orderPrice.
							if(KGToolUtils.isNotEmpty(detail.orderPrice)){
								tv_price.setText(String.format(getString(R.string.price_), detail.orderPrice));
							}else{
								tv_price.setText(String.format(getString(R.string.price_), "0"));
							}

							tv_from.setText(detail.origin);
							tv_name.setText(detail.patientName);
							tv_type.setText(detail.category);
							
							// goodsList becomes the list rows between the header and the footer.
							// The adapter is set only when state is 1.
							mListView.setAdapter(new HistoryScoreDetailAdapter(mContext, detail.goodsList));
						}
					}

					@Override
					public void onRequestEnd() {
						dismissProgressDialog();
					}
				});
	}
}

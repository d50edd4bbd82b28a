/*
 * Lists the user's past feedback page by page (request 5023) and sends new feedback (request
 * 5022). pageIndex is shared by both pull directions: a pull-down resets it to 1 and a pull-up
 * continues from it. Each non-empty page advances it by one. After a successful send, the entry is
 * built locally with the current timestamp and added to the adapter instead of reloading the list,
 * and the input box is cleared.
 */
package com.rennotia.kangGo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rennotia.kangGo.adapter.FeedbackAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.FeedbackEntity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.refreshList.PullToRefreshListView;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.ArrayList;
import java.util.HashMap;

//反馈意见
public class FeedbackActivity extends KGBaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private EditText et_back_content;
	/**
	 * The adapter stays null until either a non-empty page arrives or the first successful send
	 * creates it.
	 */
	private PullToRefreshListView mPullToRefreshListView = null;
	private ListView mListView = null;
	private FeedbackAdapter mAdapter = null;
	/**
	 * The next page to request; it is advanced only after a non-empty page.
	 */
	private int pageIndex = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initUI();
		showProgressDialog();
		// The dialog is shown only for this first load; later loads rely on the pull indicator.
		getFeedback();
	}
	//初始化界面
	private void initUI(){
		KGBaseTitlebar mKGBaseTitlebar = (KGBaseTitlebar)findViewById(R.id.titlebar_layout);
		mKGBaseTitlebar.setLeftBack();
		mKGBaseTitlebar.setMiddleText(R.string.feedback);
		et_back_content = (EditText)findViewById(R.id.et_back_content);
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView = mPullToRefreshListView.getRefreshableView();
		// A divider height of 0 removes the lines between rows.
		mListView.setDividerHeight(0);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		findViewById(R.id.btn_send).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_send){
			String content = et_back_content.getText().toString().trim();
			// Sends only when isNotEmpty returns true for the trimmed text. Otherwise the tap does
			// nothing.
			if(KGToolUtils.isNotEmpty(content)){
				KGToolUtils.hideKeyboard(mContext, et_back_content);
				sendFeedback(content);
			}
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		getFeedback();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getFeedback();
	}
	//发表反馈
	private void sendFeedback(final String content){
		showProgressDialog();
		
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("content", content);
		HashMap<String, String> params = new KGRequestHeader(5022, map).toJsonParams();
		KGVolleyNetworkRequest<StateJudgmentEntity> mNetwork = new KGVolleyNetworkRequest<StateJudgmentEntity>();
		mNetwork.requestGson(params, pageName, StateJudgmentEntity.class, new KGVolleyResponseListener<StateJudgmentEntity>() {
			@Override
			public void onSuccess(StateJudgmentEntity stateJudgmentEntity) {
				if(stateJudgmentEntity.returnStatus.state == 1){
					// The nested types are non-static inner classes, so each one needs an
					// enclosing instance, which is why this chain of new calls is required.
					FeedbackEntity.ReturnValueEntity.FeedbackListEntity mEntity = new FeedbackEntity().new ReturnValueEntity().new FeedbackListEntity();
					// The success response carries only a status, so the time and the text are
					// filled in on the client side.
					mEntity.timeAdd = KGTimeUtil.getCurrentTimestamp();
					mEntity.content = content;
					if(mAdapter != null){
						mAdapter.addItem(mEntity);
					}else{
						// With no adapter yet, for example when no feedback was listed before, a
						// one-entry list creates the adapter.
						ArrayList<FeedbackEntity.ReturnValueEntity.FeedbackListEntity> mList = new ArrayList<FeedbackEntity.ReturnValueEntity.FeedbackListEntity>();
						mList.add(mEntity);
						mAdapter = new FeedbackAdapter(mContext, mList);
						mListView.setAdapter(mAdapter);
					}
					// The box is cleared only on state 1, so text that failed to send stays for
					// another try.
					et_back_content.setText("");
				}else{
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
	//获取反馈列表
	private void getFeedback(){
		
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("pageIndex", pageIndex);
		HashMap<String, String> params = new KGRequestHeader(5023, map).toJsonParams();
		KGVolleyNetworkRequest<FeedbackEntity> mNetwork = new KGVolleyNetworkRequest<FeedbackEntity>();
		mNetwork.requestGson(params, pageName, FeedbackEntity.class, new KGVolleyResponseListener<FeedbackEntity>() {
			@Override
			public void onSuccess(FeedbackEntity feedbackEntity) {
				// Any state other than 1, or an empty list, leaves both the rows and pageIndex
				// unchanged.
				if(feedbackEntity.returnStatus.state == 1){
					ArrayList<FeedbackEntity.ReturnValueEntity.FeedbackListEntity> mList = feedbackEntity.returnValue.feedbackList;
					if(mList != null && mList.size() > 0){
						if(mAdapter == null){
							mAdapter = new FeedbackAdapter(mContext, mList);
							mListView.setAdapter(mAdapter);
						}else{
							// Unlike the drug detail screen, nothing is cleared before the
							// request. If a pull-down gets an empty page 1, the old rows stay on
							// screen.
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
			public void onError() {

			}
			@Override
			public void onRequestEnd() {
				// Closes the dialog from the first load; the pull indicator is ended in both the
				// success and the error case.
				dismissProgressDialog();
				mPullToRefreshListView.onRefreshComplete();
			}
		});
	}
}

/*
 * Shows the user's own drug list, which loads page by page from the server and can be searched,
 * sorted, opened and deleted. Requests, pull refreshes, the sort buttons, the search box and
 * deletes all share the pageIndex, sort and goodsTitle fields, and each one feeds them into
 * getGoodsListInfo. That method sends request 2010 and fills a RelatedDrugsAdapter. When no items
 * are listed, it shows a tappable tip instead. A long press asks the user to confirm, then
 * deleteDrugs sends request 6003 and removes the row when the server reports success.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.rennotia.kangGo.adapter.RelatedDrugsAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.RelatedDrugsEntity;
import com.rennotia.kangGo.entity.RelatedDrugsEntity.ReturnValueEntity.GoodsListsEntity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.refreshList.PullToRefreshBase.Mode;
import com.rennotia.kangGo.refreshList.PullToRefreshBase.OnRefreshListener2;
import com.rennotia.kangGo.refreshList.PullToRefreshListView;
import com.rennotia.kangGo.util.DrugsDetail;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;
import com.rennotia.kangGo.view.KGNomalDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：关联药库类
 */
public class RelatedDrugsActivity extends KGBaseActivity implements
		OnClickListener, OnItemClickListener, OnItemLongClickListener,
		OnRefreshListener2<ListView> {
	
	/** 商品列表适配器 */
	private RelatedDrugsAdapter mAdapter = null;
	/** 页码 */
	private int pageIndex = 1;
	/** 排序 */
	private int sort = 1;
	/** 商品名称 */
	private String goodsTitle = null;
	
	private EditText et_search;
	private TextView tv_search_tip;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_related_drugs);
		initUI();
		// This dialog is closed by onRequestEnd of the first load, which onResume starts because
		// mAdapter is still null at that point.
		showProgressDialog();
	}
	
	/** 初始化部分UI */
	private void initUI() {
		KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
		titlebar.setLeftBack();
		titlebar.setMiddleText(R.string.my_pharmacy);
		
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard is hidden for any editor action, but only search or Enter is
				// consumed; other actions return false for default handling.
				boolean handled = false;
				KGToolUtils.hideKeyboard(mContext, et_search);
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					handled = true;
					goodsTitle = et_search.getText().toString().trim();
					// A blank box still sets goodsTitle to an empty string without reloading, so
					// the next load of any kind goes out with no title.
					if (KGToolUtils.isNotEmpty(goodsTitle)) {
						showProgressDialog();
						// getGoodsListInfo reads pageIndex, and with a title set it clears the
						// adapter only when pageIndex is 1, so this reset must come first.
						pageIndex = 1;
						getGoodsListInfo();
					}
				}
				return handled;
			}
		});
		
		//商品列表
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Pulling down reloads page 1; pulling up fetches whatever page pageIndex points to.
		mPullToRefreshListView.setMode(Mode.BOTH);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		findViewById(R.id.iv_delete_icon).setOnClickListener(this);
		
		//排序
		RadioGroup rg_sort = (RadioGroup) findViewById(R.id.rg_sort);
		KGToolUtils.setOnCheckedChangeListener(rg_sort, new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Price and score each toggle between two codes: from 1 or 31, choosing price
				// gives 21; if sort is already 21 it becomes 22, and from 22 it goes back to 21.
				if (checkedId == R.id.rb_default) {
					sort = 1;
				} else if (checkedId == R.id.rb_price) {
					if (sort == 21) {
						sort = 22;
					} else if (sort == 22) {
						sort = 21;
					} else {
						sort = 21;
					}
				} else if (checkedId == R.id.rb_score) {
					if (sort == 31) {
						sort = 32;
					} else if (sort == 32) {
						sort = 31;
					} else {
						sort = 31;
					}
				}
				// Any sort change restarts from page 1 with the new code.
				showProgressDialog();
				pageIndex = 1;
				getGoodsListInfo();
			}
		}, R.id.rb_price, R.id.rb_score);
		
		tv_search_tip = (TextView) findViewById(R.id.tv_search_tip);
		
		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.btn_warehouse).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is created only after a non-empty first page, so an empty pharmacy is
		// fetched again on every resume, while a filled one is not reloaded.
		if (mAdapter == null) {
			getGoodsListInfo();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_delete_icon) {
			// Only a search in effect reloads, and it is cleared before the reload is sent.
			if (KGToolUtils.isNotEmpty(goodsTitle)) {
				goodsTitle = null;
				pageIndex = 1;
				getGoodsListInfo();
			}
			goodsTitle = null;
			et_search.setText("");
		} else if (id == R.id.btn_add) {
			startActivity(new Intent(mContext, AddRelatedDrugsActivity.class));
		} else if (id == R.id.btn_warehouse) {
			startActivity(new Intent(mContext, DrugWarehouseActivity.class));
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GoodsListsEntity mEntity = (GoodsListsEntity) parent.getItemAtPosition(position);
		// A row with no entity behind it is ignored.
		if (mEntity != null) {
			new DrugsDetail(this, mEntity.goodsId).getGoodsDetail();
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		final GoodsListsEntity mEntity = (GoodsListsEntity) parent.getItemAtPosition(position);
		if (mEntity != null) {
			KGNomalDialog dialog = new KGNomalDialog(mContext);
			dialog.setMessage("您确定要删除此药品吗？");
			dialog.setNegativeButton("取消", new KGNomalDialog.OnClickListener() {
				@Override
				public void onClick(KGNomalDialog dialog) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("删除", new KGNomalDialog.OnClickListener() {
				@Override
				public void onClick(KGNomalDialog dialog) {
					dialog.dismiss();
					// The list position minus one is the index removed from the adapter once the
					// server confirms.
					deleteDrugs(mEntity.goodsId, position - 1);
				}
			});
		}
		// Returning true consumes the long press even when no entity was found.
		return true;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		getGoodsListInfo();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageIndex is not reset, so this requests the page after the last one that returned
		// items.
		getGoodsListInfo();
	}

	/** 获取商品列表数据 */
	private void getGoodsListInfo() {
		// The request map starts from the cached user-id parameters, and paging, sort and optional
		// title are added to it.
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("pageIndex", pageIndex);
		map.put("sort", sort);
		if (KGToolUtils.isNotEmpty(goodsTitle)) {
			map.put("goodsTitle", goodsTitle);
			// Without a search, page 1 items are not cleared here; addNewItems in onSuccess
			// replaces them instead.
			if (pageIndex == 1 && mAdapter != null) {
				mAdapter.clearAllItems(true);
			}
		}
		HashMap<String, String> params = new KGRequestHeader(2010, map)
				.toJsonParams();

		new KGVolleyNetworkRequest<RelatedDrugsEntity>().requestGson(params, pageName,
				RelatedDrugsEntity.class,
				new KGVolleyResponseListener<RelatedDrugsEntity>() {
					
					@Override
					public void onError() {
					}
					
					@Override
					public void onSuccess(RelatedDrugsEntity relatedDrugsEntity) {
						// Only state 1 with a non-empty list changes the adapter; any other
						// response leaves the items and pageIndex as they were.
						if (relatedDrugsEntity.returnStatus.state == 1) {
							ArrayList<GoodsListsEntity> mList = relatedDrugsEntity.returnValue.goodsLists;
							if (mList != null && mList.size() > 0) {
								tv_search_tip.setVisibility(View.GONE);
								if (mAdapter == null) {
									mAdapter = new RelatedDrugsAdapter(mContext, mList);
									mListView.setAdapter(mAdapter);
								} else {
									// Page 1 replaces the shown items, while later pages append to
									// them.
									if (pageIndex == 1) {
										mAdapter.addNewItems(mList);
									} else {
										mAdapter.addItems(mList);
									}
								}
								// Advances only after items arrive: after page 1 loads pageIndex
								// is 2, so a pull-up asks for page 2; an empty page leaves it
								// unchanged.
								pageIndex++;
								tv_search_tip.setVisibility(View.GONE);
							}
						}
						
						// With a search active and nothing listed, the tip links to
						// AddRelatedDrugsActivity so the user can submit a request for the drug.
						if (KGToolUtils.isNotEmpty(goodsTitle)) {
							if (mAdapter == null || mAdapter.getCount() < 1) {
								StringBuffer sb = new StringBuffer();
								sb.append("对不起，没有找到您需要的药品，您可以提交您的药品需求，让我们专业的采购人员帮您寻找该药品去");
								sb.append("<font color=\"#2666BF\">");
								sb.append("提交药品需求");
								tv_search_tip.setText(Html.fromHtml(sb.toString()));
								tv_search_tip.setVisibility(View.VISIBLE);
								
								tv_search_tip.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(mContext,
												AddRelatedDrugsActivity.class));
									}
								});
							}
						} else {
							// Without a search and nothing listed, the tip offers to add drugs and
							// opens DrugWarehouseActivity.
							if (mAdapter == null || mAdapter.getCount() < 1) {
								StringBuffer sb = new StringBuffer();
								sb.append("当前的药房还是空的，马上行动起来丰富自己的私人药房吧");
								sb.append("<font color=\"#2666BF\">");
								sb.append("添加新药");
								tv_search_tip.setText(Html.fromHtml(sb.toString()));
								tv_search_tip.setVisibility(View.VISIBLE);
								
								tv_search_tip.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(mContext, DrugWarehouseActivity.class));
									}
								});
							}
						}
					}
					
					@Override
					public void onRequestEnd() {
						// Closes whichever progress dialog was shown and stops the pull-refresh
						// indicator once the request is over.
						dismissProgressDialog();
						mPullToRefreshListView.onRefreshComplete();
					}
				});
	}
	
	/** 删除药品 */
	private void deleteDrugs(String goodsId, final int position) {
		showProgressDialog();
		HashMap<String, Object> map = KGCacheManager.getInstance(
				mContext).getParamsUserId();
		map.put("goodsId", goodsId);
		// The goodsId and opType "1" are sent with request 6003.
		map.put("opType", "1");
		HashMap<String, String> params = new KGRequestHeader(6003,
				map).toJsonParams();
		
		new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(params, pageName,
				StateJudgmentEntity.class,
				new KGVolleyResponseListener<StateJudgmentEntity>() {

					@Override
					public void onError() {
					}

					@Override
					public void onSuccess(StateJudgmentEntity stateJudgmentEntity) {
						// The server's message is shown whether or not the delete succeeded.
						makeText(stateJudgmentEntity.returnStatus.message);
						if (stateJudgmentEntity.returnStatus.state == 1) {
							if (mAdapter != null) {
								mAdapter.remove(position, true);
								// Deleting the last visible row reloads page 1, so new items or
								// the empty-pharmacy tip appear.
								if (mAdapter.getCount() < 1) {
									pageIndex = 1;
									getGoodsListInfo();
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
}

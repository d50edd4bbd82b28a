/*
 * Lists medicines page by page, lets the user pick some, and passes the picks on to the medication
 * guidance screen. Ids from the goodsList extra are kept in goodsIdMap, and matching items are
 * marked selected as each page arrives. Each request (code 2010) sends pageIndex and sort. Pulling
 * down reloads page 1, pulling up fetches the next page, and a sort change shows the dialog and
 * restarts at page 1. Confirm gathers the selected goodsIds into a JSON array and opens
 * MedicationGuidanceActivity. Its medicationJson result is passed back to this screen's caller
 * with code 1000.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.rennotia.kangGo.adapter.RecommendedMedicationAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.RelatedDrugsEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.refreshList.PullToRefreshListView;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class RecommendedMedicationActivity extends KGBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private RecommendedMedicationAdapter mAdapter = null;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    /**
     * The next page to request. It only advances after a successful, non-empty page, so an empty
     * or failed page leaves it unchanged and the next pull-up asks for the same page again.
     */
    private int pageIndex = 1;//页数
    /**
     * 1 is the default order, 21 and 22 are the two price orders, and 31 and 32 are the two score
     * orders.
     */
    private int sort = 1;//排序
    private String patientId;//患者Id
    private String goodsTitle = null;
    /**
     * Used as a set: the key and the value are the same id, and only key presence is tested. The
     * adapter also receives it.
     */
    private HashMap<String, String> goodsIdMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended_medication);
        Intent intent = getIntent();
        /**患者Id*/
        patientId = intent.getStringExtra("patientId");
        /**推荐药品IdList*/
        ArrayList<String> goodsList = intent.getStringArrayListExtra("goodsList");
        // A missing or empty goodsList leaves the map empty, so nothing is preselected.
        if (goodsList != null && goodsList.size() > 0) {
            for (String goodsId : goodsList) {
                goodsIdMap.put(goodsId, goodsId);
            }
        }
        initUI();
        showProgressDialog();
        getGoodsListInfo();
    }

    /**
     * UI布局
     */
    private void initUI() {
        /**标题*/
        KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        titlebar.setLeftBack();
        titlebar.setMiddleText(R.string.my_pharmacy);
        /**列表*/
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setOnItemClickListener(this);
        /**排序*/
        RadioGroup rg_sort = (RadioGroup) findViewById(R.id.rg_sort);
        KGToolUtils.setOnCheckedChangeListener(rg_sort, new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_default) {//默认
                    sort = 1;
                } else if (checkedId == R.id.rb_price) {//价格
                    // Each price event flips 21 and 22, and coming from another sort it starts at
                    // 21. Example: default 1, then price gives 21, then price again gives 22.
                    // Score works the same way with 31 and 32.
                    if (sort == 21) {
                        sort = 22;
                    } else if (sort == 22) {
                        sort = 21;
                    } else {
                        sort = 21;
                    }
                } else if (checkedId == R.id.rb_score) {//评分
                    if (sort == 31) {
                        sort = 32;
                    } else if (sort == 32) {
                        sort = 31;
                    } else {
                        sort = 31;
                    }
                }
                // A new order makes the old pages invalid, so paging restarts from page 1.
                pageIndex = 1;
                showProgressDialog();
                getGoodsListInfo();
            }
        }, R.id.rb_price, R.id.rb_score);
        /**确定*/
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    /**
     * listView
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter != null) {
            // The click position is shifted down by one before it reaches the adapter, so clicked
            // position 1 selects adapter index 0.
            mAdapter.setSelectPosition(position - 1);
        }
    }

    /**
     * 下拉
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 so the response goes through addNewItems instead of being appended.
        pageIndex = 1;
        getGoodsListInfo();
    }

    /**
     * 上拉
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex already points past the last page loaded, so this requests the next page.
        getGoodsListInfo();
    }

    /**
     * 控件监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm://确定
                // Stays null until a selected item is found, so null afterwards means nothing was
                // picked.
                JSONArray array = null;
                if (mAdapter != null) {
                    ArrayList<RelatedDrugsEntity.ReturnValueEntity.GoodsListsEntity> list = mAdapter.getList();
                    // Only items already loaded into the adapter are scanned. Preselected ids on
                    // pages that have not been loaded are not included.
                    for (RelatedDrugsEntity.ReturnValueEntity.GoodsListsEntity mEntity : list) {
                        if (mEntity.isSelect) {
                            if (array == null) {
                                array = new JSONArray();
                            }
                            array.put(mEntity.goodsId);
                        }
                    }
                }

                if (array == null) {
                    makeText("请选择药品");
                } else {
                    Intent intent = new Intent(mContext, MedicationGuidanceActivity.class);
                    intent.putExtra("array", array.toString());
                    intent.putExtra("patientId", patientId);
                    startActivityForResult(intent, 1000);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the guidance screen without data keeps this screen open with its selections.
        if (requestCode == 1000 && data != null) {
            String medicationJson = data.getStringExtra("medicationJson");
            Intent intent = new Intent();
            intent.putExtra("medicationJson", medicationJson);
            setResult(1000, intent);
            finish();
        }
    }

    /**
     * 推荐药品列表
     */
    private void getGoodsListInfo() {
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        map.put("pageIndex", pageIndex);
        map.put("sort", sort);
        HashMap<String, String> params = new KGRequestHeader(2010, map).toJsonParams();
        new KGVolleyNetworkRequest<RelatedDrugsEntity>().requestGson(params, pageName, RelatedDrugsEntity.class, new KGVolleyResponseListener<RelatedDrugsEntity>() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(RelatedDrugsEntity entity) {
                if (entity.returnStatus.state == 1) {
                    ArrayList<RelatedDrugsEntity.ReturnValueEntity.GoodsListsEntity> mList = entity.returnValue.goodsLists;
                    if (mList == null || mList.size() <= 0) {
                        return;
                    } else {
                        // Items whose goodsId is in goodsIdMap are marked selected before the
                        // adapter sees them. This happens on every page, so preselection also
                        // covers items that arrive later.
                        if (goodsIdMap.size() > 0) {
                            for (int i = 0; i < mList.size(); i++) {
                                RelatedDrugsEntity.ReturnValueEntity.GoodsListsEntity mEntity = mList.get(i);
                                if (goodsIdMap.size() <= 0) {
                                    break;
                                }
                                if (goodsIdMap.containsKey(mEntity.goodsId)) {
                                    mEntity.isSelect = true;
                                    mList.set(i, mEntity);
                                }
                            }
                        }

                        // The first non-empty page creates the adapter. After that, page 1 goes
                        // through addNewItems and later pages through addItems.
                        if (mAdapter == null) {
                            mAdapter = new RecommendedMedicationAdapter(mContext, mList, goodsIdMap);
                            mListView.setAdapter(mAdapter);
                        } else {
                            if (pageIndex == 1) {
                                mAdapter.addNewItems(mList);
                            } else {
                                mAdapter.addItems(mList);
                            }
                        }
                        // Only advanced here, after a non-empty successful page.
                        pageIndex++;
                    }
                }
            }

            @Override
            public void onRequestEnd() {
                dismissProgressDialog();
                // Runs after success and after errors, so the pull spinner always stops.
                // Dismissing the dialog after a pull, when no dialog was shown, is also a normal
                // path.
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }
}

/*
 * Shows the user's system notices as a paged pull-to-refresh list and opens the detail page of a
 * tapped notice. onCreate sets up the title and list, then loads the first page. Pull-down and
 * pull-up both reuse getSystemNotification, which sends request 5016 with the shared pageIndex and
 * feeds every result into one adapter. A tap sends request 5017 with the notice's nid and, on
 * state 1, starts SystemNotificationDetailActivity with the returned uri. Both requests close the
 * progress dialog when they end, and the list request also ends the pull indicator.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennotia.kangGo.adapter.SystemNotificationAdapter;
import com.rennotia.kangGo.base.KGBaseListViewActivity;
import com.rennotia.kangGo.entity.StateHttpEntity;
import com.rennotia.kangGo.entity.SystemNotificationEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.util.KGCacheManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 系统通知
 */
public class SystemNotificationActivity extends KGBaseListViewActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Next page to request. It starts at 1, moves forward only after a non-empty page arrives, and
     * pull-down resets it to 1.
     */
    private int pageIndex = 1;//请求页数
    /**
     * Created on the first non-empty page and reused after that; it stays null while no page has
     * returned items.
     */
    private SystemNotificationAdapter mAdapter;

    @Override
    public boolean isHasTitle() {
        return true;
    }

    @Override
    public void onCreate() {
        mTitlebar.setLeftBack();
        mTitlebar.setMiddleText(R.string.system_notification);

        // BOTH turns on pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page, on the same list.
        setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);

        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(this);

        showProgressDialog();
        getSystemNotification();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition reads through the list's adapter, so the item is a notice entity
        // supplied by mAdapter; the null check skips positions that yield no entity.
        SystemNotificationEntity.ReturnValueEntity.NoticeListEntity mEntity = (SystemNotificationEntity.ReturnValueEntity.NoticeListEntity) parent.getItemAtPosition(position);
        if (mEntity != null) {
            getSystemNotificationDetail(mEntity);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset before the request so the result is handled as page 1 and goes through
        // addNewItems.
        pageIndex = 1;
        getSystemNotification();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Leaves pageIndex as it is, so this asks for the page after the last non-empty one; if
        // that page came back empty, the same page is asked for again.
        getSystemNotification();
    }

    /**
     * 获取系统通知
     */
    private void getSystemNotification() {
        // The base map comes from KGCacheManager's getParamsUserId, and pageIndex is added to it
        // before it is wrapped as request 5016.
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        map.put("pageIndex", pageIndex);
        HashMap<String, String> params = new KGRequestHeader(5016, map).toJsonParams();
        new KGVolleyNetworkRequest<SystemNotificationEntity>().requestGson(params, pageName, SystemNotificationEntity.class, new KGVolleyResponseListener<SystemNotificationEntity>() {
            @Override
            public void onError() {
            }

            @Override
            public void onRequestEnd() {
                // Closes the dialog shown in onCreate and ends whichever pull gesture started this
                // request.
                dismissProgressDialog();
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(SystemNotificationEntity systemNotificationEntity) {
                // Only state 1 is used; any other state leaves the list and pageIndex unchanged.
                if (systemNotificationEntity.returnStatus.state == 1) {
                    ArrayList<SystemNotificationEntity.ReturnValueEntity.NoticeListEntity> mList = systemNotificationEntity.returnValue.noticeList;
                    if (mList != null && mList.size() > 0) {
                        // Example: the first load of page 1 creates the adapter and moves
                        // pageIndex to 2; a pull-up then fetches page 2 through addItems and moves
                        // it to 3; a pull-down resets it to 1, goes through addNewItems and leaves
                        // it at 2.
                        if (mAdapter == null) {
                            mAdapter = new SystemNotificationAdapter(mContext, mList);
                            mListView.setAdapter(mAdapter);
                        } else {
                            if (pageIndex == 1) {
                                mAdapter.addNewItems(mList);
                            } else {
                                mAdapter.addItems(mList);
                            }
                        }
                        pageIndex++;
                    }
                }
            }
        });
    }

    /**
     * 获取系统通知详细信息
     */
    private void getSystemNotificationDetail(final SystemNotificationEntity.ReturnValueEntity.NoticeListEntity mEntity) {
        // A tap has no dialog open yet, so one is shown here; onRequestEnd below closes it.
        showProgressDialog();
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        map.put("nid", mEntity.nid);
        HashMap<String, String> params = new KGRequestHeader(5017, map).toJsonParams();
        new KGVolleyNetworkRequest<StateHttpEntity>().requestGson(params, pageName, StateHttpEntity.class, new KGVolleyResponseListener<StateHttpEntity>() {
            @Override
            public void onError() {
            }

            @Override
            public void onRequestEnd() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(StateHttpEntity stateHttpEntity) {
                // Only state 1 opens the detail screen, with the uri as "display_web_http" and the
                // notice title as "shareTitle".
                if (stateHttpEntity.returnStatus.state == 1) {
                    Intent intent = new Intent(mContext, SystemNotificationDetailActivity.class);
                    intent.putExtra("display_web_http", stateHttpEntity.returnValue.uri);
                    intent.putExtra("shareTitle", mEntity.title);
                    startActivity(intent);
                }
            }
        });
    }

}

/*
 * Fetches the URL of a text page for a given category and opens it in DisplayH5Activity.
 * getTextInfo shows the progress dialog and posts action 5015 with the cached user-id params plus
 * cate. On state 1 it starts the activity with the URL and a title chosen by category. The dialog
 * is closed in onRequestEnd, which runs after both success and error.
 */
package com.rennotia.kangGo.util;

import android.content.Intent;

import com.rennotia.kangGo.app.DisplayH5Activity;
import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.StateHttpEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;

import java.util.HashMap;

/**
 * 显示文字说明的H5页面
 */
public class DisplayTextInfo {

    private KGBaseActivity mActivity;
    /**
     * Category code sent to the server and used to pick the page title. It is also the request
     * tag.
     */
    private String cate;

    public DisplayTextInfo(KGBaseActivity activity, String cate) {
        this.mActivity = activity;
        this.cate = cate;
    }

    /**
     * 获取文字说明页面的链接并打开
     */
    public void getTextInfo() {
        mActivity.showProgressDialog();

        HashMap<String, Object> paramsObj = KGCacheManager.getInstance(mActivity.getApplicationContext()).getParamsUserId();
        // Adds cate to the map that getParamsUserId returns; the map is then wrapped with action
        // code 5015.
        paramsObj.put("cate", cate);
        KGRequestHeader header = new KGRequestHeader(5015, paramsObj);
        HashMap<String, String> params = header.toJsonParams();
        // cate doubles as the request tag, so a second call for the same category cancels a first
        // one that is still pending.
        new KGVolleyNetworkRequest<StateHttpEntity>().requestGson(params, cate, StateHttpEntity.class,
                new KGVolleyResponseListener<StateHttpEntity>() {
                    @Override
                    public void onSuccess(StateHttpEntity stateHttpEntity) {
                        if (mActivity != null) {
                            // Only state 1 opens the page. Any other state shows nothing, and the
                            // dialog is still closed by onRequestEnd.
                            if (stateHttpEntity.returnStatus.state == 1) {
                                Intent intent = new Intent(mActivity, DisplayH5Activity.class);
                                // Categories "1" to "4" each pick a title string. Any other cate
                                // opens the page with no display_web_title extra.
                                if (cate.equals("1")) {//服务协议
                                    intent.putExtra("display_web_title", mActivity.getResources().getString(R.string.service_agreement));
                                } else if (cate.equals("2")) {//赞赏的规则
                                    intent.putExtra("display_web_title", mActivity.getResources().getString(R.string.praise_rule));
                                } else if (cate.equals("3")) {//关于康购
                                    intent.putExtra("display_web_title", mActivity.getResources().getString(R.string.about_kg));
                                }else if (cate.equals("4")) {//积分规则
                                    intent.putExtra("display_web_title", mActivity.getResources().getString(R.string.rule_score));
                                }
                                // The URL is always added, whether or not a title was set.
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

                    // Nothing extra is needed here: requestError has already shown a toast, and
                    // onRequestEnd closes the dialog.
                    @Override
                    public void onError() {
                    }
                });
    }

}

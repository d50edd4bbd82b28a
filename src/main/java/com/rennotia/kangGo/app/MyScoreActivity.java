/*
 * Shows the user's available points, fetched from the server when the screen opens, with three
 * rows beneath it. One row opens HistoryScoreActivity and the other two open text pages through
 * DisplayTextInfo. onCreate builds the views in initUI before getScore starts the request, because
 * the request callbacks write into tv_score and the history row. A successful reply also writes
 * the available value back into the cached user entity, and a failed request falls back to that
 * cached value.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.LoginUserEntity;
import com.rennotia.kangGo.entity.MyScoreEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.DisplayTextInfo;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.view.KGBaseTitlebar;
import com.rennotia.kangGo.view.KGMeItemView;

import java.util.HashMap;

/**
 * 功能：我的积分
 */
public class MyScoreActivity extends KGBaseActivity implements View.OnClickListener{

    private TextView tv_score;
    /**
     * The rows are bound from the layout in initUI, and the history row also receives the history
     * figure from the score reply.
     */
    private KGMeItemView kgmv_history,kgmv_rule,kgmv_about;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score);
        // Must run before getScore so that the callbacks find tv_score and kgmv_history already
        // bound.
        initUI();
        getScore();
    }


    private void initUI(){
        KGBaseTitlebar titlebar = findViewById(R.id.titlebar_layout);
        titlebar.setLeftBack();
        titlebar.setMiddleText(R.string.my_score);
        tv_score = findViewById(R.id.tv_score);
        kgmv_history = findViewById(R.id.kgmv_history);
        kgmv_rule = findViewById(R.id.kgmv_rule);
        kgmv_about = findViewById(R.id.kgmv_about);

        kgmv_history.setOnClickListener(this);
        kgmv_rule.setOnClickListener(this);
        kgmv_about.setOnClickListener(this);
        initData();
    }


    private void initData(){
        kgmv_history.setShowName(getResources().getString(R.string.history_score));
        // Only the history row is styled for an info text, and it is the only row that setTextInfo
        // is called on, in getScore.
        kgmv_history.setTextInfoSize(12);
        kgmv_history.setTextInfoColor(getResources().getColor(R.color.colorTextGray1));
        kgmv_rule.setShowName(getResources().getString(R.string.rule_score));
        kgmv_about.setShowName(getResources().getString(R.string.about_kg));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.kgmv_history:
                startActivity(new Intent(mContext, HistoryScoreActivity.class));
                break;
            case R.id.kgmv_rule:
                // The two text rows differ only in the key string given to DisplayTextInfo before
                // getTextInfo runs.
                new DisplayTextInfo(this,"4").getTextInfo();
                break;
            case R.id.kgmv_about:
                new DisplayTextInfo(this,"3").getTextInfo();
                break;
        }
    }


    private void getScore(){
        showProgressDialog();
        // Parameters start from the cached user id map, are wrapped with code 4008 and turned into
        // string parameters for a Volley request tagged with pageName.
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        KGRequestHeader body = new KGRequestHeader(4008, map);
        HashMap<String, String> params = body.toJsonParams();
        KGVolleyNetworkRequest<MyScoreEntity> mRequest = new KGVolleyNetworkRequest<>();
        mRequest.requestGson(params, pageName, MyScoreEntity.class, new KGVolleyResponseListener<MyScoreEntity>() {
            @Override
            public void onError() {
                // On failure the screen shows the integral last saved in the cached user info, so
                // the most recent known value still appears.
                LoginUserEntity.ReturnValueEntity.UserEntity mUserEntity  = KGCacheManager.getInstance(mContext).getUserInfo();
                tv_score.setText(String.valueOf(mUserEntity.integral));
            }

            @Override
            public void onRequestEnd() {
                // Closes the dialog opened at the start of getScore.
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(MyScoreEntity myScoreEntity) {

                // Only a state of 1 updates anything; any other state leaves the views and the
                // cached user info as they were.
                if (myScoreEntity.returnStatus.state == 1) {
                    tv_score.setText(myScoreEntity.returnValue.available);
                    kgmv_history.setTextInfo(myScoreEntity.returnValue.history);
                    LoginUserEntity.ReturnValueEntity.UserEntity mUserEntity  = KGCacheManager.getInstance(mContext).getUserInfo();
                    // Writing the fresh value into the cached user entity keeps the onError
                    // fallback and any other reader of getUserInfo current.
                    mUserEntity.integral = myScoreEntity.returnValue.available;
                    KGCacheManager.getInstance(mContext).saveUserInfo(mUserEntity);
                }
            }
        });
    }
}

/*
 * Shows one withdrawn-score record passed in through the intent: a signed amount, the status, the
 * add time and the remark. onCreate reads the extra before initUI finds the views and initData
 * fills them, and initData needs both the record and the views.
 */
package com.rennotia.kangGo.app;

import android.os.Bundle;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.HistoryScoreEntity;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

/**
 * @ClassName: HistoryScoreDetailRefundedActivity
 * @Description: 已提现积分的详情页面（内容全部来自列表传入的记录）
 */
public class HistoryScoreDetailRefundedActivity extends KGBaseActivity {
    private TextView tv_score, tv_status, tv_time, tv_info;
    private HistoryScoreEntity.ReturnValueEntity.IntegralListEntity mEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_score_detail_refunded);

        // HistoryScoreActivity always passes the record under "mEntity".
        mEntity = (HistoryScoreEntity.ReturnValueEntity.IntegralListEntity) getIntent().getSerializableExtra("mEntity");
        initUI();
        initData();
    }

    private void initUI() {
        KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        titlebar.setLeftBack();
        titlebar.setMiddleText(R.string.score_detail);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_info = (TextView) findViewById(R.id.tv_info);
    }

    private void initData() {
        // Example: type "2" with num 50 shows "-50" and type "1" shows "+50"; any other or empty
        // type shows the bare number.
        StringBuffer score = new StringBuffer();
        // Same sign rule as the history list and the other detail page: "2" is "-", "1" is "+".
        if (KGToolUtils.isNotEmpty(mEntity.type)) {
            if (mEntity.type.equals("2")) {
                score.append("-");
            } else if (mEntity.type.equals("1")) {
                score.append("+");
            }
        }
        score.append(mEntity.num);
        tv_score.setText(score.toString());
        tv_status.setText(mEntity.status);
        // timeAdd is shown with full date and seconds; a missing remark falls back to empty, so
        // the label reads just "说明：".
        tv_time.setText("时间：" + KGTimeUtil.timestampToStringTime(mEntity.timeAdd, "yyyy-MM-dd HH:mm:ss"));
        tv_info.setText("说明：" + (KGToolUtils.isNotEmpty(mEntity.remark) ? mEntity.remark : ""));
    }
}

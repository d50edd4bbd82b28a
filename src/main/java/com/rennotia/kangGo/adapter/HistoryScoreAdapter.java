/*
 * Binds points history rows, each with a day, a signed amount, a remark and a coloured status. A
 * month header is shown only on the first row and wherever a row's year and month differ from the
 * row above it, so the list reads as month sections only when its data is ordered by month.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.HistoryScoreEntity;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;

public class HistoryScoreAdapter extends KGBaseAdapter<HistoryScoreEntity.ReturnValueEntity.IntegralListEntity> {

    public HistoryScoreAdapter(Context mContext, ArrayList<HistoryScoreEntity.ReturnValueEntity.IntegralListEntity> list) {
        super(mContext, list);
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, final int position) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_history_score, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        HistoryScoreEntity.ReturnValueEntity.IntegralListEntity mEntity = mListData.get(position);
        // The first row always shows its month, because there is no earlier row to compare with.
        if (position == 0) {
            mHolder.tv_date.setVisibility(View.VISIBLE);
            mHolder.tv_date.setText(KGTimeUtil.timestampToStringTime(mEntity.timeAdd, "yyyy-MM"));
        } else {
            HistoryScoreEntity.ReturnValueEntity.IntegralListEntity mOldEntity = mListData.get(position - 1);
            String currentTime = KGTimeUtil.timestampToStringTime(mEntity.timeAdd, "yyyy-MM");
            String oldTime = KGTimeUtil.timestampToStringTime(mOldEntity.timeAdd, "yyyy-MM");
            // Rows are compared as "yyyy-MM" strings. Two rows in the same month hide the second
            // header, while a change of month shows the new month above that row.
            if (currentTime.equals(oldTime)) {
                mHolder.tv_date.setVisibility(View.GONE);
            } else {
                mHolder.tv_date.setVisibility(View.VISIBLE);
                mHolder.tv_date.setText(currentTime);
            }
        }
        mHolder.tv_time.setText(KGTimeUtil.timestampToStringTime(mEntity.timeAdd, "MM-dd"));
        StringBuffer score = new StringBuffer();
        // Only type "2" adds a minus sign, so num 50 with type "2" reads "-50" and any other type
        // reads "50".
        if (KGToolUtils.isNotEmpty(mEntity.type) && mEntity.type.equals("2")) {
            score.append("-");
        }
        score.append(mEntity.num);
        mHolder.tv_score.setText(score.toString());
        mHolder.tv_info.setText(mEntity.remark);
        mHolder.tv_status.setText(mEntity.status);
        // The text colour is set only when status is non-null. Two statuses get orange, one gets
        // green, and every other value gets gray.
        if (mEntity.status != null) {
            if (mEntity.status.equals("交易中")) {
                mHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
            } else if (mEntity.status.equals("可提现")) {
                mHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.colorGreen));
            } else if (mEntity.status.equals("申请中")) {
                mHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
            } else if (mEntity.status.equals("已提现")) {
                mHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.colorTextGray1));
            } else {
                mHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.colorTextGray1));
            }
        }
        return convertView;
    }

    private class ViewHolder extends KGBaseViewHolder {

        private TextView tv_date = (TextView) findViewById(R.id.tv_date);
        private TextView tv_time = (TextView) findViewById(R.id.tv_time);
        private TextView tv_score = (TextView) findViewById(R.id.tv_score);
        private TextView tv_status = (TextView) findViewById(R.id.tv_status);
        private TextView tv_info = (TextView) findViewById(R.id.tv_info);

        public ViewHolder(View view) {
            super(view);
        }
    }
}

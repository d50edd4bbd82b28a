/*
 * Binds score records to rows grouped under a year-month header, each row with a signed amount, a
 * status line and an arrow. onCreateViewBindData reuses the tagged ViewHolder and compares each
 * record's "yyyy-MM" month with the previous record's to decide whether the header shows. It picks
 * the sign, colour and status from type. setPatientName builds the coloured patient-name status
 * used for type "1". The grouping assumes that records of one month are adjacent.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.MyPraiseRecordEntity;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;

/**
 * Description：我的积分
 *
 */
public class MyPraiseRecordAdapter extends KGBaseAdapter<MyPraiseRecordEntity.ReturnValueEntity.PraiseListEntity> {
    public MyPraiseRecordAdapter(Context mContext, ArrayList<MyPraiseRecordEntity.ReturnValueEntity.PraiseListEntity> list) {
        super(mContext, list);
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_history_score, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        MyPraiseRecordEntity.ReturnValueEntity.PraiseListEntity mEntity = mListData.get(position);
        // The first row always shows its month. Any later row hides the header when the previous
        // record formats to the same yyyy-MM string.
        if (position == 0) {
            mHolder.tv_date.setVisibility(View.VISIBLE);
            mHolder.tv_date.setText(KGTimeUtil.timestampToStringTime(mEntity.timeAdd, "yyyy-MM"));
        } else {
            MyPraiseRecordEntity.ReturnValueEntity.PraiseListEntity mOldEntity = mListData.get(position - 1);
            String currentTime = KGTimeUtil.timestampToStringTime(mEntity.timeAdd, "yyyy-MM");
            String oldTime = KGTimeUtil.timestampToStringTime(mOldEntity.timeAdd, "yyyy-MM");
            if (currentTime.equals(oldTime)) {
                mHolder.tv_date.setVisibility(View.GONE);
            } else {
                mHolder.tv_date.setVisibility(View.VISIBLE);
                mHolder.tv_date.setText(currentTime);
            }
        }
        // Only the month and day go here, since the header already carries the year and month.
        mHolder.tv_time.setText(KGTimeUtil.timestampToStringTime(mEntity.timeAdd, "MM-dd"));

        StringBuffer score = new StringBuffer();
        // Type "1" gives a "+" prefix in orange, with the patient name as the status. Type "2"
        // gives "-" in the main theme colour, with the "已兑换" status. For example, type "2" with
        // praiseNum 50 shows "-50". For any other type no sign is added, and the colour and status
        // are left as they were.
        if (KGToolUtils.isNotEmpty(mEntity.type)) {
            if (mEntity.type.equals("1")) {
                score.append("+");
                mHolder.tv_score.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
                setPatientName(mHolder.tv_status, mEntity.patientName);
            } else if (mEntity.type.equals("2")) {
                score.append("-");
                mHolder.tv_score.setTextColor(mContext.getResources().getColor(R.color.colorMainTheme));
                mHolder.tv_status.setText("已兑换");
            }
        }
        score.append(mEntity.praiseNum);
        mHolder.tv_score.setText(score.toString());
        mHolder.tv_info.setText(mEntity.remark);

        // The arrow appears only for type "2". INVISIBLE keeps its space, so the row layout does
        // not shift between types.
        if (KGToolUtils.isNotEmpty(mEntity.type) && mEntity.type.equals("2")) {
            mHolder.iv_arrow.setVisibility(View.VISIBLE);
        } else {
            mHolder.iv_arrow.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * The span starts just after the first "：" in the formatted patient_name text and covers
     * name.length() characters, so only the name is coloured. For example, if the formatted text
     * is "A：Bob", the colon is at index 1 and the span runs from index 2 up to 5. With
     * SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end also takes the colour.
     */
    private void setPatientName(TextView tv, String name) {
        if (KGToolUtils.isNotEmpty(name)) {
            String info = String.format(mContext.getResources().getString(R.string.patient_name), name);
            SpannableStringBuilder builder = new SpannableStringBuilder(info);
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorMainTheme)),
                    info.indexOf("：") + 1, info.indexOf("：") + 1 + name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv.setText(builder);
        } else {
            tv.setText("");
        }
    }

    /**
     * Caches the six views once per inflated row.
     */
    private class ViewHolder extends KGBaseViewHolder {
        private TextView tv_date, tv_time, tv_score, tv_status, tv_info;
        private ImageView iv_arrow;

        public ViewHolder(View view) {
            super(view);
            this.tv_date = (TextView) findViewById(R.id.tv_date);
            this.tv_time = (TextView) findViewById(R.id.tv_time);
            this.tv_score = (TextView) findViewById(R.id.tv_score);
            this.tv_status = (TextView) findViewById(R.id.tv_status);
            this.tv_info = (TextView) findViewById(R.id.tv_info);
            this.iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        }
    }
}

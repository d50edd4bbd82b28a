/*
 * Shows or edits a weekly visit schedule in which each list position is one weekday, with three
 * check boxes per row mirroring time1, time2 and time3. getTime and setTime map slot index 1 to 3
 * onto those fields. Clicks write "1" or "0" straight into the entities. getWeekTime and
 * getVisitTimeJson read the same entities to build display text and a save payload.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.DoctorVisitTimeEntity.VisitTimeEntity;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * 出诊时间 Adapter：每行是一周中的一天（周一到周日），time1/time2/time3 为上午/下午/晚上是否出诊（"1" 出诊）
 */
public class DoctorVisitTimeAdapter extends KGBaseAdapter<VisitTimeEntity> {

    /**
     * This array is indexed by list position, so the list is expected to hold at most seven
     * entries, in Monday-to-Sunday order.
     */
    private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] TIME_NAMES = {"上午", "下午", "晚上"};

    /**
     * false: the times are only shown.
     */
    private boolean editable;

    public DoctorVisitTimeAdapter(Context mContext, ArrayList<VisitTimeEntity> list, boolean editable) {
        super(mContext, list);
        this.editable = editable;
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_doctor_visit_time, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final VisitTimeEntity mEntity = mListData.get(position);
        mHolder.tv_name.setText(WEEK_NAMES[position]);
        bindTime(mHolder.cb_morning, mEntity, 1);
        bindTime(mHolder.cb_afternoon, mEntity, 2);
        bindTime(mHolder.cb_evening, mEntity, 3);
        return convertView;
    }

    private void bindTime(CheckBox checkBox, final VisitTimeEntity mEntity, final int index) {
        checkBox.setChecked("1".equals(getTime(mEntity, index)));
        // Disabled boxes ignore taps, so in display mode the listener below never runs and the
        // entities stay unchanged.
        checkBox.setEnabled(editable);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "1" counts as a visit when reading; unchecking stores "0", so a field that
                // started null or empty becomes "0" once it is touched.
                setTime(mEntity, index, ((CheckBox) v).isChecked() ? "1" : "0");
            }
        });
    }

    private String getTime(VisitTimeEntity mEntity, int index) {
        if (index == 1) {
            return mEntity.time1;
        } else if (index == 2) {
            return mEntity.time2;
        }
        // Any index other than 1 or 2 maps to time3; the callers here pass only 1 to 3.
        return mEntity.time3;
    }

    private void setTime(VisitTimeEntity mEntity, int index, String value) {
        if (index == 1) {
            mEntity.time1 = value;
        } else if (index == 2) {
            mEntity.time2 = value;
        } else {
            mEntity.time3 = value;
        }
    }

    /**
     * 可读的出诊时间，例如“出诊时间：周一上午，周三下午”；没有出诊时间时返回空字符串
     */
    public String getWeekTime() {
        // Example: Tuesday evening and Sunday morning set to "1" give "出诊时间：周二晚上，周日上午". The prefix
        // goes before the first match and "，" before each later one, so with no match the builder
        // stays empty.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < getCount(); i++) {
            VisitTimeEntity mEntity = mListData.get(i);
            for (int index = 1; index <= 3; index++) {
                if ("1".equals(getTime(mEntity, index))) {
                    builder.append(builder.length() == 0 ? "出诊时间：" : "，");
                    builder.append(WEEK_NAMES[i]).append(TIME_NAMES[index - 1]);
                }
            }
        }
        return builder.toString();
    }

    /**
     * 保存用的出诊时间：每天一个 time1+time2+time3 字符串组成的 json 数组，如 ["100","010",...]
     */
    public String getVisitTimeJson() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < getCount(); i++) {
            VisitTimeEntity mEntity = mListData.get(i);
            // Example: time1 "1", time2 "0" and time3 "1" give "101". The array keeps list order,
            // one string per day, and a null field is concatenated as the text null.
            array.put(mEntity.time1 + mEntity.time2 + mEntity.time3);
        }
        return array.toString();
    }

    private class ViewHolder extends KGBaseViewHolder {
        private TextView tv_name = (TextView) findViewById(R.id.tv_name);
        private CheckBox cb_morning = (CheckBox) findViewById(R.id.cb_morning);
        private CheckBox cb_afternoon = (CheckBox) findViewById(R.id.cb_afternoon);
        private CheckBox cb_evening = (CheckBox) findViewById(R.id.cb_evening);

        public ViewHolder(View view) {
            super(view);
        }
    }
}

/*
 * Shows patients as rows that can be ticked for adding to a group: name, avatar, age with a sex
 * icon, and a check box. Views are recycled, so every bind re-reads the tick state from the
 * entity. Each click writes the tick back to the same entity objects that the adapter's list
 * holds.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.PatientListEntity.ReturnValueEntity.PatientEntity;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGCircleImageView;

import java.util.ArrayList;

/**
 * 添加患者到分组 Adapter：勾选框记录在 PatientEntity.isAdd 上
 */
public class AddPatientToGroupAdapter extends KGBaseAdapter<PatientEntity> {

    public AddPatientToGroupAdapter(Context mContext, ArrayList<PatientEntity> mList) {
        super(mContext, mList);
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_add_patient_group, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The entity is final so the listener created below captures this row's record; each bind
        // replaces the old listener, so a recycled box always writes to the record it currently
        // shows.
        final PatientEntity mEntity = mListData.get(position);
        // The doctor's remark comes first, then the user name; otherwise the name is blank, so a
        // recycled row does not keep a previous name.
        if (KGToolUtils.isNotEmpty(mEntity.doctorRemark)) {
            mHolder.tv_name.setText(mEntity.doctorRemark);
        } else if (KGToolUtils.isNotEmpty(mEntity.userName)) {
            mHolder.tv_name.setText(mEntity.userName);
        } else {
            mHolder.tv_name.setText("");
        }

        KGApplication.getInstance().displayImageView(mHolder.iv_avatar, mEntity.headUrl);

        // Same age rule as the other patient lists: age is a timestamp in seconds, 20 when unknown.
        long age = (KGTimeUtil.getCurrentTimestamp() - mEntity.age) / 86400L / 365;
        // Example: when the current time is 31,536,000 s past age, the integer divisions give 365
        // days and then 1 year, so "1" is shown; an age of 0, or a difference under one year,
        // falls back to 20.
        if (mEntity.age > 0 && age > 0) {
            mHolder.tv_sex_age.setText(String.format(mContext.getString(R.string.ages), age));
        } else {
            mHolder.tv_sex_age.setText(String.format(mContext.getString(R.string.ages), 20));
        }

        // Only an explicit "0" picks sex_nv_icon; null, empty or any other value shows
        // sex_nan_icon.
        if (KGToolUtils.isNotEmpty(mEntity.sex) && mEntity.sex.equals("0")) {
            mHolder.tv_sex_age.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
                    R.drawable.sex_nv_icon), null, null, null);
        } else {
            mHolder.tv_sex_age.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
                    R.drawable.sex_nan_icon), null, null, null);
        }

        // The box shows the entity's flag; a click writes the new state back, which the screen
        // reads from getList() when adding.
        mHolder.cb_add.setChecked(mEntity.isAdd);
        // A click listener runs only on user taps, so the setChecked call during binding never
        // writes back to the entity.
        mHolder.cb_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEntity.isAdd = ((CheckBox) v).isChecked();
            }
        });
        return convertView;
    }

    private class ViewHolder extends KGBaseViewHolder {
        private KGCircleImageView iv_avatar = (KGCircleImageView) findViewById(R.id.iv_avatar);
        private CheckBox cb_add = (CheckBox) findViewById(R.id.cb_add);
        private TextView tv_name = (TextView) findViewById(R.id.tv_name);
        private TextView tv_sex_age = (TextView) findViewById(R.id.tv_sex_age);

        public ViewHolder(View view) {
            super(view);
        }
    }
}

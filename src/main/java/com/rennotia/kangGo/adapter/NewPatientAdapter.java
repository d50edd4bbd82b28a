/*
 * Binds new patients to rows grouped by the day they were added, each row with a name, an avatar
 * and an age line that carries a sex icon. onCreateViewBindData reuses the tagged ViewHolder and
 * prefers the doctor's remark over the user name. It compares each patient's "yyyy-MM-dd" day with
 * the previous patient's to decide the header, and derives the age from a stored timestamp. The
 * header text comes from timeFormatString, while the grouping test uses the day string.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.NewPatientEntity;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGCircleImageView;

import java.util.ArrayList;

/**
 * Description：新增病人
 *
 */
public class NewPatientAdapter extends KGBaseAdapter<NewPatientEntity.ReturnValueEntity.PatientEntity> {
    public NewPatientAdapter(Context mContext, ArrayList<NewPatientEntity.ReturnValueEntity.PatientEntity> list) {
        super(mContext, list);
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_new_patient, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        NewPatientEntity.ReturnValueEntity.PatientEntity mEntity = mListData.get(position);
        // The doctor's remark is used as the name on the true branch of isNotEmpty. Otherwise the user
        // name is shown.
        if (KGToolUtils.isNotEmpty(mEntity.doctorRemark)) {
            mHolder.tv_name.setText(mEntity.doctorRemark);
        } else {
            mHolder.tv_name.setText(mEntity.userName);
        }

        // The first row always gets a header. A later row gets one only when its day string
        // differs from the row above, so patients added on the same day and listed together share
        // one header.
        if (position == 0) {
            mHolder.tv_pinyin.setText(KGTimeUtil.timeFormatString(mEntity.timeAdd));
            mHolder.tv_pinyin.setVisibility(View.VISIBLE);
        } else {
            NewPatientEntity.ReturnValueEntity.PatientEntity mOldEntity = mListData.get(position - 1);
            String currentTime = KGTimeUtil.timestampToStringTime(mEntity.timeAdd, "yyyy-MM-dd");
            String oldTime = KGTimeUtil.timestampToStringTime(mOldEntity.timeAdd, "yyyy-MM-dd");
            if (currentTime.equals(oldTime)) {
                mHolder.tv_pinyin.setVisibility(View.GONE);
            } else {
                mHolder.tv_pinyin.setVisibility(View.VISIBLE);
                mHolder.tv_pinyin.setText(KGTimeUtil.timeFormatString(mEntity.timeAdd));
            }
        }

        // The avatar is requested on every bind, because the recycled view may still show another
        // patient's picture.
        KGApplication.getInstance().displayImageView(mHolder.iv_avatar, mEntity.headUrl);

        // mEntity.age is treated as a timestamp and subtracted from the current one. The result is
        // divided by 86400 and then by 365, and integer division truncates each step. For example,
        // a difference of 946,080,000 gives 10,950 days and an age of 30.
        long age = (KGTimeUtil.getCurrentTimestamp() - mEntity.age) / 86400L / 365L;
        // A result of 0 or less, such as a timestamp less than a year old or in the future, shows
        // the fixed value 20 instead.
        if (age > 0) {
            mHolder.tv_sex_age.setText(String.format(mContext.getString(R.string.ages), age));
        } else {
            mHolder.tv_sex_age.setText(String.format(mContext.getString(R.string.ages), 20));
        }
        // Only sex "0" uses sex_nv_icon. "1" and any other or empty value use sex_nan_icon. The
        // icon is set to the left of the age text on every bind.
        if (KGToolUtils.isNotEmpty(mEntity.sex) && mEntity.sex.equals("1")) {
            mHolder.tv_sex_age.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.sex_nan_icon), null, null, null);
        } else if (KGToolUtils.isNotEmpty(mEntity.sex) && mEntity.sex.equals("0")) {
            mHolder.tv_sex_age.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.sex_nv_icon), null, null, null);
        } else {
            mHolder.tv_sex_age.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.sex_nan_icon), null, null, null);
        }
        return convertView;
    }

    private class ViewHolder extends KGBaseViewHolder {
        private KGCircleImageView iv_avatar;
        private ImageView iv_attention;
        private TextView tv_name, tv_sex_age, tv_pinyin;

        /**
         * iv_attention is hidden once, when the row is inflated, and this adapter never shows it
         * again.
         */
        public ViewHolder(View view) {
            super(view);
            this.iv_avatar = (KGCircleImageView) findViewById(R.id.iv_avatar);
            this.iv_attention = (ImageView) findViewById(R.id.iv_attention);
            this.iv_attention.setVisibility(View.GONE);
            this.tv_name = (TextView) findViewById(R.id.tv_name);
            this.tv_sex_age = (TextView) findViewById(R.id.tv_sex_age);
            this.tv_pinyin = (TextView) findViewById(R.id.tv_pinyin);
        }
    }
}

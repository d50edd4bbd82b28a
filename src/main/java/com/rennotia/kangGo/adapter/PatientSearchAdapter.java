/*
 * Shows patients as rows in the search used to add patients to a group, with the name, avatar, age
 * and sex icon. The row layout carries an add checkbox, which every holder hides. The rules for
 * name, age and icon match those used for list rows elsewhere, except that there is no separate
 * check for a missing age.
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
 * 搜索添加患者到分组 Adapter
 * 
 */
public class PatientSearchAdapter extends KGBaseAdapter<PatientEntity> {

	public PatientSearchAdapter(Context mContext, ArrayList<PatientEntity> mList) {
		super(mContext, mList);
	}

	@Override
	public View onCreateViewBindData(View convertView, ViewGroup parent, final int position) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_add_patient_group, parent, false);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		PatientEntity mEntity = mListData.get(position);
		// The doctor's remark is preferred, then userName; otherwise the name is cleared so a
		// recycled row does not keep stale text.
		if (KGToolUtils.isNotEmpty(mEntity.doctorRemark)) {
			mHolder.tv_name.setText(mEntity.doctorRemark);
		} else if (KGToolUtils.isNotEmpty(mEntity.userName)) {
			mHolder.tv_name.setText(mEntity.userName);
		} else {
			mHolder.tv_name.setText("");
		}

		KGApplication.getInstance().displayImageView(mHolder.iv_avatar, mEntity.headUrl);

		// age is used as a past timestamp and the gap is treated as seconds, cut to whole years:
		// 630,720,000 gives 7,300 days and then 20 years. Any result of 0 or less, including an
		// age later than now, shows 20.
		long age = (KGTimeUtil.getCurrentTimestamp() - mEntity.age) / 86400L / 365;
		if (age > 0) {
			mHolder.tv_sex_age.setText(String.format(mContext.getString(R.string.ages), age));
		} else {
			mHolder.tv_sex_age.setText(String.format(mContext.getString(R.string.ages), 20));
		}

		// Only "0" gets sex_nv_icon; "1", an empty value or any other value gets sex_nan_icon at
		// the start of the text.
		if (KGToolUtils.isNotEmpty(mEntity.sex) && mEntity.sex.equals("1")) {
			mHolder.tv_sex_age.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
					R.drawable.sex_nan_icon), null, null, null);
		} else if (KGToolUtils.isNotEmpty(mEntity.sex) && mEntity.sex.equals("0")) {
			mHolder.tv_sex_age.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
					R.drawable.sex_nv_icon), null, null, null);
		} else {
			mHolder.tv_sex_age.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
					R.drawable.sex_nan_icon), null, null, null);
		}

		return convertView;
	}

	private class ViewHolder extends KGBaseViewHolder {
		/**
		 * These initializers run after super(view), so findViewById can already search the row.
		 */
		private KGCircleImageView iv_avatar = (KGCircleImageView) findViewById(R.id.iv_avatar);
		private CheckBox cb_add = (CheckBox) findViewById(R.id.cb_add);
		private TextView tv_name = (TextView) findViewById(R.id.tv_name);
		private TextView tv_sex_age = (TextView) findViewById(R.id.tv_sex_age);

		public ViewHolder(View view) {
			super(view);
			// Hidden on every holder, so these rows never show the add checkbox from
			// item_add_patient_group.
			cb_add.setVisibility(View.GONE);
		}
	}
}

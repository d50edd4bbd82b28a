/*
 * Shows a patient's basic info as label and value rows. The label at each position comes from the
 * basic_info_name string array and the value from the list of strings at the same index.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;

/**
 * 患者基本信息
 * 
 */
public class PatientBasicInfoAdapter extends KGBaseAdapter<String> {
	private String[] names = null;// 保存字段名称

	public PatientBasicInfoAdapter(Context mContext, ArrayList<String> list) {
		super(mContext, list);
		// Loaded once. List positions are matched to this array by index, so the list must not be
		// longer than the array or names[position] throws.
		names = mContext.getResources().getStringArray(R.array.basic_info_name);
	}

	@Override
	public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_patient_basic_info, parent, false);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.tv_name.setText(names[position]);
		// An empty or missing value shows as blank text, so a recycled row drops the previous
		// answer.
		if (KGToolUtils.isNotEmpty(mListData.get(position))) {
			mHolder.tv_answer.setText(mListData.get(position));
		} else {
			mHolder.tv_answer.setText("");
		}
		return convertView;
	}

	private class ViewHolder extends KGBaseViewHolder {
		private TextView tv_name = (TextView) findViewById(R.id.tv_name);
		private TextView tv_answer = (TextView) findViewById(R.id.tv_answer);

		public ViewHolder(View view) {
			super(view);
		}
	}
}

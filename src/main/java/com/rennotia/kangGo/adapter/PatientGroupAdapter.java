/*
 * Shows patient groups as rows with a name and a patient count in parentheses, and lets a caller
 * rename one group in place. Missing values fall back to an empty name or a count of 0, so
 * recycled rows are always overwritten.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.PatientGroupEntity.ReturnValueEntity;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;

/**
 * 分组界面
 * 
 */
public class PatientGroupAdapter extends KGBaseAdapter<ReturnValueEntity> {

	public PatientGroupAdapter(Context mContext, ArrayList<ReturnValueEntity> list) {
		super(mContext, list);
	}

	@Override
	public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_patient_group, parent, false);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		ReturnValueEntity mEntity = mListData.get(position);
		// An empty group name is shown when the name fails the KGToolUtils.isNotEmpty check.
		if (KGToolUtils.isNotEmpty(mEntity.getGroupName())) {
			mHolder.tv_group_name.setText(mEntity.getGroupName());
		} else {
			mHolder.tv_group_name.setText("");
		}

		// The count is wrapped in full-width parentheses: "12" becomes （12）, and a missing count
		// shows （0）.
		if (KGToolUtils.isNotEmpty(mEntity.getPatientNum())) {
			mHolder.tv_group_people_number.setText("（" + mEntity.getPatientNum() + "）");
		} else {
			mHolder.tv_group_people_number.setText("（0）");
		}

		return convertView;
	}

	/**
	 * 修改组名称
	 * 
	 * @param groupName
	 * @param position
	 */
	public void updateGroupName(String groupName, int position) {
		// position indexes mListData directly, so it must be a valid row. The entity is changed in
		// place and notifyDataSetChanged redraws the list; this method sends nothing over the
		// network.
		ReturnValueEntity mEntity = mListData.get(position);
		mEntity.setGroupName(groupName);
		notifyDataSetChanged();
	}

	private class ViewHolder extends KGBaseViewHolder {
		private TextView tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		private TextView tv_group_people_number = (TextView) findViewById(R.id.tv_group_people_number);

		public ViewHolder(View view) {
			super(view);
		}
	}
}

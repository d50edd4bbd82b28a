/*
 * Fills list rows with hospital names from each entity's hname field, using the department content
 * row layout. Unlike the other selection adapters it keeps no selected position, so every row is
 * drawn the same and nothing needs resetting when a view is recycled.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.HospitalInfoEntity;

import java.util.ArrayList;

public class SelectHospitalInfoNameAdapter extends KGBaseAdapter<HospitalInfoEntity.ReturnValueEntity.HospitalEntity> {

	public SelectHospitalInfoNameAdapter(Context mContext, ArrayList<HospitalInfoEntity.ReturnValueEntity.HospitalEntity> list) {
		super(mContext, list);
	}

	@Override
	public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
		ViewHolder mHolder;
		// A row is inflated and its holder stored as the tag only when no recycled view is passed
		// in; otherwise the holder comes back from the tag, so the view lookups are not repeated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_select_department_content, parent, false);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		HospitalInfoEntity.ReturnValueEntity.HospitalEntity mEntity = mListData.get(position);
		mHolder.tv_name.setText(mEntity.hname);
		return convertView;
	}

	private class ViewHolder extends KGBaseViewHolder {
		private TextView tv_name;

		public ViewHolder(View view) {
			super(view);
			tv_name = (TextView) findViewById(R.id.tv_name);
		}
	}
}

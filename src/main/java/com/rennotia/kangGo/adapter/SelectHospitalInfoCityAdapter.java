/*
 * Shows province or city entries by name with one position marked as selected by a visible marker,
 * a white background and red text. The other rows hide the marker and return to the main
 * background and black text. The selection starts at 0 and changes through setSelectItem, which
 * stores the position and rebinds the list.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.ProvinceCityEntity;

import java.util.ArrayList;

public class SelectHospitalInfoCityAdapter extends KGBaseAdapter<ProvinceCityEntity> {

	/**
	 * A position outside the list leaves no row marked.
	 */
	private int selectItem = 0;

	public SelectHospitalInfoCityAdapter(Context mContext, ArrayList<ProvinceCityEntity> list) {
		super(mContext, list);
	}

	@Override
	public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
		ViewHolder mHolder;
		if (convertView == null) {
			// The row layout is shared with the department type list, which is why the holder
			// reads the city name through the tv_name id.
			convertView = mInflater.inflate(R.layout.item_select_department_type, parent, false);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Marker, background and text colour are all set in each branch so that a recycled view
		// keeps none of them from its previous row.
		if (selectItem == position) {
			mHolder.view_is_select.setVisibility(View.VISIBLE);
			mHolder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
			mHolder.tv_city.setTextColor(mContext.getResources().getColor(R.color.colorRed));
		} else {
			mHolder.view_is_select.setVisibility(View.GONE);
			mHolder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.colorMainBackground));
			mHolder.tv_city.setTextColor(mContext.getResources().getColor(R.color.colorTextBlack1));
		}
		ProvinceCityEntity mEntity = mListData.get(position);
		mHolder.tv_city.setText(mEntity.name);
		return convertView;
	}

	private class ViewHolder extends KGBaseViewHolder {
		private View view_is_select;
		private TextView tv_city;

		public ViewHolder(View view) {
			super(view);
			view_is_select = findViewById(R.id.view_is_select);
			tv_city = (TextView) findViewById(R.id.tv_name);
		}
	}

	public void setSelectItem(int select){
		this.selectItem = select;
		notifyDataSetChanged();
	}
}

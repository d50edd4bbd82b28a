/*
 * Binds department names into rows of a list in which one row, picked by position, is shown as
 * selected: its marker view is visible, its background is white and its text is red. The other
 * rows hide the marker, take the main background and use black text. The selection starts at row 0
 * and moves only through setSelectItem, which stores the position and rebinds the list.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.SelectDepartmentEntity;

import java.util.ArrayList;

public class SelectDepartmentTypeAdapter extends KGBaseAdapter<SelectDepartmentEntity.ReturnValueEntity.DepartmentEntity> {

	/**
	 * Any value outside the list's positions leaves every row unmarked.
	 */
	private int selectItem = 0;

	public SelectDepartmentTypeAdapter(Context mContext, ArrayList<SelectDepartmentEntity.ReturnValueEntity.DepartmentEntity> list) {
		super(mContext, list);
	}

	@Override
	public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_select_department_type, parent, false);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// All three properties are reset in each branch, since a view recycled from the selected
		// row would otherwise keep its marker and white background.
		if (selectItem == position) {
			mHolder.view_is_select.setVisibility(View.VISIBLE);
			mHolder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
			mHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.colorRed));
		} else {
			mHolder.view_is_select.setVisibility(View.GONE);
			mHolder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.colorMainBackground));
			mHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.colorTextBlack1));
		}
		SelectDepartmentEntity.ReturnValueEntity.DepartmentEntity mEntity = mListData.get(position);
		mHolder.tv_name.setText(mEntity.dname);
		return convertView;
	}

	private class ViewHolder extends KGBaseViewHolder {
		private View view_is_select;
		private TextView tv_name;

		public ViewHolder(View view) {
			super(view);
			view_is_select = findViewById(R.id.view_is_select);
			tv_name = (TextView) findViewById(R.id.tv_name);
		}
	}

	public void setSelectItem(int select){
		this.selectItem = select;
		notifyDataSetChanged();
	}
}

/*
 * Binds department names into list rows and marks one row, chosen by position, with red text while
 * every other row gets the default black. The chosen position starts at 0, so the first row is
 * marked until setSelectItem is called. That call stores the new position and rebinds the list so
 * the colour moves to the new row.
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

public class SelectDepartmentContentAdapter extends KGBaseAdapter<SelectDepartmentEntity.ReturnValueEntity.DepartmentEntity> {

	/**
	 * Position of the marked row. A value that matches no row, such as -1, leaves every row black.
	 */
	private int selectItem = 0;

	public SelectDepartmentContentAdapter(Context mContext, ArrayList<SelectDepartmentEntity.ReturnValueEntity.DepartmentEntity> list) {
		super(mContext, list);
	}

	@Override
	public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_select_department_content, parent, false);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set a colour because a recycled view may still carry the red from the row
		// it showed before.
		if (selectItem == position) {
			mHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.colorRed));
		} else {
			mHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.colorTextBlack1));
		}
		SelectDepartmentEntity.ReturnValueEntity.DepartmentEntity mEntity = mListData.get(position);
		mHolder.tv_name.setText(mEntity.dname);
		return convertView;
	}

	private class ViewHolder extends KGBaseViewHolder {
		private TextView tv_name;

		public ViewHolder(View view) {
			super(view);
			tv_name = (TextView) findViewById(R.id.tv_name);
		}
	}

	public void setSelectItem(int select){
		this.selectItem = select;
		notifyDataSetChanged();
	}
}

/*
 * Lists job names as plain strings, with a tick icon beside the one selected position and an empty
 * tick icon beside all others. The selection starts at the first entry and is changed by
 * setSelectItem, which rebinds the list. getSelectItemName reads the selection back as text.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;

import java.util.ArrayList;

/**
 * 选择用户职位的 Adapter
 *
 */
public class SelectJobNameAdapter extends KGBaseAdapter<String> {

	private int selectItem = 0;

	public SelectJobNameAdapter(Context context, ArrayList<String> mList) {
		super(context, mList);
	}

	@Override
	public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_select_job_name, parent, false);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// The icon is set in both branches so a recycled row never keeps a stale tick.
		if (selectItem == position) {
			mHolder.iv_is_select.setImageResource(R.drawable.round_hook_true_icon);
		} else {
			mHolder.iv_is_select.setImageResource(R.drawable.round_hook_false_icon);
		}
		mHolder.tv_job_name.setText(mListData.get(position));
		return convertView;
	}

	private class ViewHolder extends KGBaseViewHolder {
		private TextView tv_job_name;
		private ImageView iv_is_select;

		public ViewHolder(View rootView) {
			super(rootView);
			tv_job_name = rootView.findViewById(R.id.tv_job_name);
			iv_is_select = rootView.findViewById(R.id.iv_is_select);
		}
	}

	public void setSelectItem(int select) {
		this.selectItem = select;
		notifyDataSetChanged();
	}

	/**
	 * Looks up the name at the stored position, so selectItem must index an existing entry. With
	 * an empty list even the default 0 has no element.
	 */
	public String getSelectItemName() {
		return mListData.get(selectItem);
	}
}

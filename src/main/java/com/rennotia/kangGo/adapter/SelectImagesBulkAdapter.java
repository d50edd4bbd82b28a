/*
 * Shows local image files, each with a checkbox, and tracks which ones are chosen for a bulk
 * action. The selected flag lives on each entity, so checkbox taps, setSelectStatus and
 * getCheckImages all read and write the same isSelect state.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.SelectImagesBulkEntity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * 批量操作图片的Adapter
 *
 */
public class SelectImagesBulkAdapter extends KGBaseAdapter<SelectImagesBulkEntity> {

	public SelectImagesBulkAdapter(Context mContext, ArrayList<SelectImagesBulkEntity> list) {
		super(mContext, list);
	}

	@Override
	public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_select_images_bulk, parent, false);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final SelectImagesBulkEntity mInfo = mListData.get(position);
		// displayData is treated as a file path and wrapped in a file Uri for Glide to load as a
		// bitmap.
		Uri mUri = Uri.fromFile(new File(mInfo.displayData));
		// The placeholder is set first so a recycled view does not show the previous row's picture
		// while the new one loads.
		mHolder.iv.setImageResource(R.drawable.load_image_square_icon);
		Glide.with(mContext)
				.asBitmap()
				.load(mUri).into(mHolder.iv);
		// Detach the recycled row's old listener so setChecked does not update the previous item
		mHolder.cb_is_selected.setOnCheckedChangeListener(null);
		mHolder.cb_is_selected.setChecked(mInfo.isSelect);
		// The new listener is attached only after setChecked and captures this row's entity, so a
		// tap flips only that entry's flag and then rebinds the list.
		mHolder.cb_is_selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mInfo.isSelect = isChecked;
				SelectImagesBulkAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder extends KGBaseViewHolder {
		private ImageView iv;
		private CheckBox cb_is_selected;

		public ViewHolder(View view) {
			super(view);
			iv = (ImageView) findViewById(R.id.iv);
			cb_is_selected = (CheckBox) findViewById(R.id.cb_is_selected);
		}
	}

	/**
	 * Flips the isSelect flag at the given position, so true becomes false and false becomes true,
	 * then rebinds so the checkbox shows the new state.
	 */
	public void setSelectStatus(int position) {
		SelectImagesBulkEntity mInfo = mListData.get(position);
		if (mInfo.isSelect) {
			mInfo.isSelect = false;
		} else {
			mInfo.isSelect = true;
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the paths of the selected entries in list order. With nothing selected the result is
	 * an empty list, never null.
	 */
	public ArrayList<String> getCheckImages() {
		ArrayList<String> mList = new ArrayList<>();
		for (SelectImagesBulkEntity mEntity : mListData) {
			if (mEntity.isSelect) {
				mList.add(mEntity.displayData);
			}
		}
		return mList;
	}
}

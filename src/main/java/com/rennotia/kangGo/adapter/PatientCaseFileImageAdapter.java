/*
 * Fills a grid with case file images from a list of URLs, loading each one through KGApplication
 * with a square placeholder. A tap opens ViewLargerImageActivity with the whole list and the
 * tapped index.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.app.ViewLargerImageActivity;
import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseAdapter;

import java.util.ArrayList;

/**
 * 病历页面图片
 * 
 */
public class PatientCaseFileImageAdapter extends KGBaseAdapter<String> {

	public PatientCaseFileImageAdapter(Context mContext, ArrayList<String> list) {
		super(mContext, list);
	}

	@Override
	public View onCreateViewBindData(View convertView, ViewGroup parent, final int position) {
		if (convertView == null) {
			// The root of the item layout must itself be an ImageView, since the view is cast
			// directly.
			convertView = mInflater.inflate(R.layout.item_patient_case_file_image, parent, false);
		}
		ImageView iv = (ImageView) convertView;
		KGApplication.getInstance().displayImageView(mContext, iv, mListData.get(position), R.drawable.load_image_square_icon);
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ViewLargerImageActivity.class);
				// Passing the full list together with the position lets the viewer open at the
				// tapped image.
				intent.putExtra("image_list", mListData);
				intent.putExtra("image_item", position);
				startActivity(intent);
			}
		});
		return convertView;
	}

}

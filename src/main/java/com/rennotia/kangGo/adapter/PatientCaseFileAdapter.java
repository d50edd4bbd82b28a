/*
 * Lists a patient's case file records. Each row shows the visit date, the illness description and
 * a grid of the record's images. The images are reduced to a list of URLs and given to a new
 * PatientCaseFileImageAdapter on each bind. The detail link opens PatientCaseFileDetailActivity
 * with the adapter's patientId and the record's mid.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennotia.kangGo.app.PatientCaseFileDetailActivity;
import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.PatientCaseFileInfo.ReturnValueEntity;
import com.rennotia.kangGo.entity.PatientCaseFileInfo.ReturnValueEntity.ImageListEntity;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.view.FixedSizeGridView;

import java.util.ArrayList;

/**
 * 患者病历Adapter
 * 
 */
public class PatientCaseFileAdapter extends KGBaseAdapter<ReturnValueEntity> {
	/**
	 * Set once in the constructor and shared by every row's detail link.
	 */
	private String patientId;

	public PatientCaseFileAdapter(Context mContext, ArrayList<ReturnValueEntity> list, String patientId) {
		super(mContext, list);
		this.patientId = patientId;
	}

	@Override
	public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_patient_case_file, parent, false);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final ReturnValueEntity mEntity = mListData.get(position);
		// Only the date part of visitingTime is shown.
		mHolder.tv_time.setText(KGTimeUtil.timestampToStringTime(mEntity.visitingTime, "yyyy-MM-dd"));
		// A null or empty image list hides the grid. Otherwise each pic_url is copied in order, so
		// grid positions match imageList indexes.
		if (mEntity.imageList != null && mEntity.imageList.size() > 0) {
			mHolder.mGridView.setVisibility(View.VISIBLE);
			ArrayList<String> mList = new ArrayList<>();
			for (ImageListEntity entity : mEntity.imageList) {
				mList.add(entity.pic_url);
			}
			// A fresh adapter on each bind replaces any images the recycled row showed before.
			mHolder.mGridView.setAdapter(new PatientCaseFileImageAdapter(mContext, mList));
		} else {
			mHolder.mGridView.setVisibility(View.GONE);
		}
		mHolder.tv_case_info.setText(mEntity.illnessDescription);

		// The listener is bound again each time so it captures this row's mEntity.
		mHolder.tv_detail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PatientCaseFileDetailActivity.class);
				intent.putExtra("patientId", patientId);
				intent.putExtra("mid", mEntity.mid);
				startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder extends KGBaseViewHolder {
		private TextView tv_time = (TextView) findViewById(R.id.tv_time);
		private TextView tv_case_info = (TextView) findViewById(R.id.tv_case_info);
		private FixedSizeGridView mGridView = (FixedSizeGridView) findViewById(R.id.grid_view);
		private TextView tv_detail = (TextView) findViewById(R.id.tv_detail);

		public ViewHolder(View view) {
			super(view);
		}
	}
}

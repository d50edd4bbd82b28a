/*
 * Binds system notice entries into rows that show an optional cover image, a title, a subtitle and
 * a formatted time. Each field is checked with KGToolUtils.isNotEmpty before it is shown. Every
 * branch sets the view state in both directions, so a recycled row carries no text, image or
 * visibility from the notice it showed before. The cover is loaded through the application
 * singleton with a rectangular placeholder drawable.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.SystemNotificationEntity;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;

/**
 * 系统通知的 Adapter
 *
 */
public class SystemNotificationAdapter extends KGBaseAdapter<SystemNotificationEntity.ReturnValueEntity.NoticeListEntity> {


	public SystemNotificationAdapter(Context mContext, ArrayList<SystemNotificationEntity.ReturnValueEntity.NoticeListEntity> list) {
		super(mContext, list);
	}

	@Override
	public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_system_notification, parent, false);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		SystemNotificationEntity.ReturnValueEntity.NoticeListEntity mEntity = mListData.get(position);
		// A notice without a cover hides the image view entirely, so it takes no space in the row
		// instead of showing an empty frame.
		if (KGToolUtils.isNotEmpty(mEntity.cover)) {
			KGApplication.getInstance().displayImageView(mContext, mHolder.iv, mEntity.cover, R.drawable.load_image_rectangle_icon);
			mHolder.iv.setVisibility(View.VISIBLE);
		} else {
			mHolder.iv.setVisibility(View.GONE);
		}

		// The title is written only when isNotEmpty returns true. Otherwise the field is cleared to an
		// empty string rather than left as it was.
		if (KGToolUtils.isNotEmpty(mEntity.title)) {
			mHolder.tv_title.setText(mEntity.title);
		} else {
			mHolder.tv_title.setText("");
		}

		// The subtitle follows the same rule as the title: empty input clears the text but leaves
		// the view visible.
		if (KGToolUtils.isNotEmpty(mEntity.subTitle)) {
			mHolder.tv_sub_title.setText(mEntity.subTitle);
		} else {
			mHolder.tv_sub_title.setText("");
		}

		// The formatted time goes through the same isNotEmpty check. When the check fails, the time
		// view is hidden rather than cleared.
		String time = KGTimeUtil.timeFormatString(mEntity.timeAdd);
		if (KGToolUtils.isNotEmpty(time)) {
			mHolder.tv_time.setText(time);
			mHolder.tv_time.setVisibility(View.VISIBLE);
		} else {
			mHolder.tv_time.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder extends KGBaseViewHolder {

		private TextView tv_time;
		private ImageView iv;
		private TextView tv_title;
		private TextView tv_sub_title;

		public ViewHolder(View view) {
			super(view);
			tv_time = (TextView) findViewById(R.id.tv_time);
			iv = (ImageView) findViewById(R.id.iv);
			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
		}
	}

}

/*
 * Binds each medical record to a list row and groups rows under a year-month header.
 * onCreateViewBindData reuses a recycled row through the ViewHolder kept in its tag. It then
 * compares the record's month with the previous record's month to decide whether the header and
 * divider show, and fills in the time, the text and an image grid. The grouping relies on the list
 * arriving ordered, so that records of one month sit next to each other.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.MedicalRecordsEntity;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.FixedSizeGridView;

import java.util.ArrayList;

/**
 * Description：病例
 *
 */
public class MedicalRecordsAdapter extends KGBaseAdapter<MedicalRecordsEntity.ReturnValueEntity.RecordsEntity> {
    public MedicalRecordsAdapter(Context mContext, ArrayList<MedicalRecordsEntity.ReturnValueEntity.RecordsEntity> list) {
        super(mContext, list);
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
        ViewHolder mHolder;
        // A null convertView means there is no recycled row. The layout is inflated once and its
        // ViewHolder is stored in the tag, so later binds of that row skip the view lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_medical_records, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        MedicalRecordsEntity.ReturnValueEntity.RecordsEntity mEntity = mListData.get(position);
        // The first row always opens a month header and hides the divider, since nothing sits
        // above it.
        if (position == 0) {
            mHolder.tv_date.setVisibility(View.VISIBLE);
            mHolder.tv_date.setText(KGTimeUtil.timestampToStringTime(mEntity.time_add, "yyyy年MM月"));
            mHolder.view_line.setVisibility(View.GONE);
        } else {
            MedicalRecordsEntity.ReturnValueEntity.RecordsEntity mOldEntity = mListData.get(position - 1);
            String time = KGTimeUtil.timestampToStringTime(mEntity.time_add, "yyyy年MM月");
            String oldTime = KGTimeUtil.timestampToStringTime(mOldEntity.time_add, "yyyy年MM月");
            // Months are compared as formatted strings. For records from March, March and April of
            // one year, row 0 gets a header, row 1 hides it, and row 2 shows the April header with
            // the divider above it.
            if (time.equals(oldTime)) {
                mHolder.tv_date.setVisibility(View.GONE);
                mHolder.view_line.setVisibility(View.GONE);
            } else {
                mHolder.tv_date.setVisibility(View.VISIBLE);
                mHolder.tv_date.setText(KGTimeUtil.timestampToStringTime(mEntity.time_add, "yyyy年MM月"));
                mHolder.view_line.setVisibility(View.VISIBLE);
            }
        }
        // Only the day and time go here, because the year and month already appear in the group
        // header.
        mHolder.tv_time.setText(KGTimeUtil.timestampToStringTime(mEntity.time_add, "dd日 HH:mm:ss"));

        // Content is shown only on the true branch of isNotEmpty. The other branch clears the text so
        // a recycled row does not keep old content.
        if (KGToolUtils.isNotEmpty(mEntity.content)) {
            mHolder.tv_medical.setText(mEntity.content);
        } else {
            mHolder.tv_medical.setText("");
        }

        ArrayList<MedicalRecordsEntity.ReturnValueEntity.RecordsEntity.ImageListEntity> imageList = mEntity.imageList;
        // Each bind builds a new PatientCaseFileImageAdapter over the pic_url values in list
        // order. With no images the grid is hidden, so a recycled row shows none of its old
        // pictures.
        if (imageList != null && imageList.size() > 0) {
            ArrayList<String> mList = new ArrayList<String>();
            for (MedicalRecordsEntity.ReturnValueEntity.RecordsEntity.ImageListEntity entity : imageList) {
                mList.add(entity.pic_url);
            }
            mHolder.mGridView.setAdapter(new PatientCaseFileImageAdapter(mContext, mList));
            mHolder.mGridView.setVisibility(View.VISIBLE);
        } else {
            mHolder.mGridView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's views once per inflated row. Each field is set in the constructor and read
     * on every later bind.
     */
    private class ViewHolder extends KGBaseViewHolder {
        private View view_line;
        private TextView tv_date, tv_time;
        private FixedSizeGridView mGridView;
        private TextView tv_medical;

        public ViewHolder(View view) {
            super(view);
            this.view_line = findViewById(R.id.view_line);
            this.tv_date = (TextView) findViewById(R.id.tv_date);
            this.tv_time = (TextView) findViewById(R.id.tv_time);
            this.mGridView = (FixedSizeGridView) findViewById(R.id.grid_view);
            this.tv_medical = (TextView) findViewById(R.id.tv_medical);
        }
    }
}

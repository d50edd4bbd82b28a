/*
 * Binds the drug list of a medication guidance detail to numbered rows. onCreateViewBindData
 * reuses the tagged ViewHolder and writes a position number, the quantity and the title.
 * setDrugUsage then builds the usage line. Unlike the guidance list, timeCate here is a number
 * that selects a label from the drug_time_cate string array.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.MedicationGuidanceDetailEntity;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;

/**
 * Description：用药指导详情
 *
 */
public class MedicationGuidanceDetailAdapter extends KGBaseAdapter<MedicationGuidanceDetailEntity.ReturnValueEntity.DrugListEntity> {

    public MedicationGuidanceDetailAdapter(Context mContext, ArrayList mList) {
        super(mContext, mList);
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_medication_guidance_detail, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        MedicationGuidanceDetailEntity.ReturnValueEntity.DrugListEntity mEntity = mListData.get(position);
        // The visible number is position + 1, so the first drug shows 1.
        mHolder.tv_position.setText(String.valueOf(position + 1));
        // When isNotEmpty is false, the quantity falls back to "1".
        if (KGToolUtils.isNotEmpty(mEntity.num)) {
            mHolder.tv_count.setText(String.format(mContext.getString(R.string.goods_num_x), mEntity.num));
        } else {
            mHolder.tv_count.setText(String.format(mContext.getString(R.string.goods_num_x), "1"));
        }
        // goodsTitle has no empty check and goes to the view as it is.
        mHolder.tv_title.setText(mEntity.goodsTitle);
        setDrugUsage(mHolder.tv_drug_usage, mEntity);
        return convertView;
    }

    private void setDrugUsage(TextView tv, MedicationGuidanceDetailEntity.ReturnValueEntity.DrugListEntity mEntity) {
        // Only hasEdit "1" builds the detailed text. timeCate counts from 1: timeCate 1 reads
        // index 0 of drug_time_cate and timeCate 3 reads index 2, so it must lie between 1 and the
        // array length. For times 2, onesNum 1 and unit "mg", the text starts "一天2次，每次1mg，" and
        // continues with that label, "，" and usage.
        if (KGToolUtils.isNotEmpty(mEntity.hasEdit) && TextUtils.equals(mEntity.hasEdit, "1")) {
            tv.setText(String.format(mContext.getString(R.string.usage),
                    new StringBuilder().append("一天").append(mEntity.times)
                            .append("次，每次").append(mEntity.onesNum).append(mEntity.unit)
                            .append("，").append(mContext.getResources().getStringArray(R.array.drug_time_cate)[mEntity.timeCate - 1])
                            .append("，").append(mEntity.usage).toString()));
        } else {
            tv.setText(String.format(mContext.getString(R.string.usage), "见说明书"));
        }
    }

    /**
     * Caches the four TextViews once per inflated row.
     */
    private class ViewHolder extends KGBaseViewHolder {
        private TextView tv_position, tv_count, tv_title, tv_drug_usage;

        public ViewHolder(View view) {
            super(view);
            this.tv_position = (TextView) findViewById(R.id.tv_position);
            this.tv_count = (TextView) findViewById(R.id.tv_count);
            this.tv_title = (TextView) findViewById(R.id.tv_title);
            this.tv_drug_usage = (TextView) findViewById(R.id.tv_drug_usage);
        }
    }
}

/*
 * Binds medication guidance entries to rows that show a drug picture, a quantity, a name and a
 * usage line. onCreateViewBindData reuses the tagged ViewHolder, loads the picture through
 * KGApplication and hands the usage text to setDrugUsage. Each text view is set on both branches
 * of its check, so a recycled row does not keep values from an earlier entry.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.MedicationGuidanceEntity;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;

/**
 * Description：用药指导
 *
 */
public class MedicationGuidanceAdapter extends KGBaseAdapter<MedicationGuidanceEntity.ReturnValueEntity> {
    public MedicationGuidanceAdapter(Context mContext, ArrayList<MedicationGuidanceEntity.ReturnValueEntity> list) {
        super(mContext, list);
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
        ViewHolder mHolder;
        // The row is inflated once and its holder is stored in the tag. Recycled rows read the
        // holder back instead of looking up the views again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_medication_guidance, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        MedicationGuidanceEntity.ReturnValueEntity mEntity = mListData.get(position);
        // The picture is requested on every bind, because the ImageView may still hold the picture
        // of the entry this row showed before.
        KGApplication.getInstance().displayImageView(mContext, mHolder.iv_drug, mEntity.goodsPic, R.drawable.load_image_square_icon);
        // The quantity shows goodsNum on the true branch of isNotEmpty. On the other branch it falls
        // back to "1".
        if (KGToolUtils.isNotEmpty(mEntity.goodsNum)) {
            // goods_num_x is filled with one string argument, either goodsNum as it stands or the
            // fallback "1".
            mHolder.tv_count.setText(String.format(mContext.getString(R.string.goods_num_x), mEntity.goodsNum));
        } else {
            mHolder.tv_count.setText(String.format(mContext.getString(R.string.goods_num_x), "1"));
        }
        if (KGToolUtils.isNotEmpty(mEntity.goodsName)) {
            mHolder.tv_drug_name.setText(mEntity.goodsName);
        } else {
            mHolder.tv_drug_name.setText("");
        }
        setDrugUsage(mHolder.tv_drug_usage, mEntity);
        return convertView;
    }

    /**
     * The detailed usage is built only when hasEdit is "1" and passes isNotEmpty. Any other value
     * shows the fixed "见说明书" text.
     */
    private void setDrugUsage(TextView tv, MedicationGuidanceEntity.ReturnValueEntity mEntity) {
        if (KGToolUtils.isNotEmpty(mEntity.hasEdit) && TextUtils.equals(mEntity.hasEdit, "1")) {
            // The pieces are joined in a fixed order and placed into the usage format string. For
            // times 3, onesNum 2, unit "mg", timeCate "X" and usage "Y", the inserted text is
            // "一天3次，每次2mg，X，Y". Here timeCate and usage are appended as they are, with no lookup.
            tv.setText(String.format(mContext.getString(R.string.usage),
                    new StringBuilder().append("一天").append(mEntity.times)
                            .append("次，每次").append(mEntity.onesNum).append(mEntity.unit)
                            .append("，").append(mEntity.timeCate).append("，").append(mEntity.usage).toString()));
        } else {
            tv.setText(String.format(mContext.getString(R.string.usage), "见说明书"));
        }
    }

    /**
     * Holds the row's four views, which are looked up once when the row is inflated.
     */
    private class ViewHolder extends KGBaseViewHolder {
        private TextView tv_count, tv_drug_name, tv_drug_usage;
        private ImageView iv_drug;

        public ViewHolder(View view) {
            super(view);
            this.tv_count = (TextView) findViewById(R.id.tv_count);
            this.iv_drug = (ImageView) findViewById(R.id.iv_drug);
            this.tv_drug_name = (TextView) findViewById(R.id.tv_drug_name);
            this.tv_drug_usage = (TextView) findViewById(R.id.tv_drug_usage);
        }
    }
}

/*
 * Shows a list of disease entries as rows with a single name text, reusing each row's ViewHolder
 * from the view's tag.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.DrugWarehouseEntity.ReturnValueBean.HotDeptBean.DiseaseBean;

import java.util.ArrayList;

/**
 * 药品库
 */
public class DrugWarehouseNameAdapter extends KGBaseAdapter<DiseaseBean> {

    public DrugWarehouseNameAdapter(Context mContext, ArrayList<DiseaseBean> mList) {
        super(mContext, mList);
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, final int position) {
        final ViewHolder mHolder;
        // A new row is inflated and tagged with its holder only when no recycled view is passed
        // in.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_drug_warehouse_name, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        DiseaseBean mEntity = mListData.get(position);

        // The name is set on every bind, so a recycled row always shows the current entry's
        // diseaseName.
        mHolder.tv_name.setText(mEntity.diseaseName);
        return convertView;
    }

    /**
     * Keeps the one TextView of item_drug_warehouse_name, so it is looked up once per inflated
     * row.
     */
    private class ViewHolder extends KGBaseViewHolder {

        private TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            tv_name = (TextView) findViewById(R.id.tv_name);
        }

    }
}

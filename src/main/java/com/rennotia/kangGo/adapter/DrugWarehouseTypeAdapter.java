/*
 * Lists department entries by name and marks one selected row in colorRed, with the rest in
 * colorTextBlack1. The selected index lives in itemPosition. setItemPosition stores a new index
 * and calls notifyDataSetChanged so that the rows are rebound with the new colors.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.DrugWarehouseEntity.ReturnValueBean.HotDeptBean;

import java.util.ArrayList;

/**
 * 药品库
 */
public class DrugWarehouseTypeAdapter extends KGBaseAdapter<HotDeptBean> {

    /**
     * Index of the highlighted row. Starting at 0 makes the first row red before any selection is
     * made.
     */
    private int itemPosition = 0;

    public DrugWarehouseTypeAdapter(Context mContext, ArrayList<HotDeptBean> mList) {
        super(mContext, mList);
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, final int position) {
        final ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_drug_warehouse_type, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        HotDeptBean mEntity = mListData.get(position);

        mHolder.tv_name.setText(mEntity.dname);
        // Both branches set a color, so a recycled view that was red is reset when it is bound to
        // an unselected position. For example, with itemPosition 2 only position 2 gets colorRed.
        if (itemPosition == position) {
            mHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.colorRed));
        } else {
            mHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.colorTextBlack1));
        }
        return convertView;
    }

    private class ViewHolder extends KGBaseViewHolder {

        private TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            tv_name = (TextView) findViewById(R.id.tv_name);
        }

    }

    public void setItemPosition(int position) {
        itemPosition = position;
        notifyDataSetChanged();
    }
}

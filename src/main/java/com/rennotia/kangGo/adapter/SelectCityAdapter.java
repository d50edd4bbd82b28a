/*
 * Shows city entities as single-line name rows, reusing recycled rows through a ViewHolder kept in
 * the view tag.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.ProvinceCityEntity;

import java.util.ArrayList;

public class SelectCityAdapter extends KGBaseAdapter<ProvinceCityEntity> {

    public SelectCityAdapter(Context mContext, ArrayList<ProvinceCityEntity> list) {
        super(mContext, list);
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_select_city, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        ProvinceCityEntity mEntity = mListData.get(position);
        // The name is set on every bind, so a recycled row shows the city at this position rather
        // than the previous one.
        mHolder.tv_name.setText(mEntity.name);   //选择市名
        return convertView;
    }

    /**
     * The holder finds the name view once at inflation, so rebinding a recycled row only sets
     * text.
     */
    private class ViewHolder extends KGBaseViewHolder {
        private TextView tv_name = (TextView) findViewById(R.id.tv_name);   //选择市名

        public ViewHolder(View view) {
            super(view);
        }
    }
}

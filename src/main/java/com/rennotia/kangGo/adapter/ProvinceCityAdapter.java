/*
 * Shows province or city entities as single-line text rows, reusing recycled rows through a
 * ViewHolder kept in the view tag.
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

public class ProvinceCityAdapter extends KGBaseAdapter<ProvinceCityEntity> {

    public ProvinceCityAdapter(Context mContext, ArrayList<ProvinceCityEntity> list) {
        super(mContext, list);
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_province_city, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        ProvinceCityEntity mEntity = mListData.get(position);
        // The name is set on every bind, so a recycled row shows this position's name and not the
        // name of the one it last held.
        mHolder.tv_spinner.setText(mEntity.name);
        return convertView;
    }

    /**
     * The holder is looked up once at inflation, so later binds only set text and avoid repeated
     * view searches.
     */
    private class ViewHolder extends KGBaseViewHolder {
        private TextView tv_spinner = (TextView) findViewById(R.id.tv_spinner);   //省市列表

        public ViewHolder(View view) {
            super(view);
        }
    }
}

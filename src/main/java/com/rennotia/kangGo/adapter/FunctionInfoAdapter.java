/*
 * Shows a history list in which each row has a title and an update date formatted as yyyy-MM-dd,
 * reusing the ViewHolder stored in the row's tag.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.FunctionInfoEntity.ReturnValueEntity.HistoryEntity;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;

/**
 * 功能说明
 */
public class FunctionInfoAdapter extends KGBaseAdapter<HistoryEntity> {

    public FunctionInfoAdapter(Context mContext, ArrayList<HistoryEntity> list) {
        super(mContext, list);
    }

    @Override
    public View onCreateViewBindData(View convertView, final ViewGroup parent, final int position) {
        final ViewHolder mHolder;
        // A row is inflated only when no recycled view is given, and its holder is then kept in
        // the tag for later binds.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_function_info, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        HistoryEntity mEntity = mListData.get(position);
        // An empty title clears the text instead of leaving it untouched, so a recycled row never
        // shows the title of an earlier entry.
        if (KGToolUtils.isNotEmpty(mEntity.title))
            mHolder.tv_info.setText(mEntity.title);
        else
            mHolder.tv_info.setText("");
        // Unlike the title, time_update is formatted without an emptiness check.
        mHolder.tv_time.setText(KGTimeUtil.timestampToStringTime(mEntity.time_update, "yyyy-MM-dd"));

        return convertView;
    }

    private class ViewHolder extends KGBaseViewHolder {
        private TextView tv_info;
        private TextView tv_time;

        public ViewHolder(View view) {
            super(view);
            tv_info = (TextView) findViewById(R.id.tv_info);
            tv_time = (TextView) findViewById(R.id.tv_time);
        }
    }
}

/*
 * Binds the goods of one points history entry, with name, factory, price, quantity and reward
 * points. Each field falls back to an empty string or "0" when missing, so a recycled row never
 * keeps text from a previous item.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.HistoryScoreDetailEntity;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;

public class HistoryScoreDetailAdapter extends KGBaseAdapter<HistoryScoreDetailEntity.ReturnValueEntity.GoodsListEntity> {

    public HistoryScoreDetailAdapter(Context mContext, ArrayList<HistoryScoreDetailEntity.ReturnValueEntity.GoodsListEntity> mList) {
        super(mContext, mList);
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_history_score_detail, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        HistoryScoreDetailEntity.ReturnValueEntity.GoodsListEntity mEntity = mListData.get(position);
        // isNotEmpty works as a has-value check here: the field's own value is used only when it
        // returns true.
        if (KGToolUtils.isNotEmpty(mEntity.factoryName)) {
            mHolder.tv_factoryName.setText(mEntity.factoryName);
        } else {
            mHolder.tv_factoryName.setText("");
        }
        // Quantity and price go through the goods_num_x and goods_price format strings. A missing
        // value is formatted as "0", not left out.
        if (KGToolUtils.isNotEmpty(mEntity.goodNum)) {
            mHolder.tv_goodNum.setText(String.format(mContext.getString(R.string.goods_num_x), mEntity.goodNum));
        } else {
            mHolder.tv_goodNum.setText(String.format(mContext.getString(R.string.goods_num_x), "0"));
        }
        if (KGToolUtils.isNotEmpty(mEntity.goodsName)) {
            mHolder.tv_goodsName.setText(mEntity.goodsName);
        } else {
            mHolder.tv_goodsName.setText("");
        }
        if (KGToolUtils.isNotEmpty(mEntity.goodsPrice)) {
            mHolder.tv_goodsPrice.setText(String.format(mContext.getString(R.string.goods_price), mEntity.goodsPrice));
        } else {
            mHolder.tv_goodsPrice.setText(String.format(mContext.getString(R.string.goods_price), "0"));
        }
        // Reward points are shown raw, with no format string, and default to "0".
        if (KGToolUtils.isNotEmpty(mEntity.integra)) {
            mHolder.tv_reward_score.setText(mEntity.integra);
        } else {
            mHolder.tv_reward_score.setText("0");
        }
        return convertView;
    }

    private class ViewHolder extends KGBaseViewHolder {

        private TextView tv_goodsName = (TextView) findViewById(R.id.tv_goodsName);
        private TextView tv_factoryName = (TextView) findViewById(R.id.tv_factoryName);
        private TextView tv_goodsPrice = (TextView) findViewById(R.id.tv_goodsPrice);
        private TextView tv_reward_score = (TextView) findViewById(R.id.tv_reward_score);
        private TextView tv_goodNum = (TextView) findViewById(R.id.tv_goodNum);

        public ViewHolder(View view) {
            super(view);
        }
    }
}

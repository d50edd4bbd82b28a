/*
 * Binds related-drug entries into rows showing image, name, maker, price and required score. A
 * missing name or maker is hidden rather than left blank. Rows carry no click handlers here, and
 * the holder only gives each row a pressed-state background.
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
import com.rennotia.kangGo.entity.RelatedDrugsEntity;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;

public class RelatedDrugsAdapter extends KGBaseAdapter<RelatedDrugsEntity.ReturnValueEntity.GoodsListsEntity> {

    public RelatedDrugsAdapter(Context mContext, ArrayList<RelatedDrugsEntity.ReturnValueEntity.GoodsListsEntity> list) {
        super(mContext, list);
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_related_drugs, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        RelatedDrugsEntity.ReturnValueEntity.GoodsListsEntity mEntity = mListData.get(position);
        // The image is requested on every bind without a tag check, so each rebind loads it again.
        KGApplication.getInstance().displayImageView(mContext, mHolder.iv_drug_icon, mEntity.goodsPic, R.drawable.load_image_square_icon);    //药品头像
        // A true result from isNotEmpty shows the text. Otherwise the view is cleared and hidden, so a
        // recycled row must be set VISIBLE again.
        if (KGToolUtils.isNotEmpty(mEntity.goodsTitle)){
            mHolder.tv_name.setText(mEntity.goodsTitle);    //药品名称
            mHolder.tv_name.setVisibility(View.VISIBLE);
        }else {
            mHolder.tv_name.setText("");
            mHolder.tv_name.setVisibility(View.GONE);
        }

        if (KGToolUtils.isNotEmpty(mEntity.factory)){
            mHolder.tv_company.setText(mEntity.factory);    //药品公司
            mHolder.tv_company.setVisibility(View.VISIBLE);
        }else {
            mHolder.tv_company.setText("");
            mHolder.tv_company.setVisibility(View.GONE);
        }

        // Price and brokerage fall back to formatting the integer 0 into their patterns when
        // empty.
        if (KGToolUtils.isNotEmpty(mEntity.goodsPrice)){
            mHolder.tv_price.setText(String.format(mContext.getString(R.string.price_), mEntity.goodsPrice));    //价格
        }else {
            mHolder.tv_price.setText(String.format(mContext.getString(R.string.price_), 0));    //价格
        }

        if (KGToolUtils.isNotEmpty(mEntity.brokerage)){
            // The brokerage value goes into the need_score pattern, shown in the view held as
            // tv_need_praise.
            mHolder.tv_need_praise.setText(String.format(mContext.getString(R.string.need_score), mEntity.brokerage));    //需要多少分
        }else {
            mHolder.tv_need_praise.setText(String.format(mContext.getString(R.string.need_score), 0));    //需要多少分
        }

        return convertView;
    }

    private class ViewHolder extends KGBaseViewHolder {
        private ImageView iv_drug_icon = (ImageView) findViewById(R.id.iv_drug_icon);   //药品头像
        private TextView tv_name = (TextView) findViewById(R.id.tv_name);   //药品名称
        private TextView tv_company = (TextView) findViewById(R.id.tv_company);     //药品公司
        private TextView tv_price = (TextView) findViewById(R.id.tv_price);     //价格
        private TextView tv_need_praise = (TextView) findViewById(R.id.tv_need_praise);     //需要多少分

        public ViewHolder(View view) {
            super(view);
            // The background is set once when the holder is created, and it stays on the row
            // across every later reuse.
            rootView.setBackgroundResource(R.drawable.selector_white_gray_click);
        }
    }
}

/*
 * Binds recommended-drug entries into rows with a checkbox. Each entry's isSelect flag is kept in
 * step with a caller-supplied map of chosen goods ids. A checkbox tap flips isSelect and adds or
 * removes goodsId in goodsIdMap, using the id as both key and value, so the caller reads the
 * selection from the map. setSelectPosition flips isSelect for one position and rebinds, but it
 * does not touch the map.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.RelatedDrugsEntity;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendedMedicationAdapter extends KGBaseAdapter<RelatedDrugsEntity.ReturnValueEntity.GoodsListsEntity> {

    /**
     * The constructor stores the caller's map reference, so every change made here is visible to
     * the caller that passed it in.
     */
    private HashMap<String, String> goodsIdMap = null;  //推荐商品goodsId

    public RecommendedMedicationAdapter(Context mContext, ArrayList<RelatedDrugsEntity.ReturnValueEntity.GoodsListsEntity> list, HashMap<String, String> goodsIdMap) {
        super(mContext, list);
        this.goodsIdMap = goodsIdMap;
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recommended_medication, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final RelatedDrugsEntity.ReturnValueEntity.GoodsListsEntity mEntity = mListData.get(position);
        // goodsPic must not be null, because equals is called on it before the image is loaded.
        if (!mEntity.goodsPic.equals(mHolder.iv_drug_icon.getTag())) {
            KGApplication.getInstance().displayImageView(mContext, mHolder.iv_drug_icon, mEntity.goodsPic, R.drawable.load_image_square_icon);    //药品头像
            // The URL is stored under the glide_image_tag key, separate from the view's plain tag.
            mHolder.iv_drug_icon.setTag(R.id.glide_image_tag,mEntity.goodsPic);
        }
        if (KGToolUtils.isNotEmpty(mEntity.goodsTitle)){
            mHolder.tv_name.setText(mEntity.goodsTitle);    //药品名称

            // The view is set VISIBLE again because the empty branch hides it, and a recycled row
            // may arrive hidden.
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
        if (KGToolUtils.isNotEmpty(mEntity.goodsPrice)){
            mHolder.tv_price.setText(String.format(mContext.getString(R.string.price_), mEntity.goodsPrice));    //价格
        }else {
            // A missing price formats the integer 0 into the same price_ pattern instead of using
            // a literal text.
            mHolder.tv_price.setText(String.format(mContext.getString(R.string.price_), 0));    //价格
        }
        if (KGToolUtils.isNotEmpty(mEntity.brokerage)){
            mHolder.tv_need_score.setText(String.format(mContext.getString(R.string.need_score), mEntity.brokerage));    //需要消耗多少分
        }else {
            mHolder.tv_need_score.setText(String.format(mContext.getString(R.string.need_score), 0));    //需要消耗多少分
        }

        // The checked state is restored from the model on every bind, so a recycled row shows this
        // entry's selection.
        mHolder.cb_is_recommended.setChecked(mEntity.isSelect);
        // An OnClickListener is used instead of a checked-change listener, so the setChecked call
        // above does not fire it. For example, an unselected entry with goodsId "g1" becomes
        // selected with map {g1=g1} on the first tap, and the second tap removes g1.
        mHolder.cb_is_recommended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEntity.isSelect) {
                    mEntity.isSelect = false;
                    goodsIdMap.remove(mEntity.goodsId);
                } else {
                    mEntity.isSelect = true;
                    goodsIdMap.put(mEntity.goodsId, mEntity.goodsId);
                }
            }
        });
        return convertView;
    }

    /**
     * Only the model flag is flipped before the list is redrawn, so a selection made through this
     * method is not reflected in goodsIdMap.
     */
    public void setSelectPosition(int position) {
        RelatedDrugsEntity.ReturnValueEntity.GoodsListsEntity mEntity = mListData.get(position);
        mEntity.isSelect = !mEntity.isSelect;
        notifyDataSetChanged();
    }

    private class ViewHolder extends KGBaseViewHolder {
        private CheckBox cb_is_recommended = (CheckBox) findViewById(R.id.cb_is_recommended);   //是否推荐
        private ImageView iv_drug_icon = (ImageView) findViewById(R.id.iv_drug_icon);   //药品头像
        private TextView tv_name = (TextView) findViewById(R.id.tv_name);   //药品名称
        private TextView tv_company = (TextView) findViewById(R.id.tv_company);     //药品公司
        private TextView tv_price = (TextView) findViewById(R.id.tv_price);     //价格
        private TextView tv_need_score = (TextView) findViewById(R.id.tv_need_score);   //需要消耗多少分


        public ViewHolder(View view) {
            super(view);
        }
    }
}

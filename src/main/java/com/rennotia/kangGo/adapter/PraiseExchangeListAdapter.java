/*
 * Binds each praise-exchange product to a recycled row that shows its image, name, maker, price,
 * required praise and exchange/stock counts. The exchange button depends on comparing the
 * product's required praise with the praise count of the cached user. With enough praise, a tap
 * opens WriteShippingAddressAcivity carrying the whole product entity. Otherwise the button is
 * greyed and a tap only shows a toast. Tapping the product area loads goods detail through
 * DrugsDetail by pid, which needs the adapter's context to be a KGBaseActivity.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.app.WriteShippingAddressAcivity;
import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.PraiseExchangeListEntity;
import com.rennotia.kangGo.util.DrugsDetail;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToast;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;

public class PraiseExchangeListAdapter extends KGBaseAdapter<PraiseExchangeListEntity.ReturnValueEntity.ProductListEntity> {

    public PraiseExchangeListAdapter(Context mContext, ArrayList<PraiseExchangeListEntity.ReturnValueEntity.ProductListEntity> list) {
        super(mContext, list);
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
        ViewHolder mHolder;
        // A row is inflated and its holder stored in the view tag only when nothing is recycled.
        // The cast on the other path therefore relies on every recycled row having been created by
        // this branch.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_praise_exchange_list, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final PraiseExchangeListEntity.ReturnValueEntity.ProductListEntity mEntity = mListData.get(position);
        // The image is requested on every bind with the square placeholder, so a recycled row
        // never keeps the picture of its previous product.
        KGApplication.getInstance().displayImageView(mContext, mHolder.iv_drug_icon, mEntity.goods_pic, R.drawable.load_image_square_icon);
        // A true result from KGToolUtils.isNotEmpty is taken as a value to show. The other branch
        // blanks the text so a recycled row keeps no old value.
        if (KGToolUtils.isNotEmpty(mEntity.title)) {
            mHolder.tv_name.setText(mEntity.title);
        } else {
            mHolder.tv_name.setText("");
        }
        if (KGToolUtils.isNotEmpty(mEntity.factory)) {
            mHolder.tv_company.setText(mEntity.factory);
        } else {
            mHolder.tv_company.setText("");
        }
        if (KGToolUtils.isNotEmpty(mEntity.price)) {
            // Price goes through the price_ format string. A missing price uses a literal text
            // instead of that pattern.
            mHolder.tv_price.setText(String.format(mContext.getString(R.string.price_), mEntity.price));    //价格
        } else {
            mHolder.tv_price.setText("￥ 0");    //价格
        }
        // praiseNum is passed into the pattern as it stands, unparsed and unchecked.
        mHolder.tv_need_praise.setText(String.format(mContext.getString(R.string.need_praise), mEntity.praiseNum));     //需要好评数
        // A missing exchange count becomes an empty string, while storeNum is formatted without
        // any check.
        String exchangeNum = KGToolUtils.isNotEmpty(mEntity.exchangeNum) ? mEntity.exchangeNum : "";    //兑换数量
        mHolder.tv_count.setText(String.format(mContext.getString(R.string.redemption_number_remaining_number), exchangeNum, mEntity.storeNum));     //兑换数量剩余数量
        int praiseNum = 0;
        int myPraiseNum = 0;
        // Both counts start at 0, and the catch keeps whatever was parsed before the failure. For
        // example, praiseNum "50" with user praise "abc" leaves 50 and 0, so the row shows
        // insufficient praise. If praiseNum itself fails, both stay 0 and exchange is allowed.
        try {
            praiseNum = Integer.parseInt(mEntity.praiseNum);
            myPraiseNum = Integer.parseInt(KGCacheManager.getInstance(mContext.getApplicationContext()).getUserInfo().praise);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The comparison is strictly greater-than, so a user whose praise equals the requirement
        // (30 against 30) may exchange.
        if (praiseNum > myPraiseNum) {
            //好评数不足
            mHolder.tv_exchange.setText("好评数不足");
            mHolder.tv_exchange.setBackgroundResource(R.drawable.shape_gray_cancle_nomal);
            // The listener is replaced on every bind, so a recycled row never keeps the other
            // branch's action.
            mHolder.tv_exchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KGToast.makeText(mContext.getApplicationContext(), "好评数不足");
                }
            });
        } else {
            mHolder.tv_exchange.setText(R.string.exchangs);
            mHolder.tv_exchange.setBackgroundResource(R.drawable.selector_button_default);
            mHolder.tv_exchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WriteShippingAddressAcivity.class);
                    // Passing the entity as an extra needs its type to be Serializable or
                    // Parcelable, since only those putExtra overloads take an object.
                    intent.putExtra("goodsInfo",mEntity);
                    startActivity(intent);
                }
            });
        }
        mHolder.rl_goods_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast on tap, so a context that is not a KGBaseActivity fails with
                // ClassCastException only at that moment.
                new DrugsDetail((KGBaseActivity) mContext, mEntity.pid).getGoodsDetail();
            }
        });
        return convertView;
    }

    /**
     * These field initializers run after super(view) returns, so each findViewById call sees
     * whatever the base constructor has already stored.
     */
    private class ViewHolder extends KGBaseViewHolder {
        private ImageView iv_drug_icon = (ImageView) findViewById(R.id.iv_drug_icon);
        private TextView tv_name = (TextView) findViewById(R.id.tv_name);
        private TextView tv_company = (TextView) findViewById(R.id.tv_company);
        private TextView tv_price = (TextView) findViewById(R.id.tv_price);
        private TextView tv_need_praise = (TextView) findViewById(R.id.tv_need_praise);
        private TextView tv_exchange = (TextView) findViewById(R.id.tv_exchange);
        private TextView tv_count = (TextView) findViewById(R.id.tv_count);
        private RelativeLayout rl_goods_detail = (RelativeLayout) findViewById(R.id.rl_goods_detail);   //好评商品点击后跳转到商品页面

        public ViewHolder(View view) {
            super(view);
        }
    }
}

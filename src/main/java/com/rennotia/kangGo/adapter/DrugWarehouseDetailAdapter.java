/*
 * Binds a list of drug goods entries to rows that show an image, title, factory, price and a score
 * figure, and lets the user add a row's goods through a network request. onCreateViewBindData
 * reuses the ViewHolder stored in the view's tag, fills each field from the entity at that
 * position, and attaches a click listener that calls addPharmacy. addPharmacy sends the cached
 * user-id parameters plus goodsId under request code 6003 and shows a progress dialog until the
 * request ends. When the response state is 1, it removes the entry from mListData.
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
import com.rennotia.kangGo.entity.RelatedDrugsEntity.ReturnValueEntity.GoodsListsEntity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToast;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 药品库
 */
public class DrugWarehouseDetailAdapter extends KGBaseAdapter<GoodsListsEntity> {

    /**
     * addPharmacy later removes entries from mListData, the list held by the base adapter, so the
     * list passed here is the one that shrinks on a successful add.
     */
    public DrugWarehouseDetailAdapter(Context mContext, ArrayList<GoodsListsEntity> mList) {
        super(mContext, mList);
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, final int position) {
        final ViewHolder mHolder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // ViewHolder is stored as the tag. Otherwise the holder is read back from the tag, which
        // avoids repeating the findViewById lookups on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_drug_warehouse_detail, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final GoodsListsEntity mEntity = mListData.get(position);
        KGApplication.getInstance().displayImageView(mContext, mHolder.iv_drug_icon, mEntity.goodsPic,R.drawable.load_image_square_icon);
        // The title is shown on the branch where KGToolUtils.isNotEmpty returns true; the other branch
        // clears and hides it so a recycled row keeps no earlier title.
        if (KGToolUtils.isNotEmpty(mEntity.goodsTitle)) {
            mHolder.tv_name.setText(mEntity.goodsTitle);
            mHolder.tv_name.setVisibility(View.VISIBLE);
        } else {
            mHolder.tv_name.setText("");
            mHolder.tv_name.setVisibility(View.GONE);
        }
        // Factory follows the same show-or-hide rule as the title.
        if (KGToolUtils.isNotEmpty(mEntity.factory)) {
            mHolder.tv_company.setText(mEntity.factory);
            mHolder.tv_company.setVisibility(View.VISIBLE);
        } else {
            mHolder.tv_company.setText("");
            mHolder.tv_company.setVisibility(View.GONE);
        }
        // Price and score set text on both branches and never change visibility, so unlike title
        // and factory these views stay shown. An empty value is formatted as 0 with the same
        // string resource.
        if (KGToolUtils.isNotEmpty(mEntity.goodsPrice)) {
            mHolder.tv_price.setText(String.format(mContext.getString(R.string.price_), mEntity.goodsPrice));
        } else {
            mHolder.tv_price.setText(String.format(mContext.getString(R.string.price_), 0));
        }
        if (KGToolUtils.isNotEmpty(mEntity.brokerage)) {
            mHolder.tv_need_praise.setText(String.format(mContext.getString(R.string.need_score), mEntity.brokerage));
        } else {
            mHolder.tv_need_praise.setText(String.format(mContext.getString(R.string.need_score), 0));
        }
        // A new listener replaces the one set when this view was bound to another row, so a click
        // uses this row's goodsId and position.
        mHolder.tv_add_pharmacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPharmacy(mEntity.goodsId,position);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's six child views, looked up once from item_drug_warehouse_detail when the row
     * is inflated.
     */
    private class ViewHolder extends KGBaseViewHolder {

        private ImageView iv_drug_icon;
        private TextView tv_name;
        private TextView tv_company;
        private TextView tv_price;
        private TextView tv_need_praise;
        private TextView tv_add_pharmacy;

        public ViewHolder(View view) {
            super(view);
            iv_drug_icon = (ImageView) findViewById(R.id.iv_drug_icon);
            tv_name = (TextView) findViewById(R.id.tv_name);
            tv_company = (TextView) findViewById(R.id.tv_company);
            tv_price = (TextView) findViewById(R.id.tv_price);
            tv_need_praise = (TextView) findViewById(R.id.tv_need_praise);
            tv_add_pharmacy = (TextView) findViewById(R.id.tv_add_pharmacy);
        }

    }

    /**
     * 添加到药房
     */
    private void addPharmacy(String goodsId,final int position) {
        // The entity is captured here so that onSuccess can find its current index with indexOf
        // once the response returns.
        final Object item = mListData.get(position);
        // The dialog opened here is closed in onRequestEnd.
        showProgressDialog();
        // The parameters start from the cached user-id map, then goodsId is added. KGRequestHeader
        // wraps them with request code 6003 into the string map that requestGson sends, and the
        // response is parsed into StateJudgmentEntity.
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext.getApplicationContext()).getParamsUserId();
        map.put("goodsId", goodsId);
        HashMap<String, String> params = new KGRequestHeader(6003, map).toJsonParams();
        KGVolleyNetworkRequest<StateJudgmentEntity> request = new KGVolleyNetworkRequest<>();
        request.requestGson(params, TAG, StateJudgmentEntity.class, new KGVolleyResponseListener<StateJudgmentEntity>() {
            @Override
            public void onError() {

            }

            @Override
            public void onRequestEnd() {
                // This is the only place the dialog is dismissed, so this callback is what closes
                // the dialog opened before the request.
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(StateJudgmentEntity response) {
                // The server message is shown whatever the state; only state 1 removes the row,
                // looked up again because the list may have changed while the request was pending.
                KGToast.makeText(mContext.getApplicationContext(), response.returnStatus.message);
                if (response.returnStatus.state == 1) {
                    //成功
                    remove(mListData.indexOf(item),true);
                }
            }
        });
    }
}

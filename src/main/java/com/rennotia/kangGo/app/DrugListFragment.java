/*
 * Fragment that shows one drug entry from a praise-exchange list item. initUI binds the views of
 * item_related_drugs and setDrugInfo fills them, so setDrugInfo must run only after initUI. A
 * missing title or factory becomes an empty string and a missing price becomes "￥ 0". Tapping the
 * row opens the drug detail only when the item has a pid.
 */
package com.rennotia.kangGo.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.base.KGBaseFragment;
import com.rennotia.kangGo.entity.PraiseExchangeListEntity;
import com.rennotia.kangGo.util.DrugsDetail;
import com.rennotia.kangGo.util.KGToolUtils;

/**
 * 药品信息显示
 */
public class DrugListFragment extends KGBaseFragment {
	private TextView tv_name;
	private TextView tv_company;
	private TextView tv_price;
	private TextView tv_need_praise;
	private ImageView iv_drug_icon;
	private RelativeLayout rl_drugs_list;

	@Override
	public int getLayoutId() {
		return R.layout.item_related_drugs;
	}

	@Override
	public void initUI() {
		iv_drug_icon = (ImageView) findViewById(R.id.iv_drug_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_need_praise = (TextView) findViewById(R.id.tv_need_praise);
		rl_drugs_list = (RelativeLayout) findViewById(R.id.rl_drugs_list);

	}

	public void setDrugInfo(
			final PraiseExchangeListEntity.ReturnValueEntity.ProductListEntity mEntity) {
		KGApplication.getInstance().displayImageView(mContext, iv_drug_icon,
				mEntity.goods_pic, R.drawable.load_image_square_icon);

		if (KGToolUtils.isNotEmpty(mEntity.title)) {
			tv_name.setText(mEntity.title);
		} else {
			tv_name.setText("");
		}

		if (KGToolUtils.isNotEmpty(mEntity.factory)) {
			tv_company.setText(mEntity.factory);
		} else {
			tv_company.setText("");
		}

		if (KGToolUtils.isNotEmpty(mEntity.price)) {
			tv_price.setText(String.format(mContext.getString(R.string.price_),
					mEntity.price));
		} else {
			tv_price.setText("￥ 0");
		}

		// praiseNum is formatted directly, with no empty check as the other fields have.
		tv_need_praise.setText(String.format(
				mContext.getString(R.string.need_praise), mEntity.praiseNum));

		// Without a pid no click listener is attached, so the row does not respond to taps.
		if (KGToolUtils.isNotEmpty(mEntity.pid)) {// 不为空
			rl_drugs_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 查看药物的详情
					new DrugsDetail((KGBaseActivity) mContext, mEntity.pid)
							.getGoodsDetail();
				}
			});
		}
	}
}

/*
 * Lays out a swipeable patient list that mixes pinyin letter headers with patient rows, choosing
 * the row kind from each entry's tipPinyin. Patient rows show a name, an avatar, an age worked out
 * from a timestamp and a sex icon. Tapping a row closes the open swipe rows held in
 * swipeListLayoutSets and opens PatientInfoActivity for that patient. The swipe menu's attention
 * button sends request 2012 with an opType. When the reply has state 1, the entity's isAttention
 * flag is flipped and replaceItem redraws the row with the opposite button. The swipe listeners in
 * the holders, the row click and the menu buttons all share swipeListLayoutSets.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.kangGo.app.PatientInfoActivity;
import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseSwipeAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.PatientListEntity.ReturnValueEntity.PatientEntity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.CloseOnSwipeStatusListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGCircleImageView;
import com.rennotia.kangGo.view.KGSwipeListLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 患者
 * 
 */
public class PatientAdapter extends KGBaseSwipeAdapter<PatientEntity> {
	/**
	 * Both view type values must lie in 0..1, because getViewTypeCount returns 2 and the list
	 * recycles header and patient views separately by these numbers.
	 */
	private final int DISPLAY_PINYIN = 0;
	private final int DISPLAY_PATIENT = 1;

	public PatientAdapter(Context mContext, ListView mListView, ArrayList<PatientEntity> list) {
		super(mContext, mListView, list);
	}

	@Override
	public int getViewTypeCount() {
		// Two types matching DISPLAY_PINYIN and DISPLAY_PATIENT, so a recycled convertView always
		// comes from a row of the same type and its tag casts to the matching holder.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		PatientEntity mInfo = mListData.get(position);
		// A row whose tipPinyin passes KGToolUtils.isNotEmpty becomes a header that shows firstPinYin.
		// Every other row is drawn as a patient.
		return KGToolUtils.isNotEmpty(mInfo.tipPinyin) ? DISPLAY_PINYIN : DISPLAY_PATIENT;
	}

	@Override
	public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
		// The type is computed first because it picks both the layout to inflate and the holder
		// class the tag is read back as; reading a header's tag as PatientViewHolder would throw a
		// ClassCastException.
		int type = getItemViewType(position);
		PatientViewHolder mPatientHolder = null;
		PinyinViewHolder mPinyinHolder = null;
		if (convertView == null) {
			if (type == DISPLAY_PATIENT) {
				convertView = mInflater.inflate(R.layout.item_patient, parent, false);
				mPatientHolder = new PatientViewHolder(convertView);
				convertView.setTag(mPatientHolder);
			} else if (type == DISPLAY_PINYIN) {
				convertView = mInflater.inflate(R.layout.item_display_pinyin, parent, false);
				mPinyinHolder = new PinyinViewHolder(convertView);
				convertView.setTag(mPinyinHolder);
			}
		} else {
			if (type == DISPLAY_PATIENT) {
				mPatientHolder = (PatientViewHolder) convertView.getTag();
			} else if (type == DISPLAY_PINYIN) {
				mPinyinHolder = (PinyinViewHolder) convertView.getTag();
			}
		}
		// Only the holder matching type is non-null here, so each branch uses only its own holder.
		PatientEntity mInfo = mListData.get(position);
		if (type == DISPLAY_PINYIN) {
			mPinyinHolder.tv_pinyin.setText(mInfo.firstPinYin);
		} else if (type == DISPLAY_PATIENT) {
			setPatientInfo(mPatientHolder, mInfo, position);
		}

		return convertView;
	}

	/**
	 * 设置患者信息
	 * 
	 * @param mPatientHolder
	 * @param mInfo
	 * @param position
	 */
	private void setPatientInfo(PatientViewHolder mPatientHolder, final PatientEntity mInfo, final int position) {
		// The name prefers the doctor's remark, then userName, and is cleared otherwise so a
		// recycled row does not keep the previous patient's name.
		if (KGToolUtils.isNotEmpty(mInfo.doctorRemark)) {
			mPatientHolder.tv_name.setText(mInfo.doctorRemark);
		} else if (KGToolUtils.isNotEmpty(mInfo.userName)) {
			mPatientHolder.tv_name.setText(mInfo.userName);
		} else {
			mPatientHolder.tv_name.setText("");
		}

		KGApplication.getInstance().displayImageView(mPatientHolder.iv_avatar, mInfo.headUrl);

		// age is used as a past timestamp and the gap to now is treated as seconds, cut to whole
		// years: a gap of 946,080,000 gives 10,950 days and then 30 years. A value of 0 or less,
		// or a result under one year, shows 20 instead.
		if (mInfo.age > 0) {
			long age = (KGTimeUtil.getCurrentTimestamp() - mInfo.age) / 86400L / 365;
			if (age > 0) {
				mPatientHolder.tv_sex_age.setText(String.format(mContext.getString(R.string.ages), age));
			} else {
				mPatientHolder.tv_sex_age.setText(String.format(mContext.getString(R.string.ages), 20));
			}
		} else {
			mPatientHolder.tv_sex_age.setText(String.format(mContext.getString(R.string.ages), 20));
		}

		// Only sex "0" gets sex_nv_icon; "1", an empty value or any other value gets sex_nan_icon,
		// drawn at the start of the age text.
		if (KGToolUtils.isNotEmpty(mInfo.sex) && mInfo.sex.equals("1")) {
			mPatientHolder.tv_sex_age.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
					R.drawable.sex_nan_icon), null, null, null);
		} else if (KGToolUtils.isNotEmpty(mInfo.sex) && mInfo.sex.equals("0")) {
			mPatientHolder.tv_sex_age.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
					R.drawable.sex_nv_icon), null, null, null);
		} else {
			mPatientHolder.tv_sex_age.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
					R.drawable.sex_nan_icon), null, null, null);
		}

		// The listener is set again on every bind so it captures this row's entity rather than the
		// one the recycled view showed before.
		mPatientHolder.rl_patient_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭已打开的滑动项
				if (swipeListLayoutSets.size() > 0) {
					for (KGSwipeListLayout s : swipeListLayoutSets) {
						s.setStatus(KGSwipeListLayout.Status.Close, true);
						swipeListLayoutSets.remove(s);
					}
				}
				// 进入详情界面
				Intent intent = new Intent(mContext, PatientInfoActivity.class);
				// Only the id is passed, under the "patientId" key.
				intent.putExtra("patientId", mInfo.patientId);
				startActivity(intent);
			}
		});
		// The menu is rebuilt from the entity's current isAttention on each bind, which is how a
		// toggle made through replaceItem becomes visible.
		setSwipeMenu(mInfo, position, mPatientHolder.iv_attention, mPatientHolder.sll_root, mPatientHolder.tv_attention, mInfo.isAttention);
	}

	/**
	 * 设置滑动列表 ，判断是否特别关注
	 * 
	 * @param iv_attention
	 * @param sll_root
	 * @param tv_attention
	 */
	private void setSwipeMenu(final PatientEntity mEntity, final int position, ImageView iv_attention, final KGSwipeListLayout sll_root, TextView tv_attention, String isAttention) {
		// isAttention is compared with equals directly, so it must be non-null. "1" shows the
		// attention icon and a red cancel button that sends opType 2; any other value hides the
		// icon and shows an orange follow button that sends opType 1.
		if (isAttention.equals("1")) {
			iv_attention.setVisibility(View.VISIBLE);
			tv_attention.setText("取消关注");
			tv_attention.setBackgroundColor(mContext.getResources().getColor(R.color.colorRed));
			tv_attention.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is closed and removed from the shared open set before the request
					// starts, so the set does not keep holding a closed layout.
					sll_root.setStatus(KGSwipeListLayout.Status.Close, true);
					swipeListLayoutSets.remove(sll_root);
					attentionStatus(mEntity, position, 2);
				}
			});
		} else {
			iv_attention.setVisibility(View.GONE);
			tv_attention.setText("特别关注");
			tv_attention.setBackgroundColor(mContext.getResources().getColor(R.color.colorOrange));
			tv_attention.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sll_root.setStatus(KGSwipeListLayout.Status.Close, true);
					swipeListLayoutSets.remove(sll_root);
					attentionStatus(mEntity, position, 1);
				}
			});
		}
	}

	/**
	 * 切换当前患者的特别关注状态
	 * 
	 * @param mEntity
	 */
	private void attentionStatus(final PatientEntity mEntity, final int position, final int opType) {
		// The progress dialog stays up until onRequestEnd dismisses it.
		showProgressDialog(null);
		// The request body starts from the cached user-id params, adds patientId and opType, and
		// KGRequestHeader with code 2012 turns it into JSON params.
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("patientId", mEntity.patientId);
		map.put("opType", opType);
		HashMap<String, String> params = new KGRequestHeader(2012, map)
				.toJsonParams();

		KGVolleyNetworkRequest<StateJudgmentEntity> mRequest = new KGVolleyNetworkRequest<>();
		mRequest.requestGson(params, TAG, StateJudgmentEntity.class, new KGVolleyResponseListener<StateJudgmentEntity>() {
			@Override
			public void onSuccess(StateJudgmentEntity t) {
				// Only a returned state of 1 counts as success. The local flag is toggled rather
				// than read from the reply, and replaceItem at the same position rebinds the row
				// so setSwipeMenu shows the other button.
				if (t.returnStatus.state == 1) {
					if (mEntity.isAttention.equals("1")) {
						mEntity.isAttention = "0";
					} else {
						mEntity.isAttention = "1";
					}
					replaceItem(mEntity, position);
				}
			}

			@Override
			public void onRequestEnd() {
				dismissProgressDialog();
			}

			// A failed request leaves isAttention and the row unchanged.
			@Override
			public void onError() {

			}
		});

	}

	/**
	 * 拼音ViewHolder
	 * 
	 */
	private class PinyinViewHolder extends KGBaseViewHolder {
		/**
		 * Field initializers run after super(view), so findViewById already has the row view when
		 * they execute.
		 */
		private TextView tv_pinyin = (TextView) findViewById(R.id.tv_pinyin);

		public PinyinViewHolder(View view) {
			super(view);
		}
	}

	/**
	 * 患者ViewHolder
	 * 
	 */
	private class PatientViewHolder extends KGBaseViewHolder {

		private KGCircleImageView iv_avatar = (KGCircleImageView) findViewById(R.id.iv_avatar);
		private ImageView iv_attention = (ImageView) findViewById(R.id.iv_attention);
		private TextView tv_name = (TextView) findViewById(R.id.tv_name);
		private TextView tv_sex_age = (TextView) findViewById(R.id.tv_sex_age);
		private TextView tv_attention = (TextView) findViewById(R.id.tv_attention);
		private KGSwipeListLayout sll_root = (KGSwipeListLayout) findViewById(R.id.sll_root);
		private RelativeLayout rl_patient_info;

		public PatientViewHolder(View view) {
			super(view);
			// Each swipe layout registers a CloseOnSwipeStatusListener with the shared set; the
			// click handlers later close the layouts in that set and clear them.
			sll_root.setOnSwipeStatusListener(new CloseOnSwipeStatusListener(sll_root, swipeListLayoutSets));
			rl_patient_info = (RelativeLayout) findViewById(R.id.rl_patient_info);
		}
	}
}

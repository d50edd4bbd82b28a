/*
 * Binds the patients of one group into swipeable list rows and runs each row's actions.
 * onCreateViewBindData fills in the name, avatar, age and sex, then wires three actions: a tap
 * opens the patient's details, setSwipeMenu sets up the follow toggle, and the remove button goes
 * through removeGroupDialog to removeGroup. Both network actions show a progress dialog, send a
 * request tagged with TAG, and dismiss the dialog in onRequestEnd, so cancelling the dialog can
 * cancel them through that tag. Before an action runs, open rows are closed through the shared
 * swipeListLayoutSets.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.kangGo.app.GroupManagementActivity;
import com.rennotia.kangGo.app.PatientInfoActivity;
import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseSwipeAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.PatientListEntity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.CloseOnSwipeStatusListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToast;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGCircleImageView;
import com.rennotia.kangGo.view.KGNomalDialog;
import com.rennotia.kangGo.view.KGSwipeListLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class GroupManagementAdapter extends
		KGBaseSwipeAdapter<PatientListEntity.ReturnValueEntity.PatientEntity> {

	/**
	 * Group the listed patients belong to, set once by the constructor and sent as groupId when a
	 * patient is removed from the group.
	 */
	private String groupId = null;

	public GroupManagementAdapter(Context mContext, ListView mListView,
			ArrayList<PatientListEntity.ReturnValueEntity.PatientEntity> list,
			String groupId) {
		super(mContext, mListView, list);
		this.groupId = groupId;
	}

	@Override
	public View onCreateViewBindData(View convertView, ViewGroup parent,
			final int position) {
		// The holder is stored as the view's tag on first inflate and read back when the view is
		// reused, so the child lookups run once per row view rather than on every bind.
		final ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_group_management,
					parent, false);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final PatientListEntity.ReturnValueEntity.PatientEntity mEntity = mListData
				.get(position);
		// isNotEmpty works as a has-value check here: a field is shown only when it returns true. The
		// remark wins over the user name, and an empty name is set so a recycled row never shows
		// the previous patient.
		if (KGToolUtils.isNotEmpty(mEntity.doctorRemark)) {
			mHolder.tv_name.setText(mEntity.doctorRemark);
		} else if (KGToolUtils.isNotEmpty(mEntity.userName)) {
			mHolder.tv_name.setText(mEntity.userName);
		} else {
			mHolder.tv_name.setText("");
		}

		KGApplication.getInstance().displayImageView(mHolder.iv_avatar,
				mEntity.headUrl);

		// The difference is divided by 86400 per day and then 365 per year, with integer division.
		// For example, a difference of 946080000 gives 10950 days and then 30 years.
		long age = (KGTimeUtil.getCurrentTimestamp() - mEntity.age) / 86400 / 365;

		// A result of zero or less falls back to showing 20.
		if (age > 0) {
			mHolder.tv_sex_age.setText(String.format(
					mContext.getString(R.string.ages), age));
		} else {
			mHolder.tv_sex_age.setText(String.format(
					mContext.getString(R.string.ages), 20));
		}
		// Only "1" and "0" are checked. A null, empty or any other value gets the same
		// sex_nan_icon as "1".
		if (KGToolUtils.isNotEmpty(mEntity.sex) && mEntity.sex.equals("1")) {
			mHolder.tv_sex_age.setCompoundDrawablesWithIntrinsicBounds(mContext
					.getResources().getDrawable(R.drawable.sex_nan_icon), null,
					null, null);
		} else if (KGToolUtils.isNotEmpty(mEntity.sex) && mEntity.sex.equals("0")) {
			mHolder.tv_sex_age.setCompoundDrawablesWithIntrinsicBounds(mContext
					.getResources().getDrawable(R.drawable.sex_nv_icon), null,
					null, null);
		} else {
			mHolder.tv_sex_age.setCompoundDrawablesWithIntrinsicBounds(mContext
					.getResources().getDrawable(R.drawable.sex_nan_icon), null,
					null, null);
		}

		/** 跳入病人详情 */
		mHolder.rl_patient_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 关闭当前展开的项 */
				if (swipeListLayoutSets.size() > 0) {
					for (KGSwipeListLayout s : swipeListLayoutSets) {
						s.setStatus(KGSwipeListLayout.Status.Close, true);
						swipeListLayoutSets.remove(s);
					}
				}
				// The details screen receives only the patientId extra, not the whole entity.
				Intent intent = new Intent(mContext, PatientInfoActivity.class);
				intent.putExtra("patientId", mEntity.patientId);
				startActivity(intent);
			}
		});

		/** 侧滑菜单 */
		setSwipeMenu(mEntity, position, mHolder.iv_attention,
				mHolder.sll_root, mHolder.tv_attention, mEntity.isAttention);

		/** 移出分组 */
		mHolder.iv_remove_patient.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 关闭当前展开的项 */
				if (swipeListLayoutSets.size() > 0) {
					for (KGSwipeListLayout s : swipeListLayoutSets) {
						s.setStatus(KGSwipeListLayout.Status.Close, true);
						swipeListLayoutSets.remove(s);
					}
				}
				// The row position captured at bind time is what removeGroup later uses to drop
				// the row.
				removeGroupDialog(position, mEntity);
			}
		});

		return convertView;
	}

	/**
	 * Field initializers run after super(view), so findViewById already has the row view to search
	 * when each field is set.
	 */
	private class ViewHolder extends KGBaseViewHolder {
		private KGCircleImageView iv_avatar = (KGCircleImageView) findViewById(R.id.iv_avatar);
		private ImageView iv_remove_patient = (ImageView) findViewById(R.id.iv_remove_patient);
		private ImageView iv_attention = (ImageView) findViewById(R.id.iv_attention);
		private TextView tv_name = (TextView) findViewById(R.id.tv_name);
		private TextView tv_sex_age = (TextView) findViewById(R.id.tv_sex_age);

		/** 侧滑菜单 */
		private KGSwipeListLayout sll_root = (KGSwipeListLayout) findViewById(R.id.sll_root);
		private TextView tv_attention = (TextView) findViewById(R.id.tv_attention);

		private RelativeLayout rl_patient_info;

		public ViewHolder(View view) {
			super(view);
			// The listener is handed this row's swipe layout and the adapter's
			// swipeListLayoutSets, the same set the click handlers read to close open rows.
			sll_root.setOnSwipeStatusListener(new CloseOnSwipeStatusListener(
					sll_root, swipeListLayoutSets));
			rl_patient_info = (RelativeLayout) findViewById(R.id.rl_patient_info);
		}
	}

	/**
	 * Sets the swipe button's text, colour and click action, and the star icon, from the patient's
	 * follow flag. Each bind replaces the click listener, so a recycled row never keeps the
	 * previous patient's action.
	 */
	private void setSwipeMenu(
			final PatientListEntity.ReturnValueEntity.PatientEntity mEntity,
			final int position, final ImageView iv_attention,
			final KGSwipeListLayout sll_root, TextView tv_attention,
			String isAttention) {
		// isAttention must be non-null. Any value other than "1" is treated as not followed and
		// offers op type 1.
		if (isAttention.equals("1")) {
			iv_attention.setVisibility(View.VISIBLE);
			tv_attention.setText("取消关注");
			tv_attention.setBackgroundColor(mContext.getResources().getColor(
					R.color.colorRed));
			/** 取消关注 */
			tv_attention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is closed and dropped from the open set before the request starts,
					// so the set no longer holds a closed layout.
					sll_root.setStatus(KGSwipeListLayout.Status.Close, true);
					swipeListLayoutSets.remove(sll_root);
					attentionStatus(mEntity, position, 2);
				}
			});
		} else {

			iv_attention.setVisibility(View.GONE);
			tv_attention.setText("特别关注");
			tv_attention.setBackgroundColor(mContext.getResources().getColor(
					R.color.colorOrange));
			/** 特别关注 */
			tv_attention.setOnClickListener(new View.OnClickListener() {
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
	 * Sends a follow change for one patient, with opType 1 to follow and 2 to unfollow. On state 1
	 * it flips the local flag and redraws the row. Any other state leaves the row as it was.
	 */
	private void attentionStatus(
			final PatientListEntity.ReturnValueEntity.PatientEntity mEntity,
			final int position, int opType) {
		showProgressDialog(null);
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext)
				.getParamsUserId();
		map.put("patientId", mEntity.patientId);
		map.put("opType", opType);
		// Request code 2012 and the map, which holds the cached user id params plus patientId and
		// opType, are wrapped by KGRequestHeader into the request parameters.
		HashMap<String, String> params = new KGRequestHeader(2012, map).toJsonParams();
		new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(params,
				TAG, StateJudgmentEntity.class,
				new KGVolleyResponseListener<StateJudgmentEntity>() {

					@Override
					public void onSuccess(
							StateJudgmentEntity stateJudgmentEntity) {
						if (stateJudgmentEntity.returnStatus.state == 1) {
							// The flag is flipped rather than set from opType. replaceItem then
							// redraws the row at position.
							if (mEntity.isAttention.equals("1")) {
								mEntity.isAttention = "0";
							} else {
								mEntity.isAttention = "1";
							}
							replaceItem(mEntity, position);
						}
					}

					@Override
					public void onError() {

					}

					@Override
					public void onRequestEnd() {
						// Runs after success or error alike, so the progress dialog shown at the
						// start is always taken down.
						dismissProgressDialog();
					}
				});
	}

	/**
	 * Builds a confirm dialog naming the patient by userName. Only the positive button leads on to
	 * removeGroup, and both buttons dismiss the dialog first.
	 */
	private void removeGroupDialog(
			final int position,
			final PatientListEntity.ReturnValueEntity.PatientEntity mEntity) {
		KGNomalDialog dialog = new KGNomalDialog(mContext);
		dialog.setMessage("您去确定要把“" + mEntity.userName + "”移除分组吗？");
		dialog.setPositiveButton("移除", new KGNomalDialog.OnClickListener() {
			@Override
			public void onClick(KGNomalDialog dialog) {
				dialog.dismiss();
				removeGroup(position, mEntity);
			}
		});
		dialog.setNegativeButton("取消", new KGNomalDialog.OnClickListener() {
			@Override
			public void onClick(KGNomalDialog dialog) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Sends request 3006 with opType 2 to take one patient out of groupId. On success the row is
	 * removed and the activity's group count is refreshed. On any other state a toast is shown.
	 */
	private void removeGroup(
			final int position,
			PatientListEntity.ReturnValueEntity.PatientEntity mEntity) {
		showProgressDialog();
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext)
				.getParamsUserId();
		// patientId is sent as a JSON array, here holding a single id.
		map.put("patientId", new JSONArray().put(mEntity.patientId));
		map.put("groupId", groupId);
		map.put("opType", 2);
		HashMap<String, String> params = new KGRequestHeader(3006, map).toJsonParams();
		new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(params,
				TAG, StateJudgmentEntity.class,
				new KGVolleyResponseListener<StateJudgmentEntity>() {
					@Override
					public void onError() {

					}

					@Override
					public void onRequestEnd() {
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(
							StateJudgmentEntity stateJudgmentEntity) {
						if (stateJudgmentEntity.returnStatus.state == 1) {
							// The row is removed by its bind-time position. mContext must be a
							// GroupManagementActivity, because the cast on the next line would
							// fail otherwise.
							remove(position, true);
							((GroupManagementActivity) mContext).showGroupNum();
						} else {
							KGToast.makeText(mContext.getApplicationContext(),
									"移除失败");
						}
					}
				});
	}

	/**
	 * 进度条取消时取销请求
	 */
	@Override
	public void progressDialogCancel() {
		super.progressDialogCancel();
		// Cancels every Volley request sent under this adapter's TAG, which covers both the follow
		// and the remove requests.
		KGApplication.getInstance().cancelAllVolleyRequests(TAG);
	}
}

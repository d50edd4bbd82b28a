/*
 * Shows the signed-in user's "me" page: an avatar, a nickname, a verification badge and a column
 * of rows that each open another screen. initUI binds the views, makes the fragment the click
 * listener for the avatar and every row, then fills each row's label and icon. onResume reloads
 * the cached user each time the page comes back into view, so the header reflects the latest
 * cached data. onClick picks the target activity by the clicked view's id.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseFragment;
import com.rennotia.kangGo.entity.LoginUserEntity;
import com.rennotia.kangGo.util.KGBitmapUtils;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGCircleImageView;
import com.rennotia.kangGo.view.KGMeItemView;

/**
 * 
 * classname: MeFragment
 * Description:我的
 */
public class MeFragment extends KGBaseFragment implements View.OnClickListener {

	/**头像*/
	private KGCircleImageView iv_head;
	/**昵称*/
	private TextView tv_nickname;
	/**认证状态*/
	private TextView tv_identify;
	/**个人信息*/
	private KGMeItemView kgv_personal_info;
	/**我的评分*/
	private KGMeItemView kgv_my_score;
	/**我的点赞*/
	private KGMeItemView kgv_my_praise;
	/**我的二维码*/
	private KGMeItemView kgv_my_code;
	/**个人设置*/
	private KGMeItemView kgv_personal_settings;
	/**我的药房*/
	private KGMeItemView kgv_related_drugs;
	/**意见反馈*/
	private KGMeItemView kgv_feedback;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_me;
	}

	@Override
	public void initUI() {
		iv_head = (KGCircleImageView) findViewById(R.id.iv_head);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_identify = (TextView) findViewById(R.id.tv_identify);
		kgv_personal_info = (KGMeItemView) findViewById(R.id.kgv_personal_info);
		kgv_my_score = (KGMeItemView) findViewById(R.id.kgv_my_score);
		kgv_my_praise = (KGMeItemView) findViewById(R.id.kgv_my_praise);
		kgv_my_code = (KGMeItemView) findViewById(R.id.kgv_my_code);
		kgv_personal_settings = (KGMeItemView) findViewById(R.id.kgv_personal_settings);
		kgv_related_drugs = (KGMeItemView) findViewById(R.id.kgv_related_drugs);
		kgv_feedback = (KGMeItemView) findViewById(R.id.kgv_feedback);

		iv_head.setOnClickListener(this);
		kgv_personal_info.setOnClickListener(this);
		kgv_my_score.setOnClickListener(this);
		kgv_my_praise.setOnClickListener(this);
		kgv_my_code.setOnClickListener(this);
		kgv_personal_settings.setOnClickListener(this);
		kgv_related_drugs.setOnClickListener(this);
		kgv_feedback.setOnClickListener(this);

		// The rows must already be bound above before initData runs, since it calls into each of
		// them.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Each row gets a string resource for its label and a drawable for its icon; only labels
		// and icons are set here, and the hint text on the personal info row is set later in
		// onResume.
		kgv_personal_info.setShowNameAndImage(getResources().getString(R.string.personal_info),
				R.drawable.personal_info_icon);
		kgv_my_score.setShowNameAndImage(getResources().getString(R.string.my_score),
				R.drawable.my_score_icon);
		kgv_my_praise.setShowNameAndImage(getResources().getString(R.string.my_praise),
				R.drawable.my_praise_icon);
		kgv_my_code.setShowNameAndImage(getResources().getString(R.string.my_two_dimensional_code),
				R.drawable.my_two_dimensional_code_icon);
		kgv_personal_settings.setShowNameAndImage(getResources()
				.getString(R.string.personal_settings), R.drawable.personal_settings);
		kgv_related_drugs.setShowNameAndImage(getResources().getString(R.string.my_pharmacy),
				R.drawable.personal_related_drugs_icon);
		kgv_feedback.setShowNameAndImage(getResources().getString(R.string.feedback),
				R.drawable.feedback_icon);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The avatar is registered as a click target above but its case does nothing, so a tap
			// on it falls through without effect.
			case R.id.iv_head:
				break;

			case R.id.kgv_personal_info:
				startActivity(new Intent(mContext, PersonalInfoActivity.class));
				break;

			case R.id.kgv_my_score:
				startActivity(new Intent(mContext, MyScoreActivity.class));
				break;

			case R.id.kgv_my_praise:
				startActivity(new Intent(mContext, MyPraiseActivity.class));
				break;

			case R.id.kgv_my_code:// isDoctor为true时是医生
				Intent intent = new Intent(mContext, MyTwoCodeActivity.class);
				// The flag is always true from this screen, so the code screen is always opened in
				// its doctor form from here.
				intent.putExtra("isDoctor", true);
				startActivity(intent);
				break;

			case R.id.kgv_personal_settings:
				startActivity(new Intent(mContext, SettingsActivity.class));
				break;

			case R.id.kgv_related_drugs:
				startActivity(new Intent(mContext, RelatedDrugsActivity.class));
				break;

			case R.id.kgv_feedback:
				startActivity(new Intent(mContext, FeedbackActivity.class));
				break;

			default:
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume rather than once in initUI, so edits saved while another screen was
		// on top appear when the user returns; if no user is cached, the header keeps whatever it
		// last showed.
		LoginUserEntity.ReturnValueEntity.UserEntity mUserEntity = KGCacheManager.getInstance(mContext).getUserInfo();
		if (mUserEntity != null) {
			KGApplication.getInstance().displayImageView(iv_head, mUserEntity.headUrl);
			
			tv_nickname.setText(mUserEntity.userName);

			// "2" 为已认证
			if (KGToolUtils.isNotEmpty(mUserEntity.isIdentify)) {
				if (TextUtils.equals(mUserEntity.isIdentify, "2")) {// 已认证
					tv_identify.setText("已认证");
					tv_identify.setBackgroundResource(R.drawable.shape_orange_identify);
					kgv_personal_info.setTextInfo("");
				} else{// 未认证
					tv_identify.setText("未认证");
					tv_identify.setBackgroundResource(R.drawable.shape_gray_identify);
					kgv_personal_info.setTextInfo(getResources().getString(R.string.to_certification));
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 carries a file path in the "image_path" extra, while code 2 carries a
		// content Uri that is first copied to storage through KGBitmapUtils to obtain a path.
		if (requestCode == 1) {
			if (data != null) {
				String path = data.getStringExtra("image_path");
				if (KGToolUtils.isNotEmpty(path)) {
				}
			}
		} else if (requestCode == 2) {
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					String path = KGBitmapUtils.saveImageToSDcard(mContext, uri);
					if (KGToolUtils.isNotEmpty(path)) {
					}
				}
			}
		}
	}

}

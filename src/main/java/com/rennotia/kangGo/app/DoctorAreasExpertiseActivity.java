/*
 * Lets the user edit one free-text profile field, either their areas of expertise or their
 * experience, picked by the "status_mode" intent extra stored in status_flag. initUI sets the
 * title, attaches a watcher that caps the text at 300 characters and updates the counter, then
 * prefills the editor from the cached user info. Saving trims the text and sends it with the
 * user-id parameters under request code 2004. When the reply has state 1, the same text is written
 * back into the cached user entity and the screen closes.
 */
package com.rennotia.kangGo.app;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.LoginUserEntity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.HashMap;

/**
 * 擅长领域和经验
 */
public class DoctorAreasExpertiseActivity extends KGBaseActivity implements
		View.OnClickListener {
	private EditText et_content;
	private TextView tv_word_count;
	/**
	 * Holds either "mode_areas_expertise" or "mode_business_experience". Every branch below
	 * compares against these two literals to pick the title, the cached field, the request key and
	 * the empty-input prompt.
	 */
	private String status_flag = null;// 判断标识位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_areas_expertise);

		status_flag = getIntent().getStringExtra("status_mode");

		initUI();
	}

	private void initUI() {
		KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
		titlebar.setLeftBack();
		if (status_flag.equals("mode_areas_expertise")) {// 擅长领域
			titlebar.setMiddleText(R.string.areas_expertise);
		} else if (status_flag.equals("mode_business_experience")) {// 经验
			titlebar.setMiddleText(R.string.business_experience);
		}

		tv_word_count = (TextView) findViewById(R.id.tv_word_count);
		et_content = (EditText) findViewById(R.id.et_content);

		findViewById(R.id.btn_save).setOnClickListener(this);
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = et_content.getText().toString().trim();
				// A true result from isNotEmpty leads into the branch that uses the text. Otherwise
				// the counter shows 0.
				if (KGToolUtils.isNotEmpty(content)) {
					// Length is measured on the trimmed text, so "  abc  " counts as 3.
					int len = content.length();
					// 最多300字
					if (len > 300) {
						len = 300;
						content = content.substring(0, 300);
						et_content.setText(content);
						et_content.setSelection(len);
					}
					setTextWordCount(len);
				} else {
					setTextWordCount(0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Prefilling happens after the watcher is attached, so the setText below also passes
		// through it.
		LoginUserEntity.ReturnValueEntity.UserEntity mUserEntity = KGCacheManager
				.getInstance(mContext).getUserInfo();
		String content = null;
		if (status_flag.equals("mode_areas_expertise")) {// 擅长领域
			content = mUserEntity.skilled;
		} else if (status_flag.equals("mode_business_experience")) {// 经验
			content = mUserEntity.experience;
		}
		if (KGToolUtils.isNotEmpty(content)) {
			et_content.setText(content.trim());
			// 设置光标显示在最后
			int len = content.trim().length();
			et_content.setSelection(len);
			setTextWordCount(len);
		} else {
			setTextWordCount(0);
		}
		
	}

	/**
	 * 设置文字说明
	 * 
	 * @param len
	 */
	private void setTextWordCount(int len) {
		// 设置计数
		String format = getResources().getString(R.string.word_prompts);
		// The word_prompts resource is a format string that takes the count as its argument.
		tv_word_count.setText(String.format(format, len));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:// 保存
			postInfo();
			break;
		}
	}

	private void postInfo() {
		// content is final so the success callback caches exactly the text that was sent, even if
		// the field changes while the request runs.
		final String content = et_content.getText().toString().trim();
		// Text that is empty after trimming sends no request and only shows the prompt for the
		// current mode.
		if (!KGToolUtils.isNotEmpty(content)) {
			if (status_flag.equals("mode_areas_expertise")) {// 擅长领域
				makeText(R.string.please_enter_your_area_expertise);
			} else if (status_flag.equals("mode_business_experience")) {// 经验
				makeText(R.string.please_enter_your_experience);
			}
		} else {
			showProgressDialog();// 显示加载进度

			// 放入参数
			HashMap<String, Object> map = KGCacheManager.getInstance(mContext)
					.getParamsUserId();
			if (status_flag.equals("mode_areas_expertise")) {// 擅长领域
				map.put("skilled", content);
			} else if (status_flag.equals("mode_business_experience")) {// 经验
				map.put("experience", content);
			}

			KGRequestHeader mKgRequestHeader = new KGRequestHeader(
					2004, map);

			// 开始网络请求
			HashMap<String, String> params = mKgRequestHeader.toJsonParams();
			new KGVolleyNetworkRequest<StateJudgmentEntity>()
					.requestGson(
							params,
							pageName,
							StateJudgmentEntity.class,
							new KGVolleyResponseListener<StateJudgmentEntity>() {

								@Override
								public void onError() {

								}

								// The server message is shown whatever the state. Only state 1
								// updates the cache and closes the screen.
								@Override
								public void onSuccess(
										StateJudgmentEntity stateJudgmentEntity) {
									makeText(stateJudgmentEntity.returnStatus.message);
									if (stateJudgmentEntity.returnStatus.state == 1) {
										LoginUserEntity.ReturnValueEntity.UserEntity mUserEntity = KGCacheManager
												.getInstance(mContext)
												.getUserInfo();
										// The cached entity is reloaded, changed only in the field
										// for the current mode and saved back, so the other
										// profile fields keep their cached values.
										if (status_flag
												.equals("mode_areas_expertise")) {// 擅长领域
											mUserEntity.skilled = content;
										} else if (status_flag
												.equals("mode_business_experience")) {// 经验
											mUserEntity.experience = content;
										}
										KGCacheManager.getInstance(mContext)
												.saveUserInfo(mUserEntity);// 缓存用户信息
										finish();
									}
								}

								@Override
								public void onRequestEnd() {
									// Closes the dialog opened before the request was sent.
									dismissProgressDialog();// 关闭加载进度
								}
							});

		}
	}
}

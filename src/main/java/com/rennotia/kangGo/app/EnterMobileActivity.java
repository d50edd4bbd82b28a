/*
 * Takes a phone number for either the registration flow or the password-recovery flow. It then
 * asks the server to send a code (request 1001), and on state 1 opens ConfirmCodeActivity with the
 * number and the mode. The mode comes from the "status_mode" extra read in onCreate before initUI,
 * because initUI picks the title from it. The field is prefilled with the device's number only
 * after initUI has assigned et_mobile.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.HashMap;

/**
 * 注册和找回密码时的输入手机号码
 */
public class EnterMobileActivity extends KGBaseActivity implements View.OnClickListener {
	
	/**
	 * Expected values are "mode_register" and "mode_fand_password"; any other value leaves the
	 * title and button text at their layout defaults.
	 */
	private String status_flag = null;
	private EditText et_mobile;
	private Button btn_get_code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter_mobile);
		status_flag = getIntent().getStringExtra("status_mode");
		initUI();
		String phoneNumber = KGToolUtils.getPhoneNumber(mContext);
		// The field is filled only when isNotEmpty returns true for the device number. The cursor is
		// then put after the last digit.
		if(KGToolUtils.isNotEmpty(phoneNumber)){
			et_mobile.setText(phoneNumber);
			et_mobile.setSelection(phoneNumber.length());
		}
	}
	
	private void initUI(){
		KGBaseTitlebar mKGBaseTitlebar = (KGBaseTitlebar)findViewById(R.id.titlebar_layout);
		mKGBaseTitlebar.setLeftBack();
		btn_get_code = (Button)findViewById(R.id.btn_get_code);
		// Both modes set the same button text and differ only in the title.
		if(status_flag.equals("mode_register")){
			mKGBaseTitlebar.setMiddleText(R.string.doctor_register);
			btn_get_code.setText(R.string.get_code);
		}else if(status_flag.equals("mode_fand_password")){
			mKGBaseTitlebar.setMiddleText(R.string.find_password);
			btn_get_code.setText(R.string.get_code);
		}
		
		et_mobile = (EditText)findViewById(R.id.et_mobile);
		btn_get_code.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_get_code){
			getCode();
		}
	}
	//获取验证码
	private void getCode(){
		// The text is trimmed before the check, so a field holding only spaces counts as empty.
		final String cellphone = et_mobile.getText().toString().trim();
		// The prompt shows when isNotEmpty returns false. Only otherwise is the code requested.
		if(!KGToolUtils.isNotEmpty(cellphone)){
			makeText(R.string.please_enter_phone_number);
		}else{
			// The keyboard is hidden before the progress dialog so that the dialog is not covered.
			KGToolUtils.hideKeyboard(mContext, et_mobile);
			showProgressDialog(null);
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("cellphone", cellphone);
			// Only the cellphone is sent; unlike the other screens, no cached user-id parameters
			// are added, because the user is not yet registered or signed in.
			HashMap<String, String> params = new KGRequestHeader(1001, map).toJsonParams();
			KGVolleyNetworkRequest<StateJudgmentEntity> mNetwork = new KGVolleyNetworkRequest<StateJudgmentEntity>();
			mNetwork.requestGson(params, pageName, StateJudgmentEntity.class, new KGVolleyResponseListener<StateJudgmentEntity>() {
				@Override
				public void onSuccess(StateJudgmentEntity mInfo) {
					// The server message is shown for every response that arrives, whether or not
					// its state is 1.
					makeText(mInfo.returnStatus.message);
					if(mInfo.returnStatus.state == 1){
						Intent intent = new Intent(mContext, ConfirmCodeActivity.class);
						intent.putExtra("cellphone", cellphone);
						// Any mode other than register is passed on as "mode_fand_password", so
						// the next screen gets one of these two values whatever extra arrived.
						if(status_flag.equals("mode_register")){
							intent.putExtra("status_mode", "mode_register");
						}else{
							intent.putExtra("status_mode", "mode_fand_password");
						}
						startActivity(intent);
					}
				}
				@Override
				public void onError() {

				}
				@Override
				public void onRequestEnd() {
					dismissProgressDialog();
				}
			});
		}
	}
}

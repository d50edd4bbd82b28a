/*
 * Shows the about screen: a title bar with a back action, the app name followed by " V" and the
 * version name, and a features item that opens FunctionInfoActivity when tapped. onCreate sets the
 * layout, then initUI looks up the views and attaches the click listener, then initData fills in
 * the text, so every view exists before it is written to.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;
import com.rennotia.kangGo.view.KGCircleImageView;
import com.rennotia.kangGo.view.KGMeItemView;

/**
 * 关于康狗 界面
 */
public class AboutKangGoActivity extends KGBaseActivity implements View.OnClickListener {

	private KGCircleImageView iv_logo;
	private TextView tv_version;
	private KGMeItemView kgmv_features;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_kang_go);
		initUI();
		initData();
	}	
	
	/**
	 * 初始化视图
	 */
	private void initUI() {
		KGBaseTitlebar bar=(KGBaseTitlebar) findViewById(R.id.titlebar_layout);
		bar.setLeftBack();
		bar.setMiddleText(R.string.about);
		iv_logo = (KGCircleImageView) findViewById(R.id.iv_logo);
		tv_version = (TextView) findViewById(R.id.tv_version);
		kgmv_features = (KGMeItemView) findViewById(R.id.kgmv_features);
		kgmv_features.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		PackageInfo mInfo = KGToolUtils.getVersionInfo(mContext);
		StringBuffer sb = new StringBuffer();
		sb.append(getString(R.string.app_name));
		// When getVersionInfo returns null, only the app name is shown, with no version suffix.
		if(mInfo != null){
			sb.append(" V");
			sb.append(mInfo.versionName);
		}
		tv_version.setText(sb.toString());
		kgmv_features.setShowName(getString(R.string.function_info));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kgmv_features:
			startActivity(new Intent(mContext, FunctionInfoActivity.class));
			break;
		}
	}

}

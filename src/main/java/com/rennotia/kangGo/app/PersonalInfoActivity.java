/*
 * Shows the signed-in doctor's profile and lets them edit and resubmit it. onCreate binds the
 * views, fetches the profile with header code 2011 and starts location updates, which onDestroy
 * stops. The fetched profile fills the views and is copied into the cached login user. Tapping a
 * row opens a picker or the picture chooser, and onActivityResult stores each result in a field
 * and shows it. submitDoctorInfo builds the update request (code 2001) from those fields, falls
 * back to the fetched profile for anything not picked, and attaches the cropped avatar file when
 * there is one.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.HospitalInfoEntity;
import com.rennotia.kangGo.entity.LoginUserEntity;
import com.rennotia.kangGo.entity.PersonalInfoEntity;
import com.rennotia.kangGo.entity.SelectDepartmentEntity;
import com.rennotia.kangGo.entity.UpdataDoctorInfoEntity;
import com.rennotia.kangGo.entity.UploadImageEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGBaiduLocation;
import com.rennotia.kangGo.util.KGBitmapUtils;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;
import com.rennotia.kangGo.view.KGCircleImageView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人信息
 * 
 */
public class PersonalInfoActivity extends KGBaseActivity implements View.OnClickListener {
	/**
	 * Profile from the last successful fetch; submit falls back to its hospital and department ids
	 * when no new one was picked, and stays null if the fetch failed.
	 */
	private PersonalInfoEntity.ReturnValueEntity mDoctorInfoEntity = null;
	private EditText et_name;
	private KGCircleImageView iv_avatar;
	/**
	 * File Uri of the chosen image, set before cropping; the crop result (code 3) displays it and
	 * submit saves and uploads it.
	 */
	private Uri mUriAvatar = null;
	private RadioButton rb_nan;
	private RadioButton rb_nv;
	private TextView tv_hospital_name;
	/**
	 * Set only when the hospital picker returns flag 1; its hid takes priority over the fetched
	 * hospital id on submit.
	 */
	private HospitalInfoEntity.ReturnValueEntity.HospitalEntity mHospitalEntity = null;
	private TextView tv_departments_name;
	private SelectDepartmentEntity.ReturnValueEntity.DepartmentEntity mDepartmentEntity = null;
	private TextView tv_job_name;
	/**
	 * Seeded from the fetched profile and replaced by the title picker; always put into the submit
	 * map, even when null.
	 */
	private String updateProTitle = null;
	private TextView tv_more_content;
	/**
	 * Free-text hospital name, taken from the picker's flag 2 or the fetched hospitalName; sent on
	 * submit only when non-empty.
	 */
	private String diyHospitalName = null;

	/**
	 * 生命周期OnCreate()
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		initUI();
		getDoctorsInfo();
		KGBaiduLocation.getInstance(getApplicationContext()).start();
	}

	/**
	 * 初始化用户信息界面
	 */
	private void initUI() {
		KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
		titlebar.setLeftBack();
		titlebar.setMiddleText(R.string.personal_information);

		iv_avatar = (KGCircleImageView) findViewById(R.id.iv_avatar);
		et_name = (EditText) findViewById(R.id.et_name);
		rb_nan = (RadioButton) findViewById(R.id.rb_nan);
		rb_nv = (RadioButton) findViewById(R.id.rb_nv);
		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
		tv_departments_name = (TextView) findViewById(R.id.tv_departments_name);
		tv_job_name = (TextView) findViewById(R.id.tv_job_name);
		tv_more_content = (TextView) findViewById(R.id.tv_more_content);

		findViewById(R.id.rl_avatar).setOnClickListener(this);
		findViewById(R.id.hospital).setOnClickListener(this);
		findViewById(R.id.rl_departments).setOnClickListener(this);
		findViewById(R.id.rl_job).setOnClickListener(this);
		findViewById(R.id.rl_more).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	/**
	 * 按钮回调
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		// 上传头像
		case R.id.rl_avatar:
			// Hides the keyboard so it does not cover the picture chooser.
			KGToolUtils.hideKeyboard(mContext, et_name);
			KGToolUtils.selectPicture(this, getRootView());
			break;

		// 医院
		case R.id.hospital:
			intent = new Intent(mContext, SelectHospitalActivity.class);
			// Codes 1000, 2000 and 3000 are matched in onActivityResult; codes 1 to 3 there belong
			// to the picture flow.
			startActivityForResult(intent, 1000);
			break;

		// 科室
		case R.id.rl_departments:
			intent = new Intent(mContext, SelectDepartmentActivity.class);
			startActivityForResult(intent, 2000);
			break;

		// 职称
		case R.id.rl_job:
			intent = new Intent(mContext, SelectJobNameActivity.class);
			// Passes the currently shown title so the picker knows the existing choice.
			intent.putExtra("proTitle", tv_job_name.getText().toString().trim());
			startActivityForResult(intent, 3000);
			break;

		// 更多资料
		case R.id.rl_more:
			intent = new Intent(mContext, MoreDoctorInfoActivity.class);
			// Started without a result, so nothing on this screen is updated when it returns.
			startActivity(intent);
			break;

		// 提交资料
		case R.id.btn_submit:
			submitDoctorInfo();
			break;
		}
	}

	/**
	 * 回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 (camera) and 2 (gallery) both end in cropping a file Uri held in mUriAvatar, and
		// code 3 is the crop result.
		if (requestCode == 1 && data != null) {// 拍照上传
			String path = data.getStringExtra("image_path");
			if (KGToolUtils.isNotEmpty(path)) {
				Uri u = Uri.fromFile(new File(path));
				mUriAvatar = u;
				KGToolUtils.cropPicture(this, u);
			}
		} else if (requestCode == 2 && data != null) {// 本地上传
			Uri uri = data.getData();
			if (uri != null) {
				// The gallery gives a content Uri, so it is first copied to a file path and
				// cropping works on that file Uri.
				String path = KGBitmapUtils.saveImageToSDcard(mContext, uri);
				if (KGToolUtils.isNotEmpty(path)) {
					Uri u = Uri.fromFile(new File(path));
					mUriAvatar = u;
					KGToolUtils.cropPicture(this, u);
				}
			}
		} else if (requestCode == 3 && data != null) {// 裁剪上传
			// Shows the image at mUriAvatar; the field itself is not changed here.
			Glide.with(mContext).load(mUriAvatar).into(iv_avatar);
		} else if (requestCode == 1000 && data != null) {// 选择医院
			// Flag 1 carries a hospital entity and flag 2 a typed name; a missing flag reads as -1
			// and nothing changes. Picking one kind leaves the other field as it was, so submit
			// may send both an id and a name.
			int flag = data.getIntExtra("flag", -1);
			if (flag == 1) {
				mHospitalEntity = (HospitalInfoEntity.ReturnValueEntity.HospitalEntity) data.getSerializableExtra("hospital_info");
				if (mHospitalEntity != null) {
					tv_hospital_name.setText(mHospitalEntity.hname);
				}
			} else if (flag == 2) {
				diyHospitalName = data.getStringExtra("hospitalName");
				if (KGToolUtils.isNotEmpty(diyHospitalName)) {
					tv_hospital_name.setText(diyHospitalName);
				}
			}
		} else if (requestCode == 2000 && data != null) {// 选择科室
			mDepartmentEntity = (SelectDepartmentEntity.ReturnValueEntity.DepartmentEntity) data.getSerializableExtra("department");
			if (mDepartmentEntity != null) {
				tv_departments_name.setText(mDepartmentEntity.dname);
			}
		} else if (requestCode == 3000 && data != null) {// 选择职称
			updateProTitle = data.getStringExtra("proTitle");
			if (KGToolUtils.isNotEmpty(updateProTitle)) {
				tv_job_name.setText(updateProTitle);
			}
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getDoctorsInfo() {
		showProgressDialog();
		// Only the user id goes into the request map; the response is parsed as
		// PersonalInfoEntity.
		HashMap<String, String> params = new KGRequestHeader(2011, KGCacheManager.getInstance(mContext).getParamsUserId()).toJsonParams();
		KGVolleyNetworkRequest<PersonalInfoEntity> request = new KGVolleyNetworkRequest<PersonalInfoEntity>();
		request.requestGson(params, pageName, PersonalInfoEntity.class, new KGVolleyResponseListener<PersonalInfoEntity>() {
			@Override
			public void onError() {

			}

			@Override
			public void onRequestEnd() {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(PersonalInfoEntity personalInfoEntity) {
				// Only state 1 is handled; otherwise the views keep their layout defaults and
				// mDoctorInfoEntity stays null.
				if (personalInfoEntity.returnStatus.state == 1) {
					PersonalInfoEntity.ReturnValueEntity mEntity = personalInfoEntity.returnValue;
					// 用户资料缓存记录
					mDoctorInfoEntity = mEntity;
					setDoctorInfo(mEntity);
					if (mEntity != null) {
						// Copies the fetched fields into the cached user entity and saves it, so
						// later reads of getUserInfo see the fresh profile.
						LoginUserEntity.ReturnValueEntity.UserEntity mUserEntity = KGCacheManager.getInstance(mContext).getUserInfo();
						mUserEntity.userName = mEntity.dname;
						mUserEntity.headUrl = mEntity.headUrl;
						mUserEntity.certified = mEntity.certified;
						mUserEntity.department = mEntity.department;
						mUserEntity.departmentName = mEntity.departmentName;
						mUserEntity.experience = mEntity.experience;
						mUserEntity.hospital = mEntity.hospital;
						mUserEntity.hospitalName = mEntity.hospitalName;
						mUserEntity.proTitle = mEntity.proTitle;
						mUserEntity.skilled = mEntity.skilled;
						mUserEntity.workCard = mEntity.workCard;
						KGCacheManager.getInstance(mContext).saveUserInfo(mUserEntity);
					}
				}
			}
		});
	}

	/**
	 * 展示用户信息到界面
	 * 
	 * @param mEntity
	 */
	private void setDoctorInfo(PersonalInfoEntity.ReturnValueEntity mEntity) {
		if (mEntity != null) {
			KGApplication.getInstance().displayImageView(iv_avatar, mEntity.headUrl);
			if (KGToolUtils.isNotEmpty(mEntity.dname)) {
				et_name.setText(mEntity.dname);
				// Puts the cursor after the last character of the loaded name.
				et_name.setSelection(mEntity.dname.length());
			}
			// "1" checks rb_nan, "0" checks rb_nv, and any other value, null included, falls back
			// to rb_nan.
			if (KGToolUtils.isNotEmpty(mEntity.sex) && mEntity.sex.equals("1")) {
				rb_nan.setChecked(true);
			} else if (KGToolUtils.isNotEmpty(mEntity.sex) && mEntity.sex.equals("0")) {
				rb_nv.setChecked(true);
			} else {
				rb_nan.setChecked(true);
			}
			if (KGToolUtils.isNotEmpty(mEntity.proTitle)) {
				// Seeding these fields means an unchanged submit resends the existing title and
				// hospital name.
				updateProTitle = mEntity.proTitle;
				tv_job_name.setText(mEntity.proTitle);
			}
			if (KGToolUtils.isNotEmpty(mEntity.hospitalName)) {
				diyHospitalName = mEntity.hospitalName;
				tv_hospital_name.setText(mEntity.hospitalName);
			}
			if (KGToolUtils.isNotEmpty(mEntity.departmentName)) {
				tv_departments_name.setText(mEntity.departmentName);
			}
		}
	}

	/**
	 * 提交用户信息
	 */
	private void submitDoctorInfo() {
		showProgressDialog();
		// The map already holds the user id; each profile field below is added to it.
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();

		String dname = et_name.getText().toString().trim();
		if (KGToolUtils.isNotEmpty(dname)) {
			// An empty name is left out instead of being sent blank.
			map.put("dname", dname);
		}

		// Sex is read only from rb_nan: checked gives "1", anything else "0".
		map.put("sex", (rb_nan.isChecked() ? "1" : "0"));

		// Hospital id priority: the newly picked entity's hid, else the fetched profile's
		// hospital, else the key is omitted. Department below follows the same order.
		if (mHospitalEntity != null) {
			map.put("hospital", mHospitalEntity.hid);
		} else if (mDoctorInfoEntity != null) {
			map.put("hospital", mDoctorInfoEntity.hospital);
		}

		if (mDepartmentEntity != null) {
			map.put("department", mDepartmentEntity.did);
		} else if (mDoctorInfoEntity != null) {
			map.put("department", mDoctorInfoEntity.department);
		}

		map.put("proTitle", updateProTitle);
		if (KGToolUtils.isNotEmpty(diyHospitalName)) {
			map.put("hospitalName", diyHospitalName);
		}

		ArrayList<UploadImageEntity> image = null;
		if (mUriAvatar != null) {
			// If the image cannot be saved to a path, no image list is attached and only the text
			// fields are sent.
			String avatarImagePath = KGBitmapUtils.saveImageToSDcard(mContext, mUriAvatar);
			if (KGToolUtils.isNotEmpty(avatarImagePath)) {
				image = new ArrayList<UploadImageEntity>();
				UploadImageEntity entity = new UploadImageEntity();
				entity.paramsKey = "headUrl";
				entity.paramsValue = new File(avatarImagePath);
				image.add(entity);
			}
		}

		HashMap<String, String> params = new KGRequestHeader(2001, map).toJsonParams();
		KGVolleyNetworkRequest<UpdataDoctorInfoEntity> request = new KGVolleyNetworkRequest<UpdataDoctorInfoEntity>();
		request.requestGson(params, image, pageName, UpdataDoctorInfoEntity.class, new KGVolleyResponseListener<UpdataDoctorInfoEntity>() {
			@Override
			public void onError() {

			}

			@Override
			public void onRequestEnd() {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(UpdataDoctorInfoEntity updataDoctorInfoEntity) {
				// The server message is shown whatever the state; the cache is updated only on
				// state 1.
				makeText(updataDoctorInfoEntity.returnStatus.message);
				if (updataDoctorInfoEntity.returnStatus.state == 1) {
					LoginUserEntity.ReturnValueEntity.UserEntity mUserEntity = KGCacheManager.getInstance(mContext).getUserInfo();
					// Uses the dname read before the request, not the current text of et_name.
					if (KGToolUtils.isNotEmpty(dname)) {
						mUserEntity.userName = dname;
					}
					if (KGToolUtils.isNotEmpty(updataDoctorInfoEntity.returnValue.headUrl)) {
						mUserEntity.headUrl = updataDoctorInfoEntity.returnValue.headUrl;
					}
					// Marks the cached user as identified after any successful update.
					mUserEntity.isIdentify = "1";
					KGCacheManager.getInstance(mContext).saveUserInfo(mUserEntity);
				}
			}
		});
	}

	/**
	 * 停止百度定位
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location updates started in onCreate.
		KGBaiduLocation.getInstance(getApplicationContext()).stop();
	}
}

/*
 * Collects two qualification photos, a work permit and a certificate, and uploads whichever were
 * picked. onCreate shows the image URLs already cached in the user info. Tapping either image sets
 * status, which routes the next picked picture to that slot, and opens the picture chooser.
 * onActivityResult turns the returned picture into a local file path in workPath or
 * certificatePath and previews it. The title bar's right button calls submitIdPhoto, which sends
 * the chosen files under request code 2021; on state 1 it stores the returned URLs in the cached
 * user info and closes the screen.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.DoctorQualificationEntity;
import com.rennotia.kangGo.entity.LoginUserEntity;
import com.rennotia.kangGo.entity.UploadImageEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGBitmapUtils;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专业资质
 */
public class DoctorQualificationActivity extends KGBaseActivity implements
		View.OnClickListener {
	/**
	 * Tells onActivityResult which slot the next picture fills: 0 for the work permit, 1 for the
	 * certificate. It is set just before the chooser opens.
	 */
	private int status = 0;
	/**
	 * Local file paths of newly picked images. Each stays null until a picture is picked, and
	 * submitIdPhoto uses this to decide which files to upload.
	 */
	private String workPath = null;
	private String certificatePath = null;

	private ImageView iv_work;
	private ImageView iv_certificate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_qualification);

		initUI();

		LoginUserEntity.ReturnValueEntity.UserEntity mUserEntity = KGCacheManager
				.getInstance(mContext).getUserInfo();
		KGApplication.getInstance().displayImageView(mContext, iv_work,
				mUserEntity.workCard, R.drawable.btn_add_pic_1);
		KGApplication.getInstance().displayImageView(mContext, iv_certificate,
				mUserEntity.certified, R.drawable.btn_add_pic_1);
	}

	private void initUI() {
		KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
		titlebar.setLeftBack();
		titlebar.setMiddleText(R.string.doctor_qualification);
		titlebar.setRightText(R.string.determine, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitIdPhoto();
			}
		});

		iv_work = (ImageView) findViewById(R.id.iv_add_work_permit);
		iv_certificate = (ImageView) findViewById(R.id.iv_add_professional_qualification_certificate);
		iv_work.setOnClickListener(this);
		iv_certificate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_work_permit:// 工作许可证
			status = 0;
			KGToolUtils.selectPicture(this, getRootView());
			break;
		case R.id.iv_add_professional_qualification_certificate:// 上传资格证书
			status = 1;
			KGToolUtils.selectPicture(this, getRootView());
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 delivers a ready path in the "image_path" extra. Request code 2 delivers
		// a content Uri, which is first copied to a local file by saveImageToSDcard because the
		// upload builds a File from a path.
		if (requestCode == 1 && data != null) {// 相机回调
			String path = data.getStringExtra("image_path");
			if (status == 0) {// 工作许可证
				workPath = path;
				loadImage(iv_work, path);
			} else if (status == 1) {// 资格证书
				certificatePath = path;
				loadImage(iv_certificate, path);
			}
		} else if (requestCode == 2
				&& data != null) {// 相册回调
			Uri uri = data.getData();
			if (uri != null) {
				// 保存图片
				String path = KGBitmapUtils.saveImageToSDcard(mContext, uri);
				if (status == 0) {// 工作许可证
					workPath = path;
					loadImage(iv_work, path);
				} else if (status == 1) {// 资格证书
					certificatePath = path;
					loadImage(iv_certificate, path);
				}
			}
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param imageView
	 * @param path
	 */
	private void loadImage(ImageView imageView, String path) {
		// The placeholder is set first so the previous picture does not stay on screen while Glide
		// loads the new path.
		imageView.setImageResource(R.drawable.btn_add_pic_1);
		Glide.with(mContext).asBitmap().load(path).into(imageView);
	}

	// ========= 提交资质照片 =========
	private void submitIdPhoto() {
		// If neither image was picked, the button does nothing and sends no request.
		if (KGToolUtils.isNotEmpty(workPath)
				|| KGToolUtils.isNotEmpty(certificatePath)) {// 不为空
			showProgressDialog();// 显示加载进度

			// 组装json串
			HashMap<String, Object> map = KGCacheManager.getInstance(mContext)
					.getParamsUserId();
			HashMap<String, String> params = new KGRequestHeader(
					2021, map).toJsonParams();

			// Each picked image becomes one upload entry keyed "work_card" or "certified". Picking
			// only the certificate, for example, sends a one-entry list.
			ArrayList<UploadImageEntity> mListImage = new ArrayList<UploadImageEntity>();
			if (KGToolUtils.isNotEmpty(workPath)) {
				UploadImageEntity entity = new UploadImageEntity();
				entity.paramsKey = "work_card";
				entity.paramsValue = new File(workPath);
				mListImage.add(entity);
			}
			if (KGToolUtils.isNotEmpty(certificatePath)) {
				UploadImageEntity entity = new UploadImageEntity();
				entity.paramsKey = "certified";
				entity.paramsValue = new File(certificatePath);
				mListImage.add(entity);
			}

			new KGVolleyNetworkRequest<DoctorQualificationEntity>().requestGson(
					params,
					mListImage,
					pageName,
					DoctorQualificationEntity.class,
					new KGVolleyResponseListener<DoctorQualificationEntity>() {

						@Override
						public void onError() {

						}

						@Override
						public void onSuccess(
								DoctorQualificationEntity doctorQualificationEntity) {
							// The server message is shown on any reply. The cache is touched only
							// on state 1.
							makeText(doctorQualificationEntity.returnStatus.message);
							if (doctorQualificationEntity.returnStatus.state == 1) {// 提交成功
								DoctorQualificationEntity.ReturnValueEntity entity = doctorQualificationEntity.returnValue;
								LoginUserEntity.ReturnValueEntity.UserEntity mUserEntity = KGCacheManager
										.getInstance(mContext).getUserInfo();

								// 如果不为空
								if (KGToolUtils.isNotEmpty(entity.certified)) {
									mUserEntity.certified = entity.certified;
								}
								if (KGToolUtils.isNotEmpty(entity.work_card)) {
									mUserEntity.workCard = entity.work_card;
								}

								KGCacheManager.getInstance(mContext)
										.saveUserInfo(mUserEntity);// 缓存用户信息
								finish();
							}
						}

						@Override
						public void onRequestEnd() {
							// Closes the dialog opened before the upload started.
							dismissProgressDialog();// 关闭加载进度
						}
					});
		}
	}
}

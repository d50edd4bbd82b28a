/*
 * Takes one photo with the system camera app and returns its path to the caller. initialUI picks a
 * time-stamped .jpg path under KGConstant.CACHE_PICTURE, and showCamera launches the capture with
 * request code 5000. onActivityResult sends the result path back as "image_path" with RESULT_OK.
 * The path is kept in the instance state, so if the activity is recreated, the stored file is
 * returned at once when it exists.
 */
package com.rennotia.kangGo.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.util.KGBitmapUtils;
import com.rennotia.kangGo.util.KGConstant;
import com.rennotia.kangGo.util.KGLog;

import java.io.File;

/**
 * 照相 页面
 */
public class TakePicturesActivity extends KGBaseActivity {

    /**
     * Set once per launch in initialUI or restored in onCreate; onActivityResult reads it, and it
     * is written to the saved state.
     */
    private String mImageFilePath;// 相机拍照图片保存路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (savedInstanceState != null) {
            mImageFilePath = savedInstanceState.getString("ImageFilePath");
            File mFile = new File(mImageFilePath);
            if (mFile.exists()) {
                Intent rsl = new Intent();
                rsl.putExtra("image_path", mImageFilePath);
                setResult(RESULT_OK, rsl);
                KGLog.d(pageName, "图片拍摄成功");
                finish();
            }
        }
        // Only a fresh start opens the camera; a recreated instance relies on the saved path
        // instead.
        if (savedInstanceState == null) {
            initialUI();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("ImageFilePath", mImageFilePath);
        super.onSaveInstanceState(outState);
    }

    public void initialUI() {
        //唯一文件名称
        mImageFilePath = KGConstant.CACHE_PICTURE + System.currentTimeMillis() + ".jpg";
        showCamera(new File(mImageFilePath));
    }

    /**
     * 启动相机
     */
    private void showCamera(File out) {
        // The directory is created first so the camera app has somewhere to write the output file.
        File file = new File(KGConstant.CACHE_PICTURE);
        if (!file.exists()) {
            file.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));//保存在哪里
        try {
            startActivityForResult(intent, 5000);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            makeText("打开相机失败");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //相机拍照的返回
        if (5000 == requestCode && resultCode == RESULT_OK) {//拍照
            // The path sent back is the value returned by KGBitmapUtils.saveImageToSDcard, not
            // mImageFilePath itself.
            String imagePath = KGBitmapUtils.saveImageToSDcard(mContext, mImageFilePath);
            KGLog.d(pageName, "-------拍照------>" + imagePath);
            Intent rsl = new Intent();
            rsl.putExtra("image_path", imagePath);
            setResult(RESULT_OK, rsl);
            finish();
        } else {
            // No setResult is called here, so the caller receives RESULT_CANCELED, including when
            // the user cancels the camera.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);// 切勿删除此句代码
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedInstanceState.putString("ImageFilePath", mImageFilePath);
    }
}

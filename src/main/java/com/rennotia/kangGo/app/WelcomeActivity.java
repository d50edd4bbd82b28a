/*
 * Shows a full-screen portrait splash screen, then opens the next screen after a delay. Logged-out
 * users go to LoginActivity through message 0 after 2000 ms. Logged-in users go to MainActivity
 * through message 1: after 4000 ms when a cached start image can be shown and tapped, after 2000
 * ms otherwise. getLoadImage always runs; it fetches request 5025, stores the start image in the
 * "app_start_ad" preferences for the next launch and precaches it with Glide. The first delayed
 * message handled moves on and finishes this screen, and handleMessage ignores any later ones.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.LoadImageEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.bumptech.glide.Glide;

import java.util.HashMap;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends KGBaseActivity implements Handler.Callback {

    private Handler mHandler = null;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 竖屏 全屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Both settings are applied before super.onCreate and setContentView, so the window is
        // configured before any content is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        imageView = (ImageView) findViewById(R.id.iv_image);
        Glide.with(mContext).load(R.drawable.welcome_bg).into(imageView);

        mHandler = new Handler(this);
        if (!KGCacheManager.getInstance(mContext).isLogin()) {
            // 未登录状态
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // "imgList" holds the image address saved by getLoadImage on an earlier launch, so a
            // newly fetched image only shows from the next start on.
            SharedPreferences sp = getApplicationContext().getSharedPreferences("app_start_ad", MODE_PRIVATE);
            String imgList = sp.getString("imgList", null);

            // When KGToolUtils.isNotEmpty(imgList) is true, the cached image is shown for 4000 ms and
            // can be tapped to skip; otherwise the wait is 2000 ms.
            if (KGToolUtils.isNotEmpty(imgList)) {
                // 显示图片连接 可以点击跳过去
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the pending message 1 so it cannot start MainActivity a second
                        // time after the tap.
                        mHandler.removeMessages(1);
                        startActivity(new Intent(mContext, MainActivity.class));
                        finish();
                    }
                });
                KGApplication.getInstance().displayImageView(mContext, imageView, imgList, R.drawable.welcome_bg);
                mHandler.sendEmptyMessageDelayed(1, 4000);
            } else {
                mHandler.sendEmptyMessageDelayed(1, 2000);
            }
        }

        getLoadImage();

    }

    @Override
    public boolean handleMessage(Message msg) {
        // A null mContext or a finishing screen skips navigation for a message that arrives late.
        if (mContext != null && !isFinishing()) {
            switch (msg.what) {
                case 0:
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                    break;
                case 1:
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                    break;
            }
        }
        // Returning false lets the Handler's own handleMessage run as well; all navigation happens
        // in this method.
        return false;
    }

    private void getLoadImage() {
        final SharedPreferences spf = getApplicationContext().getSharedPreferences("app_start_ad", MODE_PRIVATE);
        final SharedPreferences.Editor editor = spf.edit();
        // A null map is passed to KGRequestHeader for this request, so only the request code 5025
        // is supplied here.
        HashMap<String, String> params = new KGRequestHeader(5025, null).toJsonParams();
        new KGVolleyNetworkRequest<LoadImageEntity>().requestGson(params, "load_image", LoadImageEntity.class, new KGVolleyResponseListener<LoadImageEntity>() {
            @Override
            public void onError() {
                // A failure also queues message 1 after 2000 ms, alongside the message already
                // queued in onCreate; whichever arrives first navigates, and the later one finds
                // the activity finishing.
                mHandler.sendEmptyMessageDelayed(1, 2000);
            }

            @Override
            public void onRequestEnd() {
            }

            @Override
            public void onSuccess(LoadImageEntity loadImageEntity) {
                if (loadImageEntity.returnStatus.state == 1) {
                    LoadImageEntity.ReturnValueEntity mEntity = loadImageEntity.returnValue;
                    if (mEntity != null) {
                        // Both values are written as returned, so the next launch sees whatever
                        // the server last sent, even an empty address.
                        editor.putString("imgName", mEntity.imgName);
                        editor.putString("imgList", mEntity.imgList);
                        editor.apply();

                        if (KGToolUtils.isNotEmpty(mEntity.imgList)) {
                            int[] size = KGToolUtils.getSystemDisplay(KGApplication.getInstance());
                            // downloadOnly only fills Glide's cache, at the two sizes from
                            // KGToolUtils.getSystemDisplay, so the next launch can show the image
                            // without waiting on the network.
                            Glide.with(KGApplication.getInstance()).load(mEntity.imgList).downloadOnly(size[0], size[1]);
                        }
                    }
                }
            }
        });
    }

}

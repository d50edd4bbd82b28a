/*
 * Shows two stacked code cards, one loaded from the doctorCode URL and one from the patientCode
 * URL, and shares a web link through the WeChat SDK. onCreate reads the margins and the isDoctor
 * extra, then getTwoCode fetches the two image URLs and getShareContent fetches the share texts.
 * setTwoCode and every swipe callback rebuild rl_code in the same way. They add one card at (dp60,
 * dp30), then a swipeable card at (dp30, dp60), and set flag to record which card sits on top.
 * shareWechat reads flag to choose between two share configurations, and the cropped bitmaps stay
 * cached in fields until onDestroy recycles them.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.MyTwoCodeEntity;
import com.rennotia.kangGo.entity.ShareContentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.ACache;
import com.rennotia.kangGo.util.KGBitmapUtils;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGLog;
import com.rennotia.kangGo.view.KGBaseTitlebar;
import com.rennotia.kangGo.view.KGSwipeRemoveImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * 功能：我的二维码 (滑动切换)
 */
public class MyTwoCodeActivity extends KGBaseActivity implements View.OnClickListener {

    /**
     * These are the image URLs from the code reply, and Glide loads each one the first time its
     * card is built.
     */
    private String doctorCode,patientCode;
    private RelativeLayout rl_code;
    private int dp60 = 0;
    private int dp30 = 0;
    /**
     * Passed to KGBitmapUtils.cropBitmapToSquare for both cards, so both cached bitmaps are
     * produced with the same size argument.
     */
    private int codeSize = 300;
    /**
     * Chooses the starting arrangement in setTwoCode: true puts the doctor card on top and false
     * puts the patient card on top.
     */
    private boolean isDoctor = false;
    /**
     * Stays null until getShareContent succeeds with state 1, and while it is null shareWechat
     * refetches instead of sharing.
     */
    private ShareContentEntity.ReturnValueEntity mShareEntity = null;
    private IWXAPI api = null;//微信api

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_two_code);
        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");

        // Read before initUI and getTwoCode, because every card built later uses these as its
        // margins.
        dp60 = getDimen(R.dimen.dp60);
        dp30 = getDimen(R.dimen.dp30);

        // isDoctor stays false when the intent or the extra is missing.
        Intent intent = getIntent();
        if (intent != null) {
            isDoctor = intent.getBooleanExtra("isDoctor",false);
        }
        initUI();
        // Both requests start together, and each dismisses the progress dialog in its
        // onRequestEnd.
        getTwoCode();
        getShareContent();
    }

    private void initUI() {

        KGBaseTitlebar titlebar = findViewById(R.id.titlebar_layout);

        titlebar.setLeftBack();
        titlebar.setMiddleText(R.string.my_code);

        rl_code = findViewById(R.id.rl_code);
        findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        findViewById(R.id.share_wechat_friend).setOnClickListener(this);
    }

    private int getDimen(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    /**
     * Builds the doctor card at the given margins. isSwipe is true only for the card added second,
     * which RelativeLayout draws over the first. The swipe callback rebuilds rl_code from scratch.
     * With isExchange true, the doctor card moves to the first slot and the patient card becomes
     * the swipeable one (flag 1). With false, the patient card is placed first and the doctor card
     * on top again (flag 0).
     */
    private KGSwipeRemoveImageView getDoctorCodeView(int left, int top, final boolean isSwipe) {

        final KGSwipeRemoveImageView imageView = new KGSwipeRemoveImageView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        params.topMargin = top;
        imageView.setLayoutParams(params);
        imageView.setIsSwipe(isSwipe);
        imageView.setSwipeComplete(new KGSwipeRemoveImageView.ISwipeComplete() {
            @Override
            public void changedUI(boolean isExchange) {
                if (isExchange) {
                    // Cards are not moved but recreated, so each rebuild starts a new Glide load
                    // only while the cached bitmap field is still null.
                    rl_code.removeAllViews();
                    flag = 1;
                    rl_code.addView(getDoctorCodeView(dp60,dp30,false));
                    rl_code.addView(getPatientView(dp30,dp60,true));
                } else {
                    rl_code.removeAllViews();
                    flag = 0;
                    rl_code.addView(getPatientView(dp60,dp30,false));
                    rl_code.addView(getDoctorCodeView(dp30,dp60,true));
                }
            }
        });
        imageView.setBackgroundResource(R.drawable.doctor_code_icon);
        // The first card built starts a Glide load. Once the cropped bitmap is stored in
        // mBitmapDoctor, later rebuilds reuse it directly.
        if (mBitmapDoctor == null) {
            Glide.with(mContext).asBitmap().load(doctorCode).into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    super.setResource(resource);

                    // A null resource is skipped, which leaves the card showing only its
                    // background drawable.
                    if (resource != null) {
                        mBitmapDoctor = KGBitmapUtils.cropBitmapToSquare(resource,codeSize);
                        imageView.setImageBitmap(mBitmapDoctor);
                    }
                }
            });
        }else {
            imageView.setImageBitmap(mBitmapDoctor);
        }
        return imageView;
    }

    /**
     * Works like getDoctorCodeView, but for the patient card. With isExchange true, the patient
     * card goes to the first slot and the doctor card is on top (flag 0). With false, the doctor
     * card is placed first and the patient card on top again (flag 1).
     */
    private KGSwipeRemoveImageView getPatientView(int left, int top, final boolean isSwipe) {

        final KGSwipeRemoveImageView imageView = new KGSwipeRemoveImageView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        params.topMargin = top;
        imageView.setLayoutParams(params);
        imageView.setIsSwipe(isSwipe);
        imageView.setSwipeComplete(new KGSwipeRemoveImageView.ISwipeComplete() {
            @Override
            public void changedUI(boolean isExchange) {
                if (isExchange) {
                    rl_code.removeAllViews();
                    flag = 0;
                    rl_code.addView(getPatientView(dp60,dp30,false));
                    rl_code.addView(getDoctorCodeView(dp30,dp60,true));
                } else {
                    rl_code.removeAllViews();
                    flag = 1;
                    rl_code.addView(getDoctorCodeView(dp60,dp30,false));
                    rl_code.addView(getPatientView(dp30,dp60,true));
                }
            }
        });
        imageView.setBackgroundResource(R.drawable.patient_code_icon);
        // Uses the same load-once caching as the doctor card, through mBitmapPatient.
        if (mBitmapPatient == null) {
            Glide.with(mContext).asBitmap().load(patientCode).into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    super.setResource(resource);
                    if (resource != null) {
                        mBitmapPatient = KGBitmapUtils.cropBitmapToSquare(resource,codeSize);
                        imageView.setImageBitmap(mBitmapPatient);
                    }
                }
            });
        }else {
            imageView.setImageBitmap(mBitmapPatient);
        }
        return imageView;
    }

    /**
     * Holds 0 while the doctor card is the swipeable top card and 1 while the patient card is, and
     * shareWechat picks APP_SHARE_CONFIG for 0 and SHARE_TO_PATIENT for 1. Example: isDoctor true
     * gives flag 0, and a swipe that exchanges the doctor card then sets flag 1.
     */
    private int flag = 0;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                shareWechat(0);
                break;
            case R.id.share_wechat_friend:
                shareWechat(1);
                break;
        }
    }

    private void shareWechat(int tag) {

        // When the share texts have not arrived, a tap only shows the dialog and restarts
        // getShareContent. Nothing is sent, so the user must tap again after that request
        // succeeds.
        if (mShareEntity == null) {
            showProgressDialog();
            getShareContent();
        }else {
            //初始化WXWebpageObject对象，填写分享的链接
            WXWebpageObject webpage = new WXWebpageObject();
            if (flag == 0) {
                webpage.webpageUrl = mShareEntity.APP_SHARE_CONFIG.link;
            }else {
                webpage.webpageUrl = mShareEntity.SHARE_TO_PATIENT.link;
            }
            //用WXWebpageObject对象初始化一个WXMediaMessage对象，填写标题、描述

            final WXMediaMessage msg = new WXMediaMessage(webpage);
            if (flag == 0) {
                msg.title = mShareEntity.APP_SHARE_CONFIG.title;
                msg.description = mShareEntity.APP_SHARE_CONFIG.desc;
            }else {
                msg.title = mShareEntity.SHARE_TO_PATIENT.title;
                msg.description = mShareEntity.SHARE_TO_PATIENT.desc;
            }

            // The thumbnail is always the launcher icon, whichever card is on top, and
            // bmpToByteArray recycles this decoded copy after compressing it.
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.thumbData= bmpToByteArray(b, true);

            //构造一个Req
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction string.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            //tag 0表示会话  1表示朋友圈
            if (tag == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            //调用api接口，发送数据到微信
            boolean isOk = api.sendReq(req);
            KGLog.d(pageName,"----------分享微信---------->"+isOk);
        }
    }

    /**
     * Compresses bmp into PNG bytes, and the quality value 100 has no effect because PNG is
     * lossless. With needRecycle true the bitmap is recycled after compression, so a caller
     * passing true must not use it again.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches the two image URLs, adding type 1 to the user id parameters. onResponse caches the
     * raw reply in ACache under my_code, and onError parses that cached text. A failed request
     * therefore still shows the codes from the last cached reply, provided its state was 1.
     */
    private void getTwoCode() {
        showProgressDialog();
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        map.put("type", 1);
        KGRequestHeader body = new KGRequestHeader(2017, map);
        HashMap<String, String> params = body.toJsonParams();
        KGVolleyNetworkRequest<MyTwoCodeEntity> mRequest = new KGVolleyNetworkRequest();
        mRequest.requestGson(params, pageName, MyTwoCodeEntity.class, new KGVolleyResponseListener<MyTwoCodeEntity>() {
            @Override
            public void onError() {
                // Each callback here checks mContext before touching the cache or the views.
                if (mContext != null) {
                    // If nothing is cached, json is null and Gson returns null, which setTwoCode
                    // ignores.
                    String json = ACache.get(mContext).getAsString("my_code");
                    MyTwoCodeEntity myTwoCodeEntity = new Gson().fromJson(json,MyTwoCodeEntity.class);
                    setTwoCode(myTwoCodeEntity);
                }
            }

            @Override
            public void onRequestEnd() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(MyTwoCodeEntity myTwoCodeEntity) {
                if (mContext != null) {
                    setTwoCode(myTwoCodeEntity);
                }
            }

            @Override
            public void onResponse(String response) {
                // Caches the raw response text, including non-success states. setTwoCode filters
                // those out.
                super.onResponse(response);
                if (mContext != null) {
                    ACache.get(mContext).put("my_code",response);
                }
            }
        });
    }

    private void setTwoCode(MyTwoCodeEntity myTwoCodeEntity) {
        // A null entity, a missing returnStatus or any state other than 1 leaves the current cards
        // in place.
        if (myTwoCodeEntity != null && myTwoCodeEntity.returnStatus != null && myTwoCodeEntity.returnStatus.state == 1) {
            doctorCode = myTwoCodeEntity.returnValue.doctorCode;
            patientCode = myTwoCodeEntity.returnValue.patiendCode;

            // Starting layout: isDoctor true places the patient card first and the doctor card
            // swipeable on top (flag 0), and false does the reverse (flag 1).
            rl_code.removeAllViews();
            if (isDoctor) {
                flag = 0;
                rl_code.addView(getPatientView(dp60,dp30,false));
                rl_code.addView(getDoctorCodeView(dp30,dp60,true));
            }else {
                flag = 1;
                rl_code.addView(getDoctorCodeView(dp60,dp30,false));
                rl_code.addView(getPatientView(dp30,dp60,true));
            }
        }
    }

    /**
     * Uses the fixed tag shareContent rather than pageName, which lets finish cancel this request
     * by that name. State 1 stores returnValue in mShareEntity, while errors leave it null so the
     * next share tap retries.
     */
    private void getShareContent(){

        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        KGRequestHeader body = new KGRequestHeader(5024, map);

        HashMap<String, String> params = body.toJsonParams();

        KGVolleyNetworkRequest<ShareContentEntity> mRequest = new KGVolleyNetworkRequest();
        mRequest.requestGson(params, "shareContent", ShareContentEntity.class, new KGVolleyResponseListener<ShareContentEntity>() {
            @Override
            public void onError() {
            }

            @Override
            public void onRequestEnd() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(ShareContentEntity shareContentEntity) {
                if (shareContentEntity.returnStatus.state == 1) {
                    mShareEntity = shareContentEntity.returnValue;
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels pending requests tagged shareContent as the screen closes.
        KGApplication.getInstance().cancelAllVolleyRequests("shareContent");
    }

    /**
     * Holds the square bitmaps cached by the two card builders, which are reused across swipe
     * rebuilds.
     */
    private Bitmap mBitmapDoctor,mBitmapPatient;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both cached bitmaps are recycled and cleared once the activity is destroyed.
        if (mBitmapDoctor != null) {
            mBitmapDoctor.recycle();
            mBitmapDoctor = null;
        }
        if (mBitmapPatient != null) {
            mBitmapPatient.recycle();
            mBitmapPatient = null;
        }
    }
}

/*
 * Shows a bottom popup offering camera, album or cancel. It reports the first two choices to a
 * listener along with the request code to start them with: 1 for the camera and 2 for the album.
 * Cancel and a tap on rl_image_selection close the popup directly. The other two leave it open,
 * and the listener decides when to call dismiss, as selectPicture in KGToolUtils does.
 */
package com.rennotia.kangGo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.rennotia.kangGo.app.R;

/**
 * @ClassName: ImageSelectionPopupwindow
 * @Description: 选择图片方式弹出框
 */
public class ImageSelectionPopupwindow implements View.OnClickListener {
    private Context mContext = null;
    private PopupWindow mPopupWindow = null;
    
    // 定义监听器接口
    public interface OnClickListener {
        public void onTakePictures(ImageSelectionPopupwindow v, int request);
        public void onSelectImage(ImageSelectionPopupwindow v, int request);
    }
    /**
     * Set by createWindow; while it is null, camera and album taps do nothing.
     */
    private OnClickListener mListener = null;
    
    /* 默认构造方法 */
    public ImageSelectionPopupwindow(Context context) {
        mContext = context;
    }
    
    /**
     * <P>Description:(创建window)</P>
     */
    public void createWindow(View parent,OnClickListener listener) {
        mListener = listener;
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_image_selection, null, false);
        view.findViewById(R.id.tv_take_pictures).setOnClickListener(this);
        view.findViewById(R.id.tv_select_image).setOnClickListener(this);
        view.findViewById(R.id.tv_cancle).setOnClickListener(this);
        view.findViewById(R.id.rl_image_selection).setOnClickListener(this);
        
        // The window is full width, as tall as its content, and focusable; the non-null background
        // lets setOutsideTouchable close it on outside touches.
        mPopupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        mPopupWindow.setAnimationStyle(R.style.IamgeSelectionPopupwindow);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_take_pictures:
        // 从相机 获取照片（请求码 1）
            if (mListener != null) {
                // The listener receives this popup so it can close it after starting the camera.
                mListener.onTakePictures(this,1);
            }
        break;
        
        case R.id.tv_select_image:
        // 从相册 获取照片（请求码 2）
            if (mListener != null) {
                mListener.onSelectImage(this,2);
            }
        break;
        
        case R.id.tv_cancle:
        // 取消
            dismiss();
        break;
        
        case R.id.rl_image_selection:
        // 点击弹出框以外，自动取消   
            dismiss();
        break;

        default:
            break;
        }
    }
    
    /**
     * @Title: dismiss
     * @Description: 手动取消popup
     */
    public void dismiss() {
        // mPopupWindow is set only in createWindow, so calling this earlier throws.
        mPopupWindow.dismiss();
    }
}

/*
 * Shows a bottom popup with a text field for a hospital name and hands the trimmed text to a
 * listener when tv_ok is tapped. createWindow must run before dismiss, because it creates the
 * PopupWindow that dismiss closes.
 */
package com.rennotia.kangGo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.util.KGToolUtils;

/**
 * @ClassName: AddHospitalPopupwindow
 * @Description: 添加医院弹出框
 */
public class AddHospitalPopupwindow implements View.OnClickListener {
    private Context mContext = null;
    private PopupWindow mPopupWindow = null;
    private EditText et_hospital = null;

    // 定义监听器接口
    public interface OnClickListener {

        public void onClick(String hospitalName);
    }

    private OnClickListener mListener = null;

    /* 默认构造方法 */
    public AddHospitalPopupwindow(Context context) {
        mContext = context;
    }

    public void createWindow(View parent, OnClickListener listener) {
        mListener = listener;
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwind_add_hospital, null, false);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        view.findViewById(R.id.rl_add_hospital).setOnClickListener(this);
        et_hospital = (EditText) view.findViewById(R.id.et_hospital);

        // Focusable true lets the EditText take input and show the keyboard; the non-null
        // background lets a touch outside the window close it.
        mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        mPopupWindow.setAnimationStyle(R.style.IamgeSelectionPopupwindow);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            // 完成：返回医院名称
            if (mListener != null) {
                // The trimmed text may be empty; it is still passed on.
                String hospitalName = et_hospital.getText().toString().trim();
                mListener.onClick(hospitalName);
            }
            // The keyboard is hidden before dismissing, while et_hospital is still attached and so
            // still has a window token.
            KGToolUtils.hideKeyboard(mContext, et_hospital);
            dismiss();
            return;
        }
        if (v.getId() == R.id.rl_add_hospital) {
            // A tap on rl_add_hospital closes the popup without calling the listener.
            dismiss();
            return;
        }
    }

    /**
     * @Title: dismiss
     * @Description: 手动取消popup
     */
    public void dismiss() {
        mPopupWindow.dismiss();
    }
}

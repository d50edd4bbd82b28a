/*
 * Shows a bottom-anchored popup for editing a nickname, prefilled with the remark given to the
 * constructor. createWindow must run first, since it builds the popup and the edit field that
 * onClick and dismiss use. The update button passes the trimmed text to the caller's listener,
 * hides the keyboard and closes the popup. Tapping rl_update_nickname or the cancel button only
 * closes it.
 */
package com.rennotia.kangGo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.util.KGToolUtils;

public class UpdateNicknamePopupwindow implements View.OnClickListener{
    private Context mContext = null;
    private PopupWindow mPopupWindow;
    private OnClickListener mListener;
    private EditText et_nickname;
    private String doctorRemark;

    public UpdateNicknamePopupwindow(Context context,String doctorRemark){
        this.mContext = context;
        this.doctorRemark = doctorRemark;
    }

    /**
     * 创建PopupWindow
     * @param parent
     * @param listener
     */
    public void createWindow(View parent,OnClickListener listener){
        this.mListener = listener;
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_update_nickname,null,false);
        view.findViewById(R.id.btn_update).setOnClickListener(this);
        view.findViewById(R.id.rl_update_nickname).setOnClickListener(this);
        view.findViewById(R.id.btn_cancle).setOnClickListener(this);
        et_nickname = (EditText) view.findViewById(R.id.et_nickname);

        // The fourth argument makes the popup focusable, so the edit field can take keyboard
        // input.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        mPopupWindow.setAnimationStyle(R.style.IamgeSelectionPopupwindow);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        //默认数据的显示
        if(KGToolUtils.isNotEmpty(doctorRemark)){
            et_nickname.setText(doctorRemark);
            // Places the cursor after the prefilled text.
            et_nickname.setSelection(doctorRemark.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                if(mListener != null) {
                    // The trimmed text may be empty, and the listener gets it before the popup
                    // closes.
                    String nickname = et_nickname.getText().toString().trim();
                    mListener.onClick(nickname);
                }
                KGToolUtils.hideKeyboard(mContext,et_nickname);
                dismiss();
                break;
            case R.id.rl_update_nickname:
            case R.id.btn_cancle:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Callback for the update button; it receives the trimmed field text rather than a view.
     */
    public interface OnClickListener {
        void onClick(String nickname);
    }
}

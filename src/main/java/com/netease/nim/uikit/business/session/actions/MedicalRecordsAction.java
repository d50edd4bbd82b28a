/*
 * A chat input action that shows the medical-records icon, labelled with R.string.null_string.
 * onClick forwards to the constructor's listener, and a null listener makes the click do nothing.
 */
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.uikit.R;

/**
 * 病历
 */
public class MedicalRecordsAction extends BaseAction {

    private IconOnClickListener mListener;

    public MedicalRecordsAction(IconOnClickListener listener) {
        super(R.drawable.chat_medical_records_icon, R.string.null_string);
        mListener = listener;
    }

    @Override
    public void onClick() {
        if (mListener!=null){
            mListener.onIconClick();
        }
    }
}

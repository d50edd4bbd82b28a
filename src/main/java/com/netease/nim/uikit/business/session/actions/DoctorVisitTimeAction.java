/*
 * A chat input action that shows the visit-time icon, labelled with R.string.null_string. A click
 * goes to the listener given to the constructor, and does nothing when that listener is null.
 */
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.uikit.R;

/**
 * 出诊时间
 */
public class DoctorVisitTimeAction extends BaseAction {

    private IconOnClickListener mListener;

    public DoctorVisitTimeAction(IconOnClickListener listener) {
        super(R.drawable.chat_visit_time_icon, R.string.null_string);
        mListener = listener;
    }

    @Override
    public void onClick() {
        if (mListener!=null){
            mListener.onIconClick();
        }
    }
}

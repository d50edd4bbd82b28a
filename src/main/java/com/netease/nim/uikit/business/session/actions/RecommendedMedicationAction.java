/*
 * A chat input action that shows the recommended-medication icon, labelled with
 * R.string.null_string. Each click calls the constructor's IconOnClickListener, and is ignored
 * when that listener is null.
 */
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.uikit.R;

/**
 * 给患者推荐用药
 */
public class RecommendedMedicationAction extends BaseAction {

    private IconOnClickListener mListener;

    public RecommendedMedicationAction(IconOnClickListener listener) {
        super(R.drawable.chat_recommened_medication_icon, R.string.null_string);
        mListener = listener;
    }

    @Override
    public void onClick() {
        if (mListener!=null){
            mListener.onIconClick();
        }
    }

}

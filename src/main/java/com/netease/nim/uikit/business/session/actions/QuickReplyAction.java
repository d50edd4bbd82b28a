/*
 * A chat input action that shows the quick-reply icon, labelled with R.string.null_string. onClick
 * calls the listener passed in, unless that listener is null.
 */
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.uikit.R;

/**
 * 快捷回复
 */
public class QuickReplyAction extends BaseAction {

    private IconOnClickListener mListener;

    public QuickReplyAction(IconOnClickListener listener) {
        super(R.drawable.chat_quick_reply_icon, R.string.null_string);
        mListener = listener;
    }

    @Override
    public void onClick() {
        if (mListener!=null){
            mListener.onIconClick();
        }
    }
}

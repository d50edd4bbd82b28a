// Stand-in for the NetEase IM UIKit class of this name (com.netease.nim.uikit.business.session.actions.BaseAction).
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * An icon under the chat input; MessageFragment shows one per action and calls onClick on a tap.
 * Results of activities an action starts reach it through MessageFragment.onActivityResult.
 */
public abstract class BaseAction implements Serializable {

    private final int iconResId;
    private transient MessageFragment fragment;

    /** The row shows icons only, so the title is not shown. */
    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
    }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public int getIconResId() {
        return iconResId;
    }

    /** Set by the MessageFragment that shows this action. */
    public void setFragment(MessageFragment fragment) {
        this.fragment = fragment;
    }

    protected MessageFragment getFragment() {
        return fragment;
    }

    protected Activity getActivity() {
        return fragment.getActivity();
    }

    protected String getAccount() {
        return fragment.getArguments().getString("account");
    }

    protected SessionTypeEnum getSessionType() {
        return (SessionTypeEnum) fragment.getArguments().getSerializable("type");
    }
}

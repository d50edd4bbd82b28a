// Stand-in for the NetEase IM UIKit class of this name (com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase).
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * One row of the message list: the sender's avatar (incoming messages only) and a bubble
 * (contentContainer) holding the content a subclass inflates and binds. A tap on the bubble calls
 * onItemClick, a tap on the avatar the session listener of NimUIKit.
 */
public abstract class MsgViewHolderBase {

    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected View view;
    protected IMMessage message;
    protected FrameLayout contentContainer;
    private LinearLayout row;
    private ImageView avatar;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    /** Layout of the content, or 0 when inflateContentView builds it in code. */
    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    protected MsgAdapter getMsgAdapter() {
        return (MsgAdapter) adapter;
    }

    /** Called by MsgAdapter: builds the row; its tag is this holder. */
    public View createView(ViewGroup parent) {
        context = parent.getContext();
        int padding = ScreenUtil.dip2px(8);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(padding, padding, padding, padding);
        avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(40), ScreenUtil.dip2px(40));
        avatarParams.rightMargin = padding;
        row.addView(avatar, avatarParams);
        contentContainer = new FrameLayout(context);
        row.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view = row;
        if (getContentResId() != 0) {
            LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        }
        inflateContentView();

        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        contentContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return getMsgAdapter().onMessageLongClick(message);
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionEventListener listener = NimUIKit.getSessionListener();
                if (listener != null) {
                    listener.onAvatarClicked(context, message);
                }
            }
        });
        avatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SessionEventListener listener = NimUIKit.getSessionListener();
                if (listener != null) {
                    listener.onAvatarLongClicked(context, message);
                }
                return true;
            }
        });
        row.setTag(this);
        return row;
    }

    /** Called by MsgAdapter for each message shown in the row. */
    public void bind(IMMessage message) {
        this.message = message;
        // Direction is found by comparing the session account with the sender account, whereas the
        // UIKit holder reads the message's direction.
        boolean incoming = message.getSessionId().equals(message.getFromAccount());
        row.setGravity(incoming ? Gravity.START : Gravity.END);
        // Outgoing rows hide the avatar here. The UIKit holder shows the user's own avatar on the
        // right, and adds the sending status with a resend button when sending fails.
        avatar.setVisibility(incoming ? View.VISIBLE : View.GONE);
        if (incoming) {
            NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(message.getFromAccount());
            ColorDrawable placeholder = new ColorDrawable(0xFFCCCCCC);
            Glide.with(context)
                    .load(user == null ? null : user.getAvatar())
                    .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                    .into(avatar);
        }
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(ScreenUtil.dip2px(6));
        bubble.setColor(incoming ? 0xFFFFFFFF : 0xFFB5E37A);
        contentContainer.setBackground(bubble);
        int padding = ScreenUtil.dip2px(8);
        contentContainer.setPadding(padding, padding, padding, padding);
        bindContentView();
    }
}

// Stand-in for the NetEase IM UIKit class of this name (com.netease.nim.uikit.business.session.fragment.MessageFragment).
package com.netease.nim.uikit.business.session.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation: the message list, an input box with a send button ("发送") and a row of action
 * icons. Arguments: "account" (the other party) and "type" (SessionTypeEnum). While it is
 * resumed the conversation is the chatting account, so its incoming messages count as read.
 * The hosting activity hands its activity results to onActivityResult (for the actions).
 */
public class MessageFragment extends Fragment {

    public interface MedicationGuidanceOnClick {
        void onClick(String did);
    }

    public interface ResendRecommendedClick {
        void onClick(IMMessage message);
    }

    private String account;
    private SessionTypeEnum sessionType;
    private final List<BaseAction> actions = new ArrayList<BaseAction>();
    private final List<IMMessage> items = new ArrayList<IMMessage>();
    private MedicationGuidanceOnClick medicationGuidanceOnClick;
    private ResendRecommendedClick resendRecommendedClick;

    private MsgAdapter adapter;
    private ListView listView;
    private EditText input;
    private LinearLayout actionBar;

    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                if (account.equals(message.getSessionId())) {
                    refresh();
                    return;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getArguments().getString("account");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        listView = new ListView(context);
        listView.setDivider(null);
        adapter = new MsgAdapter(this, items);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(context);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        inputBar.addView(send);
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Action icons sit in an always-visible row under a plain text box and send button. The
        // UIKit input panel also offers voice recording and emoji, and shows its actions in a
        // panel opened from a plus button.
        actionBar = new LinearLayout(context);
        actionBar.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        showActions();
        refresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(account, sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BaseAction action : actions) {
            action.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Sets the actions shown under the input box. */
    public void getActionList(List<BaseAction> actionList) {
        actions.clear();
        actions.addAll(actionList);
        if (actionBar != null) {
            showActions();
        }
    }

    /** Stores the message in the conversation and shows it. */
    public boolean sendMessage(IMMessage message) {
        // This stub always reports success and sends with no check first. The UIKit version first
        // asks whether the message may be sent and returns false when it may not.
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        refresh();
        return true;
    }

    /** Puts text into the input box, for the user to edit and send. */
    public void switchToTextAndInput(String text) {
        input.setText(text);
        input.setSelection(text.length());
        input.requestFocus();
    }

    /** True when a panel of its own was closed; this fragment opens none. */
    public boolean onBackPressed() {
        // Always false here. The UIKit fragment first collapses its input panel or an open
        // message-list panel, and returns true when it did.
        return false;
    }

    public void setMedicationGuidanceOnClick(MedicationGuidanceOnClick listener) {
        medicationGuidanceOnClick = listener;
    }

    public MedicationGuidanceOnClick getMedicationGuidanceOnClick() {
        return medicationGuidanceOnClick;
    }

    public void setResendRecommendedClick(ResendRecommendedClick listener) {
        resendRecommendedClick = listener;
    }

    public ResendRecommendedClick getResendRecommendedClick() {
        return resendRecommendedClick;
    }

    private void sendText() {
        String text = input.getText().toString();
        if (text.trim().length() == 0) {
            return;
        }
        sendMessage(MessageBuilder.createTextMessage(account, sessionType, text));
        input.setText("");
    }

    private void showActions() {
        actionBar.removeAllViews();
        int size = ScreenUtil.dip2px(48);
        int padding = ScreenUtil.dip2px(10);
        for (final BaseAction action : actions) {
            action.setFragment(this);
            ImageView icon = new ImageView(actionBar.getContext());
            icon.setImageResource(action.getIconResId());
            icon.setPadding(padding, padding, padding, padding);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionBar.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
    }

    private void refresh() {
        items.clear();
        items.addAll(NIMClient.getService(MsgService.class).queryMessageListBlock(account));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            listView.setSelection(items.size() - 1);
        }
    }
}

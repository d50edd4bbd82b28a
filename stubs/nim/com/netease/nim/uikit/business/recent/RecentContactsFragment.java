// Stand-in for the NetEase IM UIKit class of this name (com.netease.nim.uikit.business.recent.RecentContactsFragment).
package com.netease.nim.uikit.business.recent;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations, newest first: one row each with the contact's title, the digest of the last
 * message and the unread count. Refreshed whenever a conversation or a contact's name changes.
 */
public class RecentContactsFragment extends Fragment {

    private int containerId;
    private RecentContactsCallback callback;
    private final List<RecentContact> items = new ArrayList<RecentContact>();
    private BaseAdapter adapter;
    private int unreadCount = -1;

    private final Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            refresh();
        }
    };

    private final UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
            refresh();
        }
    };

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new RecentContactAdapter();
        listView.setAdapter(adapter);
        // Only a tap is handled here. The UIKit fragment also opens a long-press menu to delete a
        // conversation or pin it to the top.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callback.onItemClick(items.get(position));
            }
        });
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
        NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, true);
        loadItems();
        callback.onRecentContactsLoaded();
        updateUnreadCount();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
        NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, false);
    }

    private void refresh() {
        loadItems();
        updateUnreadCount();
    }

    private void loadItems() {
        items.clear();
        // The conversations come from the blocking query on the calling thread and are shown in
        // the order it returns. The UIKit fragment queries them asynchronously and sorts them
        // itself, with pinned conversations first.
        items.addAll(NIMClient.getService(MsgService.class).queryRecentContactsBlock());
        adapter.notifyDataSetChanged();
    }

    private void updateUnreadCount() {
        int total = 0;
        for (RecentContact recent : items) {
            total += recent.getUnreadCount();
        }
        if (total != unreadCount) {
            unreadCount = total;
            callback.onUnreadCountChange(total);
        }
    }

    private String digestOf(RecentContact recent) {
        MsgAttachment attachment = recent.getAttachment();
        if (attachment == null) {
            return recent.getContent();
        } else if (attachment instanceof ImageAttachment) {
            return "[图片]";
        }
        // Only image attachments get a built-in digest here, and every other attachment goes to
        // the callback. The UIKit also has built-in digests for audio, video, location and file
        // messages.
        String digest = callback.getDigestOfAttachment(recent, attachment);
        return digest != null ? digest : "[自定义消息]";
    }

    private class RecentContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RecentContact getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView[] views;
            if (convertView == null) {
                Context context = parent.getContext();
                int padding = ScreenUtil.dip2px(12);
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(padding, padding, padding, padding);
                LinearLayout texts = new LinearLayout(context);
                texts.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(context);
                title.setTextSize(16);
                title.setTextColor(0xFF333333);
                TextView digest = new TextView(context);
                digest.setTextSize(14);
                digest.setTextColor(0xFF999999);
                digest.setSingleLine(true);
                digest.setEllipsize(TextUtils.TruncateAt.END);
                texts.addView(title);
                texts.addView(digest);
                row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                TextView unread = new TextView(context);
                unread.setTextSize(12);
                unread.setTextColor(0xFFFFFFFF);
                unread.setGravity(Gravity.CENTER);
                unread.setMinWidth(ScreenUtil.dip2px(20));
                GradientDrawable badge = new GradientDrawable();
                badge.setColor(0xFFF15A4A);
                badge.setCornerRadius(ScreenUtil.dip2px(10));
                unread.setBackground(badge);
                row.addView(unread);
                views = new TextView[]{title, digest, unread};
                row.setTag(views);
                convertView = row;
            } else {
                views = (TextView[]) convertView.getTag();
            }
            RecentContact recent = items.get(position);
            views[0].setText(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));
            views[1].setText(digestOf(recent));
            views[2].setText(String.valueOf(recent.getUnreadCount()));
            views[2].setVisibility(recent.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}

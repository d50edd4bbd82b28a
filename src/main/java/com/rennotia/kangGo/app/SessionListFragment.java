/*
 * Hosts the messaging UI kit's recent-contacts fragment as a child fragment inside rl_session_list
 * and supplies its callback. Unread-count changes go to ReminderManager and to a broadcast
 * carrying isUpdate true, which asks MainActivity's red-dot receiver to refresh. Taps on the fixed
 * ids "kg_dynamic" and "kg_doctor" open notification screens. Other P2P contacts open
 * ChatActivity, and other session types are ignored. The callback also supplies digest text for
 * custom attachments and tip messages.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.rennotia.kangGo.base.KGBaseFragment;
import com.rennotia.kangGo.util.KGLog;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.yun.ReminderManager;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.business.session.viewholder.RecommendedMedicationAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SessionListFragment extends KGBaseFragment {
	
	private RecentContactsFragment fragment;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * 加载id
	 */
	@Override
	public int getLayoutId() {
		return R.layout.fragment_session_list;
	}

	/**
	 * 初始化
	 */
	@Override
	public void initUI() {
		addRecentContactsFragment();
	}
	
	/**获取会话列表加入到窗口*/
	private void addRecentContactsFragment() {
		// The container id and callback are set on the fragment before switchFragmentContent adds
		// it, and the transaction reads the container id from the fragment.
		fragment = new RecentContactsFragment();
		fragment.setContainerId(R.id.rl_session_list);
		fragment.setCallback(new RecentContactsCallback() {

			@Override
			public void onRecentContactsLoaded() {

			}

			@Override
			public void onUnreadCountChange(int unreadCount) {
				ReminderManager.getInstance().updateSessionUnreadNum(unreadCount);

				Intent intent = new Intent("com.rennotia.kangGo.app.MainActivity.RedDotRemindReceiver");
				intent.putExtra("isUpdate", true);
				mContext.sendBroadcast(intent);

			}

			@Override
			public void onItemClick(RecentContact recent) {
				KGLog.d(pageName,"-----------------点击联系人--------getSessionType------------>"+recent.getSessionType().name());
				String sessionId = recent.getContactId();
				if(KGToolUtils.isNotEmpty(sessionId) && sessionId.equals("kg_dynamic")){
					startActivity(new Intent(mContext,AccountNotificationActivity.class));
					// Marks this P2P account as the session currently being viewed in the SDK's
					// MsgService, in the same way as for "kg_doctor" below.
					NIMClient.getService(MsgService.class).setChattingAccount(sessionId,SessionTypeEnum.P2P);
				} else if(KGToolUtils.isNotEmpty(sessionId) && sessionId.equals("kg_doctor")){
					startActivity(new Intent(mContext,SystemNotificationActivity.class));
					NIMClient.getService(MsgService.class).setChattingAccount(sessionId,SessionTypeEnum.P2P);
				} else {
					switch (recent.getSessionType()) {
						case P2P:
							Intent intent = new Intent(mContext,ChatActivity.class);
		                    intent.putExtra("account", recent.getContactId());
		                    // If ChatActivity is already on top of the task, it is reused through
		                    // onNewIntent instead of being stacked again.
		                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		                    startActivity(intent);
							break;
						default:
							break;
					}
				}
			}

			@Override
			public String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment) {
				KGLog.d(pageName,"-----------------自定义消息----getDigestOfAttachment----------------");
				// Only RecommendedMedicationAttachment gets a fixed digest. Every other attachment
				// type returns null.
				if (attachment instanceof RecommendedMedicationAttachment) {
					return "收到一条用药指导";
				}
				// 其他的自定义类型
				return null;
			}

			@Override
			public String getDigestOfTipMsg(RecentContact recent) {
				// Fetches the recent message by its uuid with a blocking query and returns the
				// "content" value of its remote extension. The result is null when the message is
				// not found or its extension is null or empty.
				String msgId = recent.getRecentMessageId();
				List<String> uuids = new ArrayList<String>(1);
				uuids.add(msgId);
				List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
				if (msgs != null && !msgs.isEmpty()) {
					IMMessage msg = msgs.get(0);
					Map<String, Object> content = msg.getRemoteExtension();
					if (content != null && !content.isEmpty()) {
						return (String) content.get("content");
					}
				}

				return null;
			}
		});

		// 调用下面的方法，会将最近联系人列表fragment动态加入到聊天界面中，并显示出来。
		switchFragmentContent();

	}



	protected void switchFragmentContent() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(fragment.getContainerId(), fragment);
		try {
			// commitAllowingStateLoss lets the transaction go through even after the host's state
			// has been saved, which commit() would reject by throwing. Any other exception is only
			// printed.
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

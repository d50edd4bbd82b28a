/*
 * Runs a one-to-one chat with a single account on top of the IM UI kit's MessageFragment. onCreate
 * takes the "account" extra as the session id, derives a patient id from it, builds the fragment
 * with extra action buttons, loads a notification sound, sets the title and registers observers;
 * onDestroy unregisters them and releases the sound pool. The action buttons open other screens
 * for results under request codes 1000, 2000 and 3000. onActivityResult turns a 1000 result into a
 * custom recommended-medication message and puts 2000 and 3000 results into the text input. A new
 * message in this session plays the loaded sound.
 */
package com.rennotia.kangGo.app;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.alibaba.fastjson.JSONObject;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.MedicationGuidanceDetailEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGLog;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.DoctorVisitTimeAction;
import com.netease.nim.uikit.business.session.actions.IconOnClickListener;
import com.netease.nim.uikit.business.session.actions.ImageAction;
import com.netease.nim.uikit.business.session.actions.MedicalRecordsAction;
import com.netease.nim.uikit.business.session.actions.QuickReplyAction;
import com.netease.nim.uikit.business.session.actions.RecommendedMedicationAction;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.session.viewholder.RecommendedMedicationAttachment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 点对点聊天界面
 */
public class ChatActivity extends KGBaseActivity {
	// 代表对方的账号
	private String sessionId;
	/**
	 * Derived from sessionId in onCreate and passed as the "patientId" extra to the patient-info,
	 * medical-records and recommended-medication screens.
	 */
	private String patientId;

	private KGBaseTitlebar mTitlebar = null;
	private MessageFragment mMessageFragment;
	// 定制化消息配置项
	private SessionCustomization customization;
	/**
	 * Set to true in onResume and back to false in onStop.
	 */
	private boolean isResume = false;

	private SoundPool mSoundPool = null;
	/**
	 * Maps key 1 to the sample id that SoundPool.load returns in initSoundPool;
	 * incomingMessageObserver plays the sample stored under key 1.
	 */
	private SparseIntArray soundID = new SparseIntArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// 获取云信的sessionId
		sessionId = getIntent().getStringExtra("account");
		// 利用sessionId转换成患者的id
		patientId = KGToolUtils.sessionIdTopatientId(sessionId);
		parseIntent();
		// initUI must run before requestBuddyInfo, which writes to the mTitlebar that initUI
		// assigns. initSoundPool must run before registerObservers so that the incoming-message
		// observer never plays on a null pool.
		initUI();
		initSoundPool();
		requestBuddyInfo();
		registerObservers(true);
	}

	private void initUI() {
		// 标题栏
		mTitlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
		mTitlebar.setLeftBack();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mMessageFragment = new MessageFragment();

		// The fragment receives the activity's own extras with type P2P and the account added, so
		// any other extra the caller put in the intent reaches MessageFragment as well.
		Bundle arguments = getIntent().getExtras();
		arguments.putSerializable("type", SessionTypeEnum.P2P);
		arguments.putString("account", sessionId);
		mMessageFragment.setArguments(arguments);
		ft.replace(R.id.rl_message_layout, mMessageFragment);
		try {
			ft.commitAllowingStateLoss();
			// An exception from the commit or from handing over the action list is only printed,
			// which leaves the screen without the fragment's actions rather than crashing.
			mMessageFragment.getActionList(getActionList());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 用药指导的点击事件
		if (mMessageFragment != null) {
			mMessageFragment
					.setMedicationGuidanceOnClick(new MessageFragment.MedicationGuidanceOnClick() {

						@Override
						public void onClick(String did) {
							// Opens the detail only when KGToolUtils.isNotEmpty(did) returns true, the
							// same check used for the quick-reply and visit-time results.
							if (KGToolUtils.isNotEmpty(did)) {
								// 跳转至用药指导界面
								Intent intent = new Intent(mContext,
										MedicationGuidanceDetailActivity.class);
								intent.putExtra("did", did);
								startActivity(intent);
							}
						}
					});

			mMessageFragment
					.setResendRecommendedClick(new MessageFragment.ResendRecommendedClick() {

						@Override
						public void onClick(IMMessage message) {
							if (message != null) {
								// The attachment's did goes to getMedicationInfoForDid, which
								// fetches that guidance's drugs again and reopens the
								// recommendation screen, so the resent card is rebuilt from fresh
								// data.
								RecommendedMedicationAttachment attachment = (RecommendedMedicationAttachment) message
										.getAttachment();
								if (attachment != null) {
									getMedicationInfoForDid(attachment.did);
								}
							}

						}
					});

		}

		// 获取聊天对象的名称
		List<String> requestList = new ArrayList<String>();
		requestList.add(sessionId);
		// Fetches user info for this one account from the server. On success the title becomes the
		// name of the entry whose account equals sessionId; on failure the title set by
		// requestBuddyInfo stays.
		NIMClient.getService(UserService.class)
				.fetchUserInfo(requestList)
				.setCallback(new RequestCallback<List<NimUserInfo>>() {

					@Override
					public void onSuccess(List<NimUserInfo> param) {
						if (param != null) {
							for (NimUserInfo user : param) {
								if (TextUtils.equals(sessionId, user.getAccount())) {
									// 设置标题栏聊天对象的名称
									mTitlebar.setMiddleText(user.getName());
									break;
								}
							}
						}
					}

					@Override
					public void onFailed(int code) {

					}

					@Override
					public void onException(Throwable exception) {

					}
				});

		// 聊天窗口头像的单击操作
		NimUIKit.setSessionListener(new SessionEventListener() {

			@Override
			public void onAvatarClicked(Context context, IMMessage message) {
				// 跳转至患者页面
				Intent intent = new Intent(mContext, PatientInfoActivity.class);
				intent.putExtra("patientId", patientId);
				startActivity(intent);
			}

			@Override
			public void onAvatarLongClicked(Context context, IMMessage message) {

			}
		});

	}

	private void initSoundPool() {
		// From API 21 the pool is built with AudioAttributes mapped to the music stream; older
		// devices use the legacy constructor on the system stream. Both allow two simultaneous
		// streams.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(2);
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			builder.setAudioAttributes(attrBuilder.build());
			mSoundPool = builder.build();
		} else {
			mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		}
		// SoundPool.load returns a sample id at once and decodes in the background, so a message
		// that arrives just after the screen opens may play nothing.
		soundID.put(1, mSoundPool.load(mContext, R.raw.msg, 1));
	}

	@Override
	public void onBackPressed() {
		// The fragment gets the first chance to consume Back; the activity closes only when there
		// is no fragment or it reports the event unhandled.
		if (mMessageFragment == null || !mMessageFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}

	private void parseIntent() {
		sessionId = getIntent().getStringExtra("account");
		customization = (SessionCustomization) getIntent().getSerializableExtra(
				"customization");
	}

	private void requestBuddyInfo() {
		String name = UserInfoHelper.getUserTitleName(sessionId,
				SessionTypeEnum.P2P);
		mTitlebar.setMiddleText(name);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the fragment and the customization first so they can handle
		// their own request codes; the three codes below belong to this activity's action buttons.
		if (mMessageFragment != null) {
			mMessageFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (customization != null) {
			customization.onActivityResult(this, requestCode, resultCode, data);
		}
		// 推荐用药返回页面
		if (requestCode == 1000 && data != null) {
			String medicationJson = data.getStringExtra("medicationJson");
			sendRecommendedMedication(medicationJson);
		} else if (requestCode == 2000 && data != null) {// 快捷回复
			String quickReplyContent = data.getStringExtra("quickReplyContent");
			if (KGToolUtils.isNotEmpty(quickReplyContent)) {
				// 填入文本输入框
				mMessageFragment.switchToTextAndInput(quickReplyContent);
			}
		} else if(requestCode == 3000 && data != null){// 坐诊时间
			String visitTime = data.getStringExtra("visitTime");
			if (KGToolUtils.isNotEmpty(visitTime)){
				// 填入文本输入框
				mMessageFragment.switchToTextAndInput(visitTime);
			}
		}
	}

	/**
	 * Expects an outer object whose "returnValue" is itself a JSON string holding "did" and a
	 * "drugList" JSON string, and only the first drug is used. Example: hasEdit "1", times "3",
	 * onesNum "2", unit "片", timeCate "饭后", usage "口服" gives goodMethod "一天3次，每次2片，饭后，口服". Any
	 * other hasEdit gives "见说明书". If parsing throws, the keys added so far are kept and the
	 * message is still sent.
	 */
	private void sendRecommendedMedication(String rootJson) {
		KGLog.e(pageName, "--rootJson--->" + rootJson);

		JSONObject attachmentJson = new JSONObject();
		try {
			// return_json
			org.json.JSONObject rootObject = new org.json.JSONObject(rootJson);
			// returnValue
			String returnValue = rootObject.getString("returnValue");
			org.json.JSONObject returnObject = new org.json.JSONObject(
					returnValue);
			String did = returnObject.getString("did");
			// cate is always 1 for cards built here, and did is stored so a resend can look the
			// drugs up again.
			attachmentJson.put("cate", 1);
			attachmentJson.put("did", did);

			String drugList = returnObject.getString("drugList");
			JSONArray array = new JSONArray(drugList);
			if (array.length() > 0) {
				// 获取推药的第一条
				org.json.JSONObject obj = array.getJSONObject(0);
				String goodsTitle = obj.getString("goodsTitle");
				String goodsNum = obj.getString("num");

				String hasEdit = obj.getString("hasEdit");
				String times = obj.getString("times");
				String onesNum = obj.getString("onesNum");
				String unit = obj.getString("unit");
				String timeCate = obj.getString("timeCate");
				String usage = obj.getString("usage");

				attachmentJson.put("goodName", goodsTitle);
				attachmentJson.put("goodNum", goodsNum);
				// 1表示已填写用法
				if (TextUtils.equals(hasEdit, "1")) {
					// 填写了
					attachmentJson.put("goodMethod", "一天" + times + "次，每次"
							+ onesNum + unit + "，" + timeCate + "，" + usage);
				} else {
					// 未填写
					attachmentJson.put("goodMethod", "见说明书");
				}
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		RecommendedMedicationAttachment attachment = new RecommendedMedicationAttachment(
				attachmentJson.toString());
		// The fastjson object is serialized into the attachment, and the message goes out through
		// the fragment so it appears in the chat list like a typed message.
		IMMessage message = MessageBuilder.createCustomMessage(sessionId,
				SessionTypeEnum.P2P, "100", attachment);
		if (mMessageFragment != null) {
			mMessageFragment.sendMessage(message);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		registerObservers(false);
		// The observers are unregistered before the pool is released, so an arriving message
		// cannot play on a released pool.
		mSoundPool.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResume = true;
		// Sets the SDK's chatting account to none with session type None on each resume.
		NIMClient.getService(MsgService.class).setChattingAccount(
				MsgService.MSG_CHATTING_ACCOUNT_NONE,
				SessionTypeEnum.None);
	}

	@Override
	protected void onStop() {
		super.onStop();
		isResume = false;
	}

	/**
	 * ************************ 观察者 ********************************
	 */

	private void registerObservers(boolean register) {
		if (register) {
			registerUserInfoObserver();
		} else {
			unregisterUserInfoObserver();
		}
		NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(
				commandObserver, register);
		NimUIKit.getContactChangedObservable().registerObserver(
				friendDataChangedObserver, register);
		NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(
				incomingMessageObserver, register);
	}

	private void registerUserInfoObserver() {
		// The observer is created lazily once and reused, so unregisterUserInfoObserver removes
		// the very instance that was registered.
		if (uinfoObserver == null) {
			uinfoObserver = new UserInfoObserver() {
				@Override
				public void onUserInfoChanged(List<String> accounts) {
					// The title is refreshed only when this session's account is among the changed
					// accounts.
					if (accounts.contains(sessionId)) {
						requestBuddyInfo();
					}
				}
			};
		}
		NimUIKit.getUserInfoObservable().registerObserver(uinfoObserver, true);
	}

	private void unregisterUserInfoObserver() {
		if (uinfoObserver != null) {
			NimUIKit.getUserInfoObservable()
					.registerObserver(uinfoObserver, false);
		}
	}

	private UserInfoObserver uinfoObserver;

	Observer<CustomNotification> commandObserver = new Observer<CustomNotification>() {
		@Override
		public void onEvent(CustomNotification message) {
			// Ignores notifications from any other session or from non-P2P sessions.
			if (!sessionId.equals(message.getSessionId())
					|| message.getSessionType() != SessionTypeEnum.P2P) {
				return;
			}
		}
	};

	/**
	 * 好友资料变更通知
	 */
	ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {

		// Each callback recomputes the title from UserInfoHelper, whatever accounts the change
		// lists.
		@Override
		public void onAddedOrUpdatedFriends(List<String> accounts) {
			mTitlebar.setMiddleText(UserInfoHelper.getUserTitleName(sessionId,
					SessionTypeEnum.P2P));
		}

		@Override
		public void onDeletedFriends(List<String> accounts) {
			mTitlebar.setMiddleText(UserInfoHelper.getUserTitleName(sessionId,
					SessionTypeEnum.P2P));
		}

		@Override
		public void onAddUserToBlackList(List<String> account) {
			mTitlebar.setMiddleText(UserInfoHelper.getUserTitleName(sessionId,
					SessionTypeEnum.P2P));
		}

		@Override
		public void onRemoveUserFromBlackList(List<String> account) {
			mTitlebar.setMiddleText(UserInfoHelper.getUserTitleName(sessionId,
					SessionTypeEnum.P2P));
		}
	};

	/**
	 * 观察消息
	 */
	Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {

		@Override
		public void onEvent(List<IMMessage> imMessages) {
			// Only the first message of a batch is checked, so a batch that starts with another
			// session's message plays no sound even if later messages belong here.
			if (imMessages == null || imMessages.size() <= 0) {
				return;
			}
			IMMessage message = imMessages.get(0);
			if (message == null) {
				return;
			}
			if (message.getSessionType() != SessionTypeEnum.P2P
					|| !sessionId.equals(message.getSessionId())) {
				return;
			}

			// 回复信息提示音
			mSoundPool.play(soundID.get(1), 1, 1, 0, 0, 1);
		}
	};

	/**
	 * 获取功能列表
	 */
	private List<BaseAction> getActionList() {
		// The list is handed to MessageFragment in initUI. The medical-records button only opens a
		// screen, while the other three launch screens for results that onActivityResult handles
		// by request code.
		List<BaseAction> actions = new ArrayList<BaseAction>();
		actions.add(new ImageAction(1));
		actions.add(new ImageAction(2));

		// 病例详情
		MedicalRecordsAction medicalRecordsAction = new MedicalRecordsAction(
				new IconOnClickListener() {

					@Override
					public void onIconClick() {
						Intent intent = new Intent(mContext,
								MedicalRecordsActivity.class);
						intent.putExtra("patientId", patientId);
						startActivity(intent);
					}
				});
		actions.add(medicalRecordsAction);

		// 直接发坐诊时间
		DoctorVisitTimeAction doctorVisitTimeAction = new DoctorVisitTimeAction(
				new IconOnClickListener() {

					@Override
					public void onIconClick() {
						Intent intent = new Intent(mContext, DoctorVisitTimeActivity.class);
						// "isSend" set to true opens the visit-time screen in a mode that returns
						// a result; its "visitTime" extra comes back under request code 3000.
						intent.putExtra("isSend", true);
						startActivityForResult(intent, 3000);
					}
				});
		actions.add(doctorVisitTimeAction);

		// 快捷回复
		QuickReplyAction quickReplyAction = new QuickReplyAction(new IconOnClickListener() {

			@Override
			public void onIconClick() {
				// 跳转至快捷回复界面
				Intent intent = new Intent(mContext, QuickReplyActivity.class);
				startActivityForResult(intent, 2000);
			}
		});
		actions.add(quickReplyAction);

		// 推荐用药
		RecommendedMedicationAction rmAction = new RecommendedMedicationAction(
				new IconOnClickListener() {

					@Override
					public void onIconClick() {

						Intent intent = new Intent(mContext,
								RecommendedMedicationActivity.class);
						intent.putExtra("patientId", patientId);
						startActivityForResult(
								intent,
								1000);
					}
				});
		actions.add(rmAction);

		return actions;
	}

	/**
	 * 获取用药指导中相关药品
	 */
	private void getMedicationInfoForDid(String did) {
		showProgressDialog();
		final HashMap<String, Object> map = KGCacheManager.getInstance(
				mContext).getParamsUserId();
		map.put("did", did);
		final HashMap<String, String> params = new 
				KGRequestHeader(2025, map).toJsonParams();
		new KGVolleyNetworkRequest<MedicationGuidanceDetailEntity>().requestGson(
				params, pageName,MedicationGuidanceDetailEntity.class,
				new KGVolleyResponseListener<MedicationGuidanceDetailEntity>() {

					@Override
					public void onError() {

					}

					@Override
					public void onRequestEnd() {
						dismissProgressDialog();

					}

					@Override
					public void onSuccess(
							final MedicationGuidanceDetailEntity medicationGuidanceDetailEntity) {
						if (medicationGuidanceDetailEntity.returnStatus.state == 1) {
							// 如果有相关药品，跳转至推荐用药
							ArrayList<MedicationGuidanceDetailEntity.ReturnValueEntity.DrugListEntity> mList = medicationGuidanceDetailEntity.returnValue.drugList;
							if (mList != null && mList.size() > 0) {
								ArrayList<String> list = new ArrayList<String>();
								for (MedicationGuidanceDetailEntity.ReturnValueEntity.DrugListEntity mEntity : mList) {
									list.add(mEntity.goodsId);
								}

								Intent intent = new Intent(mContext,
										RecommendedMedicationActivity.class);
								intent.putExtra("goodsList", list);
								intent.putExtra("patientId", patientId);
								startActivityForResult(
										intent,
										1000);
							}
						}
					}
				});
	}
}

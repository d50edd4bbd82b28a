// Stand-in addition, no class of the NetEase IM SDK: the IM server and the client's local store of
// the in-process IM stand-in (the real IM cloud cannot be reached).
package com.netease.nimlib.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All state of the IM stand-in. The first part is for the backend stand-in and the tests (a
 * patient's side of the conversation); the second part is what the stand-in's SDK services and
 * UIKit call. Observers are called on the main looper. The conversations are kept per device
 * (one doctor at a time), keyed by the other party's account.
 */
public final class NimStubServer {

    /** Code of a login with an unknown account/token pair. */
    public static final int CODE_UNKNOWN_ACCOUNT = 302;
    /** Code of a send while no account is logged in. */
    public static final int CODE_NOT_LOGGED_IN = 1000;

    // Server side: cleared by reset().
    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final Map<String, NimUserInfo> users = new HashMap<String, NimUserInfo>();
    private static final Map<String, String> aliases = new HashMap<String, String>();
    private static final Map<String, List<IMMessage>> conversations = new HashMap<String, List<IMMessage>>();
    private static final Map<String, RecentContact> recents = new HashMap<String, RecentContact>();
    private static String account;

    // Client side: dropped when the app starts again (NIMClient.init).
    private static String chattingAccount;
    private static MsgAttachmentParser parser;
    private static IMMessageFilter filter;
    private static final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<Observer<StatusCode>>();
    private static final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<Observer<List<IMMessage>>>();
    private static final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<Observer<CustomNotification>>();
    private static final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<Observer<List<RecentContact>>>();
    private static final List<Observer<List<String>>> userInfoObservers = new CopyOnWriteArrayList<Observer<List<String>>>();

    private NimStubServer() {
    }

    // ======================== for the backend stand-in and the tests ========================

    /** Makes an account/token pair (as issued by the backend) valid for login. */
    public static synchronized void registerAccount(String accid, String token) {
        tokens.put(accid, token);
    }

    /** Name and avatar of an account, answered by UserService and shown as its title. */
    public static void registerUser(String accid, String name, String avatarUrl) {
        synchronized (NimStubServer.class) {
            users.put(accid, new NimUserInfo(accid, name, avatarUrl));
        }
        notify(userInfoObservers, Collections.singletonList(accid));
    }

    /** A text message from fromAccid to the logged-in account. */
    public static IMMessage receiveText(String fromAccid, String text) {
        return receive(new IMMessage(fromAccid, SessionTypeEnum.P2P, fromAccid, text, null));
    }

    /**
     * A custom message from fromAccid to the logged-in account. The attachment travels as its
     * JSON and is rebuilt by the parser the app registered.
     */
    public static IMMessage receiveCustom(String fromAccid, MsgAttachment attachment) {
        MsgAttachment received = attachment;
        synchronized (NimStubServer.class) {
            if (parser != null) {
                received = parser.parse(attachment.toJson(false));
            }
        }
        return receive(new IMMessage(fromAccid, SessionTypeEnum.P2P, fromAccid, null, received));
    }

    /**
     * A custom notification from fromAccid to the logged-in account: to the
     * observeCustomNotification observers and as the SDK's broadcast. Dropped while no account is
     * logged in (custom notifications reach online accounts only).
     */
    public static void sendCustomNotification(String fromAccid, String content) {
        synchronized (NimStubServer.class) {
            if (account == null) {
                return;
            }
        }
        final CustomNotification notification = new CustomNotification(fromAccid, SessionTypeEnum.P2P,
                content);
        notify(notificationObservers, notification);
        post(new Runnable() {
            @Override
            public void run() {
                Context context = NIMClient.context;
                Intent intent = new Intent(context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION");
                intent.setPackage(context.getPackageName());
                intent.putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", notification);
                context.sendBroadcast(intent);
            }
        });
    }

    /** Another client logs in with the same account: this login ends. */
    public static void kick() {
        synchronized (NimStubServer.class) {
            if (account == null) {
                return;
            }
            account = null;
        }
        notify(statusObservers, StatusCode.KICK_BY_OTHER_CLIENT);
    }

    /** The conversation with accid, oldest first. */
    public static synchronized List<IMMessage> messages(String accid) {
        List<IMMessage> list = conversations.get(accid);
        return list == null ? new ArrayList<IMMessage>() : new ArrayList<IMMessage>(list);
    }

    /** The logged-in account, null when none is. */
    public static synchronized String loggedInAccount() {
        return account;
    }

    /**
     * Clears accounts, users, aliases, conversations and the login. What the app registered at
     * its start (observers, parser, filter) stays: NIMClient.init drops that.
     */
    public static synchronized void reset() {
        tokens.clear();
        users.clear();
        aliases.clear();
        conversations.clear();
        recents.clear();
        account = null;
    }

    /** Last value given to NIMClient.toggleNotification since the app started. */
    public static boolean notificationToggle() {
        return NIMClient.notificationToggle;
    }

    /** Last value given to NIMClient.updateStatusBarNotificationConfig since the app started. */
    public static StatusBarNotificationConfig statusBarNotificationConfig() {
        return NIMClient.statusBarNotificationConfig;
    }

    /** Last value given to NIMClient.updateStrings since the app started. */
    public static NimStrings strings() {
        return NIMClient.strings;
    }

    // ================= for the stand-in's services and UIKit (not in the real SDK) =================

    static void clientStarted(LoginInfo loginInfo) {
        StatusCode status = null;
        synchronized (NimStubServer.class) {
            chattingAccount = null;
            parser = null;
            filter = null;
            statusObservers.clear();
            receiveObservers.clear();
            notificationObservers.clear();
            recentObservers.clear();
            userInfoObservers.clear();
            account = null;
            if (loginInfo != null) {
                status = known(loginInfo) ? StatusCode.LOGINED : StatusCode.PWD_ERROR;
                if (status == StatusCode.LOGINED) {
                    account = loginInfo.getAccount();
                }
            }
        }
        if (status != null) {
            // Posted, so the observers the app registers during its start get it.
            notify(statusObservers, status);
        }
    }

    /** Returns InvocationFuture.CODE_SUCCESS or CODE_UNKNOWN_ACCOUNT. */
    public static int login(LoginInfo loginInfo) {
        synchronized (NimStubServer.class) {
            if (!known(loginInfo)) {
                return CODE_UNKNOWN_ACCOUNT;
            }
            account = loginInfo.getAccount();
        }
        notify(statusObservers, StatusCode.LOGINED);
        return InvocationFuture.CODE_SUCCESS;
    }

    public static void logout() {
        synchronized (NimStubServer.class) {
            if (account == null) {
                return;
            }
            account = null;
        }
        notify(statusObservers, StatusCode.UNLOGIN);
    }

    /** Stores an outgoing message; returns InvocationFuture.CODE_SUCCESS or CODE_NOT_LOGGED_IN. */
    public static int send(IMMessage message) {
        RecentContact recent;
        synchronized (NimStubServer.class) {
            if (account == null) {
                return CODE_NOT_LOGGED_IN;
            }
            recent = store(message, false);
        }
        notify(recentObservers, Collections.singletonList(recent));
        return InvocationFuture.CODE_SUCCESS;
    }

    /** Messages of this account's conversation are read from now on; its unread count is cleared. */
    public static void setChattingAccount(String accid) {
        RecentContact cleared = null;
        synchronized (NimStubServer.class) {
            chattingAccount = accid;
            RecentContact recent = recents.get(accid);
            if (recent != null && recent.getUnreadCount() > 0) {
                List<IMMessage> list = conversations.get(accid);
                cleared = new RecentContact(accid, recent.getSessionType(), list.get(list.size() - 1), 0);
                recents.put(accid, cleared);
            }
        }
        if (cleared != null) {
            notify(recentObservers, Collections.singletonList(cleared));
        }
    }

    public static synchronized void registerCustomAttachmentParser(MsgAttachmentParser attachmentParser) {
        parser = attachmentParser;
    }

    public static synchronized void registerIMMessageFilter(IMMessageFilter messageFilter) {
        filter = messageFilter;
    }

    public static synchronized List<IMMessage> messagesByUuid(List<String> uuids) {
        List<IMMessage> found = new ArrayList<IMMessage>();
        for (List<IMMessage> list : conversations.values()) {
            for (IMMessage message : list) {
                if (uuids.contains(message.getUuid())) {
                    found.add(message);
                }
            }
        }
        return found;
    }

    /** One per conversation, newest first. */
    public static synchronized List<RecentContact> recentContacts() {
        List<RecentContact> list = new ArrayList<RecentContact>(recents.values());
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return list;
    }

    /** Sets (or, when empty, removes) the logged-in account's alias for accid. */
    public static void updateAlias(String accid, String alias) {
        synchronized (NimStubServer.class) {
            if (alias == null || alias.length() == 0) {
                aliases.remove(accid);
            } else {
                aliases.put(accid, alias);
            }
        }
        notify(userInfoObservers, Collections.singletonList(accid));
    }

    public static synchronized String alias(String accid) {
        return aliases.get(accid);
    }

    public static synchronized NimUserInfo user(String accid) {
        return users.get(accid);
    }

    public static void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    public static void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveObservers, observer, register);
    }

    public static void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        observe(notificationObservers, observer, register);
    }

    public static void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recentObservers, observer, register);
    }

    /** Accounts whose name, avatar or alias changed. */
    public static void observeUserInfoChanged(Observer<List<String>> observer, boolean register) {
        observe(userInfoObservers, observer, register);
    }

    static void post(Runnable runnable) {
        // no main looper when the backend stand-in runs on its own, without the app
        if (Looper.getMainLooper() != null) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static IMMessage receive(IMMessage message) {
        RecentContact recent;
        synchronized (NimStubServer.class) {
            if (account == null) {
                throw new IllegalStateException("no IM account is logged in");
            }
            if (filter != null && filter.shouldIgnore(message)) {
                return message;
            }
            recent = store(message, !message.getSessionId().equals(chattingAccount));
        }
        List<IMMessage> messages = new ArrayList<IMMessage>();
        messages.add(message);
        notify(receiveObservers, messages);
        notify(recentObservers, Collections.singletonList(recent));
        return message;
    }

    private static RecentContact store(IMMessage message, boolean unread) {
        String other = message.getSessionId();
        List<IMMessage> list = conversations.get(other);
        if (list == null) {
            list = new ArrayList<IMMessage>();
            conversations.put(other, list);
        }
        list.add(message);
        RecentContact old = recents.get(other);
        int unreadCount = (old == null ? 0 : old.getUnreadCount()) + (unread ? 1 : 0);
        RecentContact recent = new RecentContact(other, message.getSessionType(), message, unreadCount);
        recents.put(other, recent);
        return recent;
    }

    private static boolean known(LoginInfo loginInfo) {
        String token = tokens.get(loginInfo.getAccount());
        return token != null && token.equals(loginInfo.getToken());
    }

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    private static <T> void notify(final List<Observer<T>> observers, final T event) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : observers) {
                    observer.onEvent(event);
                }
            }
        });
    }
}

/*
 * Process-wide Application: onCreate saves itself for getInstance and starts the NetEase NIM SDK
 * in every process, then runs crash handling, picture folder creation, pinyin, UIKit, the
 * online-status observer, the message filter, the notification toggle, the locale receiver and the
 * custom attachment parser only in the process named after the package. It lazily owns one Volley
 * RequestQueue with a shared retry policy, wraps Glide for plain and avatar images, and keeps a
 * stack of KGBaseActivity instances that callers add and finish. Logout clears cached user and NIM
 * data; the online-status observer does that and opens LoginActivity when the session is lost
 * while still logged in.
 */
package com.rennotia.kangGo.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.rennotia.kangGo.app.LoginActivity;
import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGConstant;
import com.rennotia.kangGo.util.KGCrashHandler;
import com.rennotia.kangGo.util.KGFileUtils;
import com.rennotia.kangGo.util.KGLog;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGCircleImageView;
import com.rennotia.kangGo.yun.DemoCache;
import com.rennotia.kangGo.yun.NimSDKOptionConfig;
import com.rennotia.kangGo.yun.UserPreferences;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.business.contact.core.query.PinYin;
import com.netease.nim.uikit.business.session.viewholder.RecommendedMedicationParser;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Application 类
 */

public class KGApplication extends Application {

    /**
     * Created lazily by addActivity, so it is null until the first activity is added, and exit
     * sets it back to null.
     */
    private Stack<KGBaseActivity> activityStack = null;

    /**
     * Assigned at the start of onCreate; getInstance returns null before that runs.
     */
    private static KGApplication _instance = null;

    private RequestQueue mRequestQueue = null;

    private int versionCode;
    private String versionName;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // be loaded by the time onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;

        // Glide keeps its request on this id instead of the view's default tag, leaving setTag
        // free for other code on the same views.
        ViewTarget.setTagId(R.id.glide_tag);

        DemoCache.setContext(this);

        //netease NIMSDK init
        NIMClient.init(getApplicationContext(), loginInfo(), NimSDKOptionConfig.getSDKOptions(getApplicationContext()));
        // 以下逻辑只在主进程初始化时执行
        String mainProcessName = getApplicationInfo().packageName;
        // getProcessName returns null when no running process matches this pid; the null check
        // then skips all main-process setup.
        String processName = getProcessName(getApplicationContext(), android.os.Process.myPid());
        if (processName != null && processName.equals(mainProcessName)) {
            KGCrashHandler.getInstance().init(getApplicationContext());
            VolleyLog.DEBUG = true;
            MobclickAgent.setDebugMode(true);

            // 创建图片文件夹
            File file = new File(KGConstant.CACHE_PICTURE);
            if (!file.exists()) {
                // mkdirs also creates missing parent folders; its boolean result is not checked.
                file.mkdirs();
            }

            //初始化拼音，字母
            PinYin.init(getApplicationContext());
            PinYin.validate();
            //netease NIMSDK if main init UI
            initUIKit();
            //netease NIMSDK  user state changes listen
            listenerUserStatus();
            //netease NIMSDK
            registerIMMessageFilter();
            // 通知栏提醒开关
            NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
            // 注册语言变化监听
            registerLocaleReceiver(true);
            //自定义消息附件解析器注册
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new RecommendedMedicationParser());
        }

        // Runs in every process; when no PackageInfo comes back, versionCode stays 0 and
        // versionName stays null.
        PackageInfo mPackageInfo = KGToolUtils.getVersionInfo(getApplicationContext());
        if (mPackageInfo != null) {
            versionCode = mPackageInfo.versionCode;
            versionName = mPackageInfo.versionName;
        }
    }

    public static synchronized KGApplication getInstance() {
        return _instance;
    }

    /**
     * Looks up this pid in the running-process list; returns null when the list is null or no
     * entry has this pid.
     */
    private String getProcessName(Context cxt, int pid) {
        String processName = null;
        ActivityManager am = ((ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return processName;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                processName = procInfo.processName;
                return processName;
            }
        }
        return processName;
    }


    public String getVersionName() {
        return versionName;
    }

    /**
     * 获取Volley对象
     *
     * @return
     */
    public RequestQueue getRequestQueue() {
        // 把application的上下文传进去，确保整个生命周期只有这一个requestQueue
        if (mRequestQueue == null) {
            // Built from the application context, so the single queue is not tied to any
            // activity's lifetime.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * 把request加入到volley请求队列并设置一个tag
     *
     * @param req String tag
     */
    public <T> void addToVolleyRequestQueue(Request<T> req, String tag) {
        // A missing tag is replaced with "KGApplication", so
        // cancelAllVolleyRequests("KGApplication") reaches all such requests.
        if (!KGToolUtils.isNotEmpty(tag)) {
            tag = "KGApplication";
        }
        req.setTag(tag);
        addToVolleyRequestQueue(req);
    }

    public <T> void addToVolleyRequestQueue(Request<T> req) {
        // 设置超时时间和次数
        req.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1f));
        // Both overloads end here, so every queued request gets the same retry policy and the
        // queue is created on first use.
        getRequestQueue().add(req);
    }

    /**
     * 根据tag关闭volley请求
     *
     * @param tag String tag
     */
    public void cancelAllVolleyRequests(Object tag) {
        // If the queue was never created there is nothing to cancel, and a null tag is skipped
        // rather than passed to cancelAll.
        if (mRequestQueue != null && tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * 显示ImageView图片
     *
     * @param imageView
     */
    public void displayImageView(Context mContext, ImageView imageView, String url, int default_image) {
        if (imageView != null) {
            // The null check here is why the private overload can call imageView methods without
            // its own check.
            displayImageView(Glide.with(mContext), imageView, url, default_image);
        }
    }

    private void displayImageView(RequestManager mRequestManager, ImageView imageView, String url, int default_image) {
        // The URL is loaded only when KGToolUtils.isNotEmpty returns true, otherwise default_image is
        // shown directly. Disk caching is off, so each display fetches the image again.
        if (KGToolUtils.isNotEmpty(url)) {
            // Logs every URL it is asked to load.
            KGLog.d("KGApplication", "图片路径：" + url);
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(default_image)
                    .error(default_image)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(NimUIKit.getContext())
                    .asBitmap()
                    .load(url)
                    .apply(requestOptions)
                    .into(imageView);
        } else {
            imageView.setImageResource(default_image);
        }
    }

    /**
     * 显示头像图片
     *
     * @param imageView
     * @param url
     */
    public void displayImageView(final KGCircleImageView imageView, String url) {
        if (imageView != null) {
            // A null or failed load leaves the default avatar as the placeholder and error image,
            // centre-cropped without the fade animation.
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_avatar_icon)
                            .error(R.drawable.default_avatar_icon)
                            .centerCrop()
                            .dontAnimate()
                    ).into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    // super sets the bitmap first; the override sets it again, or falls back to
                    // the default avatar when the bitmap is null.
                    super.setResource(resource);
                    if (resource != null) {
                        imageView.setImageBitmap(resource);
                    } else {
                        imageView.setImageResource(R.drawable.default_avatar_icon);
                    }
                }
            });
        }
    }

    /**
     * 把KGBaseActivity对象加入到Activiy栈中
     *
     * @param activity
     */
    public void addActivity(KGBaseActivity activity) {
        if (activity != null) {
            if (activityStack == null) {
                activityStack = new Stack<KGBaseActivity>();
            }
            // No duplicate check: adding the same activity twice leaves two entries, and each
            // finishActivity call removes only one.
            activityStack.add(activity);
        }
    }

    /**
     * 结束指定的Activity
     *
     * @param activity
     */
    public void finishActivity(KGBaseActivity activity) {
        if (activity != null && activityStack != null) {
            // Removed before finish so the stack no longer holds the activity once it is closing.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束指定的Activity
     *
     * @param cls
     */
    public void finishActivity(Class<?> cls) {
        if (activityStack == null) {
            return;
        }
        try {
            // Only the first activity of the given class is finished; the break leaves the loop
            // right after the removal, before the iterator sees the changed stack.
            for (KGBaseActivity activity : activityStack) {
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                    break;
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束所有Activity
     */
    public void clearAllActivity() {
        // Relies on addActivity having created the stack. Size is read once; finish() does not
        // remove entries from the stack, so the indices stay valid until clear() empties it.
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            if (activityStack.get(i) != null) {
                KGBaseActivity activity = activityStack.get(i);
                if (activity != null) {
                    KGLog.d("KGApplication", activity.pageName);
                    activity.finish();
                }
            }
        }
        activityStack.clear();
    }


    /**
     * 退出登陆的时候，清除缓存
     */
    public void outLogin() {
        // 清除登录存储缓存信息
        KGCacheManager.getInstance(getApplicationContext()).clearUserInfo();
        // 清除网易云信登陆信息
        KGCacheManager.getInstance(getApplicationContext()).clearNIMLoginInfo();
        // 退出网易云信登陆
        NIMClient.getService(AuthService.class).logout();
        // 销毁接收角标信息
        DropManager.getInstance().destroy();
        // 清除新患者缓存标示
        getSharedPreferences("new_patient_count", Context.MODE_PRIVATE).edit().clear().apply();
        // 清除是否显示新的患者标示
        getSharedPreferences("display_new_patient", Context.MODE_PRIVATE).edit().putBoolean("display_new_patient", false).apply();
    }

    /**
     * 结束程序
     */
    public void exit() {
        // Order: delete the picture cache, finish and drop all tracked activities, stop the
        // request queue, then end the process with status 0.
        KGFileUtils.deleteFile(KGConstant.CACHE_PICTURE);
        clearAllActivity();
        activityStack = null;
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        System.exit(0);
    }

    /**
     * ****************************************** 网易云信 **************************************
     */

    private LoginInfo loginInfo() {
        // The cached NIM credentials are passed to NIMClient.init, which lets the SDK log in again
        // with them on start.
        return KGCacheManager.getInstance(KGApplication.this).getNIMLoginInfo();
    }

    private void initUIKit() {
        NimUIKit.init(getApplicationContext(), buildUIKitOptions());
    }

    private UIKitOptions buildUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // UIKit cache folder is the SDK cache folder plus "/yunxin", for example
        // "<cacheDir>/yunxin".
        options.appCacheDir = NimSDKOptionConfig.getAppCacheDir(getApplicationContext()) + "/yunxin";
        return options;
    }


    // 监听用户被踢
    private void listenerUserStatus() {
        Observer<StatusCode> mOnlineStatus = new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode statusCode) {
                KGLog.e("KGApplication", "---监听用户在线状态---->" + statusCode);
                // Acts only when the status cannot auto-login or equals KICK_BY_OTHER_CLIENT, and
                // only while the cache still reports a logged-in user; other status changes are
                // just logged.
                if ((statusCode.wontAutoLogin() || StatusCode.KICK_BY_OTHER_CLIENT.getValue() == statusCode.getValue())
                        && KGCacheManager.getInstance(KGApplication.this.getApplicationContext()).isLogin()) {
                    outLogin();
                    Intent mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    // NEW_TASK is required because the activity is started from the application
                    // context, not from an activity.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // isAutoLogin true marks this forced return; toLoginActivity starts the same
                    // screen without this extra.
                    mIntent.putExtra("isAutoLogin", true);
                    startActivity(mIntent);
                }
            }
        };

        // 注册监听
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(mOnlineStatus, true);
    }

    /**
     * 返回登陆页面
     */
    public void toLoginActivity() {
        // Clears cached login state before opening the login screen, so that screen starts with no
        // stored user.
        outLogin();
        Intent mIntent = new Intent(getApplicationContext(), LoginActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }


    /**
     * 注册消息接受的过滤器
     */
    private void registerIMMessageFilter() {
        NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Messages are filtered only when UserPreferences.getMsgIgnore is on and an
                // attachment exists; everything else returns false and is kept.
                if (UserPreferences.getMsgIgnore() && message.getAttachment() != null) {
                    if (message.getAttachment() instanceof UpdateTeamAttachment) {
                        UpdateTeamAttachment attachment = (UpdateTeamAttachment) message.getAttachment();
                        // Any ICON entry ignores the whole update: a team update changing both
                        // name and icon is dropped, while one changing only the name is kept.
                        for (Map.Entry<TeamFieldEnum, Object> field : attachment.getUpdatedFields().entrySet()) {
                            if (field.getKey() == TeamFieldEnum.ICON) {
                                return true;
                            }
                        }
                    } else if (message.getAttachment() instanceof AVChatAttachment) {
                        // Every audio or video chat attachment is ignored while the preference is
                        // on.
                        return true;
                    }
                    /*
                     * 这里可以根据UserPreferences.getMsgIgnore()扩展过滤.
                     */
                }
                return false;
            }
        });
    }


    /**
     * ********************************** 多语言切换 ************************************
     */

    private void registerLocaleReceiver(boolean register) {
        if (register) {
            // Called at once so the SDK notification strings match the current locale before any
            // locale broadcast arrives.
            updateLocale();
            IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            registerReceiver(localeReceiver, filter);
        } else {
            // The unregister branch needs an earlier register call; onCreate only ever calls this
            // method with true.
            unregisterReceiver(localeReceiver);
        }
    }

    /**
     * A field initializer runs during construction, so the receiver already exists when onCreate
     * registers it.
     */
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only ACTION_LOCALE_CHANGED; the action check repeats that for any
            // other delivery.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                updateLocale();
            }
        }
    };

    /**
     * Rebuilds every status-bar text from resources on each call, so notifications use the strings
     * of the locale active at that moment.
     */
    private void updateLocale() {
        NimStrings strings = new NimStrings();
        strings.status_bar_multi_messages_incoming = getString(R.string.nim_status_bar_multi_messages_incoming);
        strings.status_bar_image_message = getString(R.string.nim_status_bar_image_message);
        strings.status_bar_audio_message = getString(R.string.nim_status_bar_audio_message);
        strings.status_bar_custom_message = getString(R.string.nim_status_bar_custom_message);
        strings.status_bar_file_message = getString(R.string.nim_status_bar_file_message);
        strings.status_bar_location_message = getString(R.string.nim_status_bar_location_message);
        strings.status_bar_notification_message = getString(R.string.nim_status_bar_notification_message);
        strings.status_bar_ticker_text = getString(R.string.nim_status_bar_ticker_text);
        strings.status_bar_unsupported_message = getString(R.string.nim_status_bar_unsupported_message);
        strings.status_bar_video_message = getString(R.string.nim_status_bar_video_message);
        strings.status_bar_hidden_message_content = getString(R.string.nim_status_bar_hidden_msg_content);
        NIMClient.updateStrings(strings);
    }
}

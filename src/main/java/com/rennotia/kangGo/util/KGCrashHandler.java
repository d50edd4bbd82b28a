/*
 * Replaces the default handler for uncaught exceptions on all threads. Each crash is reported
 * through the Umeng analytics agent, and then the application exits. init must run before a crash,
 * because it sets the context used for reporting and installs the handler.
 */
package com.rennotia.kangGo.util;

import android.content.Context;

import com.rennotia.kangGo.base.KGApplication;
import com.umeng.analytics.MobclickAgent;

public final class KGCrashHandler  implements Thread.UncaughtExceptionHandler {

	private static KGCrashHandler crashHandler = null;
	private Context context = null;
	
	private KGCrashHandler(){
	}
	
	public static KGCrashHandler getInstance() {
		if (crashHandler == null) {
			crashHandler = new KGCrashHandler();
		}
		return crashHandler;
	}
	
	public void init(Context mContext) {
		context = mContext;
		//将默认的UncaughtExceptionHandler替换成自定义的。
		//其实就是接管了系统针对UncaughtException的管理权
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.reportError(context, ex);
		MobclickAgent.onKillProcess(context);
		// The previous default handler is not called, so after the report the application exits
		// here.
		KGApplication.getInstance().exit();
	}

}

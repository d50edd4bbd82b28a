package com.rennotia.kangGo.util;

import android.util.Log;

public final class KGLog {

	/**
	 * 调试
	 * @return
	 */

	public static int d(String TAG,String msg) {
		int i = 0;
		
		// Logs only when KGToolUtils.isNotEmpty is true for both tag and message; otherwise returns 0.
		if (!KGToolUtils.isNotEmpty(TAG) || !KGToolUtils.isNotEmpty(msg)) return i;
		i = Log.d(TAG, msg);
		
		return i;
	}

	
	/**
	 * 错误
	 * @return
	 */
	public static int e(String TAG,String msg) {
		int i = 0;
		
		if (!KGToolUtils.isNotEmpty(TAG) || !KGToolUtils.isNotEmpty(msg)) return i;
		i = Log.e(TAG, msg);
		
		return i;
	}
}

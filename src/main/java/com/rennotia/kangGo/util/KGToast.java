/*
 * Shows messages through one shared Toast, so a new message replaces the current text instead of
 * queuing another toast.
 */
package com.rennotia.kangGo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 自定义Toast，使之单例，并扩展其功能
 */
public final class KGToast {

	private static Toast toast = null;
	
	public static void makeText(Context context,int resId) {
		CharSequence text = context.getResources().getString(resId);
		makeText(context, text);
	}
	
	public static void makeText(Context context,CharSequence text) {
		makeText(context, text, Toast.LENGTH_SHORT);
	}
	
	public static void makeText(Context context,CharSequence text,int duration) {
		// Shows only when KGToolUtils.isNotEmpty(text) is true.
		if (!KGToolUtils.isNotEmpty(text)) {
			return;
		}
		if (context == null) {
			return;
		} 
		try {
			if (toast == null) {
				// The shared toast keeps the first caller's context and duration. Later calls
				// change only the text.
				toast = Toast.makeText(context, text, duration);
			} else {
				toast.setText(text);
			}
			toast.show();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}

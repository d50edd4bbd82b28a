/*
 * Builds the external-storage folder paths for cached images. CACHE_PICTURE ends with a slash so a
 * file name can be appended directly.
 */
package com.rennotia.kangGo.util;

import android.os.Environment;

public class KGConstant {
	/**
	 * 图片等资源文件的存放路径。
	 */
	public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/kangGo";
	/**
	 * 缓存图片的本地路径
	 */
	public static final String CACHE_PICTURE = ROOT + "/cachePicture/";

}

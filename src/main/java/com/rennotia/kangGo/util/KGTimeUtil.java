/*
 * Converts second-based Unix timestamps to text in the GMT+8 zone and turns them into relative
 * ages.
 */
package com.rennotia.kangGo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class KGTimeUtil {

	/**
	 * 获取当前系统时间戳
	 * @return
	 */
	public static long getCurrentTimestamp() {
		Date date = new Date(System.currentTimeMillis());
		// Milliseconds are divided by 1000, which truncates to whole seconds.
		return  (date.getTime()/1000);
	}
	
	/**
	 * 获取当前系统时间
	 * @param timeFormat yyyy-MM-dd HH:mm an z
	 * @return
	 */
	public static String getCurrentTime(String timeFormat) {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat(timeFormat,Locale.CHINA);
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return format.format(date);
	} 
	
	/**
	 * 时间戳转字符串格式的时间
	 * @param timestamp 时间戳
	 * @param format yyyy-MM-dd
	 * @return yyyy-MM-dd
	 */
	public static String timestampToStringTime(long timestamp,String format) {
		// A timestamp of 0 or less gives an empty string.
		if (timestamp < 1) return "";
		Date date = new Date(1000*timestamp);
		SimpleDateFormat dateFormat = new SimpleDateFormat(format,Locale.CHINA);
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		
		return dateFormat.format(date);
	}


	public static String timeFormatString(long timestamp) {
		if (timestamp < 1) return "1分钟前";

		long current = getCurrentTimestamp();
		// The age is in seconds. For example, 90 gives 1分钟前 and 7200 gives 2小时前. An age of three
		// days or more gives the yyyy-MM-dd date. A future timestamp gives a negative age and
		// falls into the first branch.
		long time = current - timestamp;
		String result = "1分钟前";
		if (time < 60) result = "1分钟前";
		else if (time >= 60 && time < 3600) {
			result = (time/60) +"分钟前";
		} else if (time >= 3600 && time < 86400) {
			result = (time/3600) + "小时前";
		} else if (time >= 86400 && time < 3*86400) {
			result = (time/86400)+ "天前";
		} else {
			result = KGTimeUtil.timestampToStringTime(timestamp, "yyyy-MM-dd");
		}

		return result;
	}
}

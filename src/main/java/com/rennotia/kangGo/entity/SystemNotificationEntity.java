/*
 * Response model for a list of notices plus a status code. Each notice has an add time, a cover, a
 * title, a subtitle and an id.
 */
package com.rennotia.kangGo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 系统通知
 */
public class SystemNotificationEntity {
	public ReturnValueEntity returnValue;
	public ReturnStatusEntity returnStatus;
	public class ReturnValueEntity {
		public ArrayList<NoticeListEntity> noticeList;
		public class NoticeListEntity  implements Serializable{
			public long timeAdd;
			public String cover;
			public String title;
			public String subTitle;
			public String nid;
		}
	}
	public class ReturnStatusEntity {
		public int state;
	}
}

/*
 * Response model returning a head image URL in returnValue.headUrl, along with a status code and a
 * message.
 */
package com.rennotia.kangGo.entity;

/**
 * 获取到上传医生信息头像的Url
 */
public class UpdataDoctorInfoEntity {
	public ReturnValueEntity returnValue;
	public ReturnStatusEntity returnStatus;
	public class ReturnValueEntity {
		public String headUrl;
	}
	public class ReturnStatusEntity {
		public int state;
		public String message;
	}
}

/*
 * Response model with a download link and a message under returnValue, plus a status code.
 */
package com.rennotia.kangGo.entity;

/**
 * app版本信息
 *
 */
public class VersionInfoEntity {
	public ReturnValueEntity returnValue;
	public ReturnStatusEntity returnStatus;
	public class ReturnValueEntity {
		public String download;
		public String message;
	}

	public class ReturnStatusEntity {
		public int state;
	}
}

/*
 * Response model with a status code in returnStatus.state and a URI in returnValue.uri, read by
 * DisplayTextInfo and DrugsDetail.
 */
package com.rennotia.kangGo.entity;

/**
 * http 返回状态和网址
 */
public class StateHttpEntity {
	public ReturnValueEntity returnValue;
	public ReturnStatusEntity returnStatus;
	public class ReturnValueEntity {
		public String uri;
	}
	public class ReturnStatusEntity {
		public int state;
	}
}

/*
 * Response model carrying only a status code and a message under returnStatus.
 */
package com.rennotia.kangGo.entity;

/**
 * 请求返回状态判断
 */
public class StateJudgmentEntity {
	public ReturnStatusEntity returnStatus;
	public class ReturnStatusEntity {
		public int state;
		public String message;
	}

}

/*
 * Carries an edited quick reply: its content and int id qid, with an int state.
 */
package com.rennotia.kangGo.entity;

/**
 * 修改快速回复 实体对象
 */
public class QuickReplyEditEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public String content;
        public int qid;
    }
}

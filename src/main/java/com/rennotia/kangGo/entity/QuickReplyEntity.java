/*
 * Lists quick replies as content and qid pairs, with an int state in returnStatus.
 */
package com.rennotia.kangGo.entity;

import java.util.ArrayList;

/**
 * 快速回复 实体对象
 */
public class QuickReplyEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;


    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public ArrayList<ReplysEntity> replys;
        public class ReplysEntity {
            public String content;
            /**
             * A String here, but an int in QuickReplyEditEntity.
             */
            public String qid;
        }
    }
}

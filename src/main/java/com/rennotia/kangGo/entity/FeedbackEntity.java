/*
 * Holds the user's feedback history: each feedbackList entry pairs the submitted content and its
 * timeAdd with a reply text and its replyTime.
 */
package com.rennotia.kangGo.entity;

import java.util.ArrayList;

/**
 * 意见反馈 实体对象
 */
public class FeedbackEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public ArrayList<FeedbackListEntity> feedbackList;
        public class FeedbackListEntity {
            public String content;
            public long timeAdd;
            /*后台回复内容*/
            public String replyContent;
            /**
             * Reads 0, the long default, when no value was set.
             */
            public long replyTime;
        }
    }
}

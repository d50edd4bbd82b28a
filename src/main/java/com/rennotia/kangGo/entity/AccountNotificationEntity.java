/*
 * Holds an account-notification reply: returnStatus carries an int state, and returnValue carries
 * dynamicList, whose entries each pair text content with a long timeAdd, a type code and nid.
 */
package com.rennotia.kangGo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 账户通知 实体对象
 */
public class AccountNotificationEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;
    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public ArrayList<DynamicListEntity> dynamicList;
        /**
         * Only the entry class implements Serializable; its holders do not.
         */
        public class DynamicListEntity implements Serializable {
            public String content;
            public long timeAdd;
            /*账户通知类型【1-优惠券，2-奖励金，3-扣话费信息】*/
            public String type;
            public String nid;
        }
    }
}

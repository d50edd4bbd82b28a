/*
 * Holds two share configurations, APP_SHARE_CONFIG and SHARE_TO_PATIENT, each with its own desc,
 * link and title strings.
 */
package com.rennotia.kangGo.entity;

/**
 * 获取分享的内容 实体对象
 */
public class ShareContentEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public APP_SHARE_CONFIGEntity APP_SHARE_CONFIG;
        public class APP_SHARE_CONFIGEntity {
            public String desc;
            public String link;
            public String title;
        }
        public SHARE_TO_PATIENTEntity SHARE_TO_PATIENT;
        /**
         * The two configurations use separate classes with identical fields, so neither can be
         * assigned to the other's field.
         */
        public class SHARE_TO_PATIENTEntity {
            public String desc;
            public String link;
            public String title;
        }
    }
}

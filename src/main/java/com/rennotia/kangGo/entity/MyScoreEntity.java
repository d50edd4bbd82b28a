/*
 * Holds two score figures, history and available, both as strings, with an int state.
 */
package com.rennotia.kangGo.entity;

/**
 * 我的积分 实体对象
 */
public class MyScoreEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public String history;
        public String available;
    }
}

/*
 * Holds two praise figures as strings, praiseHistory and praiseNum, with an int state in
 * returnStatus.
 */
package com.rennotia.kangGo.entity;

/**
 * 我的积分 实体对象
 */
public class MyPraiseEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public String praiseHistory;
        public String praiseNum;
    }
}

/*
 * Carries a single content string in returnValue, alongside an int state in returnStatus.
 */
package com.rennotia.kangGo.entity;

/**
 * 功能模块 实体类
 */

public class FunctionDetailEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public String content;
    }
}

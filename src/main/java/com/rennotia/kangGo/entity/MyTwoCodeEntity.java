/*
 * Holds two code strings, doctorCode and patiendCode, alongside an int state in returnStatus.
 */
package com.rennotia.kangGo.entity;

/**
 * 我的二维码 实体对象
 */
public class MyTwoCodeEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public String doctorCode;
        public String patiendCode;
    }
}

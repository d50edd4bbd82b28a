/*
 * Holds the list of professional titles as plain strings, with an int state in returnStatus.
 */
package com.rennotia.kangGo.entity;

import java.util.ArrayList;

/**
 * 职称 实体对象
 */
public class SelectJobNameEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public ArrayList<String> proTitle;
    }
}

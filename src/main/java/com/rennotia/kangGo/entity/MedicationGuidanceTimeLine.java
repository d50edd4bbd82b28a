/*
 * Carries a timeline deletion result: a status with state and message, and the int lineId
 * involved.
 */
package com.rennotia.kangGo.entity;

/**
 * 删除处方时间轴 实体对象
 */
public class MedicationGuidanceTimeLine {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
        public String message;
    }

    public class ReturnValueEntity {
        public int lineId;
    }
}

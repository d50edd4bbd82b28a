/*
 * Holds a qualification reply: certified and work_card strings in returnValue, plus a status with
 * state and message.
 */
package com.rennotia.kangGo.entity;

public class DoctorQualificationEntity {
    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnValueEntity {
        public String certified;
        public String work_card;
    }

    public class ReturnStatusEntity {
        public int state;
        public String message;
    }
}

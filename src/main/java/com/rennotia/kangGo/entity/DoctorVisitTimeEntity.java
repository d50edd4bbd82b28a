/*
 * returnValue keeps visit times as a list of plain strings, while VisitTimeEntity separately
 * groups three string slots, time1 to time3.
 */
package com.rennotia.kangGo.entity;

import java.util.ArrayList;

public class DoctorVisitTimeEntity {
    public ReturnValueEntity returnValue;
    public class ReturnValueEntity {
        public ArrayList<String> visitTime ;
    }

    public class VisitTimeEntity {
        public String time1;
        public String time2;
        public String time3;
    }
}

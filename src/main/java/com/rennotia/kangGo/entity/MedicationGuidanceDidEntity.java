/*
 * Wraps a prescription number did with its base patient info and drug list. Every nested class
 * implements Serializable.
 */
package com.rennotia.kangGo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 当前的处方编号 实体对象
 */
public class MedicationGuidanceDidEntity {

    public class ReturnValueEntity implements Serializable {
        public int did;
        public BaseInfoEntity baseInfo;
        public ArrayList<DrugListEntity> drugList;

        public class BaseInfoEntity implements Serializable {
            /**
             * An int here, not a String as in the detail reply.
             */
            public int age;
            public String patientName;
            public String no;
            public String sex;
            /**
             * Stored as an int, so a value above 2147483647 cannot be held.
             */
            public int timeAdd;
        }

        public class DrugListEntity implements Serializable {
            public String goodsId;
            public String num;
            public String goodsTitle;
        }
    }
}

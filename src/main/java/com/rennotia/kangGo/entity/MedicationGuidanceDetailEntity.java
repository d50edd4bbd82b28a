/*
 * Describes one electronic prescription: baseInfo holds the patient's name, age, sex, number no
 * and timeAdd, and drugList holds each drug's id, title, quantity, unit, usage, frequency and
 * per-dose amount.
 */
package com.rennotia.kangGo.entity;

import java.util.ArrayList;

/**
 * 电子处方详情 实体对象
 */
public class MedicationGuidanceDetailEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public BaseInfoEntity baseInfo;
        public class BaseInfoEntity {
            public String patientName;
            public long timeAdd;
            public String age;
            public String no;
            public String sex;
        }
        public ArrayList<DrugListEntity> drugList;
        public class DrugListEntity {
            public String num;
            public String goodsId;
            public String unit;
            public String usage;
            public String times;
            public String onesNum;
            /*处方药品类别*/
            public int timeCate;
            public String hasEdit;
            public String goodsTitle;
        }
    }
}

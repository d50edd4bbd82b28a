/*
 * Lists praise records: each entry names a patient and holds a praiseNum, a foreignKey, a long
 * timeAdd, a type and a remark.
 */
package com.rennotia.kangGo.entity;

import java.util.ArrayList;

/**
 * 我的积分记录 实体对象
 */
public class MyPraiseRecordEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public ArrayList<PraiseListEntity> praiseList;
        public class PraiseListEntity {
            public String patientName;
            /**
             * Kept as a String, so it must be parsed before summing.
             */
            public String praiseNum;
            public String foreignKey;
            public long timeAdd;
            public String type;
            public String remark;
        }
    }
}

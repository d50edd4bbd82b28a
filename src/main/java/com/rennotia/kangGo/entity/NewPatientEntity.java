/*
 * Lists newly added patients, each with a head image URL, name, sex, a long age, the doctor's
 * remark, a long timeAdd and a patientId.
 */
package com.rennotia.kangGo.entity;

import java.util.ArrayList;

/**
 * 新患者列表 实体对象
 */
public class NewPatientEntity {
    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public ArrayList<PatientEntity> patient;

        public class PatientEntity {
            public String headUrl;
            public String userName;
            public String sex;
            /**
             * age and timeAdd are longs, so they read 0 when never set.
             */
            public long age;
            public String doctorRemark;
            public long timeAdd;
            public String patientId;
        }
    }
}

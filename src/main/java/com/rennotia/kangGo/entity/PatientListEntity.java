/*
 * Lists a doctor's patients with their profile fields, a star flag, pinyin fields and a boolean
 * isAdd on each entry.
 */
package com.rennotia.kangGo.entity;

import java.util.ArrayList;

/**
 * 患者列表 实体对象
 */
public class PatientListEntity {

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
             * age is a long, so it reads 0 when unset.
             */
            public long age;
            public String doctorRemark;
            public String patientId;
            /*是否设置成星标患者（1.星标患者，2.取消星标）*/
            public String isAttention;
            /*拼音通讯录用到*/
            public String firstPinYin;
            public String tipPinyin;
            /**
             * Starts false, the boolean default.
             */
            public boolean isAdd;
        }
    }
}

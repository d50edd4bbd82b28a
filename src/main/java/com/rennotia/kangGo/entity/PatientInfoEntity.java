/*
 * Holds a patient's profile: yunxinId, head image URL, a long age, nickname, gender and the
 * doctor's remark.
 */
package com.rennotia.kangGo.entity;

/**
 * 用户信息 实体对象
 */
public class PatientInfoEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public String yunxinId;
        public String headUrl;
        /**
         * A long, so it reads 0 if never set.
         */
        public long age;
        public String userNickname;
        public String gender;
        public String doctorRemark;
    }
}

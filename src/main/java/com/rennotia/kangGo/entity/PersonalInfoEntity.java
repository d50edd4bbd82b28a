/*
 * Holds a doctor's personal profile: head image, hospital and department given both as codes and
 * as names, sex, dname, and the professional fields.
 */
package com.rennotia.kangGo.entity;

/**
 * 个人信息 实体对象
 */
public class PersonalInfoEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public String headUrl;
        /**
         * The code fields and the name fields are separate strings, and nothing here keeps them in
         * step.
         */
        public String hospital;
        public String department;
        public String sex;
        public String dname;
        public String hospitalName;
        public String departmentName;
        /*专业特长*/
        public String skilled;
        /*专业经验*/
        public String experience;
        /*资格证图片*/
        public String certified;
        /*工作证图片*/
        public String workCard;
        /*职称*/
        public String proTitle;
    }
}

/*
 * Describes one case file: the visit time, department, hospital, illness description and doctor
 * name, plus three image lists for prescriptions, inspections and the doctor's advice.
 */
package com.rennotia.kangGo.entity;

import java.util.ArrayList;

/**
 * 病例文件详情 实体对象
 */
public class PatientCaseFileDetailEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public long visitingTime;
        public String department;
        public String hospital;
        public String illnessDescription;
        public String doctorName;
        public ArrayList<PrescriptionsEntity> prescriptions;
        /**
         * The three image classes are distinct types with the same single pic_url field, so an
         * item from one list cannot be added to another.
         */
        public class PrescriptionsEntity {
            public String pic_url;
        }
        public ArrayList<InspectionEntity> inspection;
        public class InspectionEntity {
            public String pic_url;
        }
        public ArrayList<DoctorAdviceEntity> doctorAdvice;
        public class DoctorAdviceEntity {
            public String pic_url;
        }
    }
}

/*
 * Holds a doctor's patient groups: returnValue is a list of groups, each with an id, name and
 * patient count as strings. Group entries can be changed in place through their setters.
 */
package com.rennotia.kangGo.entity;

import java.util.ArrayList;

/**
 * 患者分组
 */
public class PatientGroupEntity {


    private ReturnStatusEntity returnStatus;
    private ArrayList<ReturnValueEntity> returnValue;

    /**
     * Returns the stored list itself, not a copy, so adding or removing items changes this entity.
     */
    public ArrayList<ReturnValueEntity> getReturnValue() {
        return returnValue;
    }

    public ReturnStatusEntity getReturnStatus() {
        return returnStatus;
    }


    public class ReturnStatusEntity {


        private int state;

        public int getState() {
            return state;
        }
    }


    public class ReturnValueEntity {

        private String groupId;
        private String groupName;
        /**
         * patientNum is text, so incrementing it means parsing first; for example "3" parses to 3,
         * and "4" is written back through setPatientNum.
         */
        private String patientNum;

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setPatientNum(String patientNum) {
            this.patientNum = patientNum;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getPatientNum() {
            return patientNum;
        }

        public String getGroupId() {
            return groupId;
        }
    }
}

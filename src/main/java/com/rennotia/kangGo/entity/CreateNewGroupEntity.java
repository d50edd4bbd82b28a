/*
 * Carries the result of creating a patient group: a status with state and message, and the new
 * group's name, patient count and id. Every field is private and is read only through getters.
 */
package com.rennotia.kangGo.entity;

/**
 * 创建新分组
 */
public class CreateNewGroupEntity {


    /**
     * With no setters here, a field that was never filled keeps its Java default: null for
     * references, 0 for state, patientNum and groupId.
     */
    private ReturnStatusEntity returnStatus;
    private ReturnValueEntity returnValue;

    public ReturnValueEntity getReturnValue() {
        return returnValue;
    }

    public ReturnStatusEntity getReturnStatus() {
        return returnStatus;
    }


    public class ReturnStatusEntity {


        private int state;
        private String message;

        public int getState() {
            return state;
        }
        public String getMessage() {
            return message;
        }
    }


    public class ReturnValueEntity {

        private String groupName;
        private int patientNum;
        private int groupId;

        public String getGroupName() {
            return groupName;
        }

        public int getPatientNum() {
            return patientNum;
        }

        public int getGroupId() {
            return groupId;
        }
    }
}

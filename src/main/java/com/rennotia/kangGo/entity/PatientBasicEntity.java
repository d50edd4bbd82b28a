/*
 * Holds a patient's basic health profile: marriage, case and genetic histories, smoking, drinking,
 * drug allergies, height and weight, plus a status with state and message. Every field is private
 * and exposed only through a getter.
 */
package com.rennotia.kangGo.entity;

/**
 * 患者基本情况
 */
public class PatientBasicEntity {


    private ReturnStatusEntity returnStatus;
    private ReturnValueEntity returnValue;

    public ReturnValueEntity getReturnValue() {
        return returnValue;
    }

    public ReturnStatusEntity getReturnStatus() {
        return returnStatus;
    }


    public class ReturnStatusEntity {


        /**
         * state defaults to 0 and message to null when nothing sets them.
         */
        private int state;
        private String message;

        public int getState() {
            return state;
        }
        public String getMessage() {
            return message;
        }
    }


    /**
     * All nine values are Strings, so height and weight arrive as text and must be parsed before
     * any calculation.
     */
    public class ReturnValueEntity {

        private String marriage;
        private String caseHistory;
        /**
         * heredopathia and geneticHistory are separate fields with separate getters; neither is
         * derived from the other.
         */
        private String heredopathia;
        private String smoke;
        private String weight;
        private String geneticHistory;
        private String drugAllergy;
        private String drink;
        private String height;

        public String getMarriage() {
            return marriage;
        }

        public String getCaseHistory() {
            return caseHistory;
        }

        public String getHeredopathia() {
            return heredopathia;
        }

        public String getSmoke() {
            return smoke;
        }

        public String getWeight() {
            return weight;
        }

        public String getGeneticHistory() {
            return geneticHistory;
        }

        public String getDrugAllergy() {
            return drugAllergy;
        }

        public String getDrink() {
            return drink;
        }

        public String getHeight() {
            return height;
        }
    }
}

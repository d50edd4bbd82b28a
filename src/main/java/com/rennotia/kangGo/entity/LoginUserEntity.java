/*
 * Holds a login reply: a status with state and message, the signed-in user's profile and
 * credentials, and a separate yunxinInfo pair of accid and token.
 */
package com.rennotia.kangGo.entity;

public class LoginUserEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
        public String message;
    }

    public class ReturnValueEntity {
        public UserEntity user;
        /**
         * Every profile field is a String, including counts such as patientNum, praise and
         * integral, so these need parsing before arithmetic.
         */
        public class UserEntity {
            public String userId;
            public String headUrl;
            public String accessToken;
            public String cellphoneNum;
            public String userName;
            /*1未审核 2认证*/
            public String isIdentify;
            public String experience;
            public String skilled;
            public String certified;
            public String workCard;
            public String patientNum;
            public String praise;
            public String integral;
            /*科室编号*/
            public String department;
            /*科室名称*/
            public String departmentName;
            /*所属医院编号*/
            public String hospital;
            /*所属医院名称*/
            public String hospitalName;
            public String proTitle;

        }
        public YunxinInfoEntity yunxinInfo;
        /**
         * Kept apart from user, so this field stays null if it is never assigned, even when user
         * is filled.
         */
        public class YunxinInfoEntity {
            public String accid;
            public String token;
        }
    }
}

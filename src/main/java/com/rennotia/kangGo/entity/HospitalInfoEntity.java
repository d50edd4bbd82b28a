/*
 * Lists hospitals as name and id pairs under returnValue.hospital; returnStatus holds an int
 * state.
 */
package com.rennotia.kangGo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 医院信息 实体对象
 */
public class HospitalInfoEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public ArrayList<HospitalEntity> hospital;
        /**
         * Only this entry class implements Serializable; its list holder and outer class do not.
         */
        public class HospitalEntity implements Serializable {
            /*医院名称*/
            public String hname;
            /*医院id*/
            public String hid;
        }
    }
}

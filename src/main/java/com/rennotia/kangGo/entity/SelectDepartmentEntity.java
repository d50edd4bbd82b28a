/*
 * Lists departments as dname and did pairs under returnValue.department, with an int state in
 * returnStatus.
 */
package com.rennotia.kangGo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 筛选科室 实体对象
 */
public class SelectDepartmentEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;
    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public ArrayList<DepartmentEntity> department;
        /**
         * Only the entry class implements Serializable; its list holder does not.
         */
        public class DepartmentEntity implements Serializable {
            public String dname;
            public String did;
        }
    }
}

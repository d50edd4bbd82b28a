/*
 * Describes a two-level catalogue: returnValue lists hotDept entries, each a department name dname
 * with its own disease list of id and name pairs, and returnStatus carries only an int state.
 */
package com.rennotia.kangGo.entity;

import java.util.ArrayList;

public class DrugWarehouseEntity {

    public ReturnStatusBean returnStatus;
    public ReturnValueBean returnValue;

    public class ReturnValueBean {

        public ArrayList<HotDeptBean> hotDept;
        public class HotDeptBean {
            public String dname;

            public ArrayList<DiseaseBean> disease;

            public class DiseaseBean {
                public String disease_id;
                public String diseaseName;
            }
        }
    }

    public class ReturnStatusBean {

        public int state;
    }
}

/*
 * Lists points changes: each integralList entry has a remark, timeAdd, a type, a signed amount and
 * a status, keyed by iid.
 */
package com.rennotia.kangGo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 历史积分 实体对象
 */
public class HistoryScoreEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public ArrayList<IntegralListEntity> integralList;
        public class IntegralListEntity implements Serializable {
            public String remark;
            public long timeAdd;
            /*积分发生类型*/
            public String type;
            /*积分数量，带正负*/
            public String num;
            public String status;
            public String iid;
        }
    }
}

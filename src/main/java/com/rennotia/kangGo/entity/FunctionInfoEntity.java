/*
 * Lists history items, each with a title and a long time_update; returnStatus holds just an int
 * state.
 */
package com.rennotia.kangGo.entity;

import java.util.ArrayList;

/**
 * 功能模块 实体类
 */

public class FunctionInfoEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public ArrayList<HistoryEntity> history;
        public class HistoryEntity {
            public String title;
            /**
             * Held as a long, unlike the string fields beside it, so it can be compared as a
             * number.
             */
            public long time_update;
            /*资讯id，判断是否已读*/
            public String aid;
        }
    }
}

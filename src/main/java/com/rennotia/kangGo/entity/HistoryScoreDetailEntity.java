/*
 * Describes one points record in detail: where it came from (patientName, category, origin), when
 * the order happened, its amount, and the goods that earned the points.
 */
package com.rennotia.kangGo.entity;

import java.util.ArrayList;

/**
 * 历史积分详情 实体对象
 */
public class HistoryScoreDetailEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public String patientName;
        public String category;
        public String origin;
        /*订单产生时间*/
        public long timeAdd;
        /*交易金额*/
        public String orderPrice;
        /**
         * Numeric goods values such as goodNum, goodsPrice and integra are strings and must be
         * parsed before any arithmetic.
         */
        public ArrayList<GoodsListEntity> goodsList;
        public class GoodsListEntity {
            /*药品名称*/
            public String goodsName;
            /*药品数量*/
            public String goodNum;
            /*药品厂家*/
            public String factoryName;
            /*药品价格*/
            public String goodsPrice;
            /*药品积分*/
            public String integra;
        }
    }
}

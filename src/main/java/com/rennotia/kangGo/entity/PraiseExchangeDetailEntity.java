/*
 * Describes one gift redemption: the goods id, title, picture, price and maker, its praise cost,
 * the redemption time, and the doctor's name, phone and address.
 */
package com.rennotia.kangGo.entity;

/**
 * 兑换礼品详情 实体对象
 */
public class PraiseExchangeDetailEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public String goodsId;
        /**
         * A long, unlike the string fields around it.
         */
        public long timeAdd;
        public String goodsPrice;
        public String doctorName;
        public String doctorPhone;
        public String goodsPic;
        public String factoryName;
        public String praiseNum;
        public String goodsTitle;
        public String doctorAddress;
    }
}

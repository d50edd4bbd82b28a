/*
 * Lists redeemable products, each with a maker, redemption count, title, price, praise cost,
 * picture, stock and pid.
 */
package com.rennotia.kangGo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 积分兑换列表 实体对象
 */
public class PraiseExchangeListEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public ArrayList<ProductListEntity> productList;
        public class ProductListEntity implements Serializable {
            public String factory;
            public String exchangeNum;
            public String title;
            public String price;
            public String praiseNum;
            public String goods_pic;
            /**
             * storeNum and exchangeNum are strings, so comparing stock means parsing first; for
             * example "0" parses to 0.
             */
            public String storeNum;
            public String pid;
        }
    }
}

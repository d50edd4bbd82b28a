/*
 * Lists drugs matching a search, each with an id, picture, title, maker, price and brokerage, plus
 * a selection flag.
 */
package com.rennotia.kangGo.entity;

import java.util.ArrayList;

/**
 * 搜索关联药品
 */

public class RelatedDrugsEntity {


    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public ArrayList<GoodsListsEntity> goodsLists;


        public class GoodsListsEntity {
            public String goodsId;
            public String goodsPic;
            public String goodsTitle;
            public String factory;
            public String goodsPrice;
            public String brokerage;
            /*已选择*/
            public boolean isSelect;
        }


    }
}

/*
 * Gathers a doctor's home-screen data: a verification flag, head image URL, points, praise and
 * patient counts, and a list of advert entries, each with a type, picture URL and link.
 */
package com.rennotia.kangGo.entity;

import java.util.ArrayList;

/**
 * 医生首页信息 实体对象
 */
public class HomeInfoEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        /*判断用户是否认证【1.未认证 2.已认证 】*/
        public String isIdentify;
        public String headUrl;
        /*积分数量*/
        public String integerNum;
        public String praiseNum;
        /*患者数量*/
        public String patientNum;
        public ArrayList<AdvListEntity> advList;
        public class AdvListEntity {
            /*资讯类型[1.要闻，2.图文，3.视频]*/
            public String type;
            public String picUrl;
            public String linkUrl;
        }
    }
}

/*
 * Lists a patient's case files: returnValue is a list in which each item has a visit time, a mid,
 * an illness description and an image list.
 */
package com.rennotia.kangGo.entity;

import java.util.ArrayList;

/**
 * 病例文件 实体对象
 */
public class PatientCaseFileInfo {

    public ReturnStatusEntity returnStatus;
    public ArrayList<ReturnValueEntity> returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        /*就诊时间*/
        public long visitingTime;
        /*病历详情id*/
        public String mid;
        public String illnessDescription;
        /**
         * Each image holds only a pic_url.
         */
        public ArrayList<ImageListEntity> imageList;
        public class ImageListEntity {
            public String pic_url;
        }
    }
}

/*
 * Lists case records, each with text content, a long time_add and a nested list of images that
 * each hold only a pic_url.
 */
package com.rennotia.kangGo.entity;

import java.util.ArrayList;

/**
 * 病例文件 实体对象
 */
public class MedicalRecordsEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    /**
     * This status carries a message as well as state.
     */
    public class ReturnStatusEntity {
        public int state;
        public String message;
    }

    public class ReturnValueEntity {
        public ArrayList<RecordsEntity> records;
        public class RecordsEntity {
            public String content;
            public ArrayList<ImageListEntity> imageList;
            public class ImageListEntity {
                public String pic_url;
            }
            public long time_add;
        }
    }
}

/*
 * Carries an image-upload result: imgName and imgList, both plain strings, with an int state.
 */
package com.rennotia.kangGo.entity;

/**
 * 上传图片 实体对象
 */
public class LoadImageEntity {

    public ReturnStatusEntity returnStatus;
    public ReturnValueEntity returnValue;

    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity {
        public String imgName;
        public String imgList;
    }
}

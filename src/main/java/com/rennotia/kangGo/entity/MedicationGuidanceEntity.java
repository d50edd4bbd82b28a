/*
 * Holds the drugs of a prescription being built: returnValue is a list with one Serializable entry
 * per drug, keeping dosage fields as text alongside three int positions.
 */
package com.rennotia.kangGo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的处方页面 实体对象
 */
public class MedicationGuidanceEntity {

    public ReturnStatusEntity returnStatus;
    public ArrayList<ReturnValueEntity> returnValue;


    public class ReturnStatusEntity {
        public int state;
    }

    public class ReturnValueEntity implements Serializable {
        public String goodsId;
        public String goodsNum;
        public String remark;
        public String unit;
        /*毫克/片/克*/
        public String spec;
        /*用量*/
        public String onesNum;
        public String goodsName;
        /*日数*/
        public String timeCate;
        /*次数*/
        public String times;
        /*用法*/
        public String usage;
        public String goodsPic;
        /*药品介绍*/
        public String drugMsg;
        /*是否编辑了处方[0.新增，1.编辑了数]*/
        public String hasEdit;
        /*药品注释*/
        public String drugInfo;

        /**
         * Each drug entry keeps its own three positions. They all start at 0, which is also the
         * int default.
         */
        public int timeCate_position = 0;
        public int unit_position = 0;
        public int usage_position = 0;
    }
}

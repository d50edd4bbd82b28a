/*
 * Holds the fields of a recommended-medication message, taken from the JSON string kept in
 * rootJson. parseData reads did, goodName, goodNum and goodMethod into the public fields. It then
 * writes them back with cate set to 1 and returns the rebuilt JSON. The constructor runs it, and
 * toJson returns its result whatever the send flag is.
 */
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐用药
 */
public class RecommendedMedicationAttachment implements MsgAttachment {

    public String                           goodsNum    ,       //数量
                                            goodsTitle  ,       //商品名
        goodsUsed,                               //用法
            did;                        //id




    private String rootJson;

    public RecommendedMedicationAttachment(String rootJson) {
        this.rootJson = rootJson;
        parseData();
    }

    @Override
    public String toJson(boolean send) {
        return parseData();
    }

    public String parseData() {
        JSONObject jsonObject;
        String rootData = null;
        try {
            jsonObject = new JSONObject(rootJson);
            // getString throws JSONException when a key is absent. If so, fields read before the
            // failure keep their new values, the others keep their old ones, and null is returned.
            did = jsonObject.getString("did");

            goodsTitle = jsonObject.getString("goodName");
            goodsNum = jsonObject.getString("goodNum");
            goodsUsed = jsonObject.getString("goodMethod");

            jsonObject.put("goodName",goodsTitle);
            jsonObject.put("goodNum",goodsNum);
            jsonObject.put("goodMethod",goodsUsed);
            jsonObject.put("cate",1);

            jsonObject.put("did", did); //用药的id

            rootData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootData;
    }
}

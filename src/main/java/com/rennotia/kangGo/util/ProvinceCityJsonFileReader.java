/*
 * Loads the area.json asset once, in the constructor, and turns its three-level tree of provinces,
 * cities and areas into lists of ProvinceCityEntity. Each node holds an id, a name and, above the
 * area level, its child array. A caller passes a province's array to getCityEntity and a city's
 * array to getAreaEntity to walk down one level at a time. Parse errors are printed, and the list
 * built so far is returned.
 */
package com.rennotia.kangGo.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.rennotia.kangGo.entity.ProvinceCityEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceCityJsonFileReader {

    private Context mContext;
    private String json;

    public ProvinceCityJsonFileReader(Context context) {
        mContext = context;
        // Read eagerly so each getter parses from memory; the file is not opened again.
        json = getJson(mContext);
    }

    private String getJson(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // Try-with-resources closes the stream; on IOException the text read so far, possibly
        // empty, is returned.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("area.json")))) {
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine drops line breaks, which JSON does not need between tokens.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public ArrayList<ProvinceCityEntity> getProvinceEntity() {
        ArrayList<ProvinceCityEntity> mList = new ArrayList<ProvinceCityEntity>();
        try {
            // The whole text is parsed again on each call; an empty or invalid text throws here
            // and yields an empty list.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                ProvinceCityEntity entity = new ProvinceCityEntity();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                entity.id = jsonObject.getString("id");
                entity.name = jsonObject.getString("name");
                /**
                 * 向下遍历获取城市数据
                 */
                entity.array = jsonObject.getJSONArray("child");
                mList.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    public ArrayList<ProvinceCityEntity> getCityEntity(JSONArray jsonArray) {
        ArrayList<ProvinceCityEntity> mList = new ArrayList<ProvinceCityEntity>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                ProvinceCityEntity entity = new ProvinceCityEntity();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                entity.id = jsonObject.getString("id");
                entity.name = jsonObject.getString("name");
                /**
                 * 向下遍历获取区域数据
                 */
                entity.array = jsonObject.getJSONArray("child");
                mList.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    public ArrayList<ProvinceCityEntity> getAreaEntity(JSONArray jsonArray) {
        ArrayList<ProvinceCityEntity> mList = new ArrayList<ProvinceCityEntity>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                ProvinceCityEntity entity = new ProvinceCityEntity();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                entity.id = jsonObject.getString("id");
                // Areas are leaves: no child array is read, so the array field is not set here.
                entity.name = jsonObject.getString("name");
                mList.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }
}

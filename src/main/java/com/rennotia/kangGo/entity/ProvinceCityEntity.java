/*
 * Holds a province, city or district node that can pass between screens as a Parcelable. The
 * reading constructor must take the fields in the order writeToParcel writes them: id, name, then
 * the child array as text.
 */
package com.rennotia.kangGo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 省市区节点（来自 assets/area.json）
 * array is the node's "child" array; it is parcelled as its JSON text (null stays null).
 */
public class ProvinceCityEntity implements Parcelable {

    public String id;
    public String name;
    public JSONArray array;

    public ProvinceCityEntity() {
    }

    protected ProvinceCityEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        String json = in.readString();
        // A null string means no child array was written; malformed JSON is only logged, and array
        // stays null.
        if (json != null) {
            try {
                array = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(array == null ? null : array.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProvinceCityEntity> CREATOR = new Creator<ProvinceCityEntity>() {
        @Override
        public ProvinceCityEntity createFromParcel(Parcel in) {
            return new ProvinceCityEntity(in);
        }

        @Override
        public ProvinceCityEntity[] newArray(int size) {
            return new ProvinceCityEntity[size];
        }
    };
}

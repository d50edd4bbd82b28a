/*
 * Builds one image record from a MediaStore images cursor row: its id, display name and file path,
 * plus a selection flag.
 */
package com.rennotia.kangGo.entity;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * 筛选图片 实体对象
 */
public class SelectImagesBulkEntity {
    /*图片编号*/
    public String _id;
    /*图片名称*/
    public String displayName;
    /*图片路径*/
    public String displayData;
    /*已选择*/
    public boolean isSelect = false;

    /**
     * The cursor must sit on a row and include the _ID, DISPLAY_NAME and DATA columns;
     * getColumnIndex yields -1 for a missing column.
     */
    public SelectImagesBulkEntity(Cursor cursor) {
        _id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
        displayData = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
    }
}

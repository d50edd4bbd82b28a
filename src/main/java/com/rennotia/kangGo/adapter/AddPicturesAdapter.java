/*
 * Shows picked picture paths, and an item holding the text "null" shows the add-picture button
 * image instead of loading a file. Rows are reused without a holder because the row view is the
 * ImageView itself.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.base.KGBaseAdapter;

import java.util.ArrayList;

/**
 * 添加病历图片的 Adapter：每项是一张本地图片的路径，字符串 "null" 表示“添加图片”按钮
 */
public class AddPicturesAdapter extends KGBaseAdapter<String> {

    public AddPicturesAdapter(Context mContext, ArrayList<String> list) {
        super(mContext, list);
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_add_pictures, parent, false);
        }
        // The row root is the ImageView itself.
        ImageView iv = (ImageView) convertView;
        String path = mListData.get(position);
        // The literal is compared first, so a real null entry goes to the image loader rather than
        // to the button branch.
        if ("null".equals(path)) {
            iv.setImageResource(R.drawable.btn_add_pic_1);
        } else {
            KGApplication.getInstance().displayImageView(mContext, iv, path, R.drawable.load_image_square_icon);
        }
        return convertView;
    }
}

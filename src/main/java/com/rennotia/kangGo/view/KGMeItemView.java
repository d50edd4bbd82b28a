/*
 * A settings-style row with a name on the left and an info text that stays hidden until
 * setTextInfo gives it content; the other setters change the two texts' content, size and color.
 */
package com.rennotia.kangGo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;

public class KGMeItemView extends RelativeLayout {

    private TextView tv_name;
    private TextView tv_info;

    public KGMeItemView(Context context) {
        super(context);
        init(context);
    }

    public KGMeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KGMeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_me_item, this, true);
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        tv_info = (TextView) this.findViewById(R.id.tv_info);
        tv_info.setVisibility(View.GONE);
    }

    /**
     * @Title: setShowNameAndImage
     * @param showImage 显示在名称左边的图片
     */
    public void setShowNameAndImage(String showName, int showImage) {
        tv_name.setText(showName);
        // Only values above 1 are applied as a drawable resource; 0 or 1 keeps the current left
        // drawable.
        if (showImage > 1) {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(showImage, 0, 0, 0);
        }
    }

    public void setShowName(String showName) {
        tv_name.setText(showName);
    }

    /**
     * @Title: setTextInfo
     * @Description: 设置并显示右侧信息文字
     */
    public void setTextInfo(String info) {
        // This is the only place tv_info is shown; no method in the class hides it again.
        tv_info.setText(info);
        tv_info.setVisibility(View.VISIBLE);
    }

    public void setTextSize(int size) {
        // TextView.setTextSize(float) reads the size in scaled pixels (sp).
        tv_name.setTextSize(size);
        tv_info.setTextSize(size);
    }

    public void setTextNameSize(int size) {
        tv_name.setTextSize(size);
    }

    public void setTextInfoSize(int size) {
        tv_info.setTextSize(size);
    }

    public void setTextNameColor(int color) {
        tv_name.setTextColor(color);
    }

    public void setTextInfoColor(int color) {
        tv_info.setTextColor(color);
    }

}

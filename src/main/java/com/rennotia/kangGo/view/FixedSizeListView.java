/*
 * Measures the list at the full height of all its rows instead of scrolling inside itself.
 */
package com.rennotia.kangGo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动、按全部内容高度测量的 ListView（放在 ScrollView 中使用）
 */
public class FixedSizeListView extends ListView {

    public FixedSizeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size clear of the MeasureSpec mode bits, and AT_MOST gives the rows
        // as much height as they need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

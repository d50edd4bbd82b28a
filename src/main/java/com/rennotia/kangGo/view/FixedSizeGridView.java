/*
 * Measures the grid at the full height of all its rows, so an enclosing scroller does the
 * scrolling.
 */
package com.rennotia.kangGo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动、按全部内容高度测量的 GridView（放在列表条目或 ScrollView 中使用）
 */
public class FixedSizeGridView extends GridView {

    public FixedSizeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two bits
        // carry the mode; AT_MOST lets the rows take all the height they need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

/*
 * Shows the image only inside a circle fitted to the padded content area, by clipping the canvas
 * around ImageView's own drawing.
 */
package com.rennotia.kangGo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁剪成以 View 中心为圆心、短边为直径的圆
 */
public class KGCircleImageView extends ImageView {

    private Path mClipPath = new Path();

    public KGCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        mClipPath.reset();
        // For a 100 × 60 content area with 10 px left and top padding, the circle is centred at
        // (60, 40) with radius 30.
        mClipPath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
                Math.min(width, height) / 2f, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // Restoring the save removes the clip, so later drawing on this canvas is not cut to the
        // circle.
        canvas.restoreToCount(saveCount);
    }
}

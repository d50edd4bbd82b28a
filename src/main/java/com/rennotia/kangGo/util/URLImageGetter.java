/*
 * Supplies drawables for the images in HTML text. Each call returns a wrapper that first shows a
 * placeholder and starts a Glide bitmap load for the source. When the bitmap arrives, it is
 * swapped into the same wrapper and the TextView's text is set again, so the layout picks up the
 * new size.
 */
package com.rennotia.kangGo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rennotia.kangGo.app.R;

/**
 * Html 中 &lt;img&gt; 的图片加载：先返回占位图，Glide 加载完成后换成真实图片并重新设置 TextView 的文本
 */
public class URLImageGetter implements Html.ImageGetter {

    private Context mContext;
    private TextView mTextView;

    public URLImageGetter(Context context, TextView textView) {
        mContext = context;
        mTextView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final URLDrawable urlDrawable = new URLDrawable(mContext);
        Drawable placeholder = mContext.getResources().getDrawable(R.drawable.load_image_rectangle_icon);
        // Bounds are at least 1 × 1, so a placeholder with no intrinsic size, which reports -1,
        // still gets a valid area.
        placeholder.setBounds(0, 0, Math.max(placeholder.getIntrinsicWidth(), 1), Math.max(placeholder.getIntrinsicHeight(), 1));
        urlDrawable.setDrawable(placeholder);

        Glide.with(mContext).asBitmap().load(source).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                // Wider images are scaled down to the text width, keeping their aspect ratio.
                int maxWidth = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    // A 1200 × 800 bitmap in a 600 px text area becomes 600 × (800 × 600 / 1200) =
                    // 400; before the view is laid out maxWidth is 0 or less, and the image keeps
                    // its own size.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                Drawable drawable = new BitmapDrawable(mContext.getResources(), resource);
                drawable.setBounds(0, 0, width, height);
                urlDrawable.setDrawable(drawable);
                // The spans keep urlDrawable; setting the text again lays them out with the new size.
                mTextView.setText(mTextView.getText());
            }
        });
        return urlDrawable;
    }

    /**
     * Stands in the text for an image and draws whichever drawable it currently holds.
     */
    private static class URLDrawable extends BitmapDrawable {
        private Drawable drawable;

        URLDrawable(Context context) {
            // Has no bitmap of its own; draw paints only the held drawable.
            super(context.getResources(), (Bitmap) null);
        }

        void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            // The wrapper copies the inner drawable's bounds, so the text reserves that size for
            // it.
            setBounds(drawable.getBounds());
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}

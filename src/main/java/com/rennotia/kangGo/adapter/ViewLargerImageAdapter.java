/*
 * Pages through full-size images for a ViewPager, creating one ImageView per page on demand and
 * loading it with Glide from a URL or a local path. The view returned from instantiateItem also
 * serves as the page's key object. isViewFromObject compares that key by identity, and destroyItem
 * removes it from the container.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rennotia.kangGo.app.R;

import java.util.ArrayList;

/**
 * 查看大图的 Adapter：每页一张完整显示的图片（网络地址或本地路径）
 */
public class ViewLargerImageAdapter extends PagerAdapter {
    private Context mContext = null;
    private ArrayList<String> mListImage = null;

    public ViewLargerImageAdapter(Context context, ArrayList<String> mListImage) {
        mContext = context;
        this.mListImage = mListImage;
    }

    @Override
    public int getCount() {
        // A missing list gives an empty pager.
        return mListImage == null ? 0 : mListImage.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view and the request both use fitCenter, so the whole image stays visible; the same
        // placeholder shows while loading and when loading fails.
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(mContext)
                .load(mListImage.get(position))
                .apply(new RequestOptions()
                        .fitCenter()
                        .placeholder(R.drawable.load_image_rectangle_icon)
                        .error(R.drawable.load_image_rectangle_icon))
                .into(iv);
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return iv;
    }
}

/*
 * Shows a swipeable pager of large images from the "image_list" string list in the starting
 * Intent, opening at the "image_item" position.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;

import com.rennotia.kangGo.adapter.ViewLargerImageAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.photoview.HackyViewPager;

import java.util.ArrayList;

/**
 * 查看大图
 */
public class ViewLargerImageActivity extends KGBaseActivity {

    private HackyViewPager mViewPager = null;
    private ViewLargerImageAdapter mAdapter = null;
    private ArrayList<String> mListImage = null;
    /**
     * Starting page; it defaults to 0, the first image, when the extra is absent.
     */
    private int item = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_larger_image);
        mViewPager = (HackyViewPager) findViewById(R.id.hvp_larger_image);

        Intent intent = getIntent();
        mListImage = intent.getStringArrayListExtra("image_list");
        item = intent.getIntExtra("image_item", 0);

        // The adapter is set before setCurrentItem so the index refers to the pages the adapter
        // provides.
        mAdapter = new ViewLargerImageAdapter(mContext, mListImage);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(item);
    }

}

/*
 * Supplies banner pages for a ViewPager from a list of adverts, one ImageView per entry. A page is
 * inflated and added in instantiateItem and removed in destroyItem. Tapping a page opens
 * DisplayH5Activity only for type "2" entries that have a link.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rennotia.kangGo.app.DisplayH5Activity;
import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.entity.HomeInfoEntity;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;

public class HomeViewPagerAdapter extends PagerAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater  = null;
	private ArrayList<HomeInfoEntity.ReturnValueEntity.AdvListEntity> mListImage = null;
	public HomeViewPagerAdapter(Context context,
			ArrayList<HomeInfoEntity.ReturnValueEntity.AdvListEntity> mListImage) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.mListImage = mListImage;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so instantiateItem is never asked for a page.
		return mListImage == null ? 0 : mListImage.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity is enough to match
		// a view to its page.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final HomeInfoEntity.ReturnValueEntity.AdvListEntity mEntity = mListImage.get(position);
		// Each page is freshly inflated and image-loaded with a rectangle placeholder. No page
		// view is reused between positions.
		ImageView iv = (ImageView) mInflater.inflate(R.layout.item_home_viewpager, container, false);
		KGApplication.getInstance().displayImageView(mContext, iv, mEntity.picUrl, R.drawable.load_image_rectangle_icon);

		container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type must be exactly "2" and linkUrl non-empty. Every other page ignores
				// taps.
				if (KGToolUtils.isNotEmpty(mEntity.type) && mEntity.type.equals("2") && KGToolUtils.isNotEmpty(mEntity.linkUrl)) {
					Intent intent = new Intent(mContext, DisplayH5Activity.class);
					intent.putExtra("display_web_http", mEntity.linkUrl);
					mContext.startActivity(intent);
				}
			}
		});
		return iv;
	}
}

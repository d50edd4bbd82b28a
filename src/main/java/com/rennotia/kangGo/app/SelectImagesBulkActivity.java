/*
 * Shows the pictures returned by the device picture query in a grid for multi-selection. Pictures
 * whose displayData matches a path in the "image_path" extra start out ticked. onCreate reads that
 * extra and then starts GetImages, which walks the cursor in the background and sets the adapter
 * on the UI thread. Until that happens, mAdapter is null. The title bar's confirm button returns
 * the checked paths under "image_path" with RESULT_OK. If nothing is checked, it finishes without
 * setting a result.
 */
package com.rennotia.kangGo.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rennotia.kangGo.adapter.SelectImagesBulkAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.SelectImagesBulkEntity;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.ArrayList;

/**
 * 选择相册图片界面
 */
public class SelectImagesBulkActivity extends KGBaseActivity implements
		AdapterView.OnItemClickListener {

	/** GridView对象 */
	private GridView mGridView;

	/** GridView适配器数据对象 */
	private SelectImagesBulkAdapter mAdapter;

	/** 获取图片数据 */
	private GetImages mGetImages = null;
	
	private ArrayList<String> mListImage = null;
	

	/**
	 * <p>
	 * Description:初始化
	 * </p>
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_images_bulk);
		initUI();
		Intent intent = getIntent();
		if (intent != null) {
			// The extra must be read before the task starts, because doInBackground reads
			// mListImage on its worker thread.
			mListImage = intent.getStringArrayListExtra("image_path");
		}
		mGetImages = new GetImages();
		mGetImages.execute();
	}

	/**
	 * 初始化ui相关方法
	 */
	private void initUI() {
		KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
		titlebar.setLeftBack();
		titlebar.setRightText(R.string.determine, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdapter != null) {
					ArrayList<String> mList = mAdapter.getCheckImages();
					if (mList != null && mList.size() > 0) {
						Intent rsl = new Intent();
						rsl.putStringArrayListExtra("image_path", mList);
						setResult(Activity.RESULT_OK, rsl);
					}
				}
				finish();
			}
		});

		mGridView = (GridView) findViewById(R.id.grid_view);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No null check is needed here, because the grid has no adapter and therefore no items to
		// click until onPostExecute sets mAdapter.
		mAdapter.setSelectStatus(position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mGetImages != null) {
			// A task cancelled this way gets onCancelled instead of onPostExecute, so the grid of
			// a destroyed activity is never given an adapter.
			mGetImages.cancel(true);
			mGetImages = null;
		}

	}

	/**
	 * 异步获取图片数据类
	 */
	private class GetImages extends
			AsyncTask<Void, Void, ArrayList<SelectImagesBulkEntity>> {

		/**
		 * <p>
		 * Description:异步获取图片数据方法
		 * </p>
		 */
		@Override
		protected ArrayList<SelectImagesBulkEntity> doInBackground(
				Void... params) {

			Cursor cursor = KGToolUtils.getPictureInPhone(mContext);
			ArrayList<SelectImagesBulkEntity> mList = new ArrayList<SelectImagesBulkEntity>();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SelectImagesBulkEntity mInfo = new SelectImagesBulkEntity(cursor);
					// Each picture is compared with every preselected path until one matches. For
					// example, 200 pictures and 9 preselected paths take at most 1800 string
					// comparisons.
					if (mListImage != null) {
						for (String string : mListImage) {
							if (string.equals(mInfo.displayData)) {
								mInfo.isSelect = true;
								break;
							}
						}
					}
					mList.add(mInfo);
				}
				// The cursor is closed only after every row has been read. A null cursor yields an
				// empty list, so the grid shows nothing.
				cursor.close();
			}
			return mList;
		}

		@Override
		protected void onPostExecute(ArrayList<SelectImagesBulkEntity> abGallerys) {
			super.onPostExecute(abGallerys);
			mAdapter = new SelectImagesBulkAdapter(mContext, abGallerys);
			mGridView.setAdapter(mAdapter);
		}
	}

}

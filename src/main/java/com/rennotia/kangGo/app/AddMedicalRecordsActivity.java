/*
 * Lets the user write a treatment record for the patient whose id arrives in the "patientId"
 * extra, attach pictures and save it. The picture strip is backed by an adapter list of paths that
 * ends with a "null" placeholder entry while there is room for more. Tapping an entry either opens
 * the large-image viewer or starts picture selection, and picked images come back through
 * onActivityResult into addImage. Saving sends request 3004 with the text and image files. On
 * state 1 it returns result code 1000 with isUpdate true and closes.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennotia.kangGo.adapter.AddPicturesAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.entity.UploadImageEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGBitmapUtils;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.HorizontalListView;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新增诊疗记录界面
 */
public class AddMedicalRecordsActivity extends KGBaseActivity implements TextWatcher,View.OnClickListener, AdapterView.OnItemClickListener{

	private LinearLayout ll_root;
	private TextView tv_time;
	private TextView tv_word_count;
	private EditText et_medical;
	private HorizontalListView mListView;
	/**
	 * After each added image, the "null" entry is appended again only while fewer than 9 paths are
	 * held, so with 9 images there is no placeholder left.
	 */
	private int IMAGE_MAX_COUNT = 9;
	private AddPicturesAdapter mAdapter;
	//患者ID
	private String patientId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_medical_records);
		patientId = getIntent().getStringExtra("patientId");
		initUI();
		initData();
	}	
	
	/**
	 * 初始化视图
	 */
	private void initUI() {
		KGBaseTitlebar bar=(KGBaseTitlebar) findViewById(R.id.titlebar_layout);
		bar.setLeftBack();
		bar.setMiddleText(R.string.add_medical_records);
		
		ll_root = (LinearLayout) findViewById(R.id.ll_add_medical_records);
		
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_word_count = (TextView) findViewById(R.id.tv_word_count);
		
		et_medical = (EditText) findViewById(R.id.et_medical);
		mListView = (HorizontalListView) findViewById(R.id.hlv_images);
		
		mListView.setOnItemClickListener(this);
		et_medical.addTextChangedListener(this);
		
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		tv_time.setText(KGTimeUtil.getCurrentTime("yyyy年MM月dd日"));
		// The counter starts at 0. word_prompts_1 is a format string that takes the count.
		tv_word_count.setText(String.format(getString(R.string.word_prompts_1), 0));
		
		ArrayList<String> baseList = new ArrayList<String>();
		// The list starts with only the "null" placeholder entry, which removeNull and addImage
		// keep as the last slot.
		baseList.add("null");
		mAdapter = new AddPicturesAdapter(mContext, baseList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			KGToolUtils.hideKeyboard(mContext,et_medical);
			addRecords();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The count is the length of the trimmed text, so leading and trailing spaces are not
		// counted. For example, "  ab " shows 2.
		String temp = et_medical.getText().toString().trim();
		int wordNum = 0;
		if(KGToolUtils.isNotEmpty(temp)){
			wordNum = temp.length();
		}
		tv_word_count.setText(String.format(getString(R.string.word_prompts_1), wordNum));
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		String item = (String) parent.getItemAtPosition(position);
		if(KGToolUtils.isNotEmpty(item)){
			Intent intent = new Intent(mContext, ViewLargerImageActivity.class);
			// The viewer gets a copy of the list with the "null" tile removed. The tile is always
			// last, so the tapped position still points to the same image.
			intent.putExtra("image_list", removeNull(new ArrayList<String>(mAdapter.getList())));
			intent.putExtra("image_item", position);
			startActivity(intent);
		}else{
			// Entries that fail isNotEmpty lead to picture selection, and the keyboard is hidden
			// first.
			KGToolUtils.hideKeyboard(mContext,et_medical);
			KGToolUtils.selectPicture(this, getRootView());
		}
	}
	
	//图片结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 returns a file path in the "image_path" extra. Request code 2 returns a
		// content Uri, which saveImageToSDcard copies to storage before the resulting path is
		// added.
		if (requestCode == 1) {
			if(data != null){
				String path = data.getStringExtra("image_path");
				if(KGToolUtils.isNotEmpty(path)){
					addImage(path);
				}
			}
		} else if (requestCode == 2) {
			if(data != null){
				Uri uri = data.getData();
				if(uri != null){
					String path = KGBitmapUtils.saveImageToSDcard(mContext,uri);
					if(KGToolUtils.isNotEmpty(path)){
						addImage(path);
					}
				}
			}
		}
	}
	
	/**
	 * 移除null数据
	 * @param mList 列表数据
	 * @return 返回移除后的新数据
	 */
	private ArrayList<String> removeNull(ArrayList<String> mList) {
		// Removes only the first "null" entry and then stops, so the shrinking size never affects
		// the loop. The list passed in is changed in place and then returned.
		int count = mList.size();
		for (int i = 0; i < count; i++) {
			if(mList.get(i).equals("null")){
				mList.remove(i);
				break;
			}
		}
		return mList;
	}
	
	/**
	 * 添加图片
	 * @param path 图片路径
	 */
	private void addImage(String path) {
		// The placeholder is taken off, the new path is appended, and the placeholder goes back at
		// the end only if fewer than 9 paths remain. Example: 8 images plus the placeholder become
		// 8 images, adding one gives 9, and the placeholder is not re-added.
		ArrayList<String> mList = removeNull(mAdapter.getList());
		mList.add(path);
		if (mList.size() < IMAGE_MAX_COUNT) {
			mList.add("null");
		}	
		mAdapter.addNewItems(mList);
	}
	
	/**
	 * 添加诊疗记录
	 */
	private void addRecords(){
		String content = et_medical.getText().toString().trim();
		// Trimmed text that fails the isNotEmpty check shows a prompt, and nothing is sent.
		if(!KGToolUtils.isNotEmpty(content)){
			makeText("请输入诊疗记录");
			return;
		}
		showProgressDialog();
		KGToolUtils.hideKeyboard(mContext,et_medical);
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("patientId", patientId);
		map.put("content", content);
		// mList stays null when there is no adapter or the image list is empty, and it is passed
		// to requestGson as the file list.
		ArrayList<UploadImageEntity> mList = null;
		if(mAdapter != null){
			ArrayList<String> imageList = mAdapter.getList();
			if(imageList != null && imageList.size() > 0){
				mList = new ArrayList<UploadImageEntity>();
				int count = imageList.size();
				for (int i = 0; i < count; i++) {
					String imagePath = imageList.get(i);
					// Only entries that pass isNotEmpty are uploaded. Each key follows the list
					// position, so the first entry is "imageFile1". A skipped entry leaves a gap
					// in the numbering.
					if(KGToolUtils.isNotEmpty(imagePath)){
						UploadImageEntity item = new UploadImageEntity();
						item.paramsKey = "imageFile" + (i + 1);
						File fileImage = new File(imageList.get(i));
						item.paramsValue = fileImage;
						mList.add(item);
					}	
				}
			}
		}
		HashMap<String, String> params = new KGRequestHeader(3004,map).toJsonParams();
		new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(params, mList, pageName, StateJudgmentEntity.class, new KGVolleyResponseListener<StateJudgmentEntity>() {
			@Override
			public void onError() {

			}

			@Override
			public void onRequestEnd() {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(StateJudgmentEntity stateJudgmentEntity) {
				// On success the caller gets result code 1000 with isUpdate true before this
				// screen closes. State 0 shows the server message, and other states show nothing.
				if(stateJudgmentEntity.returnStatus.state == 1){
					Intent intent = new Intent();
					intent.putExtra("isUpdate", true);
					setResult(1000, intent);
					finish();
				}else{
					if(stateJudgmentEntity.returnStatus.state == 0){
						makeText(stateJudgmentEntity.returnStatus.message);
					}
				}
			}
		});
	}
	
	
}

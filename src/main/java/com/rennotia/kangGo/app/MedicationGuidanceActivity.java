/*
 * Builds a medication-guidance form for one patient, whose drugs come from a JSON array of goods
 * ids passed in the "array" extra. The list header shows a generated number, the current date and
 * time, and patient details; the footer holds an add-drugs control. onCreate starts two
 * independent requests: patient info (3001) fills the header and stores mPatientEntity, and goods
 * info (2022) creates mAdapter. Tapping a row opens an edit screen, and its result replaces that
 * row. Sending first fetches a lineId (5020), then sendPatient posts the base info and every
 * adapter row (2019); on success it returns the raw response and finishes.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.kangGo.adapter.MedicationGuidanceAdapter;
import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.entity.MedicationGuidanceEntity;
import com.rennotia.kangGo.entity.MedicationGuidanceTimeLine;
import com.rennotia.kangGo.entity.PatientInfoEntity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGJsonResolve;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用药指导
 */
public class MedicationGuidanceActivity extends KGBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Holds one header and one footer around the adapter rows, so list positions are one higher
	 * than adapter indexes.
	 */
	private ListView mListView;

	private TextView tv_number;
	private TextView tv_name;
	private TextView tv_age;
	private TextView tv_date;
	private TextView tv_time;
	private TextView tv_sex;
	/**
	 * Read from the "patientId" extra and sent with requests 3001 and 5020 and inside baseInfo.
	 */
	private String patientId;
	/**
	 * Stays null until the goods request first succeeds; onClick treats null as "nothing to send".
	 */
	private MedicationGuidanceAdapter mAdapter = null;

	/**
	 * JSON array text from the "array" extra, parsed only in getGoodsInfo.
	 */
	private String goodsIdArray = null;
	/**
	 * Set by setPatientData; while it is null, sendPatient leaves baseInfo out of the payload.
	 */
	private PatientInfoEntity.ReturnValueEntity mPatientEntity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medication_guidance);

		Intent intent = getIntent();
		goodsIdArray = intent.getStringExtra("array");
		patientId = intent.getStringExtra("patientId");

		// Order matters: initUI assigns mListView before initHeader and initFooter add views to
		// it, and initHeader assigns the header TextViews before initData writes to them.
		initUI();
		initHeader();
		initFooter();
		initData();

		// This dialog is dismissed by the goods request's onRequestEnd; the patient request never
		// dismisses it.
		showProgressDialog();
		getPatientInfo();
		getGoodsInfo();
	}

	/**
	 * 初始化ui
	 */
	private void initUI() {
		KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
		titlebar.setLeftBack();
		titlebar.setMiddleText(R.string.medication_guidance);

		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setDividerHeight(0);
		mListView.setOnItemClickListener(this);

		findViewById(R.id.tv_send).setOnClickListener(this);
	}

	/**
	 * 初始化头布局
	 */
	private void initHeader() {
		View header = getLayoutInflater().inflate(R.layout.header_medication_guidance, null, false);
		tv_number = (TextView) header.findViewById(R.id.tv_number);
		tv_name = (TextView) header.findViewById(R.id.tv_name);
		tv_age = (TextView) header.findViewById(R.id.tv_age);
		tv_date = (TextView) header.findViewById(R.id.tv_date);
		tv_time = (TextView) header.findViewById(R.id.tv_time);
		tv_sex = (TextView) header.findViewById(R.id.tv_sex);

		// The header takes list position 0, which is why onItemClick subtracts one.
		mListView.addHeaderView(header);
	}

	/**
	 * 初始化尾部局
	 */
	private void initFooter() {
		View footer = getLayoutInflater().inflate(R.layout.footer_medication_guidance, null, false);
		footer.findViewById(R.id.add_drugs).setOnClickListener(this);

		mListView.addFooterView(footer);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		long currentTime = KGTimeUtil.getCurrentTimestamp();

		tv_date.setText(KGTimeUtil.timestampToStringTime(currentTime, "yyyy/MM/dd"));
		tv_time.setText(KGTimeUtil.timestampToStringTime(currentTime, "HH:mm:ss"));

		// Builds "Q", then the 14-digit yyyyMMddHHmmss time, then three random digits, for 18
		// characters in all; nextInt(9) gives 0 to 8, so a 9 never appears in those digits.
		StringBuffer number = new StringBuffer();
		number.append("Q");
		number.append(KGTimeUtil.timestampToStringTime(currentTime, "yyyyMMddHHmmss"));
		number.append(new Random().nextInt(9));
		number.append(new Random().nextInt(9));
		number.append(new Random().nextInt(9));

		// sendPatient reads this text back as "no", so the number sent matches the one shown.
		tv_number.setText(number);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Nothing is sent while the drugs have not loaded (mAdapter is still null).
		if (id == R.id.tv_send && mAdapter != null) {
			//发送用药指导
			showProgressDialog();
			// getTimeLine chains into sendPatient when it succeeds, and sendPatient shows the
			// dialog again.
			getTimeLine();
		} else if (id == R.id.add_drugs) {
			//添加药品
			finish();
		}
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For the header or footer rows, getItemAtPosition returns the null data they were added
		// with, so the null check skips them.
		MedicationGuidanceEntity.ReturnValueEntity mEntity = (MedicationGuidanceEntity.ReturnValueEntity) parent.getItemAtPosition(position);

		if (mEntity != null) {
			Intent intent = new Intent(mContext, MedicationGuidanceEditActivity.class);
			// Converts the list position to an adapter index: tapping the first drug gives
			// position 1, sent as 0.
			intent.putExtra("position", position - 1);
			intent.putExtra("mEntity", mEntity);
			startActivityForResult(intent, 1000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode is not checked; any result for request 1000 that carries data is applied.
		if (requestCode == 1000 && data != null) {
			int position = data.getIntExtra("position", -1);
			MedicationGuidanceEntity.ReturnValueEntity mEntity = (MedicationGuidanceEntity.ReturnValueEntity) data.getSerializableExtra("mEntity");

			if (position != -1) {
				// Overwrites the row at the index the edit screen echoed back, so sendPatient
				// later sends the edited values.
				mAdapter.replaceItem(mEntity, position);
			}
		}
	}

	/**
	 * 根据id获取患者信息
	 */
	private void getPatientInfo() {
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("patientId", patientId);
		map.put("isBasic", 1);

		HashMap<String, String> params = new KGRequestHeader(3001, map).toJsonParams();
		KGVolleyNetworkRequest<PatientInfoEntity> mRequest = new KGVolleyNetworkRequest<>();
		mRequest.requestGson(params, "patient", PatientInfoEntity.class, new KGVolleyResponseListener<PatientInfoEntity>() {
			// Errors are ignored here, so the header stays blank and mPatientEntity stays null.
			@Override
			public void onError() {

			}

			@Override
			public void onRequestEnd() {

			}

			@Override
			public void onSuccess(PatientInfoEntity patientInfoEntity) {
				if (patientInfoEntity.returnStatus.state == 1) {
					PatientInfoEntity.ReturnValueEntity mEntity = patientInfoEntity.returnValue;
					if (mEntity != null) {
						setPatientData(mEntity);
					}
				}
			}
		});
	}

	/**
	 * 填充界面数据
	 */
	private void setPatientData(PatientInfoEntity.ReturnValueEntity mEntity) {
		// Stored so that sendPatient can rebuild the same name, sex and age for the payload.
		mPatientEntity = mEntity;
		// doctorRemark is used when KGToolUtils.isNotEmpty returns true for it; otherwise userNickname
		// is shown. sendPatient repeats this rule for patientName.
		if (KGToolUtils.isNotEmpty(mEntity.doctorRemark)) {
			tv_name.setText(mEntity.doctorRemark);
		} else {
			tv_name.setText(mEntity.userNickname);
		}

		// Treats age as a birth timestamp in the same seconds unit as the current time. Integer
		// division gives whole years, ignoring leap days: a difference of 31,536,000 s is 365
		// days, which gives 1; 364 days gives 0.
		long age = (KGTimeUtil.getCurrentTimestamp() - mEntity.age) / (60 * 60 * 24) / 365;
		// A zero or negative result, such as a birth time in the future, is shown as 0.
		if (age > 0) {
			tv_age.setText(String.format(mContext.getString(R.string.ages), age));
		} else {
			tv_age.setText(String.format(mContext.getString(R.string.ages), 0));
		}

		// Gender "1" shows the male label and "0" the female label. Anything else, including a
		// value isNotEmpty rejects, also falls back to the male label.
		if (KGToolUtils.isNotEmpty(mEntity.gender) && mEntity.gender.equals("1")) {
			tv_sex.setText(getString(R.string.sex_nan));
		} else if (KGToolUtils.isNotEmpty(mEntity.gender) && mEntity.gender.equals("0")) {
			tv_sex.setText(getString(R.string.sex_nv));
		} else {
			tv_sex.setText(getString(R.string.sex_nan));
		}
	}

	/**
	 * 获取时间轴信息
	 */
	private void getTimeLine() {
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("patientId", patientId);
		HashMap<String, String> params = new KGRequestHeader(5020, map).toJsonParams();
		KGVolleyNetworkRequest<MedicationGuidanceTimeLine> mRequest = new KGVolleyNetworkRequest<>();
		mRequest.requestGson(params, pageName, MedicationGuidanceTimeLine.class, new KGVolleyResponseListener<MedicationGuidanceTimeLine>() {
			@Override
			public void onError() {
				dismissProgressDialog();
			}

			@Override
			public void onRequestEnd() {

			}

			@Override
			public void onSuccess(MedicationGuidanceTimeLine medicationGuidanceTimeLine) {
				// The dialog stays open on this path because onRequestEnd does nothing;
				// sendPatient's onRequestEnd closes it.
				if (medicationGuidanceTimeLine.returnStatus.state == 1) {
					try {
						sendPatient(medicationGuidanceTimeLine.returnValue.lineId);
					} catch (JSONException e) {
						// A JSON error while sendPatient builds the payload ends the chain here.
						e.printStackTrace();
						dismissProgressDialog();
					}
				} else {
					dismissProgressDialog();
					makeText(medicationGuidanceTimeLine.returnStatus.message);
				}
			}
		});
	}

	/**
	 * 获取药品详情
	 */
	private void getGoodsInfo() {
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();

		try {
			// If the text does not parse as a JSON array, the error is printed and the request
			// goes out without goodsIdList.
			map.put("goodsIdList", new JSONArray(goodsIdArray));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap<String, String> params = new KGRequestHeader(2022, map).toJsonParams();
		KGVolleyNetworkRequest<MedicationGuidanceEntity> mRequest = new KGVolleyNetworkRequest<>();
		mRequest.requestGson(params, pageName, MedicationGuidanceEntity.class, new KGVolleyResponseListener<MedicationGuidanceEntity>() {
			@Override
			public void onError() {
				// Only detaches the adapter from the list; mAdapter keeps its value, so sending is
				// still possible.
				mListView.setAdapter(null);
			}

			@Override
			public void onRequestEnd() {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(MedicationGuidanceEntity medicationGuidanceEntity) {
				if (medicationGuidanceEntity.returnStatus.state == 1) {
					// The first success creates the adapter; any later success appends its rows
					// instead of replacing them.
					if (mAdapter == null) {
						mAdapter = new MedicationGuidanceAdapter(mContext, medicationGuidanceEntity.returnValue);
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.addNewItems(medicationGuidanceEntity.returnValue);
					}
				}
			}
		});
	}


	/**
	 * Shows msg.obj as a toast; sendPatient posts failure messages through it, and msg.what is not
	 * read.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			makeText(msg.obj.toString());
		}
	};

	/**
	 * 发送已开的用药指导
	 *
	 * @param lineId 数据id
	 */
	private void sendPatient(int lineId) throws JSONException {
		showProgressDialog();
		HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
		map.put("lineId", lineId);

		// One variable is reused: first for baseInfo, then for a fresh object per drug.
		JSONObject object = null;
		if (mPatientEntity != null) {
			object = new JSONObject();

//			no					String	Q123							编号
//			timeAdd				Number						时间（时间戳）
//			patientName			String							姓名
//			sex					String	1							性别0：女 1：男
//			age					Number		                                      年龄
//			patientId			Number		                       患者id，无则传空 “”
			object.put("no", tv_number.getText().toString().trim());

			object.put("timeAdd", KGTimeUtil.getCurrentTimestamp());
			if (KGToolUtils.isNotEmpty(mPatientEntity.doctorRemark)) {
				object.put("patientName", mPatientEntity.doctorRemark);
			} else {
				object.put("patientName", mPatientEntity.userNickname);
			}
			// Sent as stored, with no defaulting, unlike the header display.
			object.put("sex", mPatientEntity.gender);
			// The same formula as setPatientData but without the clamp at 0.
			object.put("age", (KGTimeUtil.getCurrentTimestamp() - mPatientEntity.age) / (60 * 60 * 24) / 365);
			object.put("patientId", patientId);

			map.put("baseInfo", object);
		}


		// Iterates the adapter's current rows, including any replaced by onActivityResult.
		ArrayList<MedicationGuidanceEntity.ReturnValueEntity> mList = mAdapter.getList();
		JSONArray array = new JSONArray();
		for (int i = 0; i < mList.size(); i++) {
			MedicationGuidanceEntity.ReturnValueEntity mEntity = mList.get(i);

			object = new JSONObject();
			object.put("goodsId", mEntity.goodsId);
			object.put("goodsTitle", mEntity.goodsName);

			// Empty fields get defaults: num becomes "1", hasEdit becomes "0", and the other
			// fields become an empty string.
			if (KGToolUtils.isNotEmpty(mEntity.goodsNum)) {
				object.put("num", mEntity.goodsNum);
			} else {
				object.put("num", "1");
			}

			if (KGToolUtils.isNotEmpty(mEntity.times)) {
				object.put("times", mEntity.times);
			} else {
				object.put("times", "");
			}

			if (KGToolUtils.isNotEmpty(mEntity.timeCate)) {
				object.put("timeCate", mEntity.timeCate);
			} else {
				object.put("timeCate", "");
			}

			if (KGToolUtils.isNotEmpty(mEntity.onesNum)) {
				object.put("onesNum", mEntity.onesNum);
			} else {
				object.put("onesNum", "");
			}

			if (KGToolUtils.isNotEmpty(mEntity.unit)) {
				object.put("unit", mEntity.unit);
			} else {
				object.put("unit", "");
			}

			if (KGToolUtils.isNotEmpty(mEntity.usage)) {
				object.put("usage", mEntity.usage);
			} else {
				object.put("usage", "");
			}

			if (KGToolUtils.isNotEmpty(mEntity.remark)) {
				object.put("remark", mEntity.remark);
			} else {
				object.put("remark", "");
			}

			if (KGToolUtils.isNotEmpty(mEntity.hasEdit)) {
				object.put("hasEdit", mEntity.hasEdit);
			} else {
				object.put("hasEdit", "0");
			}

			array.put(object);
		}

		map.put("drugList", array);

		HashMap<String, String> params = new KGRequestHeader(2019, map).toJsonParams();
		KGVolleyNetworkRequest<StateJudgmentEntity> request = new KGVolleyNetworkRequest<>();
		// Success is handled in onResponse, not onSuccess, so the raw response text can be
		// returned to the caller.
		request.requestGson(params, pageName, StateJudgmentEntity.class, new KGVolleyResponseListener<StateJudgmentEntity>() {
			@Override
			public void onError() {

			}

			@Override
			public void onRequestEnd() {
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(StateJudgmentEntity stateJudgmentEntity) {

			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					StateJudgmentEntity mEntity = new KGJsonResolve().resolveSingle(response, StateJudgmentEntity.class);
					if (mEntity != null) {
						if (mEntity.returnStatus.state == 1) {
							Intent intent = new Intent();
							intent.putExtra("medicationJson", response);
							// The caller receives result code 1000 with the raw response in
							// "medicationJson".
							setResult(1000, intent);
							finish();
						} else {
							// A non-1 state sends the server message to mHandler as a toast, and
							// the screen stays open.
							Message msg = new Message();
							msg.what = 1;
							msg.obj = mEntity.returnStatus.message;
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}

/*
 * Shows the user's patient list grouped by the first pinyin letter of each name, with a header row
 * for new patients and groups, a letter side bar and pull-down refresh. initUI builds the views,
 * registers a broadcast receiver and starts the first load. The same list is reloaded by
 * getPatientListInfo from pull-to-refresh, from onResume when isRefresh is set, and from the
 * receiver. Each loaded list goes through getListPinyin to assign a letter, then PinyinComparator
 * to sort, then getAddPinyinToList to insert section rows and feed the side bar, and is then given
 * to a new PatientAdapter. mAllListPatient is shared with the side-bar handler, which scrolls by
 * searching it, and the new-patient badge reads a counter kept in SharedPreferences.
 */
package com.rennotia.kangGo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotia.kangGo.adapter.PatientAdapter;
import com.rennotia.kangGo.base.KGBaseFragment;
import com.rennotia.kangGo.entity.PatientListEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.refreshList.PullToRefreshBase;
import com.rennotia.kangGo.refreshList.PullToRefreshListView;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

/**
 * 文件描述：APP 患者主界面
 */
public class PatientFragment extends KGBaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, KGSideBar.OnTouchingLetterChangedListener {
    private ListView mListView;
    private PatientAdapter mAdapter;
    private PullToRefreshListView mPullToRefreshListView;
    private KGSideBar mSideBar;
    /**
     * Holds exactly what the adapter shows, section rows included. It is replaced on each
     * successful load and must be non-null before the first response, because onSuccess clears it.
     */
    private ArrayList<PatientListEntity.ReturnValueEntity.PatientEntity> mAllListPatient = null;
    private TextView tv_patient_count, tv_display_pinyin;
    private TextView tv_new_patient_count;
    /**
     * Read in onResume: while it is true, every resume reloads the list. Being public and static,
     * it can be set from other classes.
     */
    public static boolean isRefresh = false;

    /**
     * Created and registered in initUI and unregistered in onDestroy. The null check there covers
     * destruction before initUI ran.
     */
    private UpdatePatientReceiver updatePatientReceiver = null;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_patient;
    }

    /**
     * 初始化控件
     */
    @Override
    public void initUI() {
        tv_patient_count = (TextView) findViewById(R.id.tv_patient_count);
        findViewById(R.id.rl_search_patient).setOnClickListener(this);

        tv_display_pinyin = (TextView) findViewById(R.id.tv_display_pinyin);
        mSideBar = (KGSideBar) findViewById(R.id.sidebar);
        mSideBar.setOnTouchingLetterChangedListener(this);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullToRefreshListView.setOnRefreshListener(this);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setVerticalScrollBarEnabled(false);
        initHeader();

        updatePatientReceiver =  new UpdatePatientReceiver();
        // Matches only this one action string. The receiver stays registered until onDestroy, so
        // broadcasts reload the list even while the fragment is not resumed.
        mContext.registerReceiver(updatePatientReceiver,new IntentFilter("com.rennotia.kangGo.app.PatientFragment.UpdatePatientReceiver"));
    	
    	// Created before the request so that onSuccess and the side-bar handler always have a list
    	// to clear or search.
    	mAllListPatient = new ArrayList<PatientListEntity.ReturnValueEntity.PatientEntity>();
        	showProgressDialog();
        	getPatientListInfo();
    }

    /**
     * 初始化顶部headerView
     */
    private void initHeader() {
        View header = mInflater.inflate(R.layout.header_patient_layout, null, false);
        header.findViewById(R.id.rl_new_patient).setOnClickListener(this);
        header.findViewById(R.id.rl_patient_group).setOnClickListener(this);
        tv_new_patient_count = (TextView) header.findViewById(R.id.tv_unread_count);
        // The header is added before any setAdapter call, which ListView on older Android versions
        // requires.
        mListView.addHeaderView(header);
        // Attaches an adapter with no data at once. onSuccess replaces it with one holding the
        // loaded list.
        mListView.setAdapter(new PatientAdapter(mContext,mListView, null));
    }

    /**
     * 控件的点击事件
     *
     * @param v 被点击的view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search_patient: // 搜索患者的点击事件
                startActivity(new Intent(mContext, PatientSearchActivity.class));
                break;
            case R.id.rl_new_patient: // 新患者的点击事件
                startActivity(new Intent(mContext, NewPatientActivity.class));
                break;
            case R.id.rl_patient_group:// 患者分组管理的点击事件
                startActivity(new Intent(mContext, PatientGroupActivity.class));
                break;
            default:
                break;
        }
    }

    @Override public void onResume() {
        super.onResume();
        // The badge is refreshed on every resume, since the stored counter may have changed while
        // another screen was in front.
        this.displayNewPatient();
        if (isRefresh) {
        	this.getPatientListInfo();
        }
    }
    
    /**
     * 下拉刷新患者列表
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    	getPatientListInfo();
    }

    /**
     * 侧边栏上的事件
     *
     * @param s 滑动的字母
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        // Searches mAllListPatient, which includes section rows, so the first match for a letter
        // is that letter's inserted section row and the list scrolls to its heading. Example: for
        // [row *, X, row A, Y], touching "A" finds index 2.
        int position = -1;
        for (int i = 0; i < mAllListPatient.size(); i++) {
            String py = mAllListPatient.get(i).firstPinYin;
            if (py.startsWith(s)) {
                position = i;
                break;
            }
        }
        // No match leaves the scroll position unchanged. The list's header rows come before the
        // adapter's rows.
        if (position >= 0) {
            mListView.setSelection(position + mListView.getHeaderViewsCount());
        }
    }

    /**
     * 获取患者列表并显示
     */
    private void getPatientListInfo() {
	    // The request body is the cached user-id parameters wrapped by KGRequestHeader with
	    // request code 2005.
	    HashMap<String,Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        HashMap<String, String> params = new KGRequestHeader(2005, map).toJsonParams();
        new KGVolleyNetworkRequest<PatientListEntity>().requestGson(params, pageName, PatientListEntity.class, new KGVolleyResponseListener<PatientListEntity>() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(PatientListEntity patientListEntity) {
                // Skips every view update when mContext is null.
                if (mContext != null) {
                    if (patientListEntity.returnStatus.state == 1) {
                        ArrayList<PatientListEntity.ReturnValueEntity.PatientEntity> list = patientListEntity.returnValue.patient;
                        if (list != null) {
                        	// Counts only the patients returned, before section rows are added.
                        	tv_patient_count.setText(list.size() + "位患者");
                            ArrayList<PatientListEntity.ReturnValueEntity.PatientEntity> mLists = getListPinyin(list);
                            mAllListPatient.clear();
                            mAllListPatient.addAll(mLists);
                            // Sorts by letter only. Collections.sort is stable, so patients with
                            // the same letter keep server order, and "*" sorts before A to Z
                            // because its character code is lower.
                            Collections.sort(mAllListPatient, new PinyinComparator());
                            // Reassigns the field to a new list that includes section rows, so the
                            // list filled just above is no longer referenced.
                            mAllListPatient = getAddPinyinToList(mAllListPatient);
                            // Every load builds a new adapter rather than updating the old one.
                            mAdapter = new PatientAdapter(mContext, mListView, mAllListPatient);
                        	mListView.setAdapter(mAdapter);
                        } else{
                        	// A null patient list and a state other than 1 both show a count of
                        	// zero and leave the current list on screen.
                        	tv_patient_count.setText("0位患者");
                        }
                    } else{
                    	tv_patient_count.setText("0位患者");
                    }
                }
            }

            @Override
            public void onRequestEnd() {
                // Hides the progress dialog and ends the pull-to-refresh animation. Neither
                // onError nor onSuccess does this.
                dismissProgressDialog();
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * 给每一条数据添加一个拼音的首字母
     */
    private ArrayList<PatientListEntity.ReturnValueEntity.PatientEntity> getListPinyin(ArrayList<PatientListEntity.ReturnValueEntity.PatientEntity> allPatients) {
        // Sets firstPinYin on each patient in place and returns a new list holding the same
        // objects in the same order.
        ArrayList<PatientListEntity.ReturnValueEntity.PatientEntity> mList = new ArrayList<PatientListEntity.ReturnValueEntity.PatientEntity>();
        int size = allPatients.size();
        for (int i = 0; i < size; i++) {
            PatientListEntity.ReturnValueEntity.PatientEntity mInfo = allPatients.get(i);
            String name;
            // A non-empty doctorRemark is used for the letter in preference to userName.
            if(KGToolUtils.isNotEmpty(mInfo.doctorRemark)){
            	name = mInfo.doctorRemark;
            }else{
                name = mInfo.userName;
            }
            // Takes the first character of the pinyin and upper-cases it. For example, if
            // transformPinYin returns "li", the letter is "L".
            String firstLetter = KGToolUtils.transformPinYin(name).substring(0, 1).toUpperCase();
            boolean isMatch = false;
            // A letter that is not one of KGSideBar.indexLetters is grouped under "*".
            for (String s : KGSideBar.indexLetters) {
                if (TextUtils.equals(firstLetter, s)) {
                    isMatch = true;
                    break;
                }
            }
            if (isMatch) {
                mInfo.firstPinYin = firstLetter;
            } else {
                mInfo.firstPinYin = "*";
            }
            mList.add(mInfo);
        }
        return mList;
    }

    /**
     * 获取添加拼音后的list对象   适配器adapter中需要的数据
     */
    private ArrayList<PatientListEntity.ReturnValueEntity.PatientEntity> getAddPinyinToList(ArrayList<PatientListEntity.ReturnValueEntity.PatientEntity> allPatients) {
        // Precondition: the input is sorted by firstPinYin, since a section row is inserted only
        // where a letter differs from the one before it. Example: letters [*, A, A, C] become [row
        // *, *, row A, A, A, row C, C], and the side bar receives [*, A, C].
        ArrayList<PatientListEntity.ReturnValueEntity.PatientEntity> mList = new ArrayList<PatientListEntity.ReturnValueEntity.PatientEntity>();
        int count = allPatients.size();
        Set<String> sideBar = new TreeSet<String>();
        for (int i = 0; i < count; i++) {
            PatientListEntity.ReturnValueEntity.PatientEntity mInfo = allPatients.get(i);
            if (i == 0) {
                // Section rows are fresh entities with only firstPinYin and tipPinyin set, both to
                // the letter of the patient that follows.
                PatientListEntity.ReturnValueEntity.PatientEntity mNewInfo = new PatientListEntity().new ReturnValueEntity().new PatientEntity();
                mNewInfo.firstPinYin = mInfo.firstPinYin;
                mNewInfo.tipPinyin = mInfo.firstPinYin;
                mList.add(mNewInfo);
            } else {
                PatientListEntity.ReturnValueEntity.PatientEntity oldInfo = allPatients.get(i - 1);
                String pinyin = mInfo.firstPinYin;
                String oldPinyin = oldInfo.firstPinYin;
                if (!oldPinyin.equals(pinyin)) {
                    PatientListEntity.ReturnValueEntity.PatientEntity mNewInfo = new PatientListEntity().new ReturnValueEntity().new PatientEntity();
                    mNewInfo.firstPinYin = mInfo.firstPinYin;
                    mNewInfo.tipPinyin = mInfo.firstPinYin;
                    mList.add(mNewInfo);
                }
            }
            mList.add(mInfo);
            // The set keeps each letter once, in order.
            sideBar.add(mInfo.firstPinYin);
        }
        // An empty input gives an empty letter array to the side bar.
        String[] sideLetters = sideBar.toArray(new String[0]);
        mSideBar.setShowPinYin(sideLetters);
        return mList;
    }

    /**
     * 患者列表排序（根据A～Z排序）
     */
    public class PinyinComparator implements Comparator<PatientListEntity.ReturnValueEntity.PatientEntity> {
        @Override
        public int compare(PatientListEntity.ReturnValueEntity.PatientEntity first, PatientListEntity.ReturnValueEntity.PatientEntity second) {
            // Compares only the one-character keys, so patients with the same letter compare as
            // equal.
            return first.firstPinYin.compareTo(second.firstPinYin);
        }
    }
    
    @Override
	public void onDestroy() {
    	if(updatePatientReceiver != null  && mContext != null){
    		mContext.unregisterReceiver(updatePatientReceiver);
    	}
		super.onDestroy();
	}

    /**
     * 更新患者数量
     */
    public class UpdatePatientReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if(context != null){
        		// Every broadcast reloads the list. Flag "1" also adds one to the stored
        		// new-patient count and refreshes the badge; other values do nothing more.
        		String flag = intent.getStringExtra("flag");
        		getPatientListInfo();
        		if(TextUtils.equals(flag, "1")){
        			// Uses the same preferences file and key that displayNewPatient reads.
        			SharedPreferences spf = mContext.getApplicationContext().getSharedPreferences("new_patient_count", Context.MODE_PRIVATE);
				    int count = spf.getInt("new_patient_count", 0);
				    count = count + 1;
				    spf.edit().putInt("new_patient_count", count).apply();
				    displayNewPatient();
        		}else if(TextUtils.equals(flag, "2")){
				}
        	}
        }
    }

    /**
     * 获取未执行的新患者数量并显示
     */
    private void displayNewPatient(){
    	if(mContext != null && tv_new_patient_count != null){
    		SharedPreferences spf = mContext.getApplicationContext().getSharedPreferences("new_patient_count", Context.MODE_PRIVATE);
    		int count = spf.getInt("new_patient_count", 0);
    		// Caps the shown number at 99: a stored 150 shows "99". Zero or less hides the badge.
    		if(count > 99){
    			count = 99;
    		}
    		if(count > 0){
    			tv_new_patient_count.setText(String.valueOf(count));
            	tv_new_patient_count.setVisibility(View.VISIBLE);
    		}else{
    			tv_new_patient_count.setVisibility(View.GONE);
    		}
    	}
    }
}

/*
 * Hosts the hospital-choosing flow as fragments swapped in one container: provinces, cities,
 * hospitals and a name search. mFragmentList keeps the navigation stack by hand. Each forward step
 * replaces the container and pushes the fragment; back() pops and shows the previous entry, and
 * finishes the activity when only one entry is left. Pressing search or enter with text shows a
 * search fragment and passes the text to it. onCreate starts at the province list with isToNext
 * true.
 */
package com.rennotia.kangGo.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.base.KGBaseFragment;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

import java.util.ArrayList;

public class SelectHospitalActivity extends KGBaseActivity {
	// 记录fragment集合
	private ArrayList<KGBaseFragment> mFragmentList = null;
	private EditText et_search;
	private int current_position = 0;
	/**
	 * Non-null only while the search fragment is the current page. toFragment resets it, so the
	 * next search after navigating creates a new fragment.
	 */
	private SelectHospitaSearchFragment mSearchFragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_hospital);
		mFragmentList = new ArrayList<KGBaseFragment>();
		initUI();
		Bundle bundle = new Bundle();
		// status_mode 0 marks the province level. isToNext true lets that page jump once to the
		// located province's cities.
		bundle.putInt("status_mode", 0);
		bundle.putBoolean("isToNext", true);
		selectProvinceCity(bundle);
	}

	/**
	 * 初始化画面元素
	 */
	private void initUI() {
		KGBaseTitlebar titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
		titlebar.setLeftImageView(R.drawable.come_back_icon, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		titlebar.setMiddleText(R.string.select_hospital);
		et_search = (EditText) findViewById(R.id.et_search);
		/**搜索 */
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard is hidden for every editor action, including ones not treated as a
				// search.
				KGToolUtils.hideKeyboard(mContext, et_search); // 隐藏输入法
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String content = et_search.getText().toString().trim();
					if(KGToolUtils.isNotEmpty(content)){
						// toSearchFragment assigns mSearchFragment, so the setSearch call below
						// always has a target.
						if(mSearchFragment == null){
							SelectHospitaSearchFragment fragment = new SelectHospitaSearchFragment();
							toSearchFragment(fragment);
						}
						mSearchFragment.setSearch(content);
					}
					// Search and enter are consumed even when the text is empty, so the editor
					// does not run its default action.
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 到下一个fragment
	 * @param fragment
	 * @param isAdd 是否要添加到集合中
	 */
	public void toFragment(KGBaseFragment fragment, boolean isAdd) {
		mSearchFragment = null;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// back() passes false because the fragment being shown again is already in the list.
		if (isAdd) {
			mFragmentList.add(fragment);
		}

		ft.replace(R.id.rl_display_content, fragment); 
		// commitAllowingStateLoss lets the swap happen even after the activity's state has been
		// saved. A change made then is lost if that state is restored.
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * 选择省，市
	 * @param bundle
	 */
	public void selectProvinceCity(Bundle bundle){
		SelectHospitalCityFragment fragment = new SelectHospitalCityFragment();
		fragment.setArguments(bundle);
		toFragment(fragment, true);
	}
	
	/**
	 * 搜索页面
	 * @param fragment
	 */
	private void toSearchFragment(SelectHospitaSearchFragment fragment) {
		mSearchFragment = fragment;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The search page is pushed like any other page, so back returns to the page that was
		// showing before the search.
		mFragmentList.add(fragment);

		ft.replace(R.id.rl_display_content, fragment); 
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key goes through back(), so it pops the fragment list instead of always closing
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	private void back(){
		et_search.setText(""); // 清空输入框
		if(mFragmentList.size() == 1){ // 只剩第一页时关闭页面
			finish();
		}else{
			mFragmentList.remove(mFragmentList.size() - 1);
			KGBaseFragment fragment = mFragmentList.get(mFragmentList.size() - 1);
			// When going back to a province or city page, isToNext is set false so it does not
			// jump again. For example: provinces auto-open cities, back pops the cities, and the
			// province page then stays put instead of pushing the cities again.
			if(fragment instanceof SelectHospitalCityFragment){
				Bundle bundle = fragment.getArguments();
				bundle.putBoolean("isToNext", false);
				fragment.setArguments(bundle);
			}
			toFragment(fragment, false);
		}
	}
}

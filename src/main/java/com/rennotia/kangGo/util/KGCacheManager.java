/*
 * A process-wide singleton that stores the logged-in user's profile in the "user_info_1"
 * preferences file and the messaging credentials in "yun_user_info". The profile is also held in
 * mUserEntity. saveUserInfo sets it, getUserInfo and getParamsUserId load it from the file on
 * first use, and clearUserInfo clears both. isLogin reads login state from userId and accessToken.
 * The messaging credentials are read from the file on every call and never cached.
 */
package com.rennotia.kangGo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennotia.kangGo.entity.LoginUserEntity;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;

public class KGCacheManager {

	/**
	 * Created on the first call to getInstance and kept for the life of the process.
	 */
	private static KGCacheManager manager = null;  
	
	private Context mContext = null;
	/**
	 * A null value means the profile has not been loaded yet or was just cleared.
	 */
	private LoginUserEntity.ReturnValueEntity.UserEntity mUserEntity = null; 
	
	private KGCacheManager(Context mContext) {
		// Only the application context is kept, so the singleton does not hold on to the activity
		// or service that created it.
		this.mContext =mContext.getApplicationContext();
	}
	
	/**
	 * Only the first caller's context is used. Contexts passed on later calls are ignored.
	 */
	public static synchronized KGCacheManager getInstance(Context mContext){
		if(manager == null){
			manager = new KGCacheManager(mContext);
		}
		return manager;
	}
	
	/**
	 * 保存用户信息
	 * @param userInfo
	 * @return
	 */
	public boolean saveUserInfo(LoginUserEntity.ReturnValueEntity.UserEntity userInfo){
		// The cache is updated before the write, so this process sees the new values even if
		// commit returns false. A null userInfo throws a NullPointerException.
		mUserEntity = userInfo;
		//在指定的名字的存储文件中，取得其操作权，如果还不存在就会创建一个存储文件，在存储文件中添加一个key/value对。 
		SharedPreferences spf = mContext.getSharedPreferences("user_info_1", Context.MODE_PRIVATE);
		//该类用户保存数据。
		SharedPreferences.Editor editor= spf.edit();
		
		editor.putString("cellphoneNum", userInfo.cellphoneNum);	//手机号
		editor.putString("patientNum", userInfo.patientNum);		//我的病ID号
		editor.putString("integral", userInfo.integral);			//积分
		editor.putString("headUrl", userInfo.headUrl);				//头像

		editor.putString("accessToken", userInfo.accessToken);
		editor.putString("userName", userInfo.userName);
		editor.putString("userId", userInfo.userId);
		editor.putString("praise", userInfo.praise);

		editor.putString("departmentName", userInfo.departmentName);
		editor.putString("department", userInfo.department);
		editor.putString("workCard", userInfo.workCard);
		editor.putString("certified", userInfo.certified);
		editor.putString("hospitalName", userInfo.hospitalName);
		editor.putString("hospital", userInfo.hospital);
		editor.putString("experience", userInfo.experience);
		editor.putString("skilled", userInfo.skilled);
		editor.putString("proTitle", userInfo.proTitle);
		editor.putString("isIdentify", userInfo.isIdentify);
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}
	
	/**
	 * 获取用户信息
	 * @return
	 */
	public LoginUserEntity.ReturnValueEntity.UserEntity getUserInfo(){
		if (mUserEntity == null) {
			// The file is read only once. After that, getUserInfo returns the cached object until
			// clearUserInfo resets it.
			mUserEntity = getUserEntity();
		}
		return mUserEntity;
	}
	
	private LoginUserEntity.ReturnValueEntity.UserEntity getUserEntity() {
		SharedPreferences spf = mContext.getSharedPreferences("user_info_1", Context.MODE_PRIVATE);
		// The nested entity classes are inner classes, so each one needs an enclosing instance of
		// the class around it.
		LoginUserEntity.ReturnValueEntity.UserEntity mEntity = (new LoginUserEntity()).new ReturnValueEntity().new UserEntity() ;
		
		
		// Keys that are missing read back as "". After clearUserInfo this method returns an entity
		// whose fields are all empty strings, not null.
		mEntity.accessToken = spf.getString("accessToken", "");
		mEntity.cellphoneNum = spf.getString("cellphoneNum", "");
		mEntity.headUrl = spf.getString("headUrl", "");
		mEntity.integral = spf.getString("integral", "");
		mEntity.patientNum = spf.getString("patientNum", "");
		mEntity.userId = spf.getString("userId", "");
		mEntity.userName = spf.getString("userName" , "");
		
		mEntity.praise =spf.getString("praise", "");
		
		mEntity.departmentName = spf.getString("departmentName", "");
		mEntity.department = spf.getString("department", "");
		mEntity.workCard = spf.getString("workCard", "");
		mEntity.certified = spf.getString("certified", "");
		mEntity.hospitalName = spf.getString("hospitalName", "");
		mEntity.hospital = spf.getString("hospital", "");
		mEntity.experience = spf.getString("experience", "");
		mEntity.skilled = spf.getString("skilled", "");
		mEntity.proTitle = spf.getString("proTitle", "");
		mEntity.isIdentify= spf.getString("isIdentify", "");
		
		return mEntity;			
	}
		
	/**
	 * 根据当前用户的userId和accessToken 设置参数列表
	 * @return userId accessToken 
	 */
	public HashMap<String, Object> getParamsUserId() {
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		if (mUserEntity == null) {
			mUserEntity = getUserEntity();
		}
		// When no one is logged in, both values are empty strings.
		params.put("userId", mUserEntity.userId);
		params.put("accessToken", mUserEntity.accessToken);
		
		return params;

	}
	
	/**
	 * 清除本地用户信息
	 */
	public boolean clearUserInfo(){
		// After this, the next getUserInfo reloads from the now-empty file and returns an entity
		// with empty fields.
		mUserEntity = null;
		SharedPreferences spf = mContext.getSharedPreferences("user_info_1", Context.MODE_PRIVATE);
		return spf.edit().clear().commit();
	}
	
	/**
	 * 用于判断是否是登录状态。
	 * @return 当前为null表示未登录
	 */
	public boolean isLogin() {
		// getUserInfo never yields null here. The result is true only when KGToolUtils.isNotEmpty is
		// true for both userId and accessToken.
		mUserEntity = getUserInfo();
		if (mUserEntity == null || !KGToolUtils.isNotEmpty(mUserEntity.userId) || !KGToolUtils.isNotEmpty(mUserEntity.accessToken)) {
			return false;
		} else {
			return true;
		}
	}
	
	
	/**
	 * 保存云信账号登录信息
	 * @param mInfo
	 */
	public boolean saveNIMLoginInfo(LoginInfo mInfo) {
		SharedPreferences spf = mContext.getSharedPreferences("yun_user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor= spf.edit();
		// A null mInfo throws a NullPointerException.
		editor.putString("account", mInfo.getAccount());
		editor.putString("token", mInfo.getToken());
		return editor.commit();
		
	}
	
	/**
	 * 获取云信账号登录信息
	 * @return
	 */
	public LoginInfo getNIMLoginInfo() {
		
		SharedPreferences spf = mContext.getSharedPreferences("yun_user_info", Context.MODE_PRIVATE);
		String account = spf.getString("account", null);
		String token = spf.getString("token", null);
		// The defaults are null. This returns null when KGToolUtils.isNotEmpty is false for either
		// value.
		if (!KGToolUtils.isNotEmpty(account) || !KGToolUtils.isNotEmpty(token)) {
			return null;
		} else {
			return new LoginInfo(account, token);
		}
	}
	
	/**
	 * 清除云信账号登录信息
	 */
	public boolean clearNIMLoginInfo(){
		SharedPreferences spf = mContext.getSharedPreferences("yun_user_info", Context.MODE_PRIVATE);
		// This clears only the messaging credentials. The user profile file is left as it is.
		return spf.edit().clear().commit();
	}
}

/*
 * Builds the two POST form values each request sends: an interfaceInfo JSON object describing the
 * caller and the action, and a params JSON object built from the caller's map. The constructor
 * stores the action code and the params and reads the app version name from the application.
 * toJsonParams then serializes both, adding each key only when its JSON string is non-empty.
 */
package com.rennotia.kangGo.networkRequest;

import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口相关信息的json格式
 */
public class KGRequestHeader {

	/**
	 * Body parameters. When this is null, getParamsJson returns an empty string and no params
	 * entry is sent.
	 */
	private HashMap<String, Object> params = null;
	public int actionCode; //接口编码
	public int sourceCode = 2; //来源
	public int osVersion = 22; //系统版本
	public String appVersion = "1.0"; //App 版本（取 value 不要取 code）
	public int actionVersion = 1; //接口版本

	/**
	 * @param actionCode
	 *            接口编码
	 * @param params
	 *            接口主体参数
	 */
	public KGRequestHeader(int actionCode, HashMap<String, Object> params) {

		this.actionCode = actionCode;
		this.params = params;
		// The 1.0 field default is always replaced here by the installed version name, so every
		// instance reports the real app version.
		appVersion = KGApplication.getInstance().getVersionName();
	}

	/**
	 * 返回网络请求的json格式参数
	 */
	public HashMap<String, String> toJsonParams() {
		String paramsJson = getParamsJson();
		String interfaceInfoJson = getInterfaceInfoJson();
		HashMap<String, String> jsonParams = new HashMap<String, String>();
		if (KGToolUtils.isNotEmpty(interfaceInfoJson)) {
			jsonParams.put("interfaceInfo", interfaceInfoJson);
		}
		// Skipped when params is null, because getParamsJson then returns an empty string. An
		// empty map still produces "{}" and is sent.
		if (KGToolUtils.isNotEmpty(paramsJson)) {
			jsonParams.put("params", paramsJson);
		}
		return jsonParams;
	}

	/**
	 * 获取接口主体参数的json格式
	 */
	private String getParamsJson() {
		String paramsStr = "";
		if (null == params) {
			return paramsStr;
		}
		Iterator<String> iterator = params.keySet().iterator();
		JSONObject jsonObject = new JSONObject();

		while (iterator.hasNext()) {
			String key = iterator.next();
			Object object = params.get(key);
			try {
				// A JSONException drops only this key and the loop goes on with the rest.
				jsonObject.put(key, object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		paramsStr = jsonObject.toString();
		return paramsStr;
	}

	/**
	 * 获取接口相关信息的json格式
	 */
	private String getInterfaceInfoJson() {
		String interfaceInfoStr = "";
		JSONObject obj = new JSONObject();

		try {
			obj.put("sourceCode", sourceCode);
			obj.put("osVersion", osVersion);
			obj.put("appVersion", appVersion);
			obj.put("actionCode", actionCode);
			obj.put("actionVersion", actionVersion);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		interfaceInfoStr = obj.toString();
		return interfaceInfoStr;
	}
}

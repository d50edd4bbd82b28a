package com.rennotia.kangGo.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

//JSON解析类
public final class KGJsonResolve {
	
	
	/**
	 * 适用于单个对象的解析
	 * @param string 要解析的JSON数据
	 * @param clx   要解析的对象的Class
	 * @return 对应的实体对象，数据为空或空数组时返回null
	 */
	public <T> T resolveSingle(String string, Class<T> clx) throws JsonSyntaxException,Exception{

		T object =null;
		// Gson runs only when KGToolUtils.isNotEmpty(string) is true and the text is not "[]";
		// otherwise the result is null. Malformed JSON throws JsonSyntaxException.
		if (KGToolUtils.isNotEmpty(string) && !string.equals("[]")) {
			Gson gson = new Gson();
			object = gson.fromJson(string, clx);
		}
	
		return object;
	}
}

/*
 * Sends POST requests through the application's Volley queue and routes the outcome to a
 * KGVolleyResponseListener. Plain form posts use KGVolleyGsonRequest and file uploads use
 * KGMultipartRequest; the overloads without a URL take the server address from the kangGo.server
 * system property. Each call first cancels queued requests that share its tag. On success the
 * listener gets onSuccess (skipped for a null result) and then onRequestEnd. On failure
 * requestError shows a toast, then onError and onRequestEnd run. The raw response text goes to
 * onResponse.
 */
package com.rennotia.kangGo.networkRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.rennotia.kangGo.base.KGApplication;
import com.rennotia.kangGo.entity.UploadImageEntity;
import com.rennotia.kangGo.util.KGLog;
import com.rennotia.kangGo.util.KGToast;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 网络请求工具类
 */
public class KGVolleyNetworkRequest<T> {

	/**
	 * @param postParams
	 *            post请求的参数
	 * @param requestTag
	 *            网络请求标记
	 * @param clazz
	 *            要解析成对应的类
	 * @param responseListener
	 *            结果响应接口
	 */
	public void requestGson(HashMap<String, String> postParams,
							String requestTag, final Class<T> clazz,
							final KGVolleyResponseListener<T> responseListener) {

		// Uses the built-in address only when the kangGo.server property is unset.
		requestGson(System.getProperty("kangGo.server", "http://appserver.doctor.example"), postParams, requestTag, clazz, responseListener);

	}

	/**
	 * @param httpUrl
	 *             网络连接
	 * @param postParams
	 *            post请求的参数
	 * @param requestTag
	 *            网络请求标记
	 * @param clazz
	 *            要解析成对应的类
	 * @param responseListener
	 *            结果响应接口
	 */
	public void requestGson(String httpUrl,HashMap<String, String> postParams,
							String requestTag, final Class<T> clazz,
							final KGVolleyResponseListener<T> responseListener) {

		// region 请求开始
		KGLog.d("KGVolleyNetworkRequest", "--请求连接-->" + httpUrl);
		// Cancels any pending request queued under the same tag before adding this one, so two
		// calls with tag "1" leave only the second to deliver callbacks. An empty tag skips the
		// cancel.
		if (KGToolUtils.isNotEmpty(requestTag)) {
			KGApplication.getInstance().cancelAllVolleyRequests(requestTag);
		}
		// endregion

		KGVolleyGsonRequest<T> gsonRequest = new KGVolleyGsonRequest<T>(
				Request.Method.POST, httpUrl, clazz, postParams,
				// 获取对应json
				new Response.Listener<T>() {
					@Override
					public void onResponse(T response) {
						// onRequestEnd runs even when the parsed result is null, so a caller's
						// progress dialog is dismissed on this path as well; onSuccess runs only
						// for non-null results.
						if (null != responseListener) {
							if (null != response) {
								responseListener.onSuccess(response);
							}
							responseListener.onRequestEnd();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The toast is shown before the listener is told of the error.
				requestError(error);
				if (null != responseListener) {
					responseListener.onError();
					responseListener.onRequestEnd();
				}
			}
		},
				//返回json数据
				new KGVolleyGsonRequest.ReturnListener(){
					// Forwards the raw response text to listener.onResponse, which does nothing
					// unless the caller overrides it.
					@Override
					public void onResponse(String response) {
						if (null != responseListener) {
							responseListener.onResponse(response);
						}
					}
				});
		// The tag given here is what later calls with the same tag cancel.
		KGApplication.getInstance().addToVolleyRequestQueue(
				gsonRequest, requestTag);
	}

	/**
	 * @param postParams
	 *            post请求的参数
	 * @param mUploadImageEntity
	 *            文件对象
	 * @param requestTag
	 *            网络请求标记
	 * @param clazz
	 *            要解析成对应的类
	 * @param responseListener
	 *            结果响应接口
	 */
	public void requestGson(HashMap<String, String> postParams,ArrayList<UploadImageEntity> mUploadImageEntity,
			String requestTag, final Class<T> clazz,
			final KGVolleyResponseListener<T> responseListener) {
		// Same server fallback as the form-post overload, here for uploads.
		requestGson(System.getProperty("kangGo.server", "http://appserver.doctor.example"),postParams, mUploadImageEntity, requestTag, clazz, responseListener);

	}

	/**
	 * @param httpUrl
	 *             网络连接
	 * @param postParams
	 *            post请求的参数
	 * @param mUploadImageEntity
	 *            文件对象
	 * @param requestTag
	 *            网络请求标记
	 * @param clazz
	 *            要解析成对应的类
	 * @param responseListener
	 *            结果响应接口
	 */
	public void requestGson(String httpUrl,HashMap<String, String> postParams,ArrayList<UploadImageEntity> mUploadImageEntity,
							String requestTag, final Class<T> clazz,
							final KGVolleyResponseListener<T> responseListener) {
		// region 请求开始

		KGLog.d("KGVolleyNetworkRequest", "--请求连接-->" + httpUrl);
		// Same cancel-by-tag step as the form request.
		if (KGToolUtils.isNotEmpty(requestTag)) {
			KGApplication.getInstance().cancelAllVolleyRequests(requestTag);
		}
		// endregion


		KGMultipartRequest<T> mMultipartRequest = new KGMultipartRequest<T>(
				httpUrl, clazz, postParams, mUploadImageEntity,
				// 获取对应json
				new Response.Listener<T>() {
					@Override
					public void onResponse(T response) {
						// Same callback order as the form request: onSuccess only for a non-null
						// result, then onRequestEnd.
						if (null != responseListener) {
							if (null != response) {
								responseListener.onSuccess(response);
							}
							responseListener.onRequestEnd();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				requestError(error);
				if (null != responseListener) {
					responseListener.onError();
					responseListener.onRequestEnd();
				}
			}
		},
				//返回json数据
				new KGMultipartRequest.ReturnListener(){
					@Override
					public void onResponse(String response) {
						if (null != responseListener) {
							responseListener.onResponse(response);
						}
					}
				}
		);
		KGApplication.getInstance().addToVolleyRequestQueue(
				mMultipartRequest, requestTag);
	}

	/**
	 * 请求错误类型返回
	 */
	private void requestError(VolleyError volleyError) {

		// The checks run in order and the first matching type picks the message. In Volley,
		// NoConnectionError is a subclass of NetworkError, so both get the same text. Any other
		// error that carries a response body shows that body, decoded with the platform default
		// charset. An error with no body shows nothing.
		if (null != volleyError) {
			/**
			 * 请求认证失败
			 */
			if (volleyError instanceof AuthFailureError) {
				// AuthFailureError is shown as a link error, not as an authentication message.
				KGToast.makeText(KGApplication.getInstance(), "请求链接错误");

			}
			/**
			 * 无法连接到网络
			 */
			else if (volleyError instanceof NetworkError || volleyError instanceof NoConnectionError) {
				KGToast.makeText(KGApplication.getInstance(), "无法链接到网络");

			}
			/**
			 * 请求超时
			 */
			else if (volleyError instanceof TimeoutError) {
				KGToast.makeText(KGApplication.getInstance(), "请求超时");

			}
			/**
			 * 数据解析错误
			 */
			else if (volleyError instanceof ParseError) {
				KGToast.makeText(KGApplication.getInstance(), "数据解析错误");
			} else if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
				/***
				 * 服务端返回错误信息
				 */
				KGToast.makeText(KGApplication.getInstance(), new String(volleyError.networkResponse.data));

			}

		}
	}

}

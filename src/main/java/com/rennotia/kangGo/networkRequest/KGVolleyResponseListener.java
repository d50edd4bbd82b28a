/*
 * Callbacks for one request: onSuccess with the parsed result or onError, then onRequestEnd in
 * both cases. onResponse may also receive the raw text.
 */
package com.rennotia.kangGo.networkRequest;

/**
 * 请求数据的返回接口
 *
 */
public abstract class KGVolleyResponseListener<T>  {

    public abstract void onSuccess(T response);

    public void onResponse(String response){

    }

    public abstract void onError();

    public abstract void onRequestEnd();

}

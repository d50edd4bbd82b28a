/*
 * A Volley request that sends its params as a form and parses the response body into clazz with
 * Gson. parseNetworkResponse runs first and stores the raw text. deliverResponse then passes that
 * text to the ReturnListener before the parsed object goes to the Listener. Parse failures become
 * a ParseError for the error listener.
 */
package com.rennotia.kangGo.networkRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单 POST 请求：返回的 json 先原样交给 ReturnListener，再用 Gson 解析成 clazz 交给 Listener
 */
public class KGVolleyGsonRequest<T> extends Request<T> {

    private final Class<T> clazz;
    private final HashMap<String, String> params;
    private final Response.Listener<T> listener;
    private final ReturnListener returnListener;
    /**
     * The body text of the response, kept from parseNetworkResponse (network thread) until
     * deliverResponse (main thread).
     */
    private String responseJson;

    public KGVolleyGsonRequest(int method, String url, Class<T> clazz, HashMap<String, String> params,
                               Response.Listener<T> listener, Response.ErrorListener errorListener,
                               ReturnListener returnListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.params = params;
        this.listener = listener;
        this.returnListener = returnListener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers and falls back to UTF-8 when none is
            // given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = new Gson().fromJson(json, clazz);
            // The raw text is stored only after Gson parsing succeeds, so a failed parse leaves no
            // text for delivery.
            responseJson = json;
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Either listener may be null, and each is skipped on its own.
        if (returnListener != null) {
            returnListener.onResponse(responseJson);
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * 返回原始 json 字符串
     */
    public interface ReturnListener {
        void onResponse(String response);
    }
}

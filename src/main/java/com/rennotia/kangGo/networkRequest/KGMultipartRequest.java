package com.rennotia.kangGo.networkRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.rennotia.kangGo.entity.UploadImageEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * multipart/form-data POST 请求：参数作为文本段，图片作为文件段（段名为 paramsKey）。
 * 返回的 json 先原样交给 ReturnListener，再用 Gson 解析成 clazz 交给 Listener
 */
public class KGMultipartRequest<T> extends Request<T> {

    private static final String LINE_END = "\r\n";

    private final String boundary = "----KangGoBoundary" + System.currentTimeMillis();
    private final Class<T> clazz;
    private final HashMap<String, String> postParams;
    private final ArrayList<UploadImageEntity> files;
    private final Response.Listener<T> listener;
    private final ReturnListener returnListener;
    private String responseJson;

    public KGMultipartRequest(String url, Class<T> clazz, HashMap<String, String> postParams,
                              ArrayList<UploadImageEntity> files, Response.Listener<T> listener,
                              Response.ErrorListener errorListener, ReturnListener returnListener) {
        super(Method.POST, url, errorListener);
        this.clazz = clazz;
        this.postParams = postParams;
        this.files = files;
        this.listener = listener;
        this.returnListener = returnListener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (postParams != null) {
                for (Map.Entry<String, String> entry : postParams.entrySet()) {
                    writeText(bos, "--" + boundary + LINE_END);
                    writeText(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    writeText(bos, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                    writeText(bos, entry.getValue() + LINE_END);
                }
            }
            if (files != null) {
                for (UploadImageEntity entity : files) {
                    File file = entity.paramsValue;
                    String contentType = URLConnection.guessContentTypeFromName(file.getName());
                    if (contentType == null) {
                        contentType = "image/jpeg";
                    }
                    writeText(bos, "--" + boundary + LINE_END);
                    writeText(bos, "Content-Disposition: form-data; name=\"" + entity.paramsKey
                            + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
                    writeText(bos, "Content-Type: " + contentType + LINE_END + LINE_END);
                    writeFile(bos, file);
                    writeText(bos, LINE_END);
                }
            }
            writeText(bos, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            // An unreadable image fails the request; Volley delivers it to the ErrorListener.
            throw new IllegalStateException("multipart body: " + e.getMessage(), e);
        }
        return bos.toByteArray();
    }

    private void writeText(ByteArrayOutputStream bos, String text) throws IOException {
        bos.write(text.getBytes("UTF-8"));
    }

    private void writeFile(ByteArrayOutputStream bos, File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = new Gson().fromJson(json, clazz);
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

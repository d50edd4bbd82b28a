/*
 * Builds a multipart/form-data POST body in memory, with the form params first and the image files
 * after them. Parsing and delivery of the response are inherited from the parent request.
 * getBodyContentType and getBody share one boundary, fixed when the request is created, so the
 * header and the body always agree.
 */
package com.rennotia.kangGo.networkRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.rennotia.kangGo.entity.UploadImageEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * multipart/form-data POST 请求：参数作为文本段，图片作为文件段（段名为 paramsKey）。
 * 返回的处理同 KGVolleyGsonRequest（其 ReturnListener 即 KGMultipartRequest.ReturnListener）
 */
public class KGMultipartRequest<T> extends KGVolleyGsonRequest<T> {

    private static final String LINE_END = "\r\n";

    /**
     * The boundary includes the creation time in milliseconds, so requests created in different
     * milliseconds get different boundaries.
     */
    private final String boundary = "----KangGoBoundary" + System.currentTimeMillis();
    private final ArrayList<UploadImageEntity> files;

    public KGMultipartRequest(String url, Class<T> clazz, HashMap<String, String> postParams,
                              ArrayList<UploadImageEntity> files, Response.Listener<T> listener,
                              Response.ErrorListener errorListener, ReturnListener returnListener) {
        super(Method.POST, url, clazz, postParams, listener, errorListener, returnListener);
        this.files = files;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Map<String, String> postParams = getParams();
        try {
            if (postParams != null) {
                // Each text part is a boundary line, a Content-Disposition naming the field, a
                // text/plain UTF-8 header, a blank line, and then the value followed by CRLF.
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
                    // The type is guessed from the file name's extension: "photo.png" gives
                    // image/png, while an unknown extension falls back to image/jpeg.
                    String contentType = URLConnection.guessContentTypeFromName(file.getName());
                    if (contentType == null) {
                        contentType = "image/jpeg";
                    }
                    writeText(bos, "--" + boundary + LINE_END);
                    writeText(bos, "Content-Disposition: form-data; name=\"" + entity.paramsKey
                            + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
                    writeText(bos, "Content-Type: " + contentType + LINE_END + LINE_END);
                    writeFile(bos, file);
                    // The CRLF after the file bytes ends the part before the next boundary line.
                    writeText(bos, LINE_END);
                }
            }
            // The closing boundary, with two trailing dashes, ends the body; it is written even
            // when there are no params and no files.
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
            // Copies the file in 8 KB chunks until read returns -1, and the finally block closes
            // the stream even when a read fails.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
    }
}

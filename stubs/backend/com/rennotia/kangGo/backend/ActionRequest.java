// Stand-in for the app's server (not the real one): one POSTed action. Parses the form body
// (application/x-www-form-urlencoded or multipart/form-data with the text fields interfaceInfo and
// params plus file parts) and gives the handlers typed access to params, files and the session.
package com.rennotia.kangGo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActionRequest {

    /** Thrown by a handler: answered as state 0 with this message. */
    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    public static class Upload {
        public String fileName;
        public byte[] data;
    }

    public final BackendState state;
    public int actionCode;
    public JsonObject params = new JsonObject();
    public final Map<String, String> fields = new LinkedHashMap<>();
    /** File parts by part name. */
    public final Map<String, Upload> files = new LinkedHashMap<>();
    /** The message sent with a successful reply. */
    public String message = "操作成功";

    public ActionRequest(BackendState state, String contentType, byte[] body) {
        this.state = state;
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(contentType, body);
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        String info = fields.get("interfaceInfo");
        if (info == null) {
            throw new Fail("缺少interfaceInfo");
        }
        JsonElement code = JsonParser.parseString(info).getAsJsonObject().get("actionCode");
        actionCode = code == null ? 0 : code.getAsInt();
        String p = fields.get("params");
        if (p != null && !p.isEmpty()) {
            params = JsonParser.parseString(p).getAsJsonObject();
        }
    }

    private void parseUrlEncoded(String body) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void parseMultipart(String contentType, byte[] body) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                boundary = part.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            throw new Fail("缺少boundary");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                Upload u = new Upload();
                u.fileName = fileName;
                u.data = data;
                files.put(name, u);
            } else if (name != null) {
                fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    /** A parameter of the Content-Disposition header, e.g. name="x". */
    private static String headerValue(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(key + "=")) {
                    return part.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- params ----

    /** The param as text (numbers too), or null when absent. */
    public String str(String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The param as trimmed text, "" when absent. */
    public String text(String key) {
        String s = str(key);
        return s == null ? "" : s.trim();
    }

    /** The param as text; state 0 with the message when it is absent or blank. */
    public String required(String key, String failMessage) {
        String s = text(key);
        if (s.isEmpty()) {
            throw new Fail(failMessage);
        }
        return s;
    }

    public int integer(String key, int def) {
        String s = str(key);
        try {
            return s == null ? def : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int pageIndex() {
        return Math.max(1, integer("pageIndex", 1));
    }

    /** A list param sent as a JSON array, as text holding one (2002's visitTime) or as one value. */
    public List<JsonElement> list(String key) {
        List<JsonElement> out = new ArrayList<>();
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsString().trim().startsWith("[")) {
            e = JsonParser.parseString(e.getAsString());
        }
        if (e.isJsonArray()) {
            for (JsonElement item : (JsonArray) e) {
                out.add(item);
            }
        } else {
            out.add(e);
        }
        return out;
    }

    public List<String> strings(String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : list(key)) {
            out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
        }
        return out;
    }

    // ---- session ----

    /** The doctor whose userId + accessToken the request carries; state 0 "登录已失效" otherwise. */
    public DoctorData doctor() {
        DoctorData d = state.doctor(str("userId"));
        String token = str("accessToken");
        if (d == null || token == null || !d.tokens.contains(token)) {
            throw new Fail("登录已失效");
        }
        return d;
    }

    public DoctorData.Patient patient(DoctorData d) {
        DoctorData.Patient p = d.patient(text("patientId"));
        if (p == null) {
            throw new Fail("患者不存在");
        }
        return p;
    }

    // ---- files ----

    /** Stores the file part (if sent) and gives its URL, or null. */
    public String saveUpload(String part) {
        Upload u = files.get(part);
        if (u == null || u.data.length == 0) {
            return null;
        }
        String ext = "jpg";
        int dot = u.fileName.lastIndexOf('.');
        if (dot >= 0 && dot < u.fileName.length() - 1) {
            ext = u.fileName.substring(dot + 1).toLowerCase();
        }
        String name = state.newId() + "." + ext;
        state.uploads.put(name, u.data);
        return state.url("/upload/" + name);
    }
}

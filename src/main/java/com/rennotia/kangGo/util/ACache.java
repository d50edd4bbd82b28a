/*
 * Stores strings on disk as one UTF-8 file per key, in a folder under the app cache directory that
 * get creates when it is missing. put replaces the key's file and getAsString reads it back whole;
 * both print I/O errors instead of throwing them.
 */
package com.rennotia.kangGo.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 简单的磁盘字符串缓存：每个 key 一个文件，放在应用缓存目录的 ACache 文件夹下
 */
public class ACache {

    private File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ACache(dir);
    }

    /**
     * 保存字符串；写入失败时只打印异常
     */
    public void put(String key, String value) {
        // A null value is ignored, so any earlier entry for the key is left as it was.
        if (value == null) {
            return;
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so a put replaces the old value.
            out = new FileOutputStream(new File(mCacheDir, key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 读取字符串，没有缓存时返回 null
     */
    public String getAsString(String key) {
        File file = new File(mCacheDir, key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized to the file length. read may return fewer bytes per call, so the
            // loop keeps reading until the buffer is full or the stream ends, and offset limits
            // the string to the bytes actually read.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int len;
            while (offset < data.length && (len = in.read(data, offset, data.length - offset)) != -1) {
                offset += len;
            }
            return new String(data, 0, offset, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // To the caller, a read error looks the same as a missing entry.
            return null;
        } finally {
            close(in);
        }
    }

    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

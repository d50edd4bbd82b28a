/*
 * Deletes a file or a whole directory tree, depth first.
 */
package com.rennotia.kangGo.util;

import java.io.File;

/**
 * 文件工具类
 */
public class KGFileUtils {

    /**
     * 删除文件；是文件夹时连同其中的内容一起删除
     *
     * @param path 文件或文件夹路径
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        // listFiles returns null for a plain file, so only directories recurse; children go first
        // because a directory must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}

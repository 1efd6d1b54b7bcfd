/*
 * Recursive file-tree helpers that sum byte sizes and delete a directory from the bottom up.
 */
package com.taldatec.speaker.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 目录（或文件）占用的字节数，递归统计
     */
    public static long getDirSizeForLong(File dir) {
        if (dir.isFile()) return dir.length();
        long size = 0;
        // listFiles gives null for a non-directory or unreadable path, which adds nothing.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) size += getDirSizeForLong(f);
        }
        return size;
    }

    /**
     * 删除目录及其下所有文件
     */
    public static boolean deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            // Children go first because File.delete fails on a non-empty directory; their results
            // are ignored, so only the last delete sets the return value.
            for (File f : files) deleteDir(f);
        }
        return dir.delete();
    }
}

/*
 * Measures, formats and deletes cache folders, walking the file tree recursively.
 */
package com.oblania.advertShareApp.util;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清理
 */
public class DataCleanManager {
    // A missing folder counts as 0 bytes.
    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Subfolders recurse and files add their length, so the total is the bytes of all
                // files beneath.
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    // e.g. "0B", "512B", "12.3KB", "1.2MB"
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int i = 0;
        while (size >= 1024 && i < units.length - 1) {
            // Example: 1536 bytes divides once to 1.5 with i 1, giving "1.5KB"; sizes below 1024
            // keep i 0 and print as whole bytes. Division stops at TB however large the size.
            size /= 1024;
            i++;
        }
        return i == 0 ? (long) size + "B" : String.format(Locale.US, "%.1f%s", size, units[i]);
    }

    /**
     * Deletes everything under filePath, and filePath itself when deleteThisPath is true.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are deleted before their folder, because File.delete fails on a
                // non-empty directory; a plain file has null listFiles and goes straight to the
                // delete check.
                deleteFolderFile(f.getPath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}

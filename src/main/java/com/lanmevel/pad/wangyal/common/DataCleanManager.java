/*
 * Measures and empties the app's internal cache directory, and the external cache directory too
 * when external storage is mounted. Both operations walk the directory trees recursively. Sizes
 * are summed in bytes and formatted in binary units.
 */
package com.lanmevel.pad.wangyal.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部 cache 与外部 cache 目录）的大小与清理
 */
public class DataCleanManager {

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (isMounted()) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (isMounted()) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    private static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Deletes depth-first so each directory is empty before its own delete; the given dir itself
     * is kept. A null dir or a plain file does nothing.
     */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        for (File file : dir.listFiles()) {
            deleteContents(file);
            file.delete();
        }
    }

    /**
     * A file adds its length, a directory adds the sum of its children, and null counts as zero.
     */
    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        for (File child : file.listFiles()) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * 不足 1KB 显示 0K，其余如 12.0KB、1.5MB、2.0GB
     */
    private static String getFormatSize(long size) {
        if (size < 1024) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB"};
        // Example: 1,572,864 bytes is 1536.0 KB, which one more division turns into 1.5, giving
        // 1.5MB. Anything past the GB range stays in GB.
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps a dot as the decimal separator whatever the device language.
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}

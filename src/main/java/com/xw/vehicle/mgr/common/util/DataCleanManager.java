/*
 * Static helpers: getDisSizeStr sums file sizes through the recursive getFolderSize and formats
 * the total, and cleanInternalCache empties the cache folder through the recursive delete.
 */
package com.xw.vehicle.mgr.common.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小与清除
 */
public class DataCleanManager {

    /**
     * Total size of the files under dir, e.g. "0B", "12.00KB", "1.20MB".
     */
    public static String getDisSizeStr(File dir) {
        double size = getFolderSize(dir);
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until the value is under 1024 or the unit reaches GB. For example, 1536
        // bytes gives 1.5 at KB, shown as "1.50KB", while 500 bytes stays "500B".
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return (i == 0 ? String.valueOf((long) size) : new DecimalFormat("0.00").format(size)) + units[i];
    }

    private static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        // listFiles is null for a plain file or for a folder that cannot be listed; the latter
        // counts as 0.
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }

    /**
     * Deletes everything in the app's internal cache folder; true when all of it is gone.
     */
    public static boolean cleanInternalCache(Context context) {
        // The cache folder itself stays. ok turns false if any top-level entry was not removed.
        boolean ok = true;
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                ok &= delete(f);
            }
        }
        return ok;
    }

    private static boolean delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        // Child results are ignored, but a folder that still has children fails to delete here, so
        // the returned result still reflects them.
        return file.delete();
    }
}

/*
 * Copies a raw resource into a file, either at a given path or under the storage directory, and
 * returns whether any bytes were written. copyRawResourceToDir builds the path from the storage
 * directory and a file name, then delegates to copyRawResourceToFile.
 */
package com.belrozo.videobox.util;

import android.content.Context;

import com.belrozo.cmmlib.CmmStoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import us.zoom.androidlib.util.StringUtil;

/**
 * 从res/raw目录下复制文件
 */
public class ResourceFileCopier {
    /**
     * 复制res/raw下的文件
     */
    public static boolean copyRawResourceToFile(Context context, int resId,
            String destPath, boolean retainIfExists) {
        if (context == null || resId == 0 || destPath == null) {
            return false;
        }
        final File file = new File(destPath);
        // An existing non-empty file is kept untouched, with the same false result as a failed
        // copy.
        if (retainIfExists && file.exists() && file.length() > 0) {
            return false;
        }
        // Without retainIfExists an existing file is overwritten; with it only a missing or empty
        // file gets written.
        if (!retainIfExists || !file.exists() || file.length() == 0) {
            try (InputStream in = context.getResources().openRawResource(resId);
                 FileOutputStream fos = new FileOutputStream(file) ) {
                    // The buffer holds at least 8192 bytes, or more when the stream reports more
                    // bytes available at once.
                    byte[] buff = new byte[Math.max(in.available(), 8192)];
                    int r;
                    long total = 0;
                    while ((r = in.read(buff)) > 0) {
                        fos.write(buff, 0, r);
                        total += r;
                    }
                    // An empty resource still leaves an empty file behind but reports false.
                    if (total > 0) {
                        return true;
                    }
            } catch (Exception e){
                // do nothing
            }
        }
        // Reached after a swallowed open, read or write exception, or when nothing was copied.
        return false;
    }

    /**
     * 复制res/raw下的文件到存储目录
     */
    public static boolean copyRawResourceToDir(Context context, int resId,
            String destFileName, boolean retainIfExists) {
        if (context == null) {
            return false;
        }
        String outputDir = CmmStoragePaths.getStorageDir(true, true);
        if (StringUtil.isEmptyOrNull(outputDir)) {
            return false;
        }
        // destFileName is appended as is after the separator; a null name puts the text "null"
        // into the path.
        outputDir += File.separator + destFileName;
        return copyRawResourceToFile(context, resId, outputDir, retainIfExists);
    }
}

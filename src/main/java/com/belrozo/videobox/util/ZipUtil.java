/*
 * Writes a set of files and directory trees into one zip archive. zipFiles opens the output stream
 * and chooses a prefix for each top-level item. addFileToZip walks directories recursively and
 * adds one entry per regular file, named by the accumulated prefix plus the file name.
 */
package com.belrozo.videobox.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * Directories get no entry of their own, so an empty directory, or one whose listFiles returns
     * null, adds nothing. Each file's input stream is closed even when writing fails, and any
     * IOException propagates to zipFiles.
     */
    private static void addFileToZip(ZipOutputStream zos, File file, String path) throws IOException {
        if (!file.isDirectory()) {
            String zipEntryPath = path + file.getName();
            final int BUFFER_SIZE = 2048;
            byte[] buff = new byte[BUFFER_SIZE];
            int length;

            InputStream input = new BufferedInputStream(new FileInputStream(file));
            try {
                zos.putNextEntry(new ZipEntry(zipEntryPath));
                while ((length = input.read(buff)) != -1) {
                    zos.write(buff, 0, length);
                }
            } finally {
                input.close();
            }
        } else {
            File[] filesArray = file.listFiles();
            if (filesArray == null)
                return;
            for(File f : filesArray) {
                if(f == null)
                    continue;
                // Plain files in this directory keep the directory's own prefix.
                String zipEntryPath = path;
                if (f.isDirectory()) {
                    // A nested prefix is built from path and the child's name. For a/b/c/x.txt
                    // the entry is "a/b/c/x.txt".
                    zipEntryPath = path + f.getName() + File.separator;
                }

                addFileToZip(zos, f, zipEntryPath);
            }
        }
    }

    /**
     * Returns false for a null array, an empty path or any exception while writing. One such
     * exception is two items producing the same entry name, which ZipOutputStream rejects. Null or
     * missing items are skipped. A top-level file is stored under its bare name, and the contents
     * of a directory x go under x/.
     */
    public static boolean zipFiles(File[] files, String outputPath) {
        if (files == null || TextUtils.isEmpty(outputPath)) {
            return false;
        }

        boolean bRet = true;
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outputPath)));
            for (File file : files) {
                if (file != null && file.exists()) {
                    String zipEntryPath = "";
                    if (file.isDirectory()) {
                        zipEntryPath = file.getName() + File.separator;
                    }
                    addFileToZip(zos, file, zipEntryPath);
                }
            }
            // A failed flush does not change the result.
            try {
                zos.flush();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            bRet = false;
        } finally {
            // Closes the last entry and the stream whether or not writing succeeded, ignoring
            // errors from either step.
            if(zos != null) {
                try {
                    zos.closeEntry();
                } catch (IOException e) {
                }
                try {
                    zos.close();
                } catch (IOException e) {
                }
            }
        }

        return bRet;
    }
}

package com.belrozo.videobox.ptapp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the native engine's image checker (the engine is not rebuilt here): it tells
 * whether a GIF file may be shown, that is whether it exists, is no larger than
 * {@link #MAX_GIF_BYTES} and starts with a GIF signature ("GIF87a" or "GIF89a").
 */
public class ImageChecker {

    public static final long MAX_GIF_BYTES = 8L * 1024 * 1024;

    public boolean isGifDisplayable(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() > MAX_GIF_BYTES) {
            return false;
        }
        byte[] header = new byte[6];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(header) != header.length) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        String signature = new String(header, java.nio.charset.StandardCharsets.US_ASCII);
        return signature.equals("GIF87a") || signature.equals("GIF89a");
    }
}

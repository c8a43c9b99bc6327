/*
 * Reads and writes UTF-8 text files by name in the app's cache directory. readCache and writeCache
 * use the same file naming and the same encoding. readStream reads the whole stream into memory
 * before it decodes.
 */
package com.lordavia.thermometerhygrometer.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text cached in files of the app's cache directory.
 */
public class FileCacheUtils {
    /**
     * @return the cached text, or null when there is none
     */
    public static String readCache(Context context, String name) {
        // The name is resolved inside the cache directory, and the system may clear that
        // directory, so a cache miss is a normal outcome.
        File file = new File(context.getCacheDir(), name);
        if (!file.exists()) {
            return null;
        }
        try {
            // readStream closes the FileInputStream, even when reading fails.
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            // A read error returns null, the same as a missing file, so callers cannot tell the
            // two apart.
            return null;
        }
    }

    public static void writeCache(Context context, String content, String name) {
        // Try-with-resources closes the stream; the file is replaced whole, not appended to.
        try (OutputStream out = new FileOutputStream(new File(context.getCacheDir(), name))) {
            // UTF-8 here matches the decoding in readStream, so text survives a write and a read
            // unchanged.
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            // A failed write is only printed; the caller gets no sign of it, and a later read may
            // find no file or a partial one.
            e.printStackTrace();
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are gathered first and decoded once at the end, so a multibyte character split
            // between two reads stays whole.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // The finally block closes the stream the caller passed in, on success and on failure
            // alike.
            in.close();
        }
    }
}

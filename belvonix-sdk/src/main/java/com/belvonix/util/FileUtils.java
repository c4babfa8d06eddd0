/*
 * Reads a whole text file from the external storage root into a String, and on any I/O failure
 * logs it and returns null.
 */
package com.belvonix.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * The text of the file with this name at the external storage root, or null when it can't be
     * read.
     */
    public static String readSDCard(Context context, String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding once, after all bytes are collected, keeps a multi-byte UTF-8 character
            // intact even when a chunk boundary splits it.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "readSDCard: " + file, e);
            return null;
        }
    }
}

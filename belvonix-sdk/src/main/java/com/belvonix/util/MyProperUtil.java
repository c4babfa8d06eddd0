/*
 * Loads a Properties object from a fixed assets file and never fails: an unreadable file yields an
 * empty set and a logged error.
 */
package com.belvonix.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the SDK's properties file from the assets: SDK_VERSION_CODE, SDK_VERSION_NAME and the
 * integrating app's server_url.
 */
public class MyProperUtil {
    private static final String TAG = "MyProperUtil";
    private static final String FILE_NAME = "belvonix.properties";

    /**
     * Empty properties when the file can't be read.
     */
    public static Properties getProperties(Context context) {
        // Created before the try so the catch path still returns a non-null object; callers then
        // get null from getProperty.
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            properties.load(in);
        } catch (IOException e) {
            Log.e(TAG, "getProperties: " + FILE_NAME, e);
        }
        return properties;
    }
}

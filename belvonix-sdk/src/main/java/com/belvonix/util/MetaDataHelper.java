/*
 * Reads the integrating app's manifest meta-data, one fixed key per method, and returns each value
 * as text, or null when the entry is absent.
 */
package com.belvonix.util;

import android.content.Context;

/**
 * Each reader passes one fixed key to AppUtils.getAppMetaData, so a key must stay exactly as
 * written to keep matching its declared entry.
 */
public class MetaDataHelper {


    /**
     * ConnectTest shows this value deciding how a missing home service is reported: "2D" shows an
     * install dialog, while an absent entry reports notInstall to the env-check callback.
     */
    public static String readAppTypeMetaData(Context context) {
        // Only this key is package-qualified; the others are bare words.
        return AppUtils.getAppMetaData(context, "com.belvonix.client.vr.appType");
    }

    public static String readUimodeMetaData(Context context) {
        return AppUtils.getAppMetaData(context, "uimode");
    }

    public static String readVRmodeMetaData(Context context) {
        return AppUtils.getAppMetaData(context, "vrmode");
    }

    public static String readFlowmodeMetaData(Context context) {
        return AppUtils.getAppMetaData(context, "flowmode");
    }

    public static String readAuthenmodeMetaData(Context context) {
        return AppUtils.getAppMetaData(context, "authentication");
    }

    public static String readDistributeMetaData(Context context) {
        return AppUtils.getAppMetaData(context, "distribute");
    }

    public static String readAppDataSourceMetaData(Context context) {
        return AppUtils.getAppMetaData(context, "datasource");
    }

    public static String readAppLogMetaData(Context context) {
        return AppUtils.getAppMetaData(context, "log");
    }

    /**
     * AuthTest sets this entry to a server URL, and the daily device report is posted there.
     */
    public static String readAppCloudDataMetaData(Context context) {
        return AppUtils.getAppMetaData(context, "clouddata");
    }

}

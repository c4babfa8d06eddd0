package com.belvonix.util;

import android.content.Context;

/**
 * Each reader passes one fixed key to AppUtils.getAppMetaData, so a key must stay exactly as
 * written to keep matching its declared entry.
 */
public class MateDataHelper {


    public static String readAppTypeMateData(Context context) {
        // Only this key is package-qualified; the others are bare words.
        String ret = AppUtils.getAppMetaData(context, "com.belvonix.client.vr.appType");
        return ret;
    }

    public static String readUimodeMateData(Context context) {
        String ret = AppUtils.getAppMetaData(context, "uimode");
        return ret;
    }

    public static String readVRmodeMateData(Context context) {
        return AppUtils.getAppMetaData(context, "vrmode");
    }

    public static String readFlowmodeMateData(Context context) {
        return AppUtils.getAppMetaData(context, "flowmode");
    }

    public static String readAuthenmodeMateData(Context context) {
        return AppUtils.getAppMetaData(context, "authentication");
    }

    public static String readDistributeMateData(Context context) {
        return AppUtils.getAppMetaData(context, "distribute");
    }

    public static String readAppDataSourceMateData(Context context) {
        return AppUtils.getAppMetaData(context, "datasource");
    }

    public static String readAppLogMateData(Context context) {
        return AppUtils.getAppMetaData(context, "log");
    }

    public static String readAppCloudDataMateData(Context context) {
        return AppUtils.getAppMetaData(context, "clouddata");
    }

}

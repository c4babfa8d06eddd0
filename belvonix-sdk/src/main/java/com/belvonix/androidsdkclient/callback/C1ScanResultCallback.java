/*
 * Each scan ends in one of two outcomes: onScanFailed with no data, or onScanResult with the list
 * of BleBean devices found.
 */
package com.belvonix.androidsdkclient.callback;

import com.belvonix.bean.BleBean;

import java.util.ArrayList;

/**
 * Registered per package name in C1Context; a scan either fails or reports the devices found.
 */
public interface C1ScanResultCallback {
    void onScanFailed();

    void onScanResult(ArrayList<BleBean> devices);
}

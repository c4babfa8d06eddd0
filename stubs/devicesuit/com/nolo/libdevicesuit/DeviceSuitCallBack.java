package com.nolo.libdevicesuit;

import com.nolo.libdevicesuit.bean.DeviceRealTimeInfo;

/**
 * Stand-in (stubs/) for the device library's callback: what the library hands back to the SDK.
 */
public interface DeviceSuitCallBack {
    void OnDataUpdated(DeviceRealTimeInfo data);

    void OnCommandReplay(byte[] bytes);

    void OnActionEvent(String response);
}

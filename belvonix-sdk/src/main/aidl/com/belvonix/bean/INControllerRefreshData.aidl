package com.belvonix.bean;

import com.belvonix.bean.NControllerData;

// One device's data pushed by the home service.
interface INControllerRefreshData {
    void onCallback(int result);
    void refreshNControllerData(in NControllerData data);
}

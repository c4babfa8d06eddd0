package com.belvonix.bean;

import com.belvonix.bean.NFullData;

interface INoloParsedDataListener {
    void onCallback(int result);
    void refreshFullData(in NFullData data);
}

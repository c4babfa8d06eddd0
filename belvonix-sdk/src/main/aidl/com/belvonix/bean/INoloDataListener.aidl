package com.belvonix.bean;

// Raw data bytes pushed by the home service.
interface INoloDataListener {
    void onDataCallBack(in byte[] data);
}

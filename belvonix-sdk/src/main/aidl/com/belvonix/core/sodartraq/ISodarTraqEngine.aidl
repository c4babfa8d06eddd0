package com.belvonix.core.sodartraq;

import com.belvonix.core.sodartraq.IRemoteDevDataListener;

interface ISodarTraqEngine {
    void hapticWithArg(int deviceType, float duration, float frequency, float amplitude);
    String action(String paramJson);
    void writeData(in byte[] paramData);
    void registerRemoteDevDataListener(String key, IRemoteDevDataListener listener);
    void unregisterRemoteDevDataListener(String key, IRemoteDevDataListener listener);
}

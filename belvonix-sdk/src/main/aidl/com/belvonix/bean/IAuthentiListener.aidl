package com.belvonix.bean;

// The home service's answer to authenticate: 200 accepts the app key.
interface IAuthentiListener {
    void onResult(int vo);
}

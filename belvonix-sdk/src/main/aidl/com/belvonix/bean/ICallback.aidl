package com.belvonix.bean;

import com.belvonix.bean.NVector2;

interface ICallback {
    void onResult(in NVector2 vo);
}

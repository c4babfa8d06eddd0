package com.belvonix.bean;

interface IExceptionListener {
    void onException(String error);
}

package com.belvonix.androidsdkclient.callback;

public interface ServerEnvCheckCallback {

    /**
     * 服务端没有安装回调
     */
    void onServerNotInstall();

    /**
     * 服务端安装了，没有启动 或者 bindSucess == false 回调
     */
    void onServerNotAlive();

    /**
     * 此调用app pacName 没有在服务端验证通过，请到服务端认证调用app的App
     */
    void onClientAuthFail();

    /**
     * Catch-all for other failures; errorcode is paired with a readable message.
     */
    void onRuntimeException(int errorcode,String message);
}

/*
 * Listener for raw command reply bytes and for action events given as strings.
 */
package com.belvonix.androidsdkclient.callback;

public interface M1CommandResponseCallback {
    void onCommandReplay(byte[] commandResponse);

  void onActionEvent(String action);

}

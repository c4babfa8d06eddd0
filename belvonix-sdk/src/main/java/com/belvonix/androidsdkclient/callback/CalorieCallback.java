/*
 * Single-method listener; M1Context keeps one per package name in calorieCallbackMap.
 */
package com.belvonix.androidsdkclient.callback;

public interface CalorieCallback {
    void onCallBack(String message);
}

/*
 * Stand-in for the Umeng push SDK: told the device token once push is switched off.
 */
package com.umeng.message;

public interface IUmengUnregisterCallback {
    void onUnregistered(String registrationId);
}

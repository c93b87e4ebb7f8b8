/*
 * Stand-in for the Umeng push SDK's message handler, which the app overrides. With no push server
 * no message ever arrives, so these are only called by whoever hands one in.
 */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /** null: no notification of the app's own is built for the message. */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}

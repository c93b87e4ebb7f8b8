/*
 * Stand-in for the Umeng push SDK's message: the custom payload (JSON text) the app reads.
 */
package com.umeng.message.entity;

public class UMessage {
    public String custom;

    @Override
    public String toString() {
        return "UMessage{custom=" + custom + "}";
    }
}

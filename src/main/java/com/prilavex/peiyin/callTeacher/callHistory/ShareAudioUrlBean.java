/*
 * Serializable holder for a single share URL in a public field.
 */
package com.prilavex.peiyin.callTeacher.callHistory;

import java.io.Serializable;

public class ShareAudioUrlBean implements Serializable{
    public String url;//分享配音的URL
}

/*
 * Serializable reply to the signature request: a tls string, an identifier and an expire value,
 * with a fixed serialVersionUID.
 */
package com.prilavex.peiyin.callTeacher.aboutJusttalk;

import java.io.Serializable;

public class JustTalkSignBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String justalk_tls;
    public String justalk_identifier;
    public long justalk_expire;
}

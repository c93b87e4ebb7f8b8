/*
 * Serializable data holder for five URL strings covering reporting, sharing and deposit pages.
 */
package com.prilavex.peiyin.me;

import java.io.Serializable;

public class TalkReportUrl implements Serializable {
    public String report_url;
    public String share_url;
    public String deposit_url;
    public String report_user_url;
    public String tch_share_url;
}

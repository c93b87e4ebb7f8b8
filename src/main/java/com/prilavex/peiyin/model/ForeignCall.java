/*
 * Pairs a display title with a url for one call entry.
 */
package com.prilavex.peiyin.model;

public class ForeignCall {

    public String title;

    public String url;
}

/*
 * Holds the single cid number read from a response.
 */
package com.prilavex.peiyin.model;

public class ResponseCid {
   public long cid;//实时推送cid
}

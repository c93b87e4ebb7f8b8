/*
 * Holds a title and url pair, which SpaceInfo's ugcactive field uses.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;

public class UgcCctive implements Serializable {
    public String title;

    public String url;
}

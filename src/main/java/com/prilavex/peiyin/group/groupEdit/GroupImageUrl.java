/*
 * Server reply to an avatar change; image holds the new picture address.
 */
package com.prilavex.peiyin.group.groupEdit;

import java.io.Serializable;

public class GroupImageUrl implements Serializable {
    private static final long serialVersionUID = 1L;

    public String image;
}

/*
 * Holds the comment_id number read from a response.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;

public class ResultWithId implements Serializable {

    private static final long serialVersionUID = 1L;

    // "comment_id":8}
    public int comment_id;

}

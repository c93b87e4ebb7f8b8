/*
 * Serializable holder for a user's work counts: photos, shows and collects.
 */
package com.prilavex.peiyin.space.dubbingart;

import java.io.Serializable;

/**
 * 用户作品统计信息
 *
 */
public class DubbingArtCount implements Serializable {

    public int photos;

    public int shows;

    public int collects;

    private static final long serialVersionUID = 1L;

}

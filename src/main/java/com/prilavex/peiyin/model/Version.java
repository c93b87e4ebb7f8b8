/*
 * Describes an app release: version code and name, download link, notes and a keyupdate flag.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;

public class Version implements Serializable {

    private static final long serialVersionUID = 1L;

    public int versioncode;

    public String version;

    public String download;

    public String info;

    public int keyupdate;
}

package com.prilavex.peiyin.database.group.unprogressmatter;

public class UnprogressedMatter implements java.io.Serializable {
}

// Stand-in for xUtils' SqlInfo (com.lidroid.xutils, not served by Maven Central): an SQL text with its bound values.
package com.lidroid.xutils.db.sqlite;

public class SqlInfo {

    public final String sql;
    public final Object[] bindArgs;

    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }
}

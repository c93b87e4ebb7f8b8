// Stand-in for xUtils' Selector (com.lidroid.xutils, not served by Maven Central): a SELECT over one entity's table;
// orderBy(column, true) sorts descending.
package com.lidroid.xutils.db.sqlite;

public class Selector {

    final Class<?> entityType;
    final WhereBuilder where = new WhereBuilder();
    String orderBy;
    int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where.and(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        where.and(column, op, value);
        return this;
    }

    public Selector and(WhereBuilder whereBuilder) {
        where.and(whereBuilder);
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy = '"' + column + '"' + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** head + " FROM table" + this selector's WHERE / ORDER BY / LIMIT, for the stand-in DbUtils. */
    public SqlInfo build(String head, String table) {
        StringBuilder sql = new StringBuilder(head).append(" FROM ").append(table);
        if (where.sql.length() > 0) sql.append(" WHERE ").append(where.sql);
        if (orderBy != null) sql.append(" ORDER BY ").append(orderBy);
        if (limit >= 0) sql.append(" LIMIT ").append(limit);
        return new SqlInfo(sql.toString(), where.args.toArray());
    }
}

// Stand-in for xUtils' WhereBuilder (com.lidroid.xutils, not served by Maven Central): builds a WHERE clause whose
// values are bound as parameters; a null value with "=" / "!=" becomes IS NULL / IS NOT NULL.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    final StringBuilder sql = new StringBuilder();
    final List<Object> args = new ArrayList<Object>();

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        if (sql.length() > 0) sql.append(" AND ");
        sql.append('"').append(column).append('"');
        if (value == null) {
            sql.append("!=".equals(op) || "<>".equals(op) ? " IS NOT NULL" : " IS NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
        }
        return this;
    }

    WhereBuilder and(WhereBuilder other) {
        if (other.sql.length() > 0) {
            if (sql.length() > 0) sql.append(" AND ");
            sql.append('(').append(other.sql).append(')');
            args.addAll(other.args);
        }
        return this;
    }
}

// Stand-in for xUtils' DbUtils (com.lidroid.xutils, not served by Maven Central): maps classes marked with the
// db.annotation.* annotations onto tables of an Android SQLite database. Each non-static, non-@Transient field of a
// simple type (number, boolean, String) is a column, named by @Id/@Column or else by the field. An int/long @Id is an
// autoincrement key: saving an entity whose key is 0 inserts it and writes the new key back. Writes create the table
// when it is missing. Values always go in as bound parameters; SQLite failures are reported as DbException.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.annotation.Unique;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    private static final Map<Class<?>, Mapping> MAPPINGS = new HashMap<Class<?>, Mapping>();

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        Mapping m = mapping(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(m.table).append("\" (");
        for (int i = 0; i < m.fields.size(); i++) {
            Field f = m.fields.get(i);
            sql.append(i > 0 ? ", \"" : "\"").append(m.columns.get(i)).append("\" ").append(sqlType(f.getType()));
            if (f == m.id) sql.append(m.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            if (f.isAnnotationPresent(NotNull.class)) sql.append(" NOT NULL");
            if (f.isAnnotationPresent(Unique.class)) sql.append(" UNIQUE");
        }
        exec(sql.append(')').toString());
    }

    public void dropTable(Class<?> entityType) throws DbException {
        exec("DROP TABLE IF EXISTS \"" + mapping(entityType).table + "\"");
    }

    public void saveOrUpdate(Object entity) throws DbException {
        Mapping m = mapping(entity.getClass());
        createTableIfNotExist(entity.getClass());
        try {
            ContentValues values = new ContentValues();
            for (int i = 0; i < m.fields.size(); i++) {
                put(values, m.columns.get(i), m.fields.get(i).get(entity));
            }
            if (m.autoId && ((Number) m.id.get(entity)).longValue() == 0) {
                values.remove(m.idColumn);
                long rowId = db.insertOrThrow(quote(m.table), null, values);
                if (m.id.getType() == int.class) m.id.setInt(entity, (int) rowId);
                else m.id.setLong(entity, rowId);
            } else {
                db.replaceOrThrow(quote(m.table), null, values);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        db.beginTransaction();
        try {
            for (Object entity : entities) saveOrUpdate(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        Mapping m = mapping(selector.getEntityType());
        SqlInfo q = selector.build("SELECT *", quote(m.table));
        return this.<T>read(m, q.sql, q.bindArgs);
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Mapping m = mapping(entityType);
        List<T> list = read(m, "SELECT * FROM " + quote(m.table) + " WHERE " + quote(m.idColumn) + " = ?",
                new Object[]{idValue});
        return list.isEmpty() ? null : list.get(0);
    }

    public long count(Selector selector) throws DbException {
        if (!tableExists(mapping(selector.getEntityType()).table)) return 0;
        Cursor c = execQuery(selector.build("SELECT COUNT(*)", quote(mapping(selector.getEntityType()).table)));
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    public void delete(Class<?> entityType) throws DbException {
        createTableIfNotExist(entityType);
        exec("DELETE FROM " + quote(mapping(entityType).table));
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        createTableIfNotExist(entityType);
        execNonQuery(Selector.from(entityType).and(where).build("DELETE", quote(mapping(entityType).table)));
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType);
    }

    public void deleteAll(List<?> entities) throws DbException {
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                Mapping m = mapping(entity.getClass());
                deleteById(entity.getClass(), m.id.get(entity));
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            db.endTransaction();
        }
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        Mapping m = mapping(entityType);
        createTableIfNotExist(entityType);
        execNonQuery(new SqlInfo("DELETE FROM " + quote(m.table) + " WHERE " + quote(m.idColumn) + " = ?", idValue));
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        try {
            db.execSQL(sqlInfo.sql, bindable(sqlInfo.bindArgs));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        Object[] args = bindable(sqlInfo.bindArgs);
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) strings[i] = args[i] == null ? null : String.valueOf(args[i]);
        try {
            return db.rawQuery(sqlInfo.sql, strings);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private void exec(String sql) throws DbException {
        execNonQuery(new SqlInfo(sql));
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> read(Mapping m, String sql, Object[] args) throws DbException {
        if (!tableExists(m.table)) return new ArrayList<T>();
        Cursor c = execQuery(new SqlInfo(sql, args));
        List<T> list = new ArrayList<T>();
        try {
            Constructor<?> ctor = m.type.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                Object entity = ctor.newInstance();
                for (int i = 0; i < m.fields.size(); i++) {
                    int index = c.getColumnIndex(m.columns.get(i));
                    if (index >= 0 && !c.isNull(index)) m.fields.get(i).set(entity, value(c, index, m.fields.get(i).getType()));
                }
                list.add((T) entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            c.close();
        }
        return list;
    }

    private boolean tableExists(String table) throws DbException {
        Cursor c = execQuery(new SqlInfo("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", table));
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private static Object value(Cursor c, int index, Class<?> type) {
        if (type == String.class) return c.getString(index);
        if (type == int.class || type == Integer.class) return c.getInt(index);
        if (type == long.class || type == Long.class) return c.getLong(index);
        if (type == boolean.class || type == Boolean.class) return c.getInt(index) != 0;
        if (type == double.class || type == Double.class) return c.getDouble(index);
        if (type == float.class || type == Float.class) return c.getFloat(index);
        return c.getShort(index);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == short.class || type == Short.class) {
            return "INTEGER";
        }
        return null;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) values.putNull(column);
        else if (value instanceof String) values.put(column, (String) value);
        else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
        else if (value instanceof Double || value instanceof Float) values.put(column, ((Number) value).doubleValue());
        else values.put(column, ((Number) value).longValue());
    }

    private static Object[] bindable(Object[] args) {
        Object[] out = args == null ? new Object[0] : args.clone();
        for (int i = 0; i < out.length; i++) {
            if (out[i] instanceof Boolean) out[i] = (Boolean) out[i] ? 1 : 0;
        }
        return out;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static synchronized Mapping mapping(Class<?> type) {
        Mapping m = MAPPINGS.get(type);
        if (m == null) {
            m = new Mapping(type);
            MAPPINGS.put(type, m);
        }
        return m;
    }

    /** The table of one entity class: its name, mapped fields, their column names and the key. */
    private static final class Mapping {
        final Class<?> type;
        final String table;
        final List<Field> fields = new ArrayList<Field>();
        final List<String> columns = new ArrayList<String>();
        Field id;
        String idColumn;
        boolean autoId;

        Mapping(Class<?> type) {
            this.type = type;
            Table t = type.getAnnotation(Table.class);
            // With no @Table name, the table takes the class's simple name, unlike xUtils, which
            // uses the full class name with dots turned into underscores, so tables written by the
            // real library are not found here.
            table = t != null ? t.name() : type.getSimpleName();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    // Fields of any other type, such as Date or byte[], are skipped and never
                    // stored or read, unlike xUtils, which maps such fields through its column
                    // converters.
                    if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Transient.class)
                            || sqlType(f.getType()) == null) {
                        continue;
                    }
                    f.setAccessible(true);
                    Id idAnnotation = f.getAnnotation(Id.class);
                    Column column = f.getAnnotation(Column.class);
                    String name = f.getName();
                    if (idAnnotation != null && idAnnotation.column().length() > 0) name = idAnnotation.column();
                    else if (column != null && column.column().length() > 0) name = column.column();
                    if (idAnnotation != null) {
                        id = f;
                        idColumn = name;
                        autoId = f.getType() == int.class || f.getType() == long.class;
                    }
                    fields.add(f);
                    columns.add(name);
                }
            }
        }
    }
}

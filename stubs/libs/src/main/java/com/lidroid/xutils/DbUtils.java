// Replacement for xUtils 2's DbUtils (com.lidroid.xutils), a library no registry serves: stores an entity
// as a row of the table named after its class, its int field "id" the key and every other field a TEXT column.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    private static final String TAG = "DbUtils";

    /** One instance per database file, so every caller shares one open connection. */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        DbUtils db = INSTANCES.get(path);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, db);
        }
        return db;
    }

    /** When on, every write runs inside a transaction. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /** When on, every SQL statement is logged. */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** All rows of the entity's table in id order; null when the table was never created. */
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null);
    }

    /** The first row (lowest id) meeting the selector's condition, or null. */
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        @SuppressWarnings("unchecked")
        List<T> rows = query((Class<T>) selector.getEntityType(), selector.getWhereClause(),
                new String[]{selector.getWhereArg()});
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    /** Inserts the entity as a new row and sets its id field to the new row id. */
    public synchronized boolean saveBindingId(Object entity) throws DbException {
        String table = tableName(entity.getClass());
        ContentValues values = values(entity);
        log("INSERT INTO " + table + " " + values);
        long rowId = write(entity.getClass(), table, values, null, true);
        if (rowId == -1) {
            return false;
        }
        set(idField(entity.getClass()), entity, (int) rowId);
        return true;
    }

    /** Writes every column of the entity's row (found by id). */
    public synchronized void update(Object entity) throws DbException {
        String table = tableName(entity.getClass());
        ContentValues values = values(entity);
        String id = String.valueOf(get(idField(entity.getClass()), entity));
        log("UPDATE " + table + " SET " + values + " WHERE id=" + id);
        write(entity.getClass(), table, values, id, false);
    }

    /** Deletes the entity's row (found by id). */
    public synchronized void delete(Object entity) throws DbException {
        String table = tableName(entity.getClass());
        String id = String.valueOf(get(idField(entity.getClass()), entity));
        log("DELETE FROM " + table + " WHERE id=" + id);
        write(entity.getClass(), table, null, id, false);
    }

    // ---- internals ----

    private void log(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    /** Creates the table if needed, then inserts (insert), updates (values and id) or deletes (id) a row. */
    private long write(Class<?> entityType, String table, ContentValues values, String id, boolean insert)
            throws DbException {
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table)
                .append("\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(entityType)) {
            create.append(", \"").append(field.getName()).append("\" TEXT");
        }
        create.append(")");
        try {
            if (allowTransaction) {
                database.beginTransaction();
            }
            try {
                database.execSQL(create.toString());
                long result;
                if (insert) {
                    result = database.insert("\"" + table + "\"", null, values);
                } else if (values != null) {
                    result = database.update("\"" + table + "\"", values, "\"id\"=?", new String[]{id});
                } else {
                    result = database.delete("\"" + table + "\"", "\"id\"=?", new String[]{id});
                }
                if (allowTransaction) {
                    database.setTransactionSuccessful();
                }
                return result;
            } finally {
                if (allowTransaction) {
                    database.endTransaction();
                }
            }
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    /** The rows meeting where in id order; null when the table does not exist. */
    private <T> List<T> query(Class<T> entityType, String where, String[] args) throws DbException {
        String table = tableName(entityType);
        String sql = "SELECT * FROM \"" + table + "\"" + (where == null ? "" : " WHERE " + where) + " ORDER BY \"id\"";
        log(sql);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{table});
            boolean exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
            cursor.close();
            if (!exists) {
                return null;
            }
            cursor = database.rawQuery(sql, args);
            List<T> result = new ArrayList<T>();
            while (cursor.moveToNext()) {
                T entity = entityType.newInstance();
                set(idField(entityType), entity, cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                for (Field field : columns(entityType)) {
                    set(field, entity, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
                }
                result.add(entity);
            }
            return result;
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        } catch (ReflectiveOperationException e) {
            throw new DbException("cannot create " + entityType.getName(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String tableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    private static Field idField(Class<?> entityType) throws DbException {
        try {
            Field id = entityType.getDeclaredField("id");
            id.setAccessible(true);
            return id;
        } catch (NoSuchFieldException e) {
            throw new DbException(entityType.getName() + " has no field \"id\"", e);
        }
    }

    /** The instance fields other than id: String columns. */
    private static List<Field> columns(Class<?> entityType) {
        List<Field> columns = new ArrayList<Field>();
        for (Field field : entityType.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.getName().equals("id")) {
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }

    private static ContentValues values(Object entity) throws DbException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            values.put(field.getName(), (String) get(field, entity));
        }
        return values;
    }

    private static Object get(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException("cannot read " + field.getName(), e);
        }
    }

    private static void set(Field field, Object entity, Object value) throws DbException {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException("cannot set " + field.getName(), e);
        }
    }
}

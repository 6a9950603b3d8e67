// Replacement for xUtils 2's DbUtils (com.lidroid.xutils), a library no registry serves: a small
// object store over SQLite. An entity class maps to one table named after the class; each instance
// field of a simple type (String, numbers, boolean, byte[]) is a column of the same name, and the
// field "id" (int/long) is the INTEGER PRIMARY KEY that saveBindingId fills in.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    private static final String TAG = "DbUtils";
    private static final String ID_COLUMN = "id";

    /** One instance per database file, so every caller shares one open connection. */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

    private final Context context;
    private final String dbName;
    private SQLiteDatabase database;
    /** Tables already created (and given any columns their class gained) in this database. */
    private final Set<String> checkedTables = new HashSet<String>();
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    public static DbUtils create(Context context, String dbName) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String path = appContext.getDatabasePath(dbName).getAbsolutePath();
        synchronized (INSTANCES) {
            DbUtils db = INSTANCES.get(path);
            if (db == null) {
                db = new DbUtils(appContext, dbName);
                INSTANCES.put(path, db);
            }
            return db;
        }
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
        Table table = table(entityType);
        if (!tableExists(table)) {
            return null;
        }
        return query(table, entityType, null, null, null);
    }

    /** The first row (lowest id) meeting the selector's condition, or null. */
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        @SuppressWarnings("unchecked")
        Class<T> entityType = (Class<T>) selector.getEntityType();
        Table table = table(entityType);
        String column = selector.getColumnName();
        if (column != null && !table.hasColumn(column)) {
            throw new DbException("no column " + column + " in " + entityType.getName());
        }
        if (!tableExists(table)) {
            return null;
        }
        List<T> rows = query(table, entityType, selector.getWhereClause(), selector.getWhereArgs(), "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Inserts the entity as a new row and sets its id field to the new row id. */
    public synchronized boolean saveBindingId(Object entity) throws DbException {
        final Table table = table(entity.getClass());
        final ContentValues values = table.values(entity, null);
        final long[] rowId = {-1};
        write(table, new Statement() {
            @Override
            public void run(SQLiteDatabase db) {
                log("INSERT INTO " + table.quotedName + " " + values);
                rowId[0] = db.insert(table.quotedName, null, values);
            }
        });
        if (rowId[0] == -1) {
            return false;
        }
        table.setId(entity, rowId[0]);
        return true;
    }

    /** Writes the entity's row (found by id): every column, or only the columns named. */
    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        final Table table = table(entity.getClass());
        final long id = table.requireId(entity);
        final ContentValues values = table.values(entity, updateColumnNames);
        write(table, new Statement() {
            @Override
            public void run(SQLiteDatabase db) {
                log("UPDATE " + table.quotedName + " SET " + values + " WHERE id=" + id);
                db.update(table.quotedName, values, "\"" + ID_COLUMN + "\"=?", new String[]{String.valueOf(id)});
            }
        });
    }

    /** Deletes the entity's row (found by id). */
    public synchronized void delete(Object entity) throws DbException {
        final Table table = table(entity.getClass());
        final long id = table.requireId(entity);
        write(table, new Statement() {
            @Override
            public void run(SQLiteDatabase db) {
                log("DELETE FROM " + table.quotedName + " WHERE id=" + id);
                db.delete(table.quotedName, "\"" + ID_COLUMN + "\"=?", new String[]{String.valueOf(id)});
            }
        });
    }

    // ---- internals ----

    private interface Statement {
        void run(SQLiteDatabase db);
    }

    private SQLiteDatabase db() throws DbException {
        if (database == null || !database.isOpen()) {
            try {
                database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            } catch (SQLException e) {
                throw new DbException("cannot open database " + dbName, e);
            }
            checkedTables.clear();
        }
        return database;
    }

    private void log(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    private void write(Table table, Statement statement) throws DbException {
        SQLiteDatabase db = db();
        try {
            if (allowTransaction) {
                db.beginTransaction();
            }
            try {
                ensureTable(db, table);
                statement.run(db);
                if (allowTransaction) {
                    db.setTransactionSuccessful();
                }
            } finally {
                if (allowTransaction) {
                    db.endTransaction();
                }
            }
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    private boolean tableExists(Table table) throws DbException {
        SQLiteDatabase db = db();
        if (checkedTables.contains(table.name)) {
            return true;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{table.name});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Creates the table, or adds the columns its class has gained since it was created. */
    private void ensureTable(SQLiteDatabase db, Table table) {
        if (checkedTables.contains(table.name)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.quotedName)
                .append(" (\"").append(ID_COLUMN).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            sql.append(", \"").append(column.getKey()).append("\" ").append(sqlType(column.getValue().getType()));
        }
        sql.append(")");
        log(sql.toString());
        db.execSQL(sql.toString());

        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table.quotedName + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            if (!existing.contains(column.getKey())) {
                String alter = "ALTER TABLE " + table.quotedName + " ADD COLUMN \"" + column.getKey() + "\" "
                        + sqlType(column.getValue().getType());
                log(alter);
                db.execSQL(alter);
            }
        }
        checkedTables.add(table.name);
    }

    private <T> List<T> query(Table table, Class<T> entityType, String where, String[] args, String limit)
            throws DbException {
        String sql = "SELECT * FROM " + table.quotedName + (where == null ? "" : " WHERE " + where)
                + " ORDER BY \"" + ID_COLUMN + "\"" + (limit == null ? "" : " LIMIT " + limit);
        log(sql);
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = db().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                result.add(table.read(cursor, entityType));
            }
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static Table table(Class<?> entityType) throws DbException {
        synchronized (TABLES) {
            Table table = TABLES.get(entityType);
            if (table == null) {
                table = new Table(entityType);
                TABLES.put(entityType, table);
            }
            return table;
        }
    }

    private static boolean isSupported(Class<?> type) {
        return type == String.class || type == byte[].class
                || type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class
                || type == float.class || type == Float.class || type == double.class || type == Double.class;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    /** How one entity class maps to its table. */
    private static final class Table {
        final String name;
        final String quotedName;
        final Field idField;
        /** Column name to field, id excluded, in declaration order (superclass fields first). */
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();

        Table(Class<?> entityType) throws DbException {
            name = entityType.getName().replace('.', '_').replace('$', '_');
            quotedName = "\"" + name + "\"";
            List<Class<?>> hierarchy = new ArrayList<Class<?>>();
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                hierarchy.add(0, c);
            }
            Field id = null;
            for (Class<?> c : hierarchy) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || !isSupported(field.getType())) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.getName().equals(ID_COLUMN)) {
                        id = field;
                    } else {
                        columns.put(field.getName(), field);
                    }
                }
            }
            if (id == null || !(id.getType() == int.class || id.getType() == Integer.class
                    || id.getType() == long.class || id.getType() == Long.class)) {
                throw new DbException(entityType.getName() + " has no int/long field \"id\"");
            }
            idField = id;
        }

        boolean hasColumn(String column) {
            return column.equals(ID_COLUMN) || columns.containsKey(column);
        }

        long requireId(Object entity) throws DbException {
            Object value = get(idField, entity);
            long id = value == null ? 0 : ((Number) value).longValue();
            if (id <= 0) {
                throw new DbException(entity.getClass().getName() + " has no id yet: save it first");
            }
            return id;
        }

        void setId(Object entity, long id) throws DbException {
            Class<?> type = idField.getType();
            try {
                if (type == int.class || type == Integer.class) {
                    idField.set(entity, (int) id);
                } else {
                    idField.set(entity, id);
                }
            } catch (IllegalAccessException e) {
                throw new DbException("cannot set id of " + entity.getClass().getName(), e);
            }
        }

        ContentValues values(Object entity, String[] only) throws DbException {
            Map<String, Field> chosen = columns;
            if (only != null && only.length > 0) {
                chosen = new LinkedHashMap<String, Field>();
                for (String column : only) {
                    Field field = columns.get(column);
                    if (field == null) {
                        throw new DbException("no column " + column + " in " + name);
                    }
                    chosen.put(column, field);
                }
            }
            ContentValues values = new ContentValues();
            for (Map.Entry<String, Field> column : chosen.entrySet()) {
                Object value = get(column.getValue(), entity);
                String key = column.getKey();
                if (value == null) {
                    values.putNull(key);
                } else if (value instanceof String) {
                    values.put(key, (String) value);
                } else if (value instanceof byte[]) {
                    values.put(key, (byte[]) value);
                } else if (value instanceof Boolean) {
                    values.put(key, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(key, ((Number) value).doubleValue());
                } else {
                    values.put(key, ((Number) value).longValue());
                }
            }
            return values;
        }

        <T> T read(Cursor cursor, Class<T> entityType) throws DbException {
            T entity;
            try {
                Constructor<T> constructor = entityType.getDeclaredConstructor();
                constructor.setAccessible(true);
                entity = constructor.newInstance();
            } catch (Exception e) {
                throw new DbException("cannot create " + entityType.getName() + " (needs a no-argument constructor)", e);
            }
            setId(entity, cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN)));
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                int index = cursor.getColumnIndex(column.getKey());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Field field = column.getValue();
                Class<?> type = field.getType();
                Object value;
                if (type == String.class) {
                    value = cursor.getString(index);
                } else if (type == byte[].class) {
                    value = cursor.getBlob(index);
                } else if (type == boolean.class || type == Boolean.class) {
                    value = cursor.getLong(index) != 0;
                } else if (type == int.class || type == Integer.class) {
                    value = cursor.getInt(index);
                } else if (type == long.class || type == Long.class) {
                    value = cursor.getLong(index);
                } else if (type == short.class || type == Short.class) {
                    value = cursor.getShort(index);
                } else if (type == byte.class || type == Byte.class) {
                    value = (byte) cursor.getInt(index);
                } else if (type == float.class || type == Float.class) {
                    value = cursor.getFloat(index);
                } else {
                    value = cursor.getDouble(index);
                }
                try {
                    field.set(entity, value);
                } catch (IllegalAccessException e) {
                    throw new DbException("cannot set " + field.getName() + " of " + entityType.getName(), e);
                }
            }
            return entity;
        }

        private static Object get(Field field, Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException("cannot read " + field.getName(), e);
            }
        }
    }
}

// Replacement for xUtils 2's Selector (com.lidroid.xutils), a library no registry serves: a query
// on one entity class with one "column op value" condition, run by DbUtils.findFirst.
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public final class Selector {

    private static final Pattern COLUMN_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final Set<String> OPERATORS = Collections.unmodifiableSet(new HashSet<String>(
            Arrays.asList("=", "==", "!=", "<>", "<", ">", "<=", ">=", "LIKE", "NOT LIKE")));

    private final Class<?> entityType;
    private String columnName;
    private String whereClause;
    private String[] whereArgs = new String[0];

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        if (entityType == null) {
            throw new IllegalArgumentException("entity type is null");
        }
        return new Selector(entityType);
    }

    /**
     * Sets the condition rows must meet. A null value turns "=" into IS NULL and "!="/"<>" into
     * IS NOT NULL. Calling it again replaces the earlier condition.
     */
    public Selector where(String columnName, String op, Object value) {
        if (columnName == null || !COLUMN_NAME.matcher(columnName).matches()) {
            throw new IllegalArgumentException("bad column name: " + columnName);
        }
        String operator = op == null ? "" : op.trim().toUpperCase(Locale.US).replaceAll("\\s+", " ");
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        String column = "\"" + columnName + "\"";
        if (value == null) {
            if (operator.equals("=") || operator.equals("==")) {
                whereClause = column + " IS NULL";
            } else if (operator.equals("!=") || operator.equals("<>")) {
                whereClause = column + " IS NOT NULL";
            } else {
                throw new IllegalArgumentException("operator " + op + " needs a value");
            }
            whereArgs = new String[0];
        } else {
            whereClause = column + " " + operator + " ?";
            whereArgs = new String[]{toSqlArg(value)};
        }
        this.columnName = columnName;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The column the condition names, or null without a condition (DbUtils checks it exists). */
    public String getColumnName() {
        return columnName;
    }

    /** SQL condition with "?" placeholders, or null when where() was not called. */
    public String getWhereClause() {
        return whereClause;
    }

    public String[] getWhereArgs() {
        return whereArgs.clone();
    }

    private static String toSqlArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }
}

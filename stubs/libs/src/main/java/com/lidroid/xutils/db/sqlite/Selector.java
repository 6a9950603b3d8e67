// Replacement for xUtils 2's Selector (com.lidroid.xutils), a library no registry serves: a query on one
// entity class with one "column op value" condition, run by DbUtils.findFirst.
package com.lidroid.xutils.db.sqlite;

public final class Selector {

    private final Class<?> entityType;
    private String whereClause;
    private String whereArg;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * xUtils takes any object as the value and offers and, or, orderBy and limit; this stub keeps
     * one string condition.
     */
    public Selector where(String columnName, String op, String value) {
        whereClause = "\"" + columnName + "\" " + op + " ?";
        whereArg = value;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public String getWhereArg() {
        return whereArg;
    }
}

// Replacement for xUtils 2's DbException (com.lidroid.xutils), a library no registry serves:
// the checked exception DbUtils throws when a SQLite statement or an entity mapping fails.
package com.lidroid.xutils.exception;

/**
 * In xUtils it extends BaseException and has more constructors; this stub needs both a message and
 * a cause.
 */
public class DbException extends Exception {

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}

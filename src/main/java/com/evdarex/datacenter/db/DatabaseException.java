package com.evdarex.datacenter.db;

/**
 * A database call that could not run, or that failed while running.
 */
public class DatabaseException extends Exception {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(Throwable cause) {
        super(cause);
    }
}

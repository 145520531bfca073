/*
 * Base for statements that hold one connection and one SQL string; checkNotClosed reports error
 * code 21 through ViewFinder once the closed flag is set, and otherwise returns quietly.
 */
package db.statement;

import driver.DbConnection;

import sqlite.DbStatement;

import support.ViewFinder;

public abstract class Statement implements DbStatement {
    public boolean closed;
    public final DbConnection connection;
    public final String sql;

    public Statement(DbConnection connection, String sql) {
        this.connection = connection;
        this.sql = sql;
    }

    public final void checkNotClosed() {
        if (closed) {
            // throwError does not return
            ViewFinder.throwError(21, "statement is closed");
            throw null;
        }
    }
}

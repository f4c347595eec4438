// Stand-in for SQLDelight 0.x's SqlDelightStatement (com.squareup.sqldelight:runtime 0.x): the build holds the 1.x
// runtime, which has no such type, and the 0.x runtime's classes share its package. The userinfos' 0.x models
// answer their queries with it.
package com.squareup.sqldelight;

import java.util.Set;

/**
 * A query's SQL, its arguments and the tables it reads or writes.
 */
public final class SqlDelightStatement {

    public final String statement;
    public final String[] args;
    public final Set<String> tables;

    public SqlDelightStatement(String statement, String[] args, Set<String> tables) {
        this.statement = statement;
        this.args = args;
        this.tables = tables;
    }
}

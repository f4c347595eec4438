/*
 * Pairs a compiled SQLCipher statement with the name of the table it targets, and splits
 * statements into insert, update and delete kinds that callers can tell apart by type; each
 * abstract subclass only passes both values up.
 */
package com.squareup.sqldelight;

import net.sqlcipher.database.SQLiteStatement;

public abstract class SqlDelightCompiledStatement {

    public final String table;
    /**
     * Stored exactly as given; the constructor neither compiles nor checks it, so a null program
     * is kept as is.
     */
    public final SQLiteStatement program;

    protected SqlDelightCompiledStatement(String table, SQLiteStatement program) {
        this.table = table;
        this.program = program;
    }

    public static abstract class Insert extends SqlDelightCompiledStatement {
        protected Insert(String table, SQLiteStatement program) {
            super(table, program);
        }
    }

    public static abstract class Update extends SqlDelightCompiledStatement {
        protected Update(String table, SQLiteStatement program) {
            super(table, program);
        }
    }

    public static abstract class Delete extends SqlDelightCompiledStatement {
        protected Delete(String table, SQLiteStatement program) {
            super(table, program);
        }
    }
}

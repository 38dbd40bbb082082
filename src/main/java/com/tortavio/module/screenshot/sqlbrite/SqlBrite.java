package com.tortavio.module.screenshot.sqlbrite;

import android.database.Cursor;

import rx.Observable;
import rx.functions.Func1;

/**
 * The query type of this small reactive-SQL package: a stream of Query values, each of which runs
 * its SQL when asked, is turned into items by the operators below.
 */
public final class SqlBrite {

    private SqlBrite() {
    }

    /**
     * One run of a query. Each call to run executes it again; the caller closes the cursor.
     */
    public abstract static class Query {

        /**
         * @return the result rows, or null when the query could not run
         */
        public abstract Cursor run();

        /**
         * Maps each query's single row through mapper; a query with no row emits nothing, and
         * more than one row is an error.
         */
        public static <T> Observable.Operator<T, Query> mapToOne(Func1<Cursor, T> mapper) {
            return new QueryToOneOperator<>(mapper, false, null);
        }

        /**
         * Like mapToOne, but a query with no row emits defaultValue.
         */
        public static <T> Observable.Operator<T, Query> mapToOneOrDefault(Func1<Cursor, T> mapper, T defaultValue) {
            return new QueryToOneOperator<>(mapper, true, defaultValue);
        }
    }
}

/*
 * RxJava 1 operator that turns each emitted query into at most one mapped value. For every query
 * it runs the query, maps the first cursor row with the mapper and sends that value downstream.
 * When the cursor is null or empty, it emits defaultValue if emitDefault is set. Otherwise it
 * requests one more query from upstream, so the downstream request is still served. A failure
 * while running or mapping is wrapped with the query's text and delivered through onError.
 */
package com.tortavio.module.screenshot.sqlbrite;

import android.database.Cursor;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.exceptions.OnErrorThrowable;
import rx.functions.Func1;

final class QueryToOneOperator<T> implements Observable.Operator<T, SqlBrite.Query> {
    final Func1<Cursor, T> mapper;
    /**
     * When true, an empty result emits defaultValue, which may be null. When false, empty results
     * produce no item.
     */
    boolean emitDefault;
    T defaultValue;

    QueryToOneOperator(Func1<Cursor, T> mapper, boolean emitDefault, T defaultValue) {
        this.mapper = mapper;
        this.emitDefault = emitDefault;
        this.defaultValue = defaultValue;
    }

    @Override
    public Subscriber<? super SqlBrite.Query> call(final Subscriber<? super T> downstream) {
        // Passing downstream to the Subscriber constructor shares its subscription list, so
        // unsubscribing downstream also unsubscribes this subscriber.
        return new Subscriber<SqlBrite.Query>(downstream) {
            @Override
            public void onNext(SqlBrite.Query query) {
                emitSingleRow(query);
            }

            public void emitSingleRow(SqlBrite.Query query) {
                try {
                    T item = null;
                    boolean exist = false;
                    Cursor cursor = query.run();
                    if (cursor != null) {
                        try {
                            // The query must return zero rows or exactly one. The second
                            // moveToNext detects an extra row, and the catch below turns the
                            // resulting exception into onError.
                            if (cursor.moveToNext()) {
                                exist = true;
                                item = QueryToOneOperator.this.mapper.call(cursor);
                                if (cursor.moveToNext()) {
                                    throw new IllegalStateException("Cursor returned more than 1 row");
                                }
                            }
                        } finally {
                            // The finally block closes the cursor even when the mapper throws or a
                            // second row is found.
                            cursor.close();
                        }
                    }

                    // Nothing is emitted after downstream unsubscribes, but the cursor has already
                    // been read and closed by this point.
                    if (!downstream.isUnsubscribed()) {
                        if (exist){
                            downstream.onNext(item);
                        } else if (QueryToOneOperator.this.emitDefault){
                            downstream.onNext(QueryToOneOperator.this.defaultValue);
                        } else {
                            // No row and no default value: ask upstream for the next query instead
                            request(1L);
                        }
                    }
                } catch (Throwable e) {
                    // throwIfFatal rethrows fatal errors such as VirtualMachineError instead of
                    // routing them to onError. Any other error, including one thrown by
                    // query.run(), gets the query's toString attached as its last cause.
                    Exceptions.throwIfFatal(e);
                    onError(OnErrorThrowable.addValueAsLastCause(e, query.toString()));
                }
            }

            @Override
            public void onCompleted() {
                downstream.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }
        };
    }
}

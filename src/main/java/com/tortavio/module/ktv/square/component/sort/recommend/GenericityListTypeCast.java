/*
 * Supplies two RxJava Func1 mappers for list element types. One returns the same list widened to a
 * wildcard supertype. The other copies any list of a subtype into a new ArrayList of the target
 * type.
 */
package com.tortavio.module.ktv.square.component.sort.recommend;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class GenericityListTypeCast {

    public static <T extends R, R> Func1<List<T>, List<? extends R>> upcastList() {
        return new Func1<List<T>, List<? extends R>>() {
            @Override
            public List<? extends R> call(List<T> ts) {
                // No copy is made, so callers get this very list and later changes to it show
                // through.
                return ts;
            }
        };
    }

    public static <T> Func1<List<? extends T>, ArrayList<T>> copyToArrayList() {
        return new Func1<List<? extends T>, ArrayList<T>>() {
            @Override
            public ArrayList<T> call(List<? extends T> list) {
                // Unlike upcastList, this builds a separate list, so later changes to the source
                // do not reach the result.
                return new ArrayList<T>(list);
            }
        };
    }
}

/*
 * Event bus for the whole process. post pushes any object into one PublishSubject wrapped in a
 * SerializedSubject, so several threads can post. Subscribers get only objects posted after they
 * subscribe. observeType keeps the instances of one class and casts them.
 */
package com.rx;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

    private final Subject<Object, Object> subject;

    private RxBus(){
        subject=new SerializedSubject<>(PublishSubject.create());
    }

    public void post(Object o){
        subject.onNext(o);
    }

    @Deprecated
    public Observable<Object> observe(){return subject.asObservable();}

    public <T> Observable<T> observeType(Class<T> cls){
        return subject.asObservable().ofType(cls);
    }

    public static RxBus getInstance(){
        return SingletonHolder.booter;
    }

    /**
     * The holder class loads on the first getInstance call, which creates the single bus lazily.
     */
    private static class SingletonHolder{
        private static final RxBus booter=new RxBus();
    }
}

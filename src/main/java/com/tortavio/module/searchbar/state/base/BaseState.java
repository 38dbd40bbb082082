/*
 * Wraps a delegate state so a machine-specific subclass can add its own behaviour on top of shared
 * behaviour. Every lifecycle and event call is passed to the delegate first. When the machine
 * calls setMachine, attach stores the typed machine here and also hands it to the delegate, so
 * both layers act on the same machine.
 */
package com.tortavio.module.searchbar.state.base;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

/**
 *   BaseState 作为抽象类。可自由选择实现某几个接口，也可覆写所有接口
 */
public abstract class BaseState<M extends BaseStateMachine> implements IState {

    private IState<BaseStateMachine> delegate;

    protected M machine;

    public IState getDelegate() {
        return delegate;
    }

    public BaseState(@NonNull IState<BaseStateMachine> delegate) {

        this.delegate = delegate;
    }

    @Override
    public void setMachine(@NonNull Object delegate) {
        // The cast is unchecked, so the caller must pass a machine of type M.
        M m = (M) delegate;
        attach(m);
    }

    public void attach(@NonNull M machine) {

        this.machine = machine;
        // The delegate must get the same machine, or its own calls would act on a null machine.
        delegate.setMachine(machine);
    }

    /**
     * Overrides must call super so that the delegate still receives each event.
     */
    @CallSuper
    @Override
    public void onEnter() {
        delegate.onEnter();
    }

    @CallSuper
    @Override
    public void onExit() {
        delegate.onExit();
    }

    @CallSuper
    @Override
    public void onMatch(String query) {
        delegate.onMatch(query);
    }

    @CallSuper
    @Override
    public void onSearch(String query) {
        delegate.onSearch(query);
    }

    @CallSuper
    @Override
    public void onRefresh() {
        delegate.onRefresh();
    }
}

/*
 * Keeps a map from enum key to state and forwards match, search and refresh events to whichever
 * state is current. The map is filled in the constructor by registering each builder entry.
 * transitionTo exits the old state before it enters the new one, and subclasses implement start to
 * choose the first state.
 */
package com.tortavio.module.searchbar.state.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tortavio.library.commonUtils.KTVLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 作用：负责事件分发，及维护State
 */
public abstract class BaseStateMachine<M extends BaseStateMachine,E extends Enum<E>> {

    private final String tag = BaseStateMachine.class.getSimpleName();

    private Map<E, IState<M>> states = new HashMap<>();

    private IState<M> currentState;

    /**
     * registerState can be overridden and is called from this constructor, so a subclass override
     * runs before the subclass's own field initializers.
     */
    protected BaseStateMachine(BaseStateBuilder<M,E> builder) {

        for (StateInfo<E, M> info : builder.infos) {
            registerState(info);
        }
    }


    public Map<E, IState<M>> getStates() {
        return states;
    }

    public IState getCurrentState() {
        return currentState;
    }

    protected void registerState(@NonNull StateInfo<E, M> info) {

        // A second entry with the same type replaces the first one.
        states.put(info.type, info.state);
    }

    @Nullable
    private IState<M> findState(E stateName) {

        return states.get(stateName);
    }

    public final void transitionTo(E toState) {

        //toState是否存在在状态机中
        IState<M> state = findState(toState);

        /**
         * state未改变时，不进入targetState的onEnter();
         */
        if (state == null || currentState == state) {
            // This branch is also reached for a key that was never registered, and currentState
            // then stays as it was.
            KTVLog.log(tag, "Turing: transitionTo: ignore the same state transition");
            return;
        }

        // On the first transition no state is current, so there is nothing to exit.
        if (currentState != null) {
            currentState.onExit();
        }

        // currentState is set before onEnter, so a state that dispatches from onEnter reaches
        // itself.
        this.currentState = state;
        this.currentState.onEnter();
    }

    /**
     * 将事件分发给当前State
     */
    public void dispatchMatch(String query) {

        // Requires an earlier transitionTo, because currentState starts as null.
        currentState.onMatch(query);
    }

    public void dispatchSearch(String query) {

        currentState.onSearch(query);
    }

    public void dispatchRefresh() {

        currentState.onRefresh();
    }

    public abstract void start();

    public static class StateInfo<E,M> {
        @NonNull E type;

        public IState<M> state;

        public StateInfo(@NonNull E type, IState<M> state) {
            this.type = type;
            this.state = state;
        }
    }

}

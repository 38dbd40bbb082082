/*
 * Song search-bar state machine with three keyed states, built from a SongBuilder. Each state is
 * given this machine as it is registered, and start enters RECORD and then refreshes it.
 * DefaultState answers each event by moving the machine to the matching state. If that changes the
 * current state, it dispatches the event again so the new state handles it.
 */
package com.tortavio.module.searchbar.state.impl.song;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.tortavio.module.searchbar.state.base.BaseState;
import com.tortavio.module.searchbar.state.base.BaseStateBuilder;
import com.tortavio.module.searchbar.state.base.BaseStateMachine;
import com.tortavio.module.searchbar.state.base.IState;

public class SongMachine extends BaseStateMachine<SongMachine,SongMachine.SongStateType> {

    protected SongMachine(SongBuilder builder) {
        super(builder);
    }

    @Override
    protected void registerState(@NonNull StateInfo<SongStateType, SongMachine> info) {
        super.registerState(info);
        // This runs inside the super constructor's registration loop, so every state has its
        // machine before start can be called.
        info.state.setMachine(this);
    }

    @Override
    public void start() {
        transitionTo(SongStateType.RECORD);
        dispatchRefresh();
    }

    public static class SongBuilder extends BaseStateBuilder<SongMachine, SongStateType> {
        public SongMachine build(){
            return new SongMachine(this);
        }
    }

    public enum SongStateType {
        RECORD,
        MATCH,
        SEARCH
    }


    /**
     * SongMachine的 默认State
     * 1.实现BaseState接口
     * 2.覆写机器独特的行为，继续其他行为，
     */
    public static class DefaultState extends BaseState<SongMachine> {

        public DefaultState(@NonNull IState<BaseStateMachine> delegate) {
            super(delegate);
        }

        @CallSuper
        @Override
        public void onMatch(String query) {
            super.onMatch(query);

            // If MATCH is not registered or is already current, transitionTo leaves the current
            // state unchanged.
            machine.transitionTo(SongStateType.MATCH);

            // This check stops the event from being dispatched back to the same state. For
            // example, a DefaultState registered as MATCH that receives onMatch stays current, and
            // the call ends here instead of recursing.
            if (machine.getCurrentState() != this) {
                machine.dispatchMatch(query);
            }
        }

        @CallSuper
        @Override
        public void onSearch(String query) {
            super.onSearch(query);

            machine.transitionTo(SongStateType.SEARCH);

            if (machine.getCurrentState() != this)
                machine.dispatchSearch(query);
        }

        @CallSuper
        @Override
        public void onRefresh() {
            super.onRefresh();

            // Calling refresh on the RECORD state itself does not transition, so it ends after the
            // delegate's refresh.
            machine.transitionTo(SongStateType.RECORD);

            if (machine.getCurrentState() != this) {
                machine.dispatchRefresh();
            }
        }
    }
}

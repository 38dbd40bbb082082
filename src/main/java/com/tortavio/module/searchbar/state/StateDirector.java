package com.tortavio.module.searchbar.state;

import com.tortavio.module.searchbar.state.base.BaseStateMachine;
import com.tortavio.module.searchbar.state.base.IState;
import com.tortavio.module.searchbar.state.impl.song.SongMachine;

/**
 * Puts state pages together into the search bar's machines.
 */
public class StateDirector {

    /**
     * A song machine: the record page while the field is empty, the match page while typing and
     * the search page after a submit.
     */
    public static BaseStateMachine<?, ?> buildStateMachine(IState record, IState match, IState search) {
        SongMachine.SongBuilder builder = new SongMachine.SongBuilder();
        builder.addInfo(new BaseStateMachine.StateInfo<SongMachine.SongStateType, SongMachine>(
                SongMachine.SongStateType.RECORD, new SongMachine.DefaultState(record)));
        builder.addInfo(new BaseStateMachine.StateInfo<SongMachine.SongStateType, SongMachine>(
                SongMachine.SongStateType.MATCH, new SongMachine.DefaultState(match)));
        builder.addInfo(new BaseStateMachine.StateInfo<SongMachine.SongStateType, SongMachine>(
                SongMachine.SongStateType.SEARCH, new SongMachine.DefaultState(search)));
        return builder.build();
    }

    /**
     * A KTV room search machine: the record page while the field is empty and the room results
     * after a submit; typing stays on the page shown.
     */
    public static BaseStateMachine<?, ?> buildKTVStateMachine(IState record, IState search) {
        SongMachine.SongBuilder builder = new SongMachine.SongBuilder();
        builder.addInfo(new BaseStateMachine.StateInfo<SongMachine.SongStateType, SongMachine>(
                SongMachine.SongStateType.RECORD, new SongMachine.DefaultState(record)));
        builder.addInfo(new BaseStateMachine.StateInfo<SongMachine.SongStateType, SongMachine>(
                SongMachine.SongStateType.SEARCH, new SongMachine.DefaultState(search)));
        return builder.build();
    }
}

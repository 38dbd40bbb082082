/*
 * Collects state registrations in the order they are added. BaseStateMachine's constructor reads
 * infos directly from the same package.
 */
package com.tortavio.module.searchbar.state.base;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStateBuilder<M extends BaseStateMachine,E extends Enum<E>> {

    List<BaseStateMachine.StateInfo<E,M>>infos = new ArrayList<>();

    public void addInfo(BaseStateMachine.StateInfo<E, M> info) {
        infos.add(info);
    }
}

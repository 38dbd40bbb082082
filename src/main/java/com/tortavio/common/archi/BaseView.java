package com.tortavio.common.archi;

/**
 * A view of the contract pattern; the presenter hands itself over in its constructor.
 */
public interface BaseView<P> {
    void setPresenter(P presenter);
}

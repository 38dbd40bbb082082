package com.tortavio.common.archi;

/**
 * Presenter of an IRxSingleTaskView: runs one task and reports its result.
 */
public interface IRxSingleTaskPresenter extends IRxPresenter {
}

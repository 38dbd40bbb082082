/*
 * View contract bound to an IRxSingleTaskPresenter that receives a single task's result or its
 * error.
 */
package com.tortavio.common.archi;

public interface IRxSingleTaskView<R> extends BaseView<IRxSingleTaskPresenter> {
    void onSuccess(R data);

    void onError(Throwable e);
}

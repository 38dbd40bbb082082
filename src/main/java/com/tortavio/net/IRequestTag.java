package com.tortavio.net;

/**
 * A tag that marks the requests of one owner, so that HttpManager.cancelRequest can cancel them
 * together.
 */
public interface IRequestTag {
}

/*
 * Receives the start of a scroll and the dx, dy offsets of each scroll step.
 */
package com.tortavio.board.common;

public interface IScrollStateListener {
    void onScrollStart();

    void onScrolled(int dx, int dy);
}

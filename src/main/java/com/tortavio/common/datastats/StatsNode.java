package com.tortavio.common.datastats;

/**
 * A stats record kept by StatsNodeHelper under an id until it is taken.
 */
public class StatsNode {
}

/*
 * Marker interface for task callbacks that adds nothing beyond Serializable.
 */
package com.tortavio.taskqueue;

import java.io.Serializable;

public interface ITaskCallback extends Serializable {
}

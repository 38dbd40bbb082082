package com.tortavio.taskqueue;

/**
 * cancel can arrive from another thread while execute is running, e.g. when a priority-3 tracker
 * is enqueued.
 */
public interface ITask {

	/**
	 * Executing a task logic, you need to throw {@link TaskError} if error occurs.
	 */
	void execute(TaskTracker tracker) throws TaskError;

	/**
	 * Cancel task. 请求取消这个task
	 */
	void cancel();
}

/*
 * Contract for a tracker queue: start, stop, add, blocking take and size.
 */
package com.tortavio.taskqueue;

public interface ITaskQueue {
	
	void start3();
	void enqueue(TaskTracker task);
	void stop();

	TaskTracker take() throws InterruptedException;
	int size();
}

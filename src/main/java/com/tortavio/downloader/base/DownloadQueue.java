/*
 * Priority queue of download requests drained by two DownloadWorker threads that share one
 * PriorityBlockingQueue. add stamps each request with an increasing sequence number, records it in
 * a set used by cancelAll, and offers it to the shared queue. Running state is guarded by its own
 * lock, apart from the requests set, which is synchronized on itself.
 */
package com.tortavio.downloader.base;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadQueue {

	private boolean running;

	private AtomicInteger sequenceCounter = new AtomicInteger();

	private final PriorityBlockingQueue<DownloadRequest> requestQueue 
					= new PriorityBlockingQueue<>();

	private final Set<DownloadRequest> requests = new HashSet<>();

	private final DownloadWorker[] workers;

	/**
	 * The array size fixes the number of concurrent downloads at two; slots stay null until start2
	 * runs.
	 */
	public DownloadQueue(){
		this.workers = new DownloadWorker[2];
	}

	private Object lock = new Object();

	public void start2(){
		synchronized (lock) {
			// Stopping first means a restart quits any existing workers before new ones are
			// created on the same shared queue.
			stop();
			for (int i = 0; i < workers.length; i++) {
				workers[i] = new DownloadWorker(requestQueue);
				workers[i].start();
			}
			running = true;
		}
	}

	public void stop(){
		synchronized (lock) {
			for (int i = 0; i < workers.length; i++) {
				if(workers[i]!=null)
					workers[i].quit();
			}
			running = false;
		}
	}

	public boolean isRunning(){
		synchronized (lock) {
			return running;
		}
	}

	public DownloadRequest add(DownloadRequest request) {
		// Tag the request as belonging to this queue and add it to the set of current requests.
		request.setRequestQueue(this);
		synchronized (requests) {
			requests.add(request);
		}
		// Process requests in the order they are added.
		request.setSequence(nextSequence());
		request.addMarker("add-to-queue");
		requestQueue.add(request);
		// Adding an IMMEDIATE request cancels the first worker's current request that is not
		// IMMEDIATE and re-adds it with a new sequence; at most one running request is displaced
		// per call.
		if (request.getPriority() == DownloadRequest.Priority.IMMEDIATE) {
			for (int i = 0; i < workers.length; i++) {
				DownloadRequest curr = workers[i].getCurrentRequest();
				if (curr != null && curr.getPriority() != DownloadRequest.Priority.IMMEDIATE) {
					curr.cancel();
					curr.setSequence(nextSequence());
					add(curr);
					break;
				}
			}
		}
		return request;
	}

	public void remove(DownloadRequest request){
		synchronized (requests){
			requests.remove(request);
		}
	}

	private int nextSequence() {
		return sequenceCounter.incrementAndGet();
	}

	public void cancelAll(){
		// This only marks requests canceled; they stay in the set until remove is called for each.
		synchronized (requests) {
			for (DownloadRequest request : requests) {
				if(!request.isCanceled())
					request.cancel();
			}
		}
	}
}

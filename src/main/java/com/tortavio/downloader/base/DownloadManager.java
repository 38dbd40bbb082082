/*
 * Single process-wide entry point that hands download requests to one DownloadQueue and can cancel
 * them by tag. getInstance restarts the queue's workers whenever the queue reports it is not
 * running, so callers obtain the instance before adding work. Tags map to weak references, so
 * tagging a request does not keep it alive once nothing else holds it.
 */
package com.tortavio.downloader.base;

import android.support.annotation.NonNull;

import com.tortavio.library.commonUtils.ObjUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {

	private DownloadQueue downloadQueue;

	private Map<String, List<WeakReference<DownloadRequest>>> requestsByTag;

	private static DownloadManager instance = new DownloadManager();
	/**
	 * Each call checks the queue and, after stop(), starts fresh workers, so fetching the instance
	 * again resumes processing.
	 */
	public static DownloadManager getInstance() {
		if(!instance.downloadQueue.isRunning())
			instance.downloadQueue.start2();

		return instance;
	}

	private DownloadManager() {
		this.downloadQueue = new DownloadQueue();
	}

	public void cancelAll(){
		downloadQueue.cancelAll();
	}

	public void stop(){
		downloadQueue.stop();
	}

	public void add(DownloadRequest request){
		downloadQueue.add(request);
	}

	/**
	 * The request is queued before it is tagged; the tag map is created lazily on first use.
	 */
	public void addWithTag(@NonNull String tag, DownloadRequest request){
		add(request);
		if(requestsByTag==null)
			requestsByTag = new HashMap<>(1);
		List<WeakReference<DownloadRequest>> list = requestsByTag.get(tag);
		if(list == null){
			list = new ArrayList<>();
			requestsByTag.put(tag, list);
		}
		list.add(new WeakReference<>(request));
	}

	/**
	 * Live, not yet canceled requests under the tag are canceled, cleared weak references are
	 * skipped, and the tag entry is removed even when its list is empty.
	 */
	public void cancelTag(@NonNull String tag){
		if(requestsByTag == null) return;
		List<WeakReference<DownloadRequest>> list = requestsByTag.get(tag);
		if(ObjUtil.isNotEmpty(list)){
			for(WeakReference<DownloadRequest> request : list){
				DownloadRequest r = request.get();
				if(r!=null&&!r.isCanceled()){
					r.cancel();
				}
			}
		}
		requestsByTag.remove(tag);
	}
}

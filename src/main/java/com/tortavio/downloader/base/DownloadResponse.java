/*
 * Callback contract through which download tasks report completion, progress, errors, cancellation
 * and request completion.
 */
package com.tortavio.downloader.base;

public class DownloadResponse{

	public interface Listener{
		/**
		 * 不同的下载对象会传入不同的结果，例如文件或 null
		 */
		void onComplete(Object res);//不同的下载对象需要不同的返回结果
		void onProgress(int total);
		void onError(int code);
		void onCancel();
		void onRequestComplete(DownloadRequest request);
	}
}

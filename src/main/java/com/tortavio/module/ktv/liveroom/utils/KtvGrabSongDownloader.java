/*
 * Starts and cancels song downloads for a grab-song round through SongManager, and sends each
 * download's events to the listener registered for that song id. A single lazily created instance
 * holds the current round's song list, set with setSongInfo. cancelAll, hasDownloading and
 * getDownloading scan that list; before it is set they do nothing, return false and return null.
 * Each download gets its own inner listener, which updates the model's progress and looks up the
 * song's listener when a callback fires, so a listener added after the download starts still gets
 * later events.
 */
package com.tortavio.module.ktv.liveroom.utils;

import com.tortavio.downloader.base.DownloadRequest;
import com.tortavio.downloader.base.DownloadResponse;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.module.ktv.liveroom.model.KtvGrabSongInfoModel;
import com.tortavio.module.ktv.liveroom.model.KtvGrabSongModel;
import com.tortavio.record.download.SongManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class KtvGrabSongDownloader {
	private static KtvGrabSongDownloader instance;
	private KtvGrabSongInfoModel songInfo;
	/**
	 * Keyed by song id, with one listener per song; adding a listener again for the same id
	 * replaces the previous one.
	 */
	private Map<Integer, DownloadListener> listeners = Collections.synchronizedMap(new HashMap<Integer, DownloadListener>());

	private KtvGrabSongDownloader() {
	}

	public static KtvGrabSongDownloader getInstance() {
		if (instance == null) {
			instance = new KtvGrabSongDownloader();
		}
		return instance;
	}

	public void download(KtvGrabSongModel model) {
		SongManager.getInstance().downloadSong(model, new InnerDownloadListener(model));
	}

	public void cancel(KtvGrabSongModel model) {
		SongManager.getInstance().cancelDownload(model);
	}

	public void cancelAll() {
		if (songInfo != null) {
			// Asks SongManager to cancel every song in the current list, whether or not it is
			// downloading.
			for (KtvGrabSongModel songModel : songInfo.getSongList()) {
				cancel(songModel);
			}
		}
	}
	
	public boolean hasDownloading () {
		if (songInfo == null) return false;
		for (KtvGrabSongModel songModel : songInfo.getSongList()) {
			if (isDownloading(songModel.getSongId())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first song, in list order, that SongManager reports as downloading.
	 */
	public KtvGrabSongModel getDownloading () {
		if (songInfo == null) return null;
		for (KtvGrabSongModel songModel : songInfo.getSongList()) {
			if (isDownloading(songModel.getSongId())) {
				return songModel;
			}
		}
		return null;
	}

	public void setSongInfo(KtvGrabSongInfoModel songInfo) {
		this.songInfo = songInfo;
	}

	public void addListener(int songId, DownloadListener listener) {
		this.listeners.put(songId, listener);
	}

	public boolean isDownloading(int songId) {
		return SongManager.getInstance().isDownloading(songId);
	}
	
	public interface DownloadListener {
		void onProgress(KtvGrabSongModel songInfo, int progress);

		void onSuccess(KtvGrabSongModel songInfo, Object object);

		void onError(KtvGrabSongModel songInfo, int errorCode);

		void onRequestAdded(KtvGrabSongModel songInfo, DownloadRequest request);

		void onCancel(KtvGrabSongModel songInfo);
	}
	
	/**
	 * Keeps the model it was created for; when no listener is registered for that song id, the
	 * event is dropped.
	 */
	private class InnerDownloadListener implements DownloadResponse.Listener {
		KtvGrabSongModel model;

		public InnerDownloadListener(KtvGrabSongModel model) {
			this.model = model;
		}

		@Override
		public void onRequestComplete(DownloadRequest request) {
			KTVLog.info("-----KtvGrabSongDownloader--onRequestAdded--" + Thread.currentThread().getName());
			DownloadListener listener = listeners.get(model.getSongId());
			if (listener != null) listener.onRequestAdded(model, request);
		}

		@Override
		public void onComplete(Object result) {
			KTVLog.info("-----KtvGrabSongDownloader--onSuccessResponse--result:" + result);
			// Progress is set to 100 on completion, whatever the last progress callback reported.
			model.setProgress(100);
			DownloadListener listener = listeners.get(model.getSongId());
			if (listener != null) listener.onSuccess(model, result);
		}

		@Override
		public void onError(int errorCode) {
			KTVLog.info("-----KtvGrabSongDownloader--onErrorResponse");
			DownloadListener listener = listeners.get(model.getSongId());
			if (listener != null) listener.onError(model, errorCode);
		}

		@Override
		public void onProgress(int progress) {
			KTVLog.info("-----KtvGrabSongDownloader--onDownloadProgress--progress = " + progress);
			model.setProgress(progress);
			DownloadListener listener = listeners.get(model.getSongId());
			if (listener != null) listener.onProgress(model, progress);
		}


		@Override
		public void onCancel() {
			KTVLog.info("-----KtvGrabSongDownloader--onDownloadCancel");
			DownloadListener listener = listeners.get(model.getSongId());
			if (listener != null) listener.onCancel(model);
		}
	}
}

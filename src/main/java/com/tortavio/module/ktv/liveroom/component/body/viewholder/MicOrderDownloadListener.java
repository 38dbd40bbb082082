/*
 * Keeps one forwarding download listener per mic order id in a static synchronized map, so later
 * code can find a running download with findById and attach its own target through setListener.
 * Callbacks go to a weakly held target, so a dropped view is not kept alive by the download; once
 * the target is cleared, callbacks are ignored. register adds the entry, onRequestComplete adds it
 * again, and complete, error or cancel remove it. setListener must be called before any callback,
 * because listenerRef starts out null.
 */
package com.tortavio.module.ktv.liveroom.component.body.viewholder;

import com.tortavio.downloader.base.DownloadRequest;
import com.tortavio.downloader.base.DownloadResponse;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 按id缓存的下载监听器，把回调转发给弱引用持有的实际监听器
 */
public class MicOrderDownloadListener implements DownloadResponse.Listener {

    /**
     * Static, so entries outlive any one view. Because it is keyed by id, registering a second
     * listener for the same id replaces the first.
     */
    private static Map<Integer, MicOrderDownloadListener> listeners = Collections.synchronizedMap(new HashMap<>());

    private WeakReference<DownloadResponse.Listener> listenerRef;

    private int micOrderId;

    public void setListener(DownloadResponse.Listener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    public MicOrderDownloadListener(int micOrderId) {
        this.micOrderId = micOrderId;
    }

    @Override
    public void onRequestComplete(DownloadRequest request) {
        listeners.put(micOrderId, this);
        DownloadResponse.Listener listener = listenerRef.get();
        if (listener != null) {
            listener.onRequestComplete(request);
        }
    }

    @Override
    public void onComplete(Object songPath) {
        DownloadResponse.Listener listener = listenerRef.get();
        if (listener != null) {
            listener.onComplete(songPath);
        }
        listeners.remove(micOrderId);
    }

    @Override
    public void onError(int errCode) {
        DownloadResponse.Listener listener = listenerRef.get();
        if (listener != null) {
            listener.onError(errCode);
        }
        listeners.remove(micOrderId);
    }

    /**
     * Progress leaves the map entry in place; only the three terminal callbacks remove it.
     */
    @Override
    public void onProgress(int percent) {
        DownloadResponse.Listener listener = listenerRef.get();
        if (listener != null) {
            listener.onProgress(percent);
        }
    }

    @Override
    public void onCancel() {
        DownloadResponse.Listener listener = listenerRef.get();
        if (listener != null) {
            listener.onCancel();
        }
        listeners.remove(micOrderId);
    }

    public MicOrderDownloadListener register() {
        listeners.put(micOrderId, this);
        return this;
    }

    public static MicOrderDownloadListener findById(int micOrderId) {
        return listeners.get(micOrderId);
    }
}

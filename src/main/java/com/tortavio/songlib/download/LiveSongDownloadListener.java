/*
 * Relays download callbacks to the action button of one song row, but only while that row still
 * shows the song it was bound to. bind must supply the row holder and song id before callbacks
 * arrive; until then every callback returns early. Each update is posted to the row's view with an
 * 18 ms delay, so it runs on the UI thread. The song check happens inside the posted task, so a
 * row recycled for another song is left untouched. Completion marks the song finished; cancel
 * picks the button label from the song's stored download state.
 */
package com.tortavio.songlib.download;

import android.content.res.Resources;

import com.tortavio.R;
import com.tortavio.downloader.base.DownloadRequest;
import com.tortavio.downloader.base.DownloadResponse;
import com.tortavio.models.Song;
import com.tortavio.module.ktv.square.viewholder.LiveSongItemViewHolder;

public class LiveSongDownloadListener implements DownloadResponse.Listener {
    private LiveSongItemViewHolder holder;
    private int songId;

    public LiveSongDownloadListener() {
    }

    /**
     * Can be called again to reuse the listener; later callbacks then target the new holder and
     * id.
     */
    public void bind(LiveSongItemViewHolder holder, int songId) {
        this.holder = holder;
        this.songId = songId;
    }

    /**
     * Request completion and errors leave the button as it is.
     */
    @Override
    public void onRequestComplete(DownloadRequest request) {
    }

    @Override
    public void onComplete(Object result) {
        if (holder == null)
            return;

        holder.itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Song song = holder.getSong();
                if (song == null || song.getSongId() != songId)
                    return;

                // 下载完成
                holder.views.actionButton.setText(holder.itemView.getResources().getString(R.string.live_tab_mic));
                holder.views.actionButton.setEnabled(true);
                song.setDownloadState(Song.DOWNLOADSTATE.FINISHED);
            }
        }, 18L);

    }

    @Override
    public void onProgress(final int progress) {
        if (holder == null)
            return;
        holder.itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Song song = holder.getSong();
                if (song == null || song.getSongId() != songId)
                    return;
                // Values 1 to 99 show as a percentage. 100 restores the sing label and enables the
                // button, like onComplete, but without changing the song's stored state. 0 and any
                // other value leave the button unchanged.
                if (progress > 0 && progress < 100) {
                    holder.views.actionButton.setText(progress + "%");
                } else if (progress == 100) {
                    holder.views.actionButton.setText(holder.itemView.getResources().getString(R.string.live_tab_mic));
                    holder.views.actionButton.setEnabled(true);
                }
            }
        }, 18L);
    }

    @Override
    public void onCancel() {
        if (holder == null)
            return;
        holder.itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Song song = holder.getSong();
                // Like the other callbacks, cancel only updates the holder while it still
                // shows the bound song.
                if (song == null || song.getSongId() != songId)
                    return;
                Resources res = holder.views.actionButton.getResources();
                // The stored state is compared with FINISHED's state value, so a song finished
                // earlier keeps the sing label after a cancel; any other state offers ordering
                // again.
                if (song.getDownloadState() == Song.DOWNLOADSTATE.FINISHED.getState()) {
                    // 下载完成
                    holder.views.actionButton.setText(res.getString(R.string.live_tab_mic));
                    holder.views.actionButton.setEnabled(true);
                } else {
                    // 未下载完成
                    holder.views.actionButton.setText(res.getString(R.string.sing_order));
                    holder.views.actionButton.setEnabled(true);
                }
            }
        }, 18L);
    }

    @Override
    public void onError(int err) {
    }
}

package com.tortavio.module.ktv.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tortavio.models.Song;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatPresenter;
import com.tortavio.module.ktv.liveroom.model.LiveSong;

/**
 * Request-song button in the light chat room: the dark room's button (its states, its download
 * listener RequestDownloadListener) bound to the light chat presenter, which sends the song to
 * the room once it is downloaded.
 */
public class KtvRequestSongView extends KtvRequestSongViewDark {

    private KtvRoomChatPresenter presenter;
    private Song song;

    public KtvRequestSongView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void bindSong(KtvRoomChatPresenter presenter, Song song) {
        this.presenter = presenter;
        this.song = song;
    }

    @Override
    public void requestSong(Context context) {
        if (presenter != null && song != null) {
            presenter.sendSongToRoom(LiveSong.fromSong(context, song));
        }
    }
}

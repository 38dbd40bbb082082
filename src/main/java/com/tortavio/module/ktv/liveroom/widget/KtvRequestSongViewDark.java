/*
 * Shows a song-request button for one chat message, with three states: 0 lets the user request the
 * song, 1 shows download progress as a percentage, and 2 marks the song as already requested. The
 * state lives in songButtonState and is copied onto the bound LiveMessage each time the view
 * redraws, so a message shown again restores its state. bind must supply the presenter and song
 * before a request can be sent. The nested RequestDownloadListener takes download callbacks, holds
 * the view only weakly, and touches the view only while it still shows the message it was created
 * for.
 */
package com.tortavio.module.ktv.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.downloader.base.DownloadRequest;
import com.tortavio.downloader.base.DownloadResponse;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.models.Song;
import com.tortavio.module.ktv.liveroom.component.body.presenter.KtvRoomChatDarkPresenter;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.liveroom.model.LiveSong;
import com.tortavio.widget.anim.roundlayout.RoundFrameLayout;
import com.rx.KTVSubscriber;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KtvRequestSongViewDark extends RoundFrameLayout {

    private KtvRoomChatDarkPresenter presenter;
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Button state: 0 idle, 1 downloading, 2 requested; refreshView maps each value to text,
     * progress visibility and enabled state.
     */
    private int songButtonState;
    private Song song;
    private LiveMessage message;

    public KtvRequestSongViewDark(Context context) {
        this(context, null);
    }

    public KtvRequestSongViewDark(Context context, AttributeSet attr) {
        this(context, attr, -1);
    }

    public KtvRequestSongViewDark(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is attached to this view, so the returned view is this layout, and its
        // children are found from it.
        View view = inflater.inflate(R.layout.ktv_request_song_view, this, true);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        statusText = (TextView) view.findViewById(R.id.text);
    }

    public void bind(KtvRoomChatDarkPresenter presenter, Song song) {
        this.presenter = presenter;
        this.song = song;
    }

    /**
     * The message must be non-null: its stored state is read first and then redrawn, so a reused
     * view shows that message's state rather than the previous one.
     */
    public void setMessage(LiveMessage message) {
        this.message = message;
        songButtonState = this.message.getSongButtonState();
        refreshView();
    }

    /**
     * Does nothing until bind has set both a presenter and a song; the song is turned into a
     * LiveSong before the presenter sends it.
     */
    public void requestSong(Context context) {
        if (presenter != null && song != null) {
            LiveSong liveSong = LiveSong.fromSong(context, song);
            presenter.requestSong(liveSong);
        }
    }

    /**
     * 刷新按钮状态的界面
     */
    private void refreshView() {
        // Writing the state back to the message keeps it after this view is reused for another
        // message and later shows this one again.
        message.setSongButtonState(songButtonState);

        // State 2 disables the button, so a requested song cannot be requested again.
        if (songButtonState == 0) {//初始状态
            statusText.setText(ResourcesUtil.getString(R.string.ktv_request_song_title));
            progressBar.setVisibility(View.GONE);
            setEnabled(true);

        } else if (songButtonState == 2) {//已点播
            statusText.setText(ResourcesUtil.getString(R.string.ktv_click_song));
            statusText.setTextColor(ResourcesUtil.getColor2(R.color.base_txt_white1));
            progressBar.setVisibility(View.GONE);
            setEnabled(false);

        } else if (songButtonState == 1) {//下载过程中
            // Entering the download state always starts the display at 0%; onProgress then moves
            // it forward.
            statusText.setText("0%");
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            setEnabled(false);
        }
    }

    public static class RequestDownloadListener implements DownloadResponse.Listener {

        /**
         * A weak reference lets a pending download finish without keeping a removed view alive; a
         * null result simply skips the update.
         */
        private WeakReference<KtvRequestSongViewDark> viewRef;
        /**
         * Captured at construction, so the listener must be created after setMessage for the
         * message checks below to match.
         */
        private LiveMessage boundMessage;

        public RequestDownloadListener(KtvRequestSongViewDark view) {
            this.viewRef = new WeakReference<>(view);
            this.boundMessage = view.message;
        }

        @Override
        public void onRequestComplete(DownloadRequest request) {
            // Skipped when the view is gone or now shows another message, so a recycled view is
            // not put into the download state for someone else's song.
            if (viewRef != null && viewRef.get() != null && viewRef.get().message == boundMessage) {
                KtvRequestSongViewDark view = viewRef.get();
                view.songButtonState = 1;
                view.refreshView();
            }
        }

        @Override
        public void onComplete(Object data) {
            if (viewRef != null && viewRef.get() != null) {
                KtvRequestSongViewDark view = viewRef.get();
                // The song is requested only after its download has finished, and only then marked
                // as requested. A view rebound to another message marks only the bound one.
                view.requestSong(view.getContext());
                if (view.message == boundMessage) {
                    view.songButtonState = 2;
                    view.refreshView();
                } else {
                    boundMessage.setSongButtonState(2);
                }
            }
        }

        @Override
        public void onError(int errorCode) {
            // An error is handled like a cancel: the button goes back to idle unless the song was
            // already requested.
            onCancel();
        }

        @Override
        public void onProgress(final int progress) {
            //通过Rx调度刷新下载进度
            KTVSubscriber subscriber = new KTVSubscriber() {
                @Override
                public void onNext(Object t) {
                    // The timer emits a Long tick, which is cast here before the view is updated.
                    onProgressTick((Long) t);
                }

                public void onProgressTick(Long tick) {
                    super.onNext(tick);
                    if (viewRef != null && viewRef.get() != null && viewRef.get().message == boundMessage) {
                        KtvRequestSongViewDark view = viewRef.get();
                        // Values of 0 or below change nothing; 1 to 99 update the text and bar and
                        // switch to state 1 once; 100 or more only shows 100%, since state 2 is
                        // set in onComplete. For example, progress 45 shows "45%" and a bar at 45.
                        if (progress > 0 && progress < 100) {
                            view.statusText.setText(progress + "%");
                            view.progressBar.setProgress(progress);
                            if (view.songButtonState != 1) {
                                view.songButtonState = 1;
                                view.refreshView();
                            }
                        } else if (progress >= 100) {
                            view.progressBar.setProgress(100);
                            view.statusText.setText("100%");
                        }
                    }
                }
            };
            // Each progress report schedules a one-shot timer on a new thread and delivers its
            // tick on the main thread, so the view is changed only on the UI thread.
            Observable.timer(18L, TimeUnit.MICROSECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

        @Override
        public void onCancel() {
            if (viewRef != null && viewRef.get() != null && viewRef.get().message == boundMessage) {
                KtvRequestSongViewDark view = viewRef.get();
                // A cancel after the song was requested keeps state 2; any other state goes back
                // to 0 so the user can request again.
                if (view.songButtonState == 2) {
                    view.refreshView();
                } else {
                    view.songButtonState = 0;
                    view.refreshView();
                }
            }
        }
    }
}

/*
 * Wraps a SimpleExoPlayer behind Contract.Player and relays its events to a list of
 * IMediaPlayerListener objects. The constructor builds the player with a custom track selector and
 * load control. prepare(Uri, boolean) registers this object as the player's listener and builds
 * the source through prepareSource, so it must run before playback can start. prepareSource reads
 * through a disk cache held in a static field, which every instance shares. State changes, errors,
 * dropped frames and size changes go out to the listeners. An error saves the current position,
 * and start() uses it to prepare the same URI again and seek back.
 */
package com.tortavio.plugin.cbmediaplayer.exo;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tortavio.R;
import com.tortavio.changbalog.CateyeStatsHelper;
import com.tortavio.changbalog.TrafficLogHelper;
import com.tortavio.changbalog.model.ShortVideoPlayReport;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.player.interfaces.IMediaPlayerListener;
import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.plugin.cbmediaplayer.context.CbMediaPlayerRuntimeContext;
import com.tortavio.plugin.cbmediaplayer.exo.extractor.TortavioExtractorsFactory;
import com.tortavio.utils.KTVUtility;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于ExoPlayer的Contract.Player实现
 */

public class ExoPlayerImpl implements Contract.Player, ExoPlayer.EventListener, AudioRendererEventListener, VideoRendererEventListener {
    private final static String TAG = "ExoPlayerImpl";
    /**
     * Static, so every instance reads and writes the same cache; prepareSource creates it on its
     * first call and later calls reuse it.
     */
    private static SimpleCache cache;

    /**
     * Holds each listener at most once because addListener checks for it first; every relayed
     * event walks this list in the order listeners were added.
     */
    private final List<IMediaPlayerListener> listeners = new ArrayList<IMediaPlayerListener>();
    private SimpleExoPlayer player;
    private MappingTrackSelector trackSelector;
    private TortavioLoadControl loadControl;
    private Uri currentUri;
    private Surface surface;
    /**
     * Last values passed to listeners; onPlayerStateChanged compares against these two fields so a
     * repeat of the same pair is not sent again.
     */
    private int playbackState;
    private boolean playWhenReady;
    /**
     * Either the -1202 marker set by prepare(Uri, boolean), or the position that onPlayerError
     * saved, which start() then seeks back to.
     */
    private long resumePosition;
    /**
     * Changed only by setMuted; calling setVolume directly leaves this flag as it was.
     */
    private boolean muted;

    /**
     * The player is created here and stays for the object's life; release() frees it but does not
     * null it, so the null checks below only guard the field.
     */
    public ExoPlayerImpl() {
        // 创建跟踪器
        trackSelector = new TortavioTrackSelector();
        // 创建数据载入控制器
        loadControl = new TortavioLoadControl();
        // 创建ExoPlayer
        player = ExoPlayerFactory.newSimpleInstance(CbMediaPlayerRuntimeContext.getInstance().getApplication(),
                trackSelector, loadControl);
        // 设置事件监听器
        player.setVideoDebugListener(this);
        player.setAudioDebugListener(this);
    }


    //Contract.Player
    @Override
    public void start() {
        KTVLog.log(TAG, "start.");
        // Recovery path: after onPlayerError saved, say, 42000 ms and the player went idle,
        // start() prepares currentUri again, seeks to 42000 and plays; all three conditions must
        // hold, otherwise it only sets playWhenReady.
        if (resumePosition != -1202 && // -1202: 没有需要恢复的播放位置
                player.getPlaybackState() == 1 && // 1: STATE_IDLE
                currentUri != null) {
            prepareSource(currentUri);
            player.seekTo(resumePosition);
            player.setPlayWhenReady(true);
        } else {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause() {
        KTVLog.log(TAG, "pause.");
        player.setPlayWhenReady(false);
    }

    /**
     * Without this registration the player's state and error callbacks never reach this class, so
     * nothing is relayed to the listeners; both prepare(Uri, boolean) and prepareAsync call it.
     */
    public void prepare() {
        KTVLog.log(TAG, "prepare.");
        player.addListener(this);
    }

    /**
     * Setting the -1202 marker first means a later start() will not treat this fresh source as an
     * error recovery.
     */
    @Override
    public void prepare(Uri uri, boolean startWhenReady) {
        // 标记为没有需要恢复的播放位置
        resumePosition = -1202;
        // 准备播放
        prepare();
        // 创建处理数据结构
        prepareSource(uri);
        // 设置就绪后是否播放
        player.setPlayWhenReady(startWhenReady);
    }

    @Override
    public Uri getDataSource() {
        return currentUri;
    }

    /**
     * 停止播放(不改变内部状态)
     */
    @Override
    public void stop() {
        KTVLog.log(TAG, "stop.");
        if (player != null) {
            player.stop();
        }
    }

    /**
     * 释放播放资源
     */
    @Override
    public void release() {
        if (player != null) {
            player.release();
        }

        // With no URI, start() no longer takes the recovery path and prepareAsync prepares
        // nothing.
        this.currentUri = null;
    }


    @Override
    public void reset() {
        // Seeks to 0 before stopping, so the stop is the last call made on the player.
        seekTo(0);
        stop();
    }

    @Override
    public void seekTo(int milliseconds) {
        KTVLog.log(TAG, "seekTo.");
        if (player != null) {
            player.seekTo(milliseconds);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Narrows the long position to int; values above Integer.MAX_VALUE ms, about 24.8 days,
        // would wrap.
        return (int) player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        long duration = player.getDuration();
        // While the player does not know the length it returns C.TIME_UNSET, and callers get 0
        // instead.
        return duration == C.TIME_UNSET ? 0 : (int) duration;
    }

    @Override
    public int getBufferPercentage() {
        return player.getBufferedPercentage();
    }

    /**
     * 设置视频显示窗口
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
        KTVLog.log(TAG, "setSurfaceHolder.");
        if (player != null) {
            // Keeps the holder's surface so getSurface can return it; when player is null, neither
            // the field nor the player changes.
            surface = holder.getSurface();
            player.setVideoSurfaceHolder(holder);
        }
    }

    /**
     * 获取视频显示窗口
     */
    @Override
    public Surface getSurface() {
        KTVLog.log(TAG, "getSurface.");
        return surface;
    }

    /**
     * 清除视频显示窗口
     */
    public void clearSurface() {
        KTVLog.log(TAG, "clearSurface.");
        surface = null;
        player.clearVideoSurface();
    }

    /**
     * 增加回调监听
     */
    @Override
    public void addListener(IMediaPlayerListener listener) {
        KTVLog.log(TAG, "addListeners.");
        // A second add of the same listener is ignored, so it never receives an event twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除回调监听
     */
    @Override
    public void removeListener(IMediaPlayerListener listener) {
        KTVLog.log(TAG, "removeListener.");
        listeners.remove(listener);
    }

    /**
     * 回调监听列表
     */
    @Override
    public List<IMediaPlayerListener> getListeners() {
        KTVLog.log(TAG, "getListeners.");
        // Returns the internal list itself, not a copy, so changes made through it change who
        // receives events.
        return listeners;
    }

    /**
     * 是否正在播放(状态必须为ready且playWhenReady为true)
     */
    @Override
    public boolean isPlaying() {
        return player.getPlaybackState() == 3 // 3: STATE_READY
                && player.getPlayWhenReady();
    }

    @Override
    public int getState() {
        // Reports 1, the idle code, when there is no player.
        if (player != null) {
            return player.getPlaybackState();
        }

        return 1; // STATE_IDLE
    }

    /**
     * 就绪后是否播放
     */
    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    public void setBackgrounded(boolean background) {
        KTVLog.log(TAG, "setBackgrounded.");
    }

    @Override
    public void onLoadingChanged(boolean b) {
        KTVLog.log(TAG, "ExoPlayerImpl onLoadingChanged");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        KTVLog.log(TAG, "Exo playbackState = " + playbackState + " | playWhenReady = " + playWhenReady);
        // Forwards only when the flag or the state differs from the cached pair; the cache starts
        // at false and 0, so the first report is forwarded unless it is exactly that pair.
        if (this.playWhenReady != playWhenReady || this.playbackState != playbackState) {
            for (IMediaPlayerListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }

            // The cache is updated after the listeners run, so listeners still see the old fields
            // if they read them.
            this.playWhenReady = playWhenReady;
            this.playbackState = playbackState;
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object o) {
        KTVLog.log(TAG, "ExoPlayerImpl onTimelineChanged");
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        KTVLog.log(TAG, "ExoPlayerImpl onLoadError | error : " + e);
        // Drops the open timing event, which onRenderedFirstFrame would otherwise end with a
        // report.
        CateyeStatsHelper.cancelEvent("short_video_play");
        // 保存播放位置
        resumePosition = player.getCurrentPosition();
        String errorString = null;
        // A user message is built only for renderer errors caused by a decoder failing to start;
        // any other error just goes to the listeners.
        if (e.type == 1) { // 1: TYPE_RENDERER
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                Resources resources = CbMediaPlayerRuntimeContext.getInstance().getApplication().getResources();

                // With no decoder name, the message tells whether the decoder query failed, a
                // secure decoder was needed, or none exists for the MIME type; with a name, it
                // reports that decoder failing to instantiate.
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = resources.getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString = resources.getString(R.string.error_no_secure_decoder,
                                decoderInitializationException.mimeType);
                    } else {
                        errorString = resources.getString(R.string.error_no_decoder,
                                decoderInitializationException.mimeType);
                    }
                } else {
                    errorString = resources.getString(R.string.error_instantiating_decoder,
                            decoderInitializationException.decoderName);
                }
            }
        }
        // Listeners are told of every error whether or not a message was shown.
        if (errorString != null) {
            SnackbarMaker.showMessage(errorString);
        }

        for (IMediaPlayerListener listener : listeners) {
            listener.onPlayerError(e);
        }
    }

    @Override
    public void onPositionDiscontinuity() {
        KTVLog.log(TAG, "onPositionDiscontinuity");
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
        KTVLog.log(TAG, "onVideoEnabled");
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        KTVLog.log(TAG, "onVideoDecoderInitialized");
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        KTVLog.log(TAG, "onVideoInputFormatChanged");
    }

    // 把丢帧事件转发给监听者
    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        KTVLog.log(TAG, "onDroppedFrames");
        // Passes the count and elapsed time on unchanged to each listener.
        for (IMediaPlayerListener listener : listeners) {
            listener.onDroppedFrames(count, elapsedMs);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        KTVLog.log(TAG, "onVideoSizeChanged");
        for (IMediaPlayerListener listener : listeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
        KTVLog.log(TAG, "onRenderedFirstFrame");
        // 结束记时
        if (currentUri != null) {
            // Closes the timing event with a report built from the URI string; with no URI it is
            // cancelled, so the event is closed either way.
            CateyeStatsHelper.endEvent("short_video_play",
                    ShortVideoPlayReport.getReport(currentUri.toString()));
        } else {
            CateyeStatsHelper.cancelEvent("short_video_play");
        }
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
        KTVLog.log(TAG, "onVideoDisabled");
    }

    /**
     * onAudioInputFormatChanged
     */
    @Override
    public void onAudioInputFormatChanged(Format format) {
        // 如果有音频流，并且音频流使用 AAC 编码
        if (format != null && !StringUtil.isEmpty(format.sampleMimeType) && "audio/mp4a-latm".equals(format.sampleMimeType)) {
            // 并且音频流 ID 为 0
            if (!StringUtil.isEmpty(format.id) && format.id.equals("0")) {
                // Only an AAC stream whose format id is "0" tells the load control it is playing;
                // nothing in this class sets it back to false.
                loadControl.setPlaying(true);
            }
        }
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void setMuted(boolean removeSound) {
        // The flag is stored first, then volume 0 or 1 is applied.
        muted = removeSound;
        setVolume(removeSound ? 0f : 1f);
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    /**
     * ExoPlayer draws on the surface it is given; there is no other render mode.
     */
    @Override
    public void setRenderMode(int mode) {
    }

    /**
     * Prepares the current URI again, as start() does after an error.
     */
    @Override
    public void prepareAsync() {
        // Unlike start(), this neither seeks nor changes playWhenReady; with no URI it only
        // registers the listener.
        prepare();
        if (currentUri != null) {
            prepareSource(currentUri);
        }
    }

    /**
     * 准备播放源
     */
    private void prepareSource(Uri uri) {
        // Stored before the source is built, so an error during preparation still leaves the URI
        // for start() to prepare again.
        currentUri = uri;
        // 准备数据源Factory
        DefaultDataSourceFactory httpFactory = new DefaultDataSourceFactory(
                CbMediaPlayerRuntimeContext.getInstance().getApplication(),
                Util.getUserAgent(CbMediaPlayerRuntimeContext.getInstance().getApplication(), "Tortavio"),
                TrafficLogHelper.getInstance().getTransferListener());
        // 准备缓存路径
        File cacheDirectory = KTVUtility.getMediaCacheDir();
        // 实例化Cache
        if (cache == null) {
            // The directory and the 1 GB limit take effect only on this first creation; later
            // calls reuse the cache even if getMediaCacheDir returns another path.
            cache = new SimpleCache(cacheDirectory,
                    new LeastRecentlyUsedCacheEvictor(1024 * 1024 * 1024));                             // 缓存上限1GB
        }

        // 准备缓存Factory
        CacheDataSourceFactory cacheFactory = new CacheDataSourceFactory(
                cache,
                httpFactory,
                1,                                                                                      // 读取时等待缓存
                10 * 1024 * 1024);                                                                      // 单个缓存文件的最大长度

        // 准备Extractor
        TortavioExtractorsFactory extractors = new TortavioExtractorsFactory();

        // 封装数据源
        ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource(
                uri,
                cacheFactory,
                extractors,
                null,
                null);

        // 设置数据源
        player.prepare(extractorMediaSource);
    }

    /**
     * Left empty here, as are the callbacks below; they exist because the implemented listener
     * interfaces declare them.
     */
    @Override
    public void onAudioTrackUnderrun(int audioSessionId, long streamStartElapsedRealtimeMs, long streamCurrentElapsedRealtimeMs) {
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onAudioEnabled(DecoderCounters counters) {

    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }
}

/*
 * Wraps the IjkMediaPlayer so that playback also sends usage statistics as GET requests to
 * analytics endpoints, and can load an online video from a video id. Each listener setter stores
 * the app's listener and installs an inner wrapper. The wrapper first updates shared state such as
 * playing, isReplay, bufferPercent and the buffering timestamps, sends a report, then forwards the
 * callback. prepareAsync picks one of three routes: a local DRM proxy, a plain local source, or a
 * background PlayRunnable. That runnable fetches play info, picks a definition and route, then
 * sets the data source and prepares. One Timer drives a 10-second heartbeat and a delayed seek
 * report. Call setVideoPlayInfo before prepareAsync, and release last, because release cancels the
 * Timer.
 */
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.util.HttpUtil;
import com.bokecc.sdk.mobile.util.SSLClient;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 带播放统计上报的IjkMediaPlayer
 *
 */
public class DWIjkMediaPlayer extends IjkMediaPlayer{

	/**
	 * App-supplied listeners; the inner wrappers read these fields at callback time, so a null
	 * field only skips forwarding while the statistics still run.
	 */
	private IMediaPlayer.OnPreparedListener preparedListener;
	private IMediaPlayer.OnCompletionListener completionListener;
	private IMediaPlayer.OnInfoListener infoListener;
	private IMediaPlayer.OnErrorListener errorListener;
	private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
	private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
	/**
	 * Kept so the wrapper instance installed on the superclass stays referenced alongside the
	 * app's error listener.
	 */
	private MyOnErrorListener innerErrorListener;

	/**
	 * 是否正在切换清晰度
	 */
	private boolean definitionSwitching = false;

	/**
	 * Identity used in play-info requests and in every report; when videoId is null, prepareAsync
	 * treats the source as local.
	 */
	private String videoId;
	private String userId;
	private String apiKey;
	private Context context;
	// 本地播放的视频播放
	private boolean isLocalPlay = false;
	/**
	 * Only the most recent runnable is kept, so stop() cancels just the latest fetch-and-prepare
	 * thread.
	 */
	private PlayRunnable playRunnable;
	private Thread playThread;
	/**
	 * Current remote address, with the version query and scheme applied; the reports send it with
	 * its query string removed.
	 */
	private String playUrl;
	private Integer defaultDefinition;
	// 判断是否已经报告过错误
	private boolean errorReported = false;
	// 是否禁用统计
	private boolean statsDisabled = false;
	// 统计播放页面所使用的播放速度
	float playbackSpeed = 1f;

	/**
	 * Definition codes; getDefinitions reports 10 for a realtime stream.
	 */
	public final static Integer NORMAL_DEFINITION = 10;
	public final static Integer HIGH_DEFINITION = 20;
	// 优先使用的播放线路
	private Integer priority;
	// DRM：本地代理服务端口
	private int drmServerPort;
	// DRM：本地代理播放地址
	private String localProxyUrl;
	/**
	 * Error code passed to the app's error listener when the local DRM proxy does not answer.
	 */
	public final static int MEDIA_ERROR_DRM_LOCAL_SERVER = -15;
	private long seekStartTime;
	private boolean isReplay = false;
	/**
	 * One Timer thread runs both the heartbeat and the drag task; release cancels it, and after
	 * that nothing more can be scheduled on it.
	 */
	private Timer reportTimer = new Timer();
	private TimerTask reportTask;
	private TimerTask dragTask;
	private boolean wasPaused = false;
	private String realtimeUrl;
	/**
	 * Base address for streaming a video that is still transcoding; the path is
	 * userId/videoId.mp4.
	 */
	private final String expressUrl = "https://express.play.video-cloud.example";
	private boolean isRealtime = false;
	/**
	 * Compared with the play-info statusinfo field to detect a video that is still transcoding.
	 */
	private final String transcodingStatusText = "转码中";
	private PlayInfo playInfo;
	/**
	 * Definitions keyed by quality code in ascending order, so firstKey is the smallest code; null
	 * means play info must be fetched again on the next prepare.
	 */
	private TreeMap<Integer, Definition> qualities;
	// seek 前的播放位置
	private long seekFromPosition;
	/**
	 * Target of the last seekTo; after the seek completes it becomes loadStartPosition, and it is
	 * sent as end_position.
	 */
	private long seekToPosition;
	/**
	 * Byte length from an asynchronous HEAD request; it stays 0 (or its previous value) until that
	 * request finishes or if it fails.
	 */
	private int contentLength;
	/**
	 * True from onPrepared until completion, error or stop; several reports and getPlayInfo depend
	 * on it.
	 */
	private boolean playing = false;
	private boolean isM3u8 = false;
	/**
	 * Boxed so that null means no buffering start has been seen yet, which guards the
	 * buffered-time and drag calculations.
	 */
	private Long bufferStartTime;
	private Long bufferEndTime;
	/**
	 * Last percentage from the buffering-update callback; it scales duration or content length
	 * into the load_end_point and buffered-size values.
	 */
	private int bufferPercent;
	private String previousPlayUrl;
	/**
	 * Start of the reported load window; it is set to the seek target after each completed seek.
	 */
	private long loadStartPosition;
	private long videoDuration;
	private int stallCount = 0;
	private boolean isPreparing = false;
	private boolean isSeekPending = false;
	private long pendingTimestamp;
	/**
	 * Zero until the first buffering end after setVideoPlayInfo, so the first-buffer report is
	 * sent once per video.
	 */
	private int playCount = 0;
	private long prepareStartTime;
	private long playInfoRequestTime;
	private long playInfoResponseTime;
	private long readyTime;
	OnDreamWinErrorListener dreamWinErrorListener;
	boolean httpsPlay = true;
	/**
	 * Server time minus local time, set in fetchPlayInfo and added by currentTimestamp so reports
	 * carry the server's clock.
	 */
	private long serverTimeOffset;
	private String sessionId;
	private String uvid;

    /**
     * Stamped just before the superclass prepare; reportPlayStart sends the time since then as
     * video_ready_time only when it is positive.
     */
    long preparedTime;

	/**
	 * Empty means no custom_id is appended to the play address; the value is always sent in the
	 * play-start report.
	 */
	String customId = "";

	public DWIjkMediaPlayer() {
		super();
		// Installs the inner wrappers at once, so statistics flow even if the app never sets its
		// own listeners.
		initListeners();
	}

	// 设置默认的空监听，使内部监听器生效
	private void initListeners() {
		// Each setter installs the matching wrapper; these empty listeners only become the
		// forwarded app callbacks until the app sets its own.
		setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
			}
		});
		setOnInfoListener(new IMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(IMediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
			}
		});
		setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(IMediaPlayer mp) {
			}
		});
		setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(IMediaPlayer mp, int percent) {
			}
		});
	}

	private class MyOnSeekCompleteListener implements IMediaPlayer.OnSeekCompleteListener {

		/**
		 * Measures from the seekTo timestamp: for example, completion 400 ms after seekTo reports
		 * unbufferedseek, and 1500 ms reports bufferedseek.
		 */
		@Override
		public void onSeekComplete(IMediaPlayer mp) {
			long seekEndTime = System.currentTimeMillis();
			if (Math.abs(seekEndTime - seekStartTime) < 1000) {
				reportAction("unbufferedseek");
			} else {
				reportAction("bufferedseek");
			}
			// Moves the start of the reported load window to the seek target, for reportSeekRange
			// and the buffer-progress report.
			loadStartPosition = seekToPosition;

			// After completion, seeking is handled as a replay; otherwise the delayed drag report
			// is armed, and rapid seeks collapse into one report.
			if (!isReplay) {
				startDragTimer();
			}
			if (seekCompleteListener != null) {
				seekCompleteListener.onSeekComplete(mp);
			}
		}

	}

	private class MyOnBufferingUpdateListener implements IMediaPlayer.OnBufferingUpdateListener {

		@Override
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
			// Stored for the load_end_point and buffered-size calculations in the reports.
			bufferPercent = percent;
			if (bufferingUpdateListener != null) {
				bufferingUpdateListener.onBufferingUpdate(mp, percent);
			}
		}
	}

	private class MyOnCompletionListener implements IMediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(IMediaPlayer mp) {

            try {
                // A negative duration, meaning unknown, is clamped to 0 before the end-offset
                // comparison.
                long duration = (long) mp.getDuration();
                if (duration < 0) {
                    duration = 0;
                }
                reportAction("completed");
                if (!isReplay) {
                    // Distance between the end and the position before the last seek: duration
                    // 60000 with a seek made from 59500 gives 500, so unbufferedend.
                    long offset = duration - seekFromPosition;
                    String laststage;
                    if (Math.abs((double) offset) < 1000) {
                        laststage = "unbufferedend";
                    } else {
                        laststage = "bufferedend";
                    }
                    reportAction(laststage);
                }
                // Sends the final position, then stops the heartbeat; start() or a drag restarts
                // it through checkReplay.
                reportPlayPosition();
                stopHeartbeat();

                wasPaused = false;
                // Marks replay so the next start() or drag sends a replay action and restarts the
                // heartbeat.
                isReplay = true;
                playing = false;
            } catch (Exception e) {
                // Errors from reporting are only logged, so the app's completion listener is still
                // called.
                Log.e("DWIjkMediaPlayer", "" + e);
            }

			if (completionListener != null) {
				completionListener.onCompletion(mp);
			}

		}
	}

	private class MyOnPreparedListener implements IMediaPlayer.OnPreparedListener {

		@Override
		public void onPrepared(IMediaPlayer mp) {
			// Captures duration and readyTime before reporting; reportPlayStart uses readyTime
			// minus prepareStartTime as ready_time.
			isPreparing = false;
			videoDuration = mp.getDuration();
			playing = true;
			readyTime = System.currentTimeMillis();
            // A definition switch skips the play-request and play-start reports and just clears
            // the flag; the heartbeat is restarted in both branches.
            if (!definitionSwitching ) {
				reportPlayRequest();
				reportPlayStart();
				startHeartbeat();
				if (preparedListener != null) {
					preparedListener.onPrepared(mp);
				}
			} else {
				definitionSwitching = false;
				startHeartbeat();
				if (preparedListener != null) {
					preparedListener.onPrepared(mp);
				}
			}
		}
	}

	private class MyOnInfoListener implements IMediaPlayer.OnInfoListener {

		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			boolean handled = false;
			switch (what) {
			case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
				// The buffering start time is kept even before playback so the drag report can
				// check it; stalls and M3U8 status reports count only while playing.
				bufferStartTime = System.currentTimeMillis();

				if (playing) {
					stallCount++;
					if (isM3u8) {
						// Status 0 marks a stall start; for M3U8, toBufferStatus turns it into
						// bufferPercent 1.
						reportPlayStatus(0, null);
					}
				}
				break;
			case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
				bufferEndTime = System.currentTimeMillis();
				// The buffer-progress report is skipped during replay, and when no start time
				// exists to compute buffered_time.
				if (!isReplay && bufferStartTime != null) {
					reportBufferProgress();
				}

				if (playing) {
					if (isM3u8) {
						reportPlayStatus(1, null);
					}
				}

				// The first buffering end after setVideoPlayInfo triggers the first-buffer report;
				// incrementing playCount stops it from repeating.
				if (playCount == 0) {
					reportFirstBufferFull();
					playCount++;
				}
				break;
			default:
				break;
			}

			if (infoListener != null) {
				handled = infoListener.onInfo(mp, what, extra);
			}

			// False unless the app's listener handles the event.
			return handled;
		}
	}

	private class MyOnErrorListener implements IMediaPlayer.OnErrorListener {

		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			// Clears the preparing and playing flags and stops both timers before forwarding; the
			// result is always true, whatever the app listener returns.
			isPreparing = false;

			reportPlayError(what);

			playing = false;

			stopHeartbeat();
			stopDragTimer();

			if (errorListener != null) {
				errorListener.onError(mp, what, extra);
			}

			return true;
		}
	}

	/**
	 * Cuts at the first question mark: "path/v.mp4?k=1" becomes "path/v.mp4"; a URL with no query
	 * is returned unchanged.
	 */
	private String stripQuery(String url) {
		if (url.contains("?")) {
			return url.substring(0, url.indexOf("?"));
		}
		return url;
	}

	private String currentTimestamp() {
		return "" + (System.currentTimeMillis() + serverTimeOffset);
	}

	private String randomNumber() {
		// A random integer from 0 to 9,999,999 sent with each report.
		return "" + (int) (Math.random() * Math.pow(10, 7));
	}

	/**
	 * Created lazily and kept for the player's lifetime: a fixed number written in base 36, an
	 * underscore, then a random number from 0 to 999999 also in base 36.
	 */
	private String getId() {
		if (sessionId == null) {
			String r1 = Long.toString(40333, 36);
			String r2 = Long.toString(Math.round(Math.random() * 999999), 36);
			String id = r1 + "_" + r2;
			sessionId = id;
		}

		return sessionId;
	}

	/**
	 * SHA-1 of the device serial from HttpUtil, computed once and cached; the same value is sent
	 * as uvid in every stage report.
	 */
	private String getUvid() {
		if (uvid == null) {
			String raw = "" + HttpUtil.getSerialNumber();
			String hex = sha1Hex(raw);
			uvid = hex;
		}
		return uvid;
	}

	private String sha1Hex(String text) {
		String hex = "";
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(text.getBytes());
			byte[] digest = md.digest();
			StringBuffer hexString = new StringBuffer();

			// Each byte is masked to 0..255 and zero-padded to two hex digits, so the byte 0x0a
			// becomes "0a" and then "0A".
			for (int i = 0; i < digest.length; i++) {
				String res = Integer.toHexString(0xff & (digest[i]));
				if (res.length() < 2) {
					hexString.append(0);
				}
				hexString.append(res);
			}
			// Gives 40 upper-case hex characters, or an empty string if SHA-1 is unavailable.
			hex = hexString.toString().toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hex;
	}

	private void reportFirstBufferFull() {
		if (statsDisabled) {
			return;
		}

		// M3U8 and local sources are skipped because the buffered size would rely on
		// contentLength, which is not fetched for them.
		if (isM3u8 || isLocalPlay) {
			return;
		}

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", userId);
		params.put("vid", videoId);
		long time = System.currentTimeMillis() - prepareStartTime;
		params.put("time", "" + time);
		// Zero means no content length or no buffering update yet, and the already built
		// parameters are then dropped.
		if (getBufferedSize() == 0) {
			return;
		}
		params.put("bufferedsize", "" + getBufferedSize());
		params.put("duration", "" + videoDuration);
		params.put("group", "1000");
		params.put("domain", "https://union.video-cloud.example");
		params.put("data", currentTimestamp());
		params.put("random", randomNumber());
		params.put("terminal_type", "10");
		String url = "https://m-click.video-cloud.example/flash/firstbufferfull?" + HttpUtil.createQueryString(params);
		HttpUtil.sendAnalyse(url);
	}

	private long getBufferedSize() {
		// contentLength is widened to long before the multiply so large files cannot overflow int:
		// 50,000,000 bytes at 40 percent gives 20,000,000.
		return (long) contentLength * bufferPercent / 100;
	}

	private void reportPlayStatus(int status, Integer errorCode) {
		if (statsDisabled) {
			return;
		}

		// A null playUrl means play info was never resolved, so there is no address to report.
		if (isLocalPlay || playUrl == null) {
			return;
		}

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", getId());
		params.put("VIP", "2");
		params.put("action", "" + status);
		String stripedUrl = stripQuery(playUrl);
		params.put("flvURL", stripedUrl);
		// M3U8 sends a 1/0 flag from toBufferStatus; otherwise a number derived from duration and
		// buffer percentage is sent.
		if (isM3u8) {
			int newStatus = toBufferStatus(status);
			params.put("bufferPercent", "" + newStatus);
		} else {
			float totalPlayTime = getBufferPercent(status);
			params.put("bufferPercent", "" + totalPlayTime);
		}
		params.put("userID", userId);
		params.put("videoID", videoId);
		params.put("status", "2");
		params.put("data", currentTimestamp());
		params.put("random", randomNumber());
		params.put("terminal_type", "10");
		// Status 2 adds the error code and the device model; the shown callers pass only 0 and 1.
		if (status == 2) {
			params.put("errorCode", String.valueOf(errorCode));
			params.put("phoneInfo", Build.MODEL);
		}

		String url = "https://m-click.video-cloud.example/playlog.php?" + HttpUtil.createQueryString(params);
		HttpUtil.sendAnalyse(url);
	}

	/**
	 * Only status 0 (stall start) maps to 1; every other status maps to 0.
	 */
	private int toBufferStatus(int status) {
		switch (status) {
		case 0:
			return 1;
		case 1:
			return 0;
		case 2:
			return 0;
		case 3:
			return 0;
		default:
			return 0;
		}
	}

	// duration * bufferPercent / 100 / 5000
	private float getBufferPercent(int status) {
		switch (status) {
		case 0:
			// With a 200000 ms duration at 50 percent: 200000 * 50 / 100 / 5000 = 20.0; every
			// other status gives 0.
			return (float) videoDuration * bufferPercent / 100f / 5000f;
		case 1:
			return 0;
		case 2:
			return 0;
		case 3:
			return 0;
		default:
			return 0;
		}
	}

	/**
	 * Called from fetchPlayInfo right after a valid response; play-info status 0 is sent as status
	 * 1, and any other status is sent as 0 with a reason code.
	 */
	private void reportPlayResult(int status, String upid) {
		if (statsDisabled) {
			return;
		}

		if (isLocalPlay) {
			return;
		}

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("stage", "10");
		params.put("upid", upid);
		params.put("userid", userId);
		params.put("videoid", videoId);
		if (status == 0) {
			params.put("status", "1");
		} else {
			params.put("status", "0");
			int errCode = toErrorCode(status);
			params.put("reason", "" + errCode);
		}
		params.put("pl_time", "1");
		// The time the play-info request took; ready_time measures from prepareAsync to the
		// response.
		params.put("pi_time", "" + (playInfoResponseTime - playInfoRequestTime));
		params.put("uvid", getUvid());
		params.put("ready_time", "" + (playInfoResponseTime - prepareStartTime));
		params.put("time", currentTimestamp());
		params.put("random", randomNumber());
		params.put("terminal_type", "10");
		String url = "https://m-flare.video-cloud.example/flash/playlog?" + HttpUtil.createQueryString(params);
		HttpUtil.sendAnalyse(url);
	}

	/**
	 * Maps play-info status codes to reason codes: 2 and 10 give 113, 6 and 11 give 114, 7 gives
	 * 115, anything else 120.
	 */
	private int toErrorCode(int status) {
		switch (status) {
		case 2:
			return 113;
		case 10:
			return 113;
		case 6:
			return 114;
		case 11:
			return 114;
		case 7:
			return 115;
		default:
			return 120;
		}
	}

	private void reportPlayStart() {
		if (statsDisabled) {
			return;
		}

		if (isLocalPlay) {
			return;
		}

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("stage", "31");
		if (playInfo == null) {
			params.put("upid", "");
		} else {
			params.put("upid", playInfo.getUpid());
		}
		params.put("userid", userId);
		params.put("videoid", videoId);
		params.put("play_url", stripQuery(playUrl));
		try {
			// If the player cannot report its position, the whole play-start report is dropped.
			params.put("play_position", "" + getCurrentPosition());
		} catch (Exception e) {
			Log.e("sdk", "31" + e.getMessage());
			return;
		}
		// M3U8 reports a fixed 0 to 10000 load window; otherwise the end is duration times buffer
		// percentage, for example 120000 ms at 25 percent gives 30000.
		if (isM3u8) {
			params.put("load_start_point", "0");
			params.put("load_end_point", "10000");
		} else {
			params.put("load_start_point", "0");
			long len = videoDuration * bufferPercent / 100;
			params.put("load_end_point", "" + len);
		}
		params.put("pre_adduration", "0");
		params.put("group_test_count", "1");
		params.put("total_test_time", "1");
		params.put("video_duration", "" + videoDuration);
		if (isM3u8) {
			params.put("video_size", "-1");
		} else {
			params.put("video_size", "" + contentLength);
		}
		params.put("page_url", "https://union.video-cloud.example");
		params.put("uvid", getUvid());
		params.put("ready_time", "" + (readyTime - prepareStartTime));
		params.put("time", currentTimestamp());
		params.put("random", randomNumber());
		params.put("terminal_type", "10");
		// Added only when setDataSourceAndPrepare stamped preparedTime.
		if (preparedTime > 0) {
			params.put("video_ready_time", String.valueOf(System.currentTimeMillis() - preparedTime));
			params.put("player_type", "1");
		}
		params.put("custom_id", customId);

		String url = "https://m-flare.video-cloud.example/flash/playlog?"
				+ HttpUtil.createQueryString(params, true);
		HttpUtil.sendAnalyse(url);
	}

	private void reportPlayPosition() {
		if (statsDisabled) {
			return;
		}

		if (isLocalPlay) {
			return;
		}

		long curPos;
		try {
			curPos = getCurrentPosition();
		} catch (Exception e) {
			Log.e("sdk", "32" + e.getMessage());
			return;
		}

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("stage", "32");
		if (playInfo == null) {
			params.put("upid", "");
		} else {
			params.put("upid", playInfo.getUpid());
		}
		params.put("userid", userId);
		params.put("videoid", videoId);
		params.put("play_url", stripQuery(playUrl));
		params.put("play_position", "" + curPos);
		params.put("load_start_point", "" + curPos);
		if (isM3u8) {
			params.put("load_end_point", "" + curPos);
		} else {
			// For progressive sources the loaded end is estimated from the buffer percentage; for
			// M3U8 it is the current position.
			params.put("load_end_point", "" + (videoDuration * bufferPercent / 100));
		}
		params.put("buffer_left", "0");
		params.put("time", currentTimestamp());
		params.put("random", randomNumber());
		params.put("terminal_type", "10");
		String url = "https://m-flare.video-cloud.example/flash/playlog?" + HttpUtil.createQueryString(params);
		HttpUtil.sendAnalyse(url);
	}

	private void reportBufferProgress() {
		if (statsDisabled) {
			return;
		}

		if (isLocalPlay) {
			return;
		}

		// Guards the division by videoDuration in the buffered-size estimate below.
		if (videoDuration == 0) {
			return;
		}

		long curPos;
		try {
			curPos = getCurrentPosition();
		} catch (Exception e) {
			Log.e("sdk", "33" + e.getMessage());
			return;
		}

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("stage", "33");
		if (playInfo == null) {
			params.put("upid", "");
		} else {
			params.put("upid", playInfo.getUpid());
		}
		params.put("userid", userId);
		params.put("videoid", videoId);
		params.put("play_url", "" + stripQuery(playUrl));
		params.put("play_position", "" + curPos);
		if (isM3u8) {
			params.put("load_start_point", "" + curPos);
			// M3U8 window is 10 seconds past loadStartPosition, clamped to duration: 115000 with
			// duration 120000 gives 125000, clamped to 120000.
			long endPoint = loadStartPosition + 10000;
			params.put("load_end_point", "" + (endPoint > videoDuration ? videoDuration : endPoint));
			params.put("buffered_size", "-1");
		} else {
			params.put("load_start_point", "" + curPos);
			params.put("load_end_point", "" + (videoDuration * bufferPercent / 100));
			// Bytes in 5000 ms at the average rate: 60,000,000 bytes over 120000 ms gives
			// 2,500,000.
			params.put("buffered_size", "" + 5000L * contentLength / videoDuration);
		}
		params.put("buffered_time", "" + (bufferEndTime - bufferStartTime));
		params.put("time", currentTimestamp());
		params.put("random", randomNumber());
		params.put("terminal_type", "10");
		String url = "https://m-flare.video-cloud.example/flash/playlog?" + HttpUtil.createQueryString(params);
		HttpUtil.sendAnalyse(url);
	}

	private void reportPlayError(int arg) {
		if (statsDisabled) {
			return;
		}

		if (isLocalPlay || playUrl == null) {
			return;
		}

		// The flag is set before the position read, so only the first error on this instance is
		// considered, even if that read fails.
		if (errorReported) {
			return;
		} else {
			errorReported = true;
		}

		long curPos;
		try {
			curPos = getCurrentPosition();
		} catch (Exception e) {
			Log.e("sdk", "34" + e.getMessage());
			return;
		}

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("stage", "34");
		if (playInfo == null) {
			params.put("upid", "");
		} else {
			params.put("upid", "" + playInfo.getUpid());
		}
		params.put("userid", userId);
		params.put("videoid", videoId);
		// During playback, positions and status 2 are sent; before playback the positions are zero
		// and status is 1.
		if (playing == true) {
			params.put("play_url", "" + stripQuery(playUrl));
			params.put("play_position", "" + curPos);
			if (isM3u8) {
				params.put("load_start_point", "" + curPos);
				params.put("load_end_point", "" + curPos);
			} else {
				params.put("load_start_point", "" + curPos);
				params.put("load_end_point", "" + (videoDuration * bufferPercent / 100));
			}
			params.put("status", "2");
		} else {
			params.put("play_url", "" + stripQuery(playUrl));
			params.put("play_position", "0");
			params.put("load_start_point", "0");
			params.put("load_end_point", "0");
			params.put("status", "1");
		}
		params.put("time", currentTimestamp());
		params.put("random", randomNumber());
		params.put("terminal_type", "10");
		params.put("err_code", String.valueOf(arg));
		String url = "https://m-flare.video-cloud.example/flash/playlog?" + HttpUtil.createQueryString(params);
		HttpUtil.sendAnalyse(url);
	}

	/**
	 * 暂停/继续
	 * @param type 0,暂停1,继续
	 */
	private void reportEventType(int type) {
		if (statsDisabled) {
			return;
		}

		if (isLocalPlay) {
			return;
		}

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("stage", "35");
		if (playInfo == null) {
			params.put("upid", "");
		} else {
			params.put("upid", playInfo.getUpid());
		}
		params.put("userid", userId);
		params.put("videoid", videoId);
		params.put("type", "" + type);
		params.put("time", currentTimestamp());
		params.put("random", randomNumber());
		params.put("terminal_type", "10");
		String url = "https://m-flare.video-cloud.example/flash/playlog?" + HttpUtil.createQueryString(params);
		HttpUtil.sendAnalyse(url);
	}

	private void reportSeekRange() {
		if (statsDisabled) {
			return;
		}

		if (isLocalPlay) {
			return;
		}

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("stage", "36");
		if (playInfo == null) {
			params.put("upid", "");
		} else {
			params.put("upid", playInfo.getUpid());
		}
		params.put("userid", userId);
		params.put("videoid", videoId);
		// Both positions come from seekTo; loadStartPosition has already been moved to the seek
		// target by the seek-complete wrapper.
		params.put("start_position", "" + seekFromPosition);
		params.put("end_position", "" + seekToPosition);
		params.put("load_start_point", "" + loadStartPosition);
		if (isM3u8) {
			long endPoint = loadStartPosition + 10000;
			params.put("load_end_point", "" + (endPoint > videoDuration ? videoDuration : endPoint));
		} else {
			params.put("load_end_point", "" + (videoDuration * bufferPercent / 100));
		}
		params.put("time", currentTimestamp());
		params.put("random", randomNumber());
		params.put("terminal_type", "10");
		String url = "https://m-flare.video-cloud.example/flash/playlog?" + HttpUtil.createQueryString(params);
		HttpUtil.sendAnalyse(url);
	}

	private void reportRedirect() {
		if (statsDisabled) {
			return;
		}

		if (isLocalPlay) {
			return;
		}

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("stage", "37");
		if (playInfo == null) {
			params.put("upid", "");
		} else {
			params.put("upid", playInfo.getUpid());
		}
		params.put("userid", userId);
		params.put("videoid", videoId);
		// previousPlayUrl is captured in selectDefinition only while a definition switch is in
		// progress.
		params.put("source_url", stripQuery(previousPlayUrl));
		params.put("destination_url", stripQuery(playUrl));
		params.put("time", currentTimestamp());
		params.put("random", randomNumber());
		params.put("terminal_type", "10");
		String url = "https://m-flare.video-cloud.example/flash/playlog?" + HttpUtil.createQueryString(params);
		HttpUtil.sendAnalyse(url);
	}

	@Override
	public void setSpeed(float speed) {
		// Reports only a real change while playing; playbackSpeed is updated in every case, so the
		// next report starts from the last speed set.
		if (playing) {
			if (playbackSpeed != speed) {
				reportSpeedChange(playbackSpeed, speed);
			}
		}
		super.setSpeed(speed);
		playbackSpeed = speed;
	}

	private void reportSpeedChange(float from, float to) {
		if (statsDisabled) {
			return;
		}

		if (isLocalPlay) {
			return;
		}

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("stage", "38");
		if (playInfo == null) {
			params.put("upid", "");
		} else {
			params.put("upid", playInfo.getUpid());
		}
		params.put("userid", userId);
		params.put("videoid", videoId);
		params.put("play_url", stripQuery(playUrl));
		params.put("source_speed", String.valueOf(from));
		params.put("target_speed", String.valueOf(to));
		params.put("time", currentTimestamp());
		params.put("random", randomNumber());
		params.put("terminal_type", "10");
		String url = "https://m-flare.video-cloud.example/flash/playlog?" + HttpUtil.createQueryString(params);
		HttpUtil.sendAnalyse(url);
	}

	private void reportPlayRequest() {
		if (statsDisabled) {
			return;
		}

		if (isLocalPlay || playUrl == null) {
			return;
		}

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("stage", "40");
		if (playInfo == null) {
			params.put("upid", "");
		} else {
			params.put("upid", playInfo.getUpid());
		}
		params.put("userid", userId);
		params.put("videoid", videoId);
		params.put("play_url", stripQuery(playUrl));
		try {
			params.put("play_position", "" + getCurrentPosition());
		} catch (Exception e) {
			Log.e("sdk", "40" + e.getMessage());
			return;
		}
		params.put("load_start_point", "" + loadStartPosition);
		if (isM3u8) {
			// For M3U8 the window is 10 seconds past the current position, or past
			// loadStartPosition when at 0: position 0 with loadStart 30000 gives 40000, clamped to
			// duration.
			long curPos = getCurrentPosition();
			long endPoint = curPos != 0 ? curPos + 10000 : loadStartPosition + 10000;
			params.put("load_end_point", "" + (endPoint > videoDuration ? videoDuration : endPoint));
		} else {
			params.put("load_end_point", "" + (videoDuration * bufferPercent / 100));
		}
		params.put("video_duration", "" + videoDuration);
		params.put("retry", "0");
		params.put("time", currentTimestamp());
		params.put("random", randomNumber());
		params.put("terminal_type", "10");
		String url = "https://m-flare.video-cloud.example/flash/playlog?" + HttpUtil.createQueryString(params);
		HttpUtil.sendAnalyse(url);
	}

	/**
	 * 心跳发送
	 */
	private void reportHeartbeat() {
		if (statsDisabled) {
			return;
		}

		// Runs on the Timer thread, where an uncaught exception would end the Timer and stop later
		// drag and heartbeat tasks as well.
		try {
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("stage", "77");
			if (playInfo == null) {
				params.put("upid", "");
			} else {
				params.put("upid", playInfo.getUpid());
			}
			params.put("userid", userId);
			params.put("videoid", videoId);
			params.put("play_position", "" + getCurrentPosition());
			params.put("video_duration", "" + videoDuration);
			params.put("time", currentTimestamp());
			params.put("random", randomNumber());
			params.put("terminal_type", "10");
			String url = "https://m-flare.video-cloud.example/flash/playlog?" + HttpUtil.createQueryString(params);
			HttpUtil.sendAnalyse(url);
		} catch (Exception e) {
			Log.e("sdk", "77" + e.getMessage());
		}
	}

	/**
	 * Cancels any previous heartbeat so only one runs, then reports at once and every 10 seconds;
	 * nothing is scheduled for local play.
	 */
	private void startHeartbeat() {
		if (isLocalPlay) {
			return;
		}

		if (reportTask != null) {
			reportTask.cancel();
		}
		reportTask = new TimerTask() {
			@Override
			public void run() {
				reportHeartbeat();
			}
		};
		reportTimer.schedule(reportTask, 0, 10000);
	}

	private void stopHeartbeat() {
		if (isLocalPlay) {
			return;
		}

		if (reportTask != null) {
			reportTask.cancel();
		}
	}

	private void reportAction(String type) {
		if (statsDisabled) {
			return;
		}

		if (isLocalPlay) {
			return;
		}

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", userId);
		params.put("vid", videoId);
		params.put("action", type);
		params.put("data", currentTimestamp());
		params.put("random", randomNumber());
		params.put("terminal_type", "10");
		String url = "https://m-click.video-cloud.example/flash/playaction?" + HttpUtil.createQueryString(params);
		HttpUtil.sendAnalyse(url);
	}

	private class PlayRunnable implements Runnable {

		/**
		 * Volatile because stop() writes it on the caller's thread while the play thread reads it.
		 */
		private volatile boolean cancelled;

		@Override
		public void run() {
			try {
				// Play info is fetched only when qualities is null; a definition switch reuses the
				// cached qualities and goes straight to selectDefinition.
				if (qualities == null) {
					Map<String, String> params = HttpUtil.buildPlayParams(videoId, userId, context);
					fetchPlayInfo(params, apiKey);
					// A transcoding stream on the realtime list plays its single address directly
					// and skips definition selection.
					if (isRealtime) {
						setDataSourceAndPrepare(realtimeUrl, cancelled);
						return;
					}
					// 当前已没有播放节点
					if (qualities.isEmpty()) {
						throw new DreamwinException(ErrorCode.INVALID_REQUEST, "videoCopyDemo is null", "视频无播放节点");
					}
					// 当前视频状态已不能播放
					if (!playInfo.isNormal()) {
						throw new DreamwinException(ErrorCode.INVALID_REQUEST, "playInfo status is error " + playInfo.isNormal(), "视频无法播放，请检查视频状态");
					}
				}
				// Uses the default definition, which setDefinition or setDefaultDefinition may
				// have changed.
				selectDefinition(context, playInfo.getDefaultDefinition());
			} catch (Exception e) {
				// After cancellation, any failure is swallowed, including the null qualities left
				// by an early return from fetchPlayInfo.
				if (cancelled) {
					return;
				}
				if (e != null) {
					Log.e("play info error", "" + e);
					// Play-info errors keep their own code and messages; any other exception is
					// reported as a network error.
					if (e instanceof DreamwinException) {
						DreamwinException exception = (DreamwinException) e;
						notifyPlayError(exception.getErrorCode(), exception.getDetailMessage(), exception.getMessage());
					} else {
						notifyPlayError(ErrorCode.NETWORK_ERROR, HttpUtil.getDetailMessage(e), e.getLocalizedMessage());
					}
				}
			}
		}

		public void cancel() {
			cancelled = true;
		}

		private void fetchPlayInfo(Map<String, String> params, String apiKey) throws DreamwinException {
			// Cleared first so a refetch of a finished transcode goes back to the normal
			// definitions path.
			isRealtime = false;
			PlayInfo info = new PlayInfo();
			TreeMap<Integer, Definition> newQualities = new TreeMap<Integer, Definition>();
			try {
				long serverTime = HttpUtil.getServerTime(httpsPlay);
				// An early return leaves playInfo and qualities untouched.
				if (cancelled) {
					return;
				}
				// Example: server 1,000,500 and local 1,000,000 give an offset of 500 ms added to
				// every report timestamp.
				serverTimeOffset = serverTime - System.currentTimeMillis();
				playInfoRequestTime = System.currentTimeMillis();
				String urlPlayInfo = HttpUtil.getUrl("https://p.video-cloud.example/servlet/app/playinfo", httpsPlay);
				String html = HttpUtil.getResult(urlPlayInfo, params, apiKey, serverTime);
				playInfoResponseTime = System.currentTimeMillis();
				if (html == null) {
					throw new DreamwinException(ErrorCode.NETWORK_ERROR, "playinfo result is null", "Http Connection Fail.");
				}
				JSONObject source = new JSONObject(html);
				if (source.isNull("response")) {
					throw new DreamwinException(ErrorCode.PROCESS_FAIL, "Http Response Error. " + html, "Http Response Error. " + html);
				}
				JSONObject response = source.getJSONObject("response");
				int result = response.getInt("result");
				// A result of 0 is handled as an invalid request and surfaced through
				// notifyPlayError by run.
				if (result == 0) {
					throw new DreamwinException(ErrorCode.INVALID_REQUEST, "Invalid Request. " + html, "Invalid Request. " + html);
				}
				info = new PlayInfo(source);
				// 播放信息获取成功
				reportPlayResult(info.getStatus(), info.getUpid());

				JSONObject video = response.getJSONObject("video");
				String statusinfo = video.getString("statusinfo");
				// 是否为转码中
				boolean isTranscoding = transcodingStatusText.equals(statusinfo);
				// Realtime applies only while statusinfo is the transcoding text and the user is
				// listed in PlayConfig.REALTIME_UIDS; qualities is left as it was.
				if (isTranscoding && PlayConfig.REALTIME_UIDS.contains(userId)) {
					isRealtime = true;
					realtimeUrl = expressUrl  + "/" + userId + "/" + videoId + ".mp4";
					playUrl = HttpUtil.getUrl(realtimeUrl, httpsPlay);
					if (HttpUtil.LOG_LEVEL == HttpUtil.HttpLogLevel.DETAIL) {
						Log.i("play url", realtimeUrl);
					}
					playInfo = info;
					return;
				}
				JSONArray qualities = response.getJSONArray("qualities");
				for (int i = 0; i < qualities.length(); i++) {
					JSONObject definitionInfo = qualities.getJSONObject(i);
					Definition definition = new Definition(definitionInfo, httpsPlay);
					// Keyed by the integer quality field, so a repeated quality code keeps only
					// the last entry.
					newQualities.put(definitionInfo.getInt("quality"), definition);
				}
			} catch (JSONException e) {
				Log.e("PlayInfo", e.getMessage());
				throw new DreamwinException(ErrorCode.PROCESS_FAIL, "playinfo parse error " + e.getMessage(), "Http Response Error.");
			}
			// An app-set default overrides the one from the server; it is not applied on the
			// realtime path.
			if (defaultDefinition != null) {
				info.setDefaultDefinition(defaultDefinition);
			}
			// playInfo and qualities are published together only after a full parse.
			playInfo = info;
			qualities = newQualities;
		}

		private void selectDefinition(Context context, int definition) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
			if (cancelled) {
				return;
			}

			TreeMap<Integer, String> map;
			// A requested definition that does not exist falls back to the smallest quality code;
			// if that entry has no routes the method returns silently without preparing.
			if (qualities.containsKey(definition)) {
				map = qualities.get(definition).getUrls();
			} else {
				// 默认使用最低清晰度
				definition = qualities.firstKey();
				Definition value = qualities.firstEntry().getValue();
				if (value == null || value.getUrls().isEmpty()) {
					Log.e("DWMediaPlayer", "视频无播放节点，请检查视频状态。");
					return;
				}
				map = value.getUrls();
			}
			// Recorded before the address is built, so getDefinitionCode shows the definition
			// actually chosen.
			playInfo.setCurrentDefinition(definition);
			// 切换清晰度时记录原播放地址
			if (definitionSwitching) {
				previousPlayUrl = playUrl;
			}
			// A preferred route from setBackupPlay is used only if this definition has it;
			// otherwise the lowest route key is used.
			if (priority != null && map.containsKey(priority)) {
				playUrl = map.get(priority) + "&version=" + HttpUtil.urlEncode(HttpUtil.SDK_VERSION);
				playInfo.setPriority(priority);
			} else {
				playUrl = map.firstEntry().getValue() + "&version=" + HttpUtil.urlEncode(HttpUtil.SDK_VERSION);
				playInfo.setPriority(map.firstEntry().getKey());
			}
			// The scheme is chosen by httpsPlay after the version parameter is appended.
			playUrl = HttpUtil.getUrl(playUrl, httpsPlay);
			if (definitionSwitching) {
				reportRedirect();
			}
			// This is the only place isM3u8 is set.
			isM3u8 = playUrl.indexOf("m3u8") != -1;
			if (HttpUtil.LOG_LEVEL == HttpUtil.HttpLogLevel.DETAIL) {
				Log.i("play url", playUrl);
			}
			// An address containing .pcm is DRM content and goes through the local proxy; any
			// other address is prepared directly.
			if (playUrl.indexOf(".pcm") < 0) {
				setDataSourceAndPrepare(playUrl, cancelled);
			} else { // DRM处理
				localProxyUrl = playUrl;
				startLocalProxy(cancelled);
			}
		}

	}

	public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
		this.videoId = videoId;
		this.userId = userId;
		this.apiKey = apiKey;
		this.context = context;
		// Resets the first-buffer counter so the new video gets its own first-buffer report.
		playCount = 0; // 用于首次缓冲页面
	}

	public void setDRMVideoPath(String path, Context context) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		// 处理DRM加密并且播放本地视频的情况
		isLocalPlay = true;
		this.context = context;
		if (path.endsWith(".mp4")) {
			super.setDataSource(path);
		} else if (path.endsWith(".pcm")) {
			// 读取的文件始进行PCM校验
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream(path);
				// A .pcm file whose first three bytes read PCM is only recorded as localProxyUrl,
				// and prepareAsync later sends it through the proxy; any other .pcm file is set as
				// a plain source.
				if (inputStream.available() > 0) {
					byte[] bytes = new byte[3];
					inputStream.read(bytes);
					String header = new String(bytes);
					if ("PCM".equals(header)) {
						localProxyUrl = path;
					} else {
						super.setDataSource(path);
					}
				} else {
					super.setDataSource(path);
				}
			} catch (Exception e) {
				Log.e("DWMedia Player", "" + e);
				if (e instanceof DreamwinException) {
					DreamwinException exception = (DreamwinException) e;
					notifyPlayError(exception.getErrorCode(), exception.getDetailMessage(), exception.getMessage());
				} else {
					notifyPlayError(ErrorCode.PROCESS_FAIL, HttpUtil.getDetailMessage(e), e.getLocalizedMessage());
				}
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
			}
		} else {
			// Files that are neither .mp4 nor .pcm get no data source, only a log line.
			Log.e("DWMediaPlayer", "无法识别文件，请检查文件扩展名");
		}
	}

	/**
	 * Must be positive; startLocalProxy returns without preparing otherwise.
	 */
	public void setDRMServerPort(int port){
		this.drmServerPort = port;
	}

	private void fetchContentLength() {
		new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取资源长度
                    URL url = new URL(playUrl);
                    HttpURLConnection urlConnection = SSLClient.getUrlConnection(playUrl, url);
                    urlConnection.setRequestMethod("HEAD");
                    // Redirects are not followed, so the length comes from the first response
                    // only.
                    urlConnection.setInstanceFollowRedirects(false);
                    urlConnection.connect();
                    contentLength = urlConnection.getContentLength();
                    urlConnection.disconnect();
                } catch (Exception e) {
                    // Keep contentLength.
                }
            }
        }).start();

	}

	private void startPlayThread() {
		// A new runnable each time, so a cancelled one is never reused.
		playRunnable = new PlayRunnable();
		playThread = new Thread(playRunnable);
		playThread.start();
	}

	private void startLocalProxy(boolean cancelled) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		if (drmServerPort <= 0) {
			return;
		}
		// The liveness check runs on its own thread and does not block the prepare below.
		checkLocalProxy();
		// 在线播放DRM视频
		localProxyUrl = "http://127.0.0.1:".concat(drmServerPort + "/?").concat("url=").concat(HttpUtil.urlEncode(localProxyUrl));
		setDataSourceAndPrepare(localProxyUrl, cancelled);
	}

	/**
	 * Does nothing when no app error listener is set.
	 */
	private void notifyPlayError(ErrorCode errorCode, String detailMessage, String message) {
		if (dreamWinErrorListener == null) {
			return;
		}
		dreamWinErrorListener.onPlayError(new DreamwinException(errorCode, detailMessage, message));
	}

	// 设置默认清晰度
	public void setDefaultDefinition(Integer definition) {
		this.defaultDefinition = definition;
	}

	@Override
	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
		this.preparedListener = listener;
		// A fresh wrapper is installed on every call; the app listener is kept in a field so the
		// wrapper can forward to it.
		super.setOnPreparedListener(new MyOnPreparedListener());
	}

	@Override
	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
		this.completionListener = listener;
		super.setOnCompletionListener(new MyOnCompletionListener());
	}

	@Override
	public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
		this.bufferingUpdateListener = listener;
		super.setOnBufferingUpdateListener(new MyOnBufferingUpdateListener());
	}

	@Override
	public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
		this.seekCompleteListener = listener;
		super.setOnSeekCompleteListener(new MyOnSeekCompleteListener());
	}

	@Override
	public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
		this.infoListener = listener;
		super.setOnInfoListener(new MyOnInfoListener());
	}

	@Override
	public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
		this.errorListener = listener;
		innerErrorListener = new MyOnErrorListener();
		super.setOnErrorListener(innerErrorListener);
	}

	public void setOnDreamWinErrorListener(
			OnDreamWinErrorListener listener) {
		this.dreamWinErrorListener = listener;
	}

	@Override
	public void start() throws IllegalStateException {
		// A start after pause sends the resume event (type 1) once.
		if (wasPaused) {
			reportEventType(1);
			wasPaused = false;
		}

		// Runs before the superclass start so a replay after completion is reported and the
		// heartbeat resumes.
		checkReplay();

		super.start();
	}

	private void checkReplay() {
		if (isReplay) {
			isReplay = false;
			startHeartbeat();
			reportAction("replay");
		}
	}

	@Override
	public void stop() {
		super.stop();
		// Cancels the pending fetch-and-prepare thread; clearing qualities forces a new play-info
		// fetch on the next prepare.
		if (playRunnable != null) {
			playRunnable.cancel();
		}
		playing = false;
		stopHeartbeat();
		stopDragTimer();
		localProxyUrl = null;
		qualities = null;
	}

	@Override
	public void pause() throws IllegalStateException {
		// Remembered so the next start() sends the resume event.
		wasPaused = true;
		reportAction("pause");
		reportEventType(0);
		super.pause();
	}

	@Override
	public void seekTo(long msec) throws IllegalStateException {
		// Start time and origin feed the buffered/unbuffered seek decision and the seek-range
		// report; if the position cannot be read, the previous origin is kept.
		seekStartTime = System.currentTimeMillis();
		try {
			seekFromPosition = getCurrentPosition();
		} catch (Exception e) {
		}
		seekToPosition = msec;
		super.seekTo(msec);
	}

	private void startDragTimer() {
		// Cancels any pending drag report so a burst of seeks sends one report 900 ms after the
		// last.
		stopDragTimer();
		dragTask = new TimerTask() {
			@Override
			public void run() {
				reportSeekRange();
				// A drag after completion also counts as a replay.
				checkReplay();
				long now = System.currentTimeMillis();
				// A buffering start within the last second marks the drag as unbuffered.
				if (bufferStartTime != null && Math.abs((double) (now - bufferStartTime)) < 1000) {
					reportAction("unbuffereddrag");
				} else {
					reportAction("buffereddrag");
				}
			}
		};
		reportTimer.schedule(dragTask, 900);
	}

	private void stopDragTimer() {
		if (dragTask != null) {
			dragTask.cancel();
		}
	}

	public String getVideoTitle() {
		if (playInfo == null) {
			return null;
		}
		return playInfo.getTitle();
	}

	public String getVideoStatusInfo() {
		if (playInfo == null) {
			return null;
		}
		return playInfo.getStatusInfo();
	}

	public Map<String, Integer> getDefinitions() {
		Map<String, Integer> descriptions = new HashMap<String, Integer>();
		// A realtime stream has a single entry with code 10.
		if (isRealtime) {
			descriptions.put("原画质", 10);
			return descriptions;
		}

		// Null before play info has loaded, or after stop().
		if (qualities == null) {
			return null;
		}

		descriptions = new HashMap<String, Integer>();
		for (Map.Entry<Integer, Definition> entry : qualities.entrySet()) {
			// Keyed by label, so two definitions with the same label keep only the higher quality
			// code, since the iteration is in ascending order.
			descriptions.put(entry.getValue().getLabel(), entry.getKey());
		}
		return descriptions;
	}

	/**
	 * Requires qualities and playInfo; returns the route keys of the default definition, or of the
	 * lowest definition, or null when that has no routes.
	 */
	private List<Integer> getQualityList() {
		List<Integer> list = null;
		// 含有默认清晰度
		if (qualities.containsKey(playInfo.getDefaultDefinition())) {
			list = new ArrayList<Integer>(qualities.get(playInfo.getDefaultDefinition()).getUrls().keySet());
		} else {
			Definition definition = qualities.firstEntry().getValue();
			if (definition != null && !definition.getUrls().isEmpty()) {
				list = new ArrayList<Integer>(definition.getUrls().keySet());
			} else {
				Log.e("DWMediaPlayer", "视频无播放节点，请检查视频状态。");
			}
		}
		return list;
	}

	private void setPriority(Integer priority) {
		this.priority = priority;
	}

	public void setDefinition(Context context, int definition) throws IOException {
		// Flags the switch so onPrepared skips start reports and selectDefinition reports a
		// redirect; clearing localProxyUrl makes prepareAsync start the play thread.
		definitionSwitching = true;
		isPreparing = true;
		isSeekPending = false;
		localProxyUrl = null;
		if (isRealtime) {
			setDataSourceAndPrepare(realtimeUrl, false);
			return;
		}
		if (this.playInfo != null) {
			playInfo.setDefaultDefinition(definition);
		}

		// With cached qualities, the play thread goes straight to selectDefinition using the
		// updated default.
		prepareAsync();
	}

	public int getDefinitionCode() {
		if (playInfo == null) {
			// Without play info, the value of ErrorCode.PROCESS_FAIL is returned in place of a
			// definition code.
			return ErrorCode.PROCESS_FAIL.Value();
		}
		return playInfo.getCurrentDefinition();
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		isPreparing = true;
		// prepareStartTime is the base for ready_time, first-buffer time and play-result timings.
		prepareStartTime = System.currentTimeMillis();
		// 开启soundtouch
		setOption(OPT_CATEGORY_PLAYER, "soundtouch", 1L);
		// Route order: a pending DRM proxy address first; then a missing videoId means local play;
		// otherwise play info is fetched on a background thread.
		if (localProxyUrl != null) {
			try {
				startLocalProxy(false);
			} catch (IOException e) {
				Log.e("DWMediaPlayer error", e.getMessage());
				notifyPlayError(ErrorCode.PROCESS_FAIL, HttpUtil.getDetailMessage(e), e.getLocalizedMessage());
			}
		} else if (videoId == null) {
			isLocalPlay = true;
			Log.i("DWMediaPlayer", "local play.");
			super.prepareAsync();
		} else {
			startPlayThread();
		}
	}

	/**
	 * Read by the next play-info fetch and URL building; it does not change a URL that is already
	 * set.
	 */
	public void setHttpsPlay(boolean value) {
		httpsPlay = value;
	}

	public void setBackupPlay(boolean value) {
		if (qualities == null) {
			return;
		}
		List<Integer> qualities = getQualityList();
		if (qualities == null) {
			return;
		}
		// True prefers the second route key when there is more than one; false prefers the first;
		// this only affects the next selectDefinition.
		if (value) {
			if (qualities.size() > 1) {
				// 使用备线播放
				setPriority(qualities.get(1));
			}
		} else {
			// 使用主线播放
			setPriority(qualities.get(0));
		}
	}

	private void checkLocalProxy() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A 5000 ms GET to the proxy; a null result calls the app's error listener
				// directly, so this error sends no statistics.
				String html = HttpUtil.retrieve("http://127.0.0.1:" + drmServerPort, 5000, null, HttpUtil.HttpMethod.GET);
				if (html == null) {
					if (errorListener != null) {
						errorListener.onError(DWIjkMediaPlayer.this, MEDIA_ERROR_DRM_LOCAL_SERVER, -1);
					}
				}
			}
		}).start();
	}

	/**
	 * 返回当前播放视频的信息，未在播放时返回null
	 */
	public PlayInfo getPlayInfo() {
		// Null whenever playback has not been prepared, or has ended, errored or stopped.
		if (playing) {
			return playInfo;
		} else {
			return null;
		}
	}

    private void setDataSourceAndPrepare(String playUrl, boolean cancelled) throws IllegalStateException, IOException {
        if (cancelled) {
            return;
        }
        // The content length is only needed for progressive sources, so M3U8 skips the HEAD
        // request.
        if (! isM3u8) {
            fetchContentLength();
        }
		if (! TextUtils.isEmpty(customId)) {
			// A direct address gets custom_id as a normal query parameter; a proxy address gets it
			// encoded into its url parameter, and only when that URL contains version.
			if (!playUrl.contains("127.0.0.1")) {
				if (playUrl.contains("?")) {
					playUrl += "&custom_id=" + URLEncoder.encode(customId);
				} else {
					playUrl += "?custom_id=" + URLEncoder.encode(customId);
				}
			} else {
				if (playUrl.contains("version")) {
					playUrl += URLEncoder.encode("&custom_id=" + URLEncoder.encode(customId));
				}
			}
		}
        super.setDataSource(context, Uri.parse(playUrl));
        // Stamped just before the superclass prepare so video_ready_time measures from here.
        preparedTime = System.currentTimeMillis();
        super.prepareAsync();
    }

	public void setCustomId(String customId) {
		this.customId = customId;
	}

	@Override
	public void release() {
		// Drops the context and app listeners and cancels the report Timer before releasing the
		// native player.
		clearListeners();
		super.release();
	}

	private void clearListeners() {
		context = null;

		this.completionListener = null;
		this.infoListener = null;
		this.preparedListener = null;
		this.errorListener = null;
		this.seekCompleteListener = null;
		this.bufferingUpdateListener = null;
		this.reportTimer.cancel();

	}

}

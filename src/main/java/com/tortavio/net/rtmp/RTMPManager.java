/*
 * Keeps a single RTMPSubscriber that pulls the live stream for the current room, and sends a
 * playback report when the stream ends. startRoom and subscribe replace the subscriber with a
 * newly started one. stopRoom and disconnect stop it on a background thread, then build a report
 * from the Songstudio packet stats, the room and the anchor. A poll once per second can deliver
 * the subscriber's room state on the main thread until stopGetRoomState is called. The public
 * firstSoundTime goes into the next report, which resets it.
 */
package com.tortavio.net.rtmp;

import android.os.Handler;
import android.util.Log;

import com.tortavio.changbalog.CateyeStatsHelper;
import com.tortavio.changbalog.model.RecordLiveroomPlayReport;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.models.Rtmp;
import com.tortavio.module.ktv.square.model.LiveAnchor;
import com.tortavio.songstudio.Songstudio;
import com.tortavio.songstudio.live.statistics.LivePacketPullStat;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * rtmp播放管理类
 *
 *
 */
public class RTMPManager {
    private final static RTMPManager instance = new RTMPManager();

	private static Object lock = new Object();

	public final String TAG = RTMPManager.class.getSimpleName();

	public RTMPSubscriber subscriber;

	private String roomId;

	private LiveAnchor anchor;

	/**
	 * Copied into the next play report and reset to 0 once that report is sent.
	 */
	public long firstSoundTime = 0;

	private RTMPManager() {
	}

    public static RTMPManager getInstance(){
        return instance;
    }

    public RTMPSubscriber getSubscriber() {
		return subscriber;
	}

	public void startRoom(String roomId, LiveAnchor anchor, Rtmp rtmp, Handler handler){
		this.roomId = roomId;
		this.anchor = anchor;
		// A null rtmp only shows a message, and the room and anchor assigned above stay stored.
		if(rtmp == null) {
			SnackbarMaker.showMessage("没有直播节目");
		}

		if(!ObjUtil.isNull(rtmp) && !StringUtil.isEmpty(rtmp.getSubscribeUrl())) {
			createSubscriber(rtmp,handler);
		}
	}

	/**
	 * Unlike startRoom, this leaves roomId and anchor unchanged, so later reports still name the
	 * room set by the last startRoom.
	 */
	public void subscribe(Rtmp rtmp, Handler handler){
		if(!ObjUtil.isNull(rtmp) && !StringUtil.isEmpty(rtmp.getSubscribeUrl())) {
			createSubscriber(rtmp, handler);
		}
	}

	//判断是否播放rtmp 流
	public boolean isSubscribed(){
		boolean result = false;
		if (subscriber != null) {
			result = subscriber.isSubscribed();
		}
		Log.i("LiveReceiver", "isSubscribeRoom result is : " + result);
		return result;
	}

	/**
	 * 停止订阅rtmp拉流
	 */
	public void stopRoom(final Rtmp rtmp, final Handler handler){

		// Only a subscriber that is currently subscribed gets stopped; otherwise nothing is sent
		// or reported.
		synchronized (RTMPManager.class) {
			if (subscriber != null && subscriber.isSubscribed()) {

				final RTMPSubscriber current = subscriber;
				final String currentRoomId = roomId;
				final LiveAnchor currentAnchor = anchor;
				new Thread() {

					@Override
					public void run() {
						// The subscriber, room and anchor are captured before the thread starts, so a
						// newer subscriber is left running and the report names the stopped room.
						if (current != null) {
							current.stop();
							// The handler gets message code 102220, with the rtmp as its object,
							// after stop() returns and before the report is built.
							handler.sendMessage(handler.obtainMessage(102220, rtmp));
							reportPlayStat(currentRoomId, currentAnchor, current);
						}
					}
				}.start();
			}
		}
	}

	private void createSubscriber(Rtmp rtmp,Handler handler) {
		// This overwrites the field, so the previous subscriber is no longer reachable through
		// this class.
		subscriber = new RTMPSubscriber(rtmp,handler);
		subscriber.start();
	}

	public void disconnect() {
		if (subscriber != null) {
			subscriber.disconnect();
			// disconnect() runs on the caller's thread, while stop() and the report run on this
			// new thread.
			new Thread() {
				@Override
				public void run() {
					subscriber.stop();
					reportPlayStat(roomId, anchor, subscriber);
				}
			}.start();
		}
	}

	private void reportPlayStat(String roomId, LiveAnchor anchor, RTMPSubscriber subscriber){

		// Reports run one at a time, so each firstSoundTime value is read and reset by a single
		// report.
		synchronized (lock) {
			LivePacketPullStat statis = Songstudio.getInstance().getLivePacketPullStat();
			// Without packet stats no report is sent and firstSoundTime keeps its value.
			if (statis != null) {
				RecordLiveroomPlayReport report = new RecordLiveroomPlayReport();
				if (anchor != null) {
					report.anchorId = anchor.getUserId();
				}
				report.roomId = roomId;
				if (anchor != null && anchor.getSong() != null) {
					report.songId = anchor.getSong().getSongId();
				}
				if (subscriber != null) {
					report.cdnName = subscriber.getCdnName();
				}
				report.startTime = statis.startTime;
				report.connectTime = statis.connectTime;
				report.firstScreenTime = statis.firstScreenTime;
				report.loadingCount = statis.loadingCount;
				report.playKeepTime = statis.playKeepTime;
				report.playAvgBitrate = statis.playAvgBitrate;
				report.firstSoundTime = firstSoundTime;
				report.errorCode = statis.errorCode;
				// The error content is always sent empty; only the error code comes from the
				// stats.
				report.errorContent = "";
				CateyeStatsHelper.report("debug_record_liveroom_play", report);

				firstSoundTime = 0;
			}
		}
	}

	/**
	 * 获取播放状态信息
	 */
	public RTMPSubscriberStatisticsData getStatistics(){
		// Returns null when no stream has been created yet.
		if (subscriber != null) {
			return subscriber.getStatistics();
		}
		return null;
	}

	private Subscription stateSubscription;

	/**
	 * 每秒从拉流器读取一次房间状态
	 */
	public void startGetRoomState(Subscriber<String> subscriber) {
		KTVLog.log("-----sei startGetRoomState");
		// Ticks every second after a one-second delay on the computation scheduler. Each tick
		// reads the subscriber field, not the parameter of the same name, and delivers the room
		// state to that parameter on the main thread.
		stateSubscription = Observable.interval(1L, 1L, TimeUnit.SECONDS).subscribeOn(Schedulers.computation())
				.map(new Func1<Long, String>() {
					@Override
					public String call(Long aLong) {
						return RTMPManager.this.subscriber.getRoomState();
					}
				}).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	public void stopGetRoomState() {
		KTVLog.log("-----sei stopGetRoomState");
		// Does nothing if polling was never started.
		if (stateSubscription == null) return;
		stateSubscription.unsubscribe();
	}
}

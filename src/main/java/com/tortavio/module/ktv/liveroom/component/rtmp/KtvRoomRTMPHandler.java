/*
 * Relays player and stream events, posted as Messages to a Handler, to presenter methods chosen by
 * the message's what code. The presenter is held through a WeakReference, so pending messages do
 * not keep it alive; once it has been collected, messages are dropped. The Handler is made without
 * a Looper argument, so it binds to the looper of the thread that runs the constructor, and that
 * thread must have one.
 */
package com.tortavio.module.ktv.liveroom.component.rtmp;

import android.os.Handler;
import android.os.Message;

import com.tortavio.models.Rtmp;
import com.tortavio.module.ktv.liveroom.presenter.BaseKtvFragmentPresenter;

import java.lang.ref.WeakReference;

/**
 * 正在直播的Handler
 */
public class KtvRoomRTMPHandler {

    private WeakReference<BaseKtvFragmentPresenter> presenterRef;
    private Handler handler;

    public KtvRoomRTMPHandler(BaseKtvFragmentPresenter presenter) {
        presenterRef = new WeakReference<BaseKtvFragmentPresenter>(presenter);
        initHandler();
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Returning true stops the Handler from also calling its own handleMessage.
                dispatchMessage(msg);
                return true;
            }
        });
    }

    public Handler getHandler() {
        return handler;
    }

    private void dispatchMessage(Message msg) {
        if (presenterRef.get() == null) {
            return;
        }
        BaseKtvFragmentPresenter presenter = presenterRef.get();
        switch (msg.what) {
            // Codes 1224 and 1227 both lead to onPlayStopped.
            case 1224:
                presenter.onPlayStopped();
                break;
            case 1225:
                presenter.onPlayerFirstData();
                break;
            case 1226:
                presenter.onPlayerPosted();
                break;
            case 1222:
                presenter.stopLive();
                break;
            case 1223:
                // For codes 1223, 102220 and 1228, msg.obj must be an Rtmp, or the cast throws
                // ClassCastException.
                presenter.onCdnPlayerPlayed((Rtmp) msg.obj);
                break;
            case 1227:
                presenter.onPlayStopped();
                break;
            case 102220:
                presenter.onCdnPlayerStopPlay((Rtmp) msg.obj);
                break;
            case 1228:
                presenter.onCdnPlayerConnecting((Rtmp) msg.obj);
                break;
            default:
                break;
        }
    }
}

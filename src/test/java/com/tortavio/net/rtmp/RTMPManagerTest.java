/*
 * Runs one RTMP pull cycle through the RTMPManager singleton on the main looper. startRoom
 * subscribes to the Rtmp's subscribe URL, and the manager's statistics and subscriber then reflect
 * it. The room-state poll is started and stopped around its first result, and stopRoom sends four
 * messages to the caller's Handler. Each wait calls StartApp.settle in a capped loop, so a result
 * that never arrives fails an assertion instead of hanging the test.
 */
package com.tortavio.net.rtmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.ixmerix.StartApp;
import com.tortavio.models.Rtmp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * A live room's RTMP pull: start, statistics, the room state poll, stop.
 */
@RunWith(RobolectricTestRunner.class)
public class RTMPManagerTest {

    @Test
    public void pullStartsPollsTheRoomStateAndStopsWithItsMessage() throws Exception {
        final List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) stores a copy because the looper recycles the dispatched
                // message after handleMessage returns, which would reset the fields of a stored
                // original.
                messages.add(Message.obtain(msg));
            }
        };
        // Only subscribeurl is set in the JSON, so the Rtmp carries just the URL the assertions
        // below compare against.
        Rtmp rtmp = new Gson().fromJson("{\"subscribeurl\":\"rtmp://live.example/room/301\"}", Rtmp.class);
        RTMPManager manager = RTMPManager.getInstance();
        manager.startRoom("301", null, rtmp, handler);
        assertTrue(manager.isSubscribed());
        RTMPSubscriberStatisticsData statistics = manager.getStatistics();
        assertTrue(statistics.subscribed);
        assertEquals("rtmp://live.example/room/301", statistics.url);
        assertEquals("live.example", manager.getSubscriber().getCdnName());

        final List<String> states = new ArrayList<>();
        manager.startGetRoomState(new Subscriber<String>() {
            public void onCompleted() { }
            public void onError(Throwable e) { states.add("error " + e); }
            public void onNext(String state) { states.add(state); }
        });
        // At most 60 settle calls, ending early once the first state is recorded; onError also
        // adds an entry, so a failure ends the wait and shows up in the assertion.
        for (int i = 0; i < 60 && states.isEmpty(); i++) {
            StartApp.settle();
        }
        // The poll is stopped before asserting so it does not go on feeding the list.
        manager.stopGetRoomState();
        assertEquals("", states.get(0));

        manager.stopRoom(rtmp, handler);
        // Waits for four messages or 40 settle calls, whichever comes first.
        for (int i = 0; i < 40 && messages.size() < 4; i++) {
            StartApp.settle();
        }
        // The four what codes must arrive in this order, and only the last one carries the same
        // Rtmp instance as its obj.
        assertEquals(1228, messages.get(0).what);
        assertEquals(1223, messages.get(1).what);
        assertEquals(1224, messages.get(2).what);
        assertEquals(102220, messages.get(3).what);
        assertEquals(rtmp, messages.get(3).obj);
        assertFalse(manager.isSubscribed());
    }
}

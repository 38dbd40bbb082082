package com.lorvatec.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lorvatec.monitor.tracker.EventRecorder;

import com.tortavio.stubserver.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The monitor agent: the collector follows the app key, events are throttled, the deep link and
 * H5 page info are recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class LorvatecAgentTest {

    /**
     * Builds an event map with the id under EI and a name derived from it under EN, so equal ids
     * give equal events.
     */
    private static Map<String, Object> event(String id) {
        Map<String, Object> e = new HashMap<>();
        e.put("EI", id);
        e.put("EN", "name" + id);
        return e;
    }

    @Test
    public void initPicksTheCollectorAndEventsAreThrottledAndRecorded() throws Exception {
        LorvatecAgent agent = LorvatecAgent.getInstance();
        // "ab" sums to 195, so pair 5 of the hosts.
        agent.init(RuntimeEnvironment.getApplication(), "ab", "store");
        assertEquals("http://collector10.monitor.example:8089", Constants.serverUrl);
        assertEquals("http://collector11.monitor.example:8089", Constants.backupServerUrl);

        EventRecorder recorder = EventRecorder.getInstance(null);
        // Counting the queue first lets the check ignore anything queued by init.
        int before = recorder.getPending().size();
        // The pause of just over a second separates these events in time from anything recorded
        // earlier, so only the repeat within this burst can be the one dropped.
        Thread.sleep(1100);
        // Three events with ids 1, 1 and 2 grow the queue by two: the immediate repeat of id 1 is
        // dropped.
        agent.onEvent(null, event("1"));
        agent.onEvent(null, event("1"));
        agent.onEvent(null, event("2"));
        assertEquals(before + 2, recorder.getPending().size());

        // The query carries EgId, which is stored as HUID in the WInfo preferences, and eventName,
        // which becomes EN of the newest queued event.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("h5sdk://com.lorvatec.cn?EgId=u7&eventName=buy&eventId=9&eventPro=p"));
        // The activity is only created, not set up; handleDeepLink reads the intent it was built
        // with.
        Activity activity = Robolectric.buildActivity(Activity.class, link).get();
        agent.handleDeepLink(activity);
        assertEquals("u7", activity.getSharedPreferences("WInfo", 0).getString("HUID", null));
        List<JSONObject> pending = recorder.getPending();
        assertEquals("buy", pending.get(pending.size() - 1).getString("EN"));

        // Another pause, again just over a second, before the page info is sent.
        Thread.sleep(1100);
        Map<String, String> page = new HashMap<>();
        page.put("PN", "h5");
        // The page info is queued as an entry whose type is h5page.
        agent.sendPageInfo(null, page);
        pending = recorder.getPending();
        assertEquals("h5page", pending.get(pending.size() - 1).getString("type"));

        // A flush posts the queue to the collector (the stand-in) and empties it.
        StandInServer server = new StandInServer().start();
        try {
            agent.flushData(activity);
            boolean posted = false;
            // Polls every 20 ms, up to 100 times, until the server has received a request on
            // /collect and the queue is empty; posted stays true once set.
            for (int i = 0; i < 100 && !(posted && recorder.getPending().isEmpty()); i++) {
                Thread.sleep(20);
                for (StandInServer.Received r : server.getReceived()) {
                    posted |= "/collect".equals(r.path);
                }
            }
            assertTrue(posted);
            assertTrue(recorder.getPending().isEmpty());
        } finally {
            server.stop();
        }
    }
}

package com.tortavio.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixmerix.StartApp;
import com.tortavio.context.KTVApplication;
import com.tortavio.framework.api.model.config.ServerConfig;
import com.tortavio.message.models.TopicMessage;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.liveroom.activity.KtvActivityTest;
import com.tortavio.net.HttpManager;
import com.tortavio.stubserver.ImStandInServer;
import com.tortavio.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The IM client against the IM stand-in server on the loopback address. */
@RunWith(RobolectricTestRunner.class)
public class TortavioIMTest {
    /**
     * A new server per test: it is an instance field, started in setUp and stopped in tearDown.
     */
    private final ImStandInServer server = new ImStandInServer();
    /**
     * Holds at most 8 listener events; add throws once it is full, and the tests read it with
     * timed polls.
     */
    private final BlockingQueue<String> heard = new ArrayBlockingQueue<>(8);
    private TortavioIM im;

    @Before
    public void setUp() throws Exception {
        // The application object persists across tests, so it is created only when none exists
        // yet.
        if (KTVApplication.getInstance() == null) {
            new KTVApplication(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L, null);
        }
        KTVApplication.mServerConfig = new Gson().fromJson("{\"groupzmqhost\":\"localhost\"}", ServerConfig.class);
        // User 42 with token t42 is current before the client is built, so its subscription is
        // user/42.
        UserSessionManager.setCurrentUser(new Gson().fromJson("{\"userid\":42,\"token\":\"t42\"}", KTVUser.class));
        server.start();
        im = new TortavioIM(RuntimeEnvironment.getApplication());
        im.setListener(new TortavioIMListener() {
            public void onHistoryLoaded(String groupId, String topicId, List<TopicMessage> topicMessages) {
            }

            public void onMoreHistoryLoaded(String groupId, String topicId, List<TopicMessage> topicMessages) {
            }

            public void onNotice(String title, String sendTime, String errorDes, String url) {
            }

            public void onMessageReceipt(String groupId, String topicId, long messageId) {
                heard.add("receipt " + groupId + " " + messageId);
            }

            public void onTopicMessage(String topicId, TopicMessage topicMessage) {
                heard.add("message " + topicId + " " + topicMessage.getContent());
            }
        });
        im.startProcessors();
    }

    @After
    public void tearDown() {
        im.stopProcessors();
        server.stop();
    }

    private boolean waitForSubscriber(String topic) throws InterruptedException {
        // Polls every 50 ms for up to 5 s, then returns a final check so the caller can assert on
        // it.
        long until = System.currentTimeMillis() + 5000;
        while (!server.hasSubscriber(topic) && System.currentTimeMillis() < until) {
            // The server config's reply, which connects the app's client, is handled on the main looper.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return server.hasSubscriber(topic);
    }

    /**
     * User 42 (setUp) is on the IM channel; user 10001 starts the app, whose IM client connects once
     * the server config has brought the IM host.
     */
    @Test
    public void theAppConnectsToTheImHostOfTheServerConfig() throws Exception {
        StandInServer backend = new StandInServer().start();
        try {
            assertTrue(waitForSubscriber("user/42"));
            // An empty config clears setUp's host, so the app's IM host can come only from the
            // backend's reply.
            KTVApplication.mServerConfig = new ServerConfig();
            backend.setResult("serverconfig.config.android", "{\"groupzmqhost\":\"127.0.0.1\"}");
            UserSessionManager.onLoginSuccess("", "token-10001",
                    new Gson().fromJson("{\"userid\":10001,\"nickname\":\"小明\",\"accountid\":\"a1\"}", KTVUser.class), false);
            StartApp.launch(null);
            assertNotNull(backend.lastRequest("serverconfig.config.android"));
            assertTrue(waitForSubscriber("user/10001"));
            // The test client from setUp keeps its own subscription alongside the app's.
            assertTrue(server.hasSubscriber("user/42"));

            // Another user signs in after a logout: the client follows them.
            UserSessionManager.logout(false);
            UserSessionManager.onLoginSuccess("", "token-10002",
                    new Gson().fromJson("{\"userid\":10002,\"nickname\":\"小红\",\"accountid\":\"a2\"}", KTVUser.class), false);
            assertTrue(waitForSubscriber("user/10002"));
            // The previous user's subscription has to go once the new user's is in place.
            KtvActivityTest.waitFor(() -> !server.hasSubscriber("user/10001"));
        } finally {
            // Undoes the app-wide state this test changed: the app's IM connection, the cached
            // HTTP responses, the session and the server config.
            ChatManager.getInstance().disconnect();
            HttpManager.requestQueue.getCache().clear();
            UserSessionManager.logout(false);
            KTVApplication.mServerConfig = new ServerConfig();
            backend.stop();
        }
    }

    @Test
    public void aChatIsSentAGroupIsSubscribedAndItsMessageReachesTheListener() throws Exception {
        im.sendChatMessage("hello");
        im.subscribeGroup(new String[]{"g7"});
        // The return value is not checked here; the publish and message asserts below depend on
        // the subscription being in place.
        waitForSubscriber("group/g7");
        // The chat was sent before the subscribe, so it is the first thing published, on
        // chat/send.
        assertEquals("chat/send", server.getPublished().get(0).topic);
        assertTrue(server.getPublished().get(0).payload.contains("\"content\":\"hello\""));

        // A message the server publishes on the group topic reaches onTopicMessage with the group
        // id as topic id.
        server.publish("group/g7", "{\"content\":\"hi all\",\"sourceid\":7}");
        assertEquals("message g7 hi all", heard.poll(5, TimeUnit.SECONDS));

        im.sendMessage("g7", "over zmq", 99L);
        // The expected receipt carries group g7 and message id 1, not the 99 passed to
        // sendMessage.
        assertEquals("receipt g7 1", heard.poll(5, TimeUnit.SECONDS));
    }
}

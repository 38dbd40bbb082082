package com.tortavio.controller;

import static org.junit.Assert.assertEquals;

import com.tortavio.context.KTVApplication;
import com.tortavio.framework.api.model.config.ServerConfig;
import com.tortavio.im.ChatManager;
import com.tortavio.net.HttpManager;
import com.tortavio.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The server config fetched after login replaces the one the app holds; a failed fetch leaves it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigControllerTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        if (KTVApplication.getInstance() == null) {
            new KTVApplication(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L, null);
        }
        server = new StandInServer().start();
    }

    @After
    public void tearDown() {
        // A config with an IM host connects the IM client: it is let go with the config, and the
        // cached reply, which would answer a later start first, goes too.
        ChatManager.getInstance().disconnect();
        HttpManager.requestQueue.getCache().clear();
        KTVApplication.mServerConfig = new ServerConfig();
        server.stop();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aFetchedConfigReplacesTheHeldOneAndAFailedFetchKeepsIt() throws Exception {
        server.setResult("serverconfig.config.android", "{\"groupzmqhost\":\"im.test\"}");
        ConfigController.getInstance().fetchConfig(RuntimeEnvironment.getApplication());
        settle();
        assertEquals("im.test", KTVApplication.mServerConfig.getGroupzmqhost());

        server.failNext("serverconfig.config.android", "busy", "busy");
        ConfigController.getInstance().fetchConfig(RuntimeEnvironment.getApplication());
        settle();
        assertEquals("im.test", KTVApplication.mServerConfig.getGroupzmqhost());
    }
}

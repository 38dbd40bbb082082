/*
 * Checks two application services under Robolectric, with a KTVApplication created in setUp when
 * none exists yet. The heartbeat test counts local broadcasts of the heartbeat action while
 * virtual main-looper time advances, first while running and then after stop; the hotfix test
 * installs with no patch available and expects none to be applied.
 */
package com.tortavio.badger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.tortavio.badger.heartbeat.HeartBeatManager;
import com.tortavio.badger.heartbeat.HeartBeatReceiver;
import com.tortavio.context.KTVApplication;
import com.tortavio.context.hotfix.HotfixManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatAndHotfixTest {

    @Before
    public void setUp() {
        // getInstance stays set once an application has been constructed, so later tests skip
        // building another.
        if (KTVApplication.getInstance() == null) {
            new KTVApplication(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L, null);
        }
    }

    @Test
    public void theHeartbeatBeatsEachIntervalUntilStopped() {
        Context context = RuntimeEnvironment.getApplication();
        final AtomicInteger beats = new AtomicInteger();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                beats.incrementAndGet();
            }
        }, new IntentFilter(HeartBeatReceiver.ACTION_HEARTBEAT));
        // Three beats in 95 seconds of looper time fit one beat at each of 30, 60 and 90 seconds,
        // with none at the moment of start.
        HeartBeatManager.getInstance().start(context, 30);
        ShadowLooper.idleMainLooper(95, TimeUnit.SECONDS);
        assertEquals(3, beats.get());
        HeartBeatManager.getInstance().stop(context);
        // Another 95 seconds after stop must leave the count at 3, so no beat already scheduled
        // may fire after stop.
        ShadowLooper.idleMainLooper(95, TimeUnit.SECONDS);
        assertEquals(3, beats.get());
    }

    @Test
    public void installingTheHotfixWithNoPatchLeavesTheAppUnpatched() {
        HotfixManager.install(KTVApplication.getInstance());
        assertFalse(HotfixManager.isPatchApplied());
    }
}

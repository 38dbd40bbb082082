/*
 * Registers a receiver on the user-info action through BroadcastEventBus and posts the change
 * twice, once before and once after unregistering. Counting deliveries shows that unregistering
 * stops them.
 */
package com.tortavio.coreui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.tortavio.framework.component.event.BroadcastEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile screens' receivers hear postUserInfoChanged while registered, and nothing after
 * they unregister.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastEventBusTest {

    @Test
    public void registeredReceiverGetsEventsUntilUnregistered() {
        CoreUiTestApp.ensure();
        // Records each delivered action in arrival order.
        final List<String> actions = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        };
        // The filter's action must equal the one postUserInfoChanged sends, as the assertions
        // below check.
        IntentFilter filter = new IntentFilter("com.tortavio.broadcastupload_userinfo");
        BroadcastEventBus.register(receiver, filter);

        BroadcastEventBus.postUserInfoChanged();
        // Deliveries are queued on the main looper; without idling it the list would still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, actions.size());
        assertEquals("com.tortavio.broadcastupload_userinfo", actions.get(0));

        BroadcastEventBus.unregister(receiver);
        BroadcastEventBus.postUserInfoChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // Still one, because the second post came after unregister and reached nobody.
        assertEquals(1, actions.size());
    }
}
